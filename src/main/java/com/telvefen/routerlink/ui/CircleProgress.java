/*
 * Draws a gauge: an optional ring of tick marks, a grey background arc, a gradient arc whose
 * length follows the current value, and optional value, unit and title text in the middle. The
 * constructor reads the XML attributes, sets the value-to-angle scale, sizes everything from the
 * screen width and builds the paints. setCurrentValues clamps a value and starts a ValueAnimator
 * from the current sweepValue to that value's angle, with ProgressAnimatorListener receiving its
 * updates. onDraw draws the arc from sweepValue and asks for another draw every time it runs.
 */
package com.telvefen.routerlink.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.telvefen.routerlink.R;

import progress.ProgressAnimatorListener;

public class CircleProgress extends View {
    /**
     * Field initializers run after the View constructor, so dpToPx can already use the context's
     * density here.
     */
    public final int padding = dpToPx(8);
    public float animationStart; //动画起始值
    public int animationDuration = 1000;//动画持续时间
    /**
     * Degrees per unit of value, set by setMaxValues: 270 over 60 gives 4.5.
     */
    public float angleScale; //最大值与角度的比例
    public float bgArcWidth = dpToPx(2);//背景弧宽度
    public int[] gradientColors = {Color.GREEN, Color.YELLOW, Color.RED, Color.RED}; //渐变数组
    public float titleTextSize = dpToPx(18); //进度条中的标题文字大小
    public float currentValue = 0.0f; //当前值
    /**
     * Angle the progress arc actually draws; during an animation it lags behind currentValue.
     */
    public float sweepValue = 0.0f;//用于draw的扫描角度
    public int diameter = 100;//直径
    public int hintColor = 0; //进度条中的提示文字颜色
    public float percentTextSize = dpToPx(18);//进度条中的百分百文字大小
    public float tickLength = dpToPx(13); //刻度线的长度
    public float maxValue = 60;//最大值
    public float progressWidth = dpToPx(10);//进度条宽度
    public SweepGradient sweepGradient; //渐变器
    public float shortTickLength = dpToPx(5); //刻度短线的长度
    public float startAngle = 135.0f; //开始角度 这个角度是指最大值的起始角度
    public float sweepAngle = 270.0f;//扫过的角度 这个值是指最大值所占的角度
    public RectF arcRect;//进度条的矩形区域
    public String tickColor = "#111111"; //刻度颜色
    public Paint titlePaint;
    public Paint percentPaint;
    public PaintFlagsDrawFilter drawFilter;
    public Paint bgPaint;
    public Matrix gradientMatrix;
    public Paint tickPaint;
    public Paint descPaint;
    public Paint progressPaint;
    public float descTextSize = dpToPx(60);//进度条中间部分问题文字大小
    public float centerX;//圆心X坐标
    public float centerY;//圆心Y坐标
    public boolean showTitle;
    public boolean showValue;
    public String unit;
    public String title;
    public boolean showUnit;
    public ValueAnimator animator;
    public String shortTickColor = tickColor; //短刻度颜色
    public boolean showDial;

