/*
 * Draws a filled, anti-aliased circle with a blurred shadow centred in the view, and optionally a
 * line of text centred on it. The constructor reads radius and colour attributes and prepares the
 * circle and text paints. onSizeChanged then derives the centre, circle radius and text size from
 * the view's size, and onDraw paints from those fields. The colour and shadow setters repaint at
 * once, while the centre text and its visibility show on the next draw.
 */
package com.telvefen.routerlink.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telvefen.routerlink.R;


/**
 * ShadowView With Circular Text
 */
public class ShadowCircle extends View {

    public int circleColor, shadowColor;
    /**
     * circleRadius starts from the XML attribute, but onSizeChanged replaces it with half the
     * view's smaller side.
     */
    public float shadowRadius, circleRadius; // The radius of the view circle
    public Paint circlePaint;
    public String centerText = "";
    public float centerX, centerY;
    public float textSize;
    public Paint textPaint;
    public int centerTextColor;
    public boolean showCenterText = false;

    public ShadowCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each default is a resource dimension or colour used when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowCircle);
        try {
            shadowRadius = a.getDimension(R.styleable.ShadowCircle_shadowRadius, getResources().getDimensionPixelSize(R.dimen.root_base_shadow_radius));
            circleRadius = a.getDimension(R.styleable.ShadowCircle_circleRadius, getResources().getDimensionPixelSize(R.dimen.root_base_shadow_circle_diameter));
            float circleThickness = a.getDimension(R.styleable.ShadowCircle_circleThickness, getResources().getDimensionPixelSize(R.dimen.root_base_circle_thickness));
            circleColor = a.getColor(R.styleable.ShadowCircle_circleColor, context.getResources().getColor(R.color.white_1));
            shadowColor = a.getColor(R.styleable.ShadowCircle_shadowColor, context.getColor(R.color.main_header_view_inner_circle_shadow));
            int arcColor = a.getColor(R.styleable.ShadowCircle_arcColor, context.getResources().getColor(R.color.common_arc_loop_color));
        } finally {
            a.recycle();
        }
        centerTextColor = context.getColor(R.color.root_adapt_text);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(circleColor);
        // The shadow has zero offset and a blur of shadowRadius, and onDraw shrinks the circle by
        // that radius so the blur stays inside the view.
        circlePaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(centerTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getCircleColor() {
        return circleColor;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 200×120 view gives centre (100, 60) and circleRadius 60, and with
        // shadowRadius 8 the drawn circle has radius 52.
        canvas.drawCircle(centerX, centerY, circleRadius - shadowRadius, circlePaint);
        if (showCenterText) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(centerText, 0, centerText.length(), bounds);
            // The baseline is the vertical centre plus half the text size minus the font descent,
            // which sets the glyphs about centred on the circle. Example: height 120, text size 36
            // and descent 8 give a baseline of 60 + 18 - 8 = 70.
            canvas.drawText(centerText, getMeasuredWidth() / 2, (getMeasuredHeight() / 2) + textPaint.getTextSize() / 2 -
                    textPaint.getFontMetrics().descent, textPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recalculate the center and radius when the view's size changes
        centerX = w / 2;
        centerY = h / 2;
        circleRadius = Math.min(centerX, centerY);
        // Text is sized at 60% of the radius, e.g. a radius of 60 gives 36 px.
        textSize = circleRadius * 0.6f;
        if (textPaint != null) {
            textPaint.setTextSize(textSize);
        }
    }

    /**
     * Unlike the colour setters, this does not invalidate, so the new text appears on the next
     * draw.
     */
    public void setCenterText(String s) {
        centerText = s;
    }

    public void setCircleColor(int color) {
        // The view repaints only when the colour actually changes, and setShadowColor below
        // follows the same rule.
        if (circleColor != color) {
            circleColor = color;
            circlePaint.setColor(color);
            invalidate();
        }
    }

    public void setIsShowCenterText(boolean isShowCenterText) {
        showCenterText = isShowCenterText;
    }

    public void setShadowColor(int shadowColor) {
        if (this.shadowColor != shadowColor) {
            this.shadowColor = shadowColor;
            circlePaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
            invalidate();
        }
    }
}
