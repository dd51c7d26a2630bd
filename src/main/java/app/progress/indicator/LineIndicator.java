/*
 * Draws the pointer as a stroked line from the top padding down toward the centre, turned to the
 * progress angle. Its end point is getCenterY() multiplied by lengthRatio, and getHeight returns
 * the same value. updatePath switches the inherited paint to stroke style, with width as the
 * stroke width.
 */
package app.progress.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.progress.ProgressView;
import g.o.c.g_2;

public final class LineIndicator extends Indicator<LineIndicator> {

    public final float lengthRatio;

    public final Path path = new Path();

    public LineIndicator(Context context, float lengthRatio) {
        super(context);
        g_2.f(context, "context");
        // The ratio is applied to an absolute y coordinate, not to a length measured from the
        // padding.
        this.lengthRatio = lengthRatio;
        setWidth(density * 8.0f);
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
    public void updatePath() {
        this.path.reset();
        Path path = this.path;
        float centerX = getCenterX();
        ProgressView progressView = this.progressView;
        if (progressView != null) {
            path.moveTo(centerX, progressView.getPadding());
            // Example: with centerY 100, a lengthRatio of 0.6 ends the line at y 60, and a ratio
            // of 1 reaches the centre.
            this.path.lineTo(getCenterX(), getCenterY() * this.lengthRatio);
            // These paint settings are applied on every update, so changes to width or color take
            // effect only after updatePath runs again.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setColor(color);
            return;
        }
        g_2.j();
        throw null;
    }

    @Override // app.progress.indicator.Indicator
    public float getHeight() {
        return getCenterY() * this.lengthRatio;
    }
}