    public CircleProgress(Context context, AttributeSet attributeset) {
        super(context, attributeset, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attributeset, R.styleable.CircleProgress);
        int startColor = typedArray.getColor(R.styleable.CircleProgress_startColor, Color.GREEN);
        int middleColor = typedArray.getColor(R.styleable.CircleProgress_middleColor, startColor);
        int endColor = typedArray.getColor(R.styleable.CircleProgress_endColor, startColor);
        // The end colour is repeated so that, with colours spread evenly, the last of the three
        // intervals stays solid end colour.
        gradientColors = new int[]{startColor, middleColor, endColor, endColor};
        sweepAngle = typedArray.getInteger(R.styleable.CircleProgress_sweepAngle, 270);
        bgArcWidth = typedArray.getDimension(R.styleable.CircleProgress_bgArcWidth, dpToPx(2));
        progressWidth = typedArray.getDimension(R.styleable.CircleProgress_progressWidth, dpToPx(10));
        showTitle = typedArray.getBoolean(R.styleable.CircleProgress_isShowTitle, false);

        showValue = typedArray.getBoolean(R.styleable.CircleProgress_isShowValue, false);
        showUnit = typedArray.getBoolean(R.styleable.CircleProgress_isShowUnit, false);
        hintColor = typedArray.getColor(R.styleable.CircleProgress_hintColor, 0);
        showDial = typedArray.getBoolean(R.styleable.CircleProgress_isShowDial, false);
        unit = typedArray.getString(R.styleable.CircleProgress_progressUnit);
        title = typedArray.getString(R.styleable.CircleProgress_progressTitle);

        currentValue = typedArray.getFloat(R.styleable.CircleProgress_currentValue, 0.0F);
        maxValue = typedArray.getFloat(R.styleable.CircleProgress_maxValue, 60.0F);
        // The scale comes from maxValue first, so the value, clamped against it, animates to its
        // angle.
        setMaxValues(maxValue);
        setCurrentValues(currentValue);
        typedArray.recycle();
        // The gauge is sized from 3/5 of the screen width rather than from the layout: on a
        // 1080-pixel screen the diameter is 648.
        diameter = getScreenWidth() * 3 / 5;
        arcRect = new RectF();
        // The rectangle is inset by padding, tick length and half the stroke so the ticks fit
        // outside it: at density 2 (padding 16, ticks 26, stroke 20) it spans 52 to 700.
        arcRect.left = progressWidth / 2.0F + tickLength + (float) padding;
        arcRect.top = progressWidth / 2.0F + tickLength + (float) padding;
        arcRect.right = (float) diameter + progressWidth / 2.0F + tickLength + (float) padding;
        arcRect.bottom = (float) diameter + progressWidth / 2.0F + tickLength + (float) padding;
        // The center is half the measured width: (32 + 20 + 648 + 52) / 2 = 376, the midpoint of
        // 52 and 700.
        centerX = (float) (2 * padding) + progressWidth + (float) diameter + 2.0F * tickLength;
        centerX /= 2.0F;
        centerY = centerX;
        tickPaint = new Paint();
        tickPaint.setColor(Color.parseColor(tickColor));
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(bgArcWidth);
        bgPaint.setColor(Color.parseColor("#DADADA"));
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(Color.GREEN);
        descPaint = new Paint();
        descPaint.setTextSize(descTextSize);
        descPaint.setColor(hintColor);
        descPaint.setTextAlign(Paint.Align.CENTER);
        percentPaint = new Paint();
        percentPaint.setTextSize(percentTextSize);
        percentPaint.setColor(hintColor);
        percentPaint.setTextAlign(Paint.Align.CENTER);
        titlePaint = new Paint();
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(hintColor);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        // Anti-aliasing and bitmap filtering are turned on for every draw.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // With no positions given, the colours are spread evenly around the center.
        sweepGradient = new SweepGradient(centerX, centerY, gradientColors, null);
        gradientMatrix = new Matrix();
    }

