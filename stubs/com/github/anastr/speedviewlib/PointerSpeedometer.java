// Stand-in for speedviewlib's PointerSpeedometer (not served by any registry here): a View that
// draws a 270-degree dial arc for speeds 0..100, filled up to the current speed, and a pointer
// (needle and centre dot) at that speed. speedTo moves there at once, with no animation.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PointerSpeedometer extends View {

    private static final float START_DEGREE = 135f;
    private static final float SWEEP_DEGREES = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float speed = 0f;
    private int speedometerColor = 0xFFEEEEEE;
    private int pointerColor = 0xFFFFFFFF;

    /**
     * The attributes are passed to View only; the library's view also reads its own XML
     * attributes, such as colours and speed limits, from them, and none are read here.
     */
    public PointerSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Speeds outside 0..100 are shown at the nearer end. */
    public void speedTo(float speed) {
        this.speed = Math.max(0f, Math.min(100f, speed));
        invalidate();
    }

    public void setSpeedometerColor(int color) {
        speedometerColor = color;
        invalidate();
    }

    public void setPointerColor(int color) {
        pointerColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float strokeWidth = 10 * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - strokeWidth;
        if (radius <= 0) {
            return;
        }
        RectF arc = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = SWEEP_DEGREES * speed / 100f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(speedometerColor);
        paint.setAlpha(0x40);
        canvas.drawArc(arc, START_DEGREE, SWEEP_DEGREES, false, paint);
        paint.setColor(speedometerColor);
        canvas.drawArc(arc, START_DEGREE, sweep, false, paint);

        double angle = Math.toRadians(START_DEGREE + sweep);
        paint.setColor(pointerColor);
        paint.setStrokeWidth(3 * density);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, 6 * density, paint);
    }
}
