/*
 * Draws a pointer as a filled triangle, turned to the progress angle. The triangle runs from the
 * top padding down to a base two thirds of the view size below it, and a half-circle of radius
 * width hangs beneath the base. getHeight returns the base position that updatePath stores.
 * updatePath needs progressView; without it, the method ends in g_2.j() and a throw.
 */
package app.progress.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import app.progress.ProgressView;
import g.o.c.g_2;

public final class SemicircleIndicator extends Indicator<SemicircleIndicator> {

    public final Path path = new Path();

    public float height;

    public SemicircleIndicator(Context context) {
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
            // Example: viewSize 300 and padding 0 put the base at 200. With width 12, the base
            // spans cx - 12 to cx + 12 and the cap reaches down to 212.
            this.height = ((getViewSize() * 2.0f) / 3.0f) + this.progressView.getPadding();
            this.path.lineTo(getCenterX() - width, this.height);
            this.path.lineTo(getCenterX() + width, this.height);
            RectF rectF = new RectF(getCenterX() - width, this.height - width, getCenterX() + width, this.height + width);
            // This is a separate contour swept clockwise from 3 o'clock through 6 o'clock, so the
            // cap rounds off the bottom of the base.
            this.path.addArc(rectF, 0.0f, 180.0f);
            paint.setColor(color);
            return;
        }
        g_2.j();
        throw null;
    }
}
