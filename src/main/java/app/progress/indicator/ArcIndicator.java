/*
 * Draws a pointer made of two pieces, both turned to the progress angle. The first is a filled
 * wedge running from the top padding down to a short arc of radius width. The second is a stroked
 * ring of that radius around the centre. updatePath builds both paths, sets the height and copies
 * color into both paints, so it must run before draw. draw only replays the cached paths.
 * updatePath needs progressView; without it, the method ends in g_2.j() and a throw.
 */
package app.progress.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.progress.ProgressView;
import g.o.c.g_2;

public final class ArcIndicator extends Indicator<ArcIndicator> {

    public final Path path = new Path();

    public final Path ringPath = new Path();
    public final Paint ringPaint = new Paint(1);
    public float height;

    public ArcIndicator(Context context) {
        super(context);
        g_2.f(context, "context");
        setWidth(density * 12.0f);
        this.ringPaint.setStyle(Paint.Style.STROKE);
    }

    @Override // app.progress.indicator.Indicator
    public void draw(Canvas canvas, float angle) {
        g_2.f(canvas, "canvas");
        canvas.save();
        // The paths are built pointing straight up from the centre. Adding 90 degrees makes angle
        // 0 point to 3 o'clock, the same zero that Canvas arcs use.
        canvas.rotate(angle + 90.0f, getCenterX(), getCenterY());
        canvas.drawPath(this.path, paint);
        canvas.drawPath(this.ringPath, this.ringPaint);
        canvas.restore();
    }

    @Override // app.progress.indicator.Indicator
    public float getHeight() {
        return this.height;
    }

    @Override // app.progress.indicator.Indicator
    public void updatePath() {
        this.path.reset();
        this.ringPath.reset();
        Path path = this.path;
        float centerX = getCenterX();
        ProgressView progressView = this.progressView;
        if (progressView != null) {
            path.moveTo(centerX, progressView.getPadding());
            double widthForSin = width;
            // The line ends at the 260-degree point of a circle of radius width around viewSize/2
            // + padding. With width 12, viewSize 200 and padding 0: sin(260°) is about -0.985,
            // giving height ≈ 88.2. cos(260°) is about -0.174, giving startX ≈ 97.9.
            double sin = Math.sin(Math.toRadians(260.0d));
            Double.isNaN(widthForSin);
            this.height = (getViewSize() * 0.5f) + ((float) (widthForSin * sin)) + this.progressView.getPadding();
            double widthForCos = width;
            double cos = Math.cos(Math.toRadians(260.0d));
            Double.isNaN(widthForCos);
            float startX = (getViewSize() * 0.5f) + ((float) (cos * widthForCos)) + this.progressView.getPadding();
            this.path.lineTo(startX, this.height);
            RectF rectF = new RectF(getCenterX() - width, getCenterY() - width, getCenterX() + width, getCenterY() + width);
            // The arc sweeps 260 to 280 degrees, which is symmetric about straight up (270). It
            // therefore starts exactly where the line above ended.
            this.path.arcTo(rectF, 260.0f, 20.0f);
            float ringStroke = width * 0.25f;
            // The stroke is centred on the radius. With width 12, the stroke is 3 and the radius
            // is 12 - 1.5 + 0.6 = 11.1, so the ring covers 9.6 to 12.6.
            this.ringPath.addCircle(getCenterX(), getCenterY(), width - (0.5f * ringStroke) + 0.6f, Path.Direction.CW);
            paint.setColor(color);
            this.ringPaint.setColor(color);
            this.ringPaint.setStrokeWidth(ringStroke);
            return;
        }
        g_2.j();
        throw null;
    }
}
