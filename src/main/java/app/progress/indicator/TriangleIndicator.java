/*
 * Draws a diamond-like pointer, turned to the progress angle. Lines run from the top padding to a
 * shoulder line halfway down the view. At the shoulder they spread width to each side, then close
 * to a lower tip width further down. getHeight returns the shoulder y that updatePath stores.
 * updatePath needs progressView; without it, the method ends in g_2.j() and a throw.
 */
package app.progress.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

import app.progress.ProgressView;
import g.o.c.g_2;

public final class TriangleIndicator extends Indicator<TriangleIndicator> {

    public final Path path = new Path();

    public float height;

    public TriangleIndicator(Context context) {
        super(context);
        g_2.f(context, "context");
        setWidth(density * 12.0f);
    }

    @Override // app.progress.indicator.Indicator
    public void draw(Canvas canvas, float angle) {
        g_2.f(canvas, "canvas");
        canvas.save();
        canvas.rotate(angle + 90.0f, getCenterX(), getCenterY());
        canvas.drawPath(this.path, paint);
        canvas.restore();
    }

    @Override // app.progress.indicator.Indicator
    public float getHeight() {
        return this.height;
    }

    @Override // app.progress.indicator.Indicator
    public void updatePath() {
        this.path.reset();
        Path path = this.path;
        float centerX = getCenterX();
        ProgressView progressView = this.progressView;
        if (progressView != null) {
            path.moveTo(centerX, progressView.getPadding());
            // Example: viewSize 200, padding 8 and width 12 put the shoulders at y 108 and the
            // lower tip at y 120.
            this.height = (getViewSize() * 0.5f) + this.progressView.getPadding();
            this.path.lineTo(getCenterX() - width, this.height);
            this.path.lineTo(getCenterX(), this.height + width);
            this.path.lineTo(getCenterX() + width, this.height);
            paint.setColor(color);
            return;
        }
        g_2.j();
        throw null;
    }
}
