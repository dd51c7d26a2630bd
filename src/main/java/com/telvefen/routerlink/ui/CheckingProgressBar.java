/*
 * Draws a ring that spins continuously. A main-thread handler advances rotationAngle and re-sends
 * its message every 10 ms while the view is attached. onDraw rotates the canvas by that angle
 * around the center before drawing the arc with a sweep-gradient shader. onSizeChanged must run
 * before the first draw, since it builds the arc bounds and the shader.
 */
package com.telvefen.routerlink.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.telvefen.routerlink.R;

/**
 * 环形进度条
 */
public final class CheckingProgressBar extends View {
    public float sweepAngle  = 360;//圆弧扫过的角度
    public Paint paint;//画笔对象
    public RectF arcBounds;//圆的外廓
    /**
     * Degrees added per 10 ms tick, about 1500 degrees per second.
     */
    public int step = 15;
    public float rotationAngle;
    public float centerX;
    public float centerY;
    public int strokeWidth;
    public float shadowRadius;
    public Handler handler;

    public CheckingProgressBar(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(android.R.color.holo_blue_dark));
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.root_circle_loop_thickness);
        rotationAngle = 60;
        paint.setStrokeWidth(strokeWidth);
        shadowRadius = getResources().getDimensionPixelSize(R.dimen.root_base_shadow_radius);//圆圈距离View边界的距离
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The null check keeps a second attach from starting a second message loop.
        if(handler == null)
        {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message message)
                {
                    if(message.what == 0)
                    {
                        rotationAngle += step;
                        // Wraps past a full turn: 360 stays as it is, and the next tick gives 375
                        // - 360 = 15.
                        if(rotationAngle > 360)
                        {
                            rotationAngle -= 360;
                        }
                        postInvalidate();
                        sendMessageDelayed(obtainMessage(0), 10L);
                    }
                }
            };
            handler.obtainMessage(0).sendToTarget();
        }
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if(handler != null)
        {
            // Removing queued messages ends the loop; clearing the handler lets the next attach
            // start a new one.
            handler.removeMessages(0);
            handler = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        canvas.save();
        canvas.rotate(rotationAngle, centerX, centerY);
        canvas.drawArc(arcBounds, 180.0F, sweepAngle, false, paint);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        centerX = width / 2;
        centerY = height / 2;
        // Insets by half the stroke plus the shadow so both fit inside the view: stroke 6 and
        // shadow 4 give 3 + 4 = 7, so a 200 by 300 view gets a square from 7 to 193.
        float x = (float) Math.ceil((double) strokeWidth / 2D) + shadowRadius;
        if(width < height)
        {
            arcBounds = new RectF(x, x, (float) width - x, (float) width - x);
        }
        else
        {
            arcBounds = new RectF(x, x, (float) height - x, (float) height - x);
        }
        // The gradient sweeps around the center with stops at 0, 0.3 and 1, so the colour varies
        // along the full-circle arc, which is what makes the rotation visible.
        SweepGradient sweepgradient = new SweepGradient(centerX, centerY, new int[]{
                0, 0xe5f2fd, getResources().getColor(R.color.blue_1)
        }, new float[]{
                0.0F, 0.3F, 1.0F
        });
        paint.setShader(sweepgradient);
    }
}
