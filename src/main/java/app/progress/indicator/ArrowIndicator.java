/*
 * Draws an arrow-shaped pointer, turned to the progress angle. A filled triangle runs from a tip
 * one fifth of the view size below the padding to a base at three fifths. A half-circle of radius
 * width sits under that base. getTopOffset reports where the tip is, and getHeight reports the
 * base, which updatePath stores. Both getTopOffset and updatePath need progressView; without it,
 * they end in g_2.j() and a throw.
 */
package app.progress.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import app.progress.ProgressView;
import g.o.c.g_2;

public final class ArrowIndicator extends Indicator<ArrowIndicator> {

    public final Path path = new Path();

    public float height;

    public ArrowIndicator(Context context) {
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
    public float getTopOffset() {
        ProgressView progressView = this.progressView;
        if (progressView != null) {
            return (getViewSize() / 5.0f) + progressView.getPadding();
        }
        g_2.j();
        throw null;
    }

    @Override // app.progress.indicator.Indicator
    public void updatePath() {
        this.path.reset();
        Path path = this.path;
        float centerX = getCenterX();
        ProgressView progressView = this.progressView;
        if (progressView != null) {
            path.moveTo(centerX, (getViewSize() / 5.0f) + progressView.getPadding());
            // Example: viewSize 200 and padding 10 put the tip at 40 + 10 = 50 and the base at 120
            // + 10 = 130.
            this.height = ((getViewSize() * 3.0f) / 5.0f) + this.progressView.getPadding();
            this.path.lineTo(getCenterX() - width, this.height);
            this.path.lineTo(getCenterX() + width, this.height);
            RectF rectF = new RectF(getCenterX() - width, this.height - width, getCenterX() + width, this.height + width);
            // addArc starts a separate contour. Sweeping 0 to 180 degrees clockwise passes through
            // 6 o'clock, so the cap bulges below the base line.
            this.path.addArc(rectF, 0.0f, 180.0f);
            paint.setColor(color);
            return;
        }
        g_2.j();
        throw null;
    }
}
