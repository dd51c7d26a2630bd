/*
 * Draws a teardrop pointer, turned to the progress angle. Two quadratic curves leave the view
 * centre, meet at a tip 18% of the view size below the padding, and bow out sideways by width at
 * 34%. getTopOffset reports the tip position. Like every sibling, updatePath needs updating before
 * draw. Unlike most siblings, this class keeps no height of its own.
 */
package app.progress.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

import app.progress.ProgressView;
import g.o.c.g_2;

public final class DropIndicator extends Indicator<DropIndicator> {

    public final Path path = new Path();

    public DropIndicator(Context context) {
        super(context);
        g_2.f(context, "context");
        setWidth(density * 16.0f);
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
    public float getTopOffset() {
        ProgressView progressView = this.progressView;
        if (progressView != null) {
            return (getViewSize() * 0.18f) + progressView.getPadding();
        }
        g_2.j();
        throw null;
    }

    @Override // app.progress.indicator.Indicator
    public void updatePath() {
        this.path.reset();
        this.path.moveTo(getCenterX(), getCenterY());
        // Example: viewSize 200, padding 0 and width 16 give control points at (cx - 16, 68) and
        // (cx + 16, 68) around a tip at (cx, 36).
        this.path.quadTo(getCenterX() - width, (getViewSize() * 0.34f) + this.progressView.getPadding(), getCenterX(), (getViewSize() * 0.18f) + this.progressView.getPadding());
        this.path.quadTo(getCenterX() + width, (getViewSize() * 0.34f) + this.progressView.getPadding(), getCenterX(), getCenterY());
        paint.setColor(color);
    }
}