    private int getScreenWidth(){
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    private void setIsNeedDial(boolean showDial) {
        this.showDial = showDial;
    }

    private void setIsNeedTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    private void setIsNeedUnit(boolean showUnit) {
        this.showUnit = showUnit;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    /**
     * Rounds half away from zero: 13 dp at density 2.625 gives 34.125 + 0.5, which truncates to
     * 34.
     */
    public final int dpToPx(float dp)
    {
        float rounding;
        if(dp >= 0.0F)
        {
            rounding = 0.5F;
        }
        else
        {
            rounding = -0.5F;
        }
        return (int)((dp * getContext().getResources().getDisplayMetrics().density) + rounding);
    }

    /**
     * Exposes the paint of the value text so callers can restyle it.
     */
    public Paint getDescripcion()
    {
        return descPaint;
    }

    public Paint getPorcentaje()
    {
        return percentPaint;
    }

    public Paint getTitulo()
    {
        return titlePaint;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onDraw(Canvas canvas)
    {
        canvas.setDrawFilter(drawFilter);
        // Steps through 40 positions 9 degrees apart, rotating the canvas at each step; the full
        // 360 degrees brings the canvas back to its starting orientation before the arcs are
        // drawn.
        if(showDial)
        {
            int i;
            for(i = 0; i < 40; i++)
            {
                // Positions 16 to 24, 144 to 216 degrees clockwise from the top, are skipped,
                // leaving the bottom gap where the default 270-degree arc is open.
                if(i <= 15 || i >= 25)
                {
                    // Every fifth mark is long and runs outward for tickLength from just beyond
                    // the arc; the short marks are centered within that same band.
                    if(i % 5 == 0)
                    {
                        tickPaint.setStrokeWidth(dpToPx(2));
                        tickPaint.setColor(Color.parseColor(tickColor));
                        canvas.drawLine(centerX, ((centerY - (float)(diameter / 2)) - progressWidth / 2.0F) - (float)padding, centerX, (((centerY - (float)(diameter / 2)) - progressWidth / 2.0F) - (float)padding) - tickLength, tickPaint);
                    } else
                    {
                        tickPaint.setStrokeWidth(dpToPx(1.4F));
                        tickPaint.setColor(Color.parseColor(shortTickColor));
                        canvas.drawLine(centerX, (((centerY - (float)(diameter / 2)) - progressWidth / 2.0F) - (float)padding) - (tickLength - shortTickLength) / 2.0F, centerX, ((((centerY - (float)(diameter / 2)) - progressWidth / 2.0F) - (float)padding) - (tickLength - shortTickLength) / 2.0F) - shortTickLength, tickPaint);
                    }
                }
                canvas.rotate(9F, centerX, centerY);
            }

        }
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, bgPaint);
        // Rotating the gradient by 130 degrees puts its start colour just before the arc's start
        // at 135 degrees, so the arc begins with the start colour whatever its length.
        gradientMatrix.setRotate(130.0F, centerX, centerY);
        sweepGradient.setLocalMatrix(gradientMatrix);
        progressPaint.setShader(sweepGradient);

        canvas.drawArc(arcRect, startAngle, sweepValue, false, progressPaint);
        if(showValue)
        {
            // The value is rounded to a whole number, so 12.6 shows as 13.
            String value = String.format("%.0f",currentValue);

            canvas.drawText(value, centerX, centerY + descTextSize / 2.0F, descPaint);
        }
        if(showUnit)
        {
            // The unit sits one text size below the center and the title two thirds of a text size
            // above it; both offsets use descTextSize, so setTextSize also moves them.
            canvas.drawText(unit, centerX, centerY + (float)3 * descTextSize / 3F, percentPaint);
        }
        if(showTitle)
        {
            canvas.drawText(title, centerX, centerY - (float)2 * descTextSize / 3F, titlePaint);
        }
        // Requesting another draw after every draw keeps the view redrawing, so later changes to
        // sweepValue appear on the following frames.
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The measure specs are ignored: the width adds both tick lengths and both paddings, the
        // height only one padding, which in the example above gives 752 by 684.
        setMeasuredDimension((int)((progressWidth + (float)diameter + 2.0F * tickLength + (float)(2 * padding))), (int)((progressWidth + (float)diameter + (float)padding)));
    }

    public void setBarBackground(String color)
    {
        bgPaint.setColor(Color.parseColor(color));
    }

    public void setBgArcWidth(int width)
    {
        bgArcWidth = width;
    }

    /**
     * Clamps to the range 0 to maxValue, so with a max of 60 a value of 75 becomes 60 and animates
     * to 60 * 4.5 = 270 degrees.
     */
    public void setCurrentValues(float value) {
        if(value > maxValue)
        {
            value = maxValue;
        }
        if(value < 0.0F)
        {
            value = 0.0F;
        }
        currentValue = value;
        // Cancelling, then starting from the current sweepValue, lets a new value take over
        // mid-animation from where the arc is, instead of jumping.
        if (animator != null) {
            animator.cancel();
        }
        animationStart = sweepValue;
        float targetAngle = value * angleScale;
        animator = ValueAnimator.ofFloat(new float[] {
                animationStart, targetAngle
        });
        animator.setDuration(animationDuration);
        animator.setTarget(Float.valueOf(sweepValue));
        animator.addUpdateListener(new ProgressAnimatorListener(this));
        animator.start();
    }

    /**
     * Takes dp and stores pixels, which onMeasure and the dial ticks read.
     */
    public void setDiameter(int dp)
    {
        diameter = dpToPx(dp);
    }

    /**
     * One colour is applied to all three text paints.
     */
    public void setHintColor(int color)
    {
        hintColor = color;
        percentPaint.setColor(hintColor);
        descPaint.setColor(hintColor);
        titlePaint.setColor(hintColor);
    }

    /**
     * Only the unit text is drawn with percentPaint, so this sizes the unit alone.
     */
    public void setHintSize(int size)
    {
        percentTextSize = size;
        percentPaint.setTextSize(percentTextSize);
    }

    /**
     * Sets degrees per unit: a sweepAngle of 270 over a max of 60 gives 4.5, and a max of 0 gives
     * an infinite scale by float division; the drawn arc keeps its angle until the next
     * setCurrentValues.
     */
    public void setMaxValues(float max)
    {
        maxValue = max;
        angleScale = sweepAngle / max;
    }

    public void setProgressWidth(int width)
    {
        progressWidth = width;
    }

    /**
     * Sizes the value text; the unit and title positions are also derived from this size.
     */
    public void setTextSize(int size)
    {
        descTextSize = size;
        descPaint.setTextSize(descTextSize);
    }

    /**
     * Invalidates so the new unit text is drawn.
     */
    public void setUnit(String unit)
    {
        this.unit = unit;
        invalidate();
    }
}
