/*
 * Draws a scrolling line graph of up to 25 percentage values over a grid whose vertical lines
 * drift with each new value. addValue appends a value, drops the oldest beyond 25, steps phase
 * through 1 to 4 and invalidates. onDraw then draws the grid, builds a closed path from the values
 * and paints it both filled and stroked, mirrored for right-to-left layouts. onMeasure takes the
 * xygraph dimension resources as the preferred size within the parent's limits.
 */
package com.telvefen.routerlink.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.telvefen.routerlink.R;


import java.util.ArrayList;

/**
 * Custom view for graph displays
 */
public class XY extends View {
    /**
     * Values are kept oldest first, and addValue caps the list at 25 entries.
     */
    public ArrayList<Integer> values = new ArrayList<>();
    /**
     * Cycles through 1 to 4; each step shifts the vertical grid lines by a quarter of their
     * spacing.
     */
    public int phase = 1;
    public Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean showBorder;
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path graphPath = new Path();

    public XY(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Every colour falls back to the theme's colorAccent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XY, 0, 0);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        int argbFallback = typedValue.data;
        int gridColor = a.getColor(R.styleable.XY_gridColor, argbFallback);
        gridPaint.setColor(gridColor);
        int borderColor = a.getColor(R.styleable.XY_edgeColor, argbFallback);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(a.getDimension(R.styleable.XY_edgeWidth, getResources().getDimension(R.dimen.xygraph_edge_stroke_width)));
        int graphColor = a.getColor(R.styleable.XY_graphColor, argbFallback);
        linePaint.setColor(graphColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(a.getDimension(R.styleable.XY_graphWidth, getResources().getDimension(R.dimen.xygraph_graph_stroke_width)));
        // The fill is the graph colour at alpha 120 of 255, so the area under the line is
        // semi-transparent.
        fillPaint.setColor(Color.argb(120, Color.red(graphColor), Color.green(graphColor), Color.blue(graphColor)));
        fillPaint.setStyle(Paint.Style.FILL);
        graphPath.setFillType(Path.FillType.EVEN_ODD);
        showBorder = a.getBoolean(R.styleable.XY_showBorder, true);
        a.recycle();
    }

    /**
     * @param val percentage between 0 and 100
     */
    public void addValue(int val) {
        // Out-of-range values are rejected before the list changes, so the graph state is
        // untouched when this throws.
        if (val < 0 || val > 100)
            throw new IllegalStateException("Percentage can only be between 0 and 100");
        values.add(val);
        // At most 25 points are kept, which is 24 gaps of w/24 and spans the full width.
        if (values.size() > 25)
            values.remove(0);
        // Example: phase 4 becomes 5 and wraps back to 1.
        phase++;
        if (phase > 4)
            phase = 1;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int dir = ViewCompat.getLayoutDirection(this);

        boolean rtl = false;

        if (dir == ViewCompat.LAYOUT_DIRECTION_RTL) {
            rtl = true;
        }

        // Nine horizontal lines at tenths of the height; the top and bottom edges are left to the
        // border.
        for (int i = 1; i < 10; i++) {
            float y = (h / 10f) * i;
            canvas.drawLine(0, y, w, y, gridPaint);
        }

        // Seven lines at sixths of the width are shifted by phase quarters of a sixth, to the left
        // in LTR and to the right in RTL. Example: w 600 and phase 2 shift each line by 50 px, so
        // the first sits at -50 and is off-screen.
        for (int i = 0; i < 7; i++) {
            float x = (w / 6f) * i;
            x += (rtl ? 1 : -1) * (w / 6f / 4f) * phase;
            canvas.drawLine(x, 0, x, h, gridPaint);
        }

        graphPath.reset();

        float x;
        // The start point places the newest value on the right edge, or the left edge in RTL.
        // Example: w 480 and 5 values give a step of 20, so LTR starts at 480 - 80 = 400 and the
        // last point lands at 480.
        if (rtl) {
            x = (w / 24f) * (values.size() - 1);
        } else {
            x = w - ((w / 24f) * (values.size() - 1));
        }

        // The path begins on the bottom edge so that closing it encloses the area under the line.
        graphPath.moveTo(x, h);
        float pointX = 0;

        for (int i = 0; i < values.size(); i++) {
            if (rtl)
                pointX = x - (w / 24f) * i;
            else
                pointX = (w / 24f) * i + x;
            // 100% maps to the top and 0% to the bottom: a value of 25 on height 200 gives y 150.
            float y = (100 - values.get(i)) / 100f * h;
            graphPath.lineTo(pointX, y);
        }

        // The path drops to the bottom edge below the last point before it closes.
        graphPath.lineTo(pointX, h);
        graphPath.close();
        canvas.drawPath(graphPath, fillPaint);
        canvas.drawPath(graphPath, linePaint);
        if (showBorder)
            canvas.drawRect(0, 0, w, h, borderPaint);
    }

    /**
     * Measures the graph, falling back to the default graph dimensions
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by super is replaced by setMeasuredDimension at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float desiredWidth = getResources().getDimension(R.dimen.xygraph_width);
        float desiredHeight = getResources().getDimension(R.dimen.xygraph_height);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        // EXACTLY takes the parent's size, AT_MOST caps the resource size (e.g. 300 px desired
        // within at most 250 gives 250), and UNSPECIFIED keeps the resource size.
        if (widthMode == MeasureSpec.EXACTLY)
            desiredWidth = widthSize;
        else if (widthMode == MeasureSpec.AT_MOST)
            desiredWidth = Math.min(desiredWidth, widthSize);

        if (heightMode == MeasureSpec.EXACTLY)
            desiredHeight = heightSize;
        else if (heightMode == MeasureSpec.AT_MOST)
            desiredHeight = Math.min(desiredHeight, heightSize);
        setMeasuredDimension((int) desiredWidth, (int) desiredHeight);
    }

    @Override
    public void onRestoreInstanceState(Parcelable p) {
        // When the restored state is a Bundle, values is replaced by the list stored under
        // "arrayList".
        if (p instanceof Bundle)
            values = ((Bundle) p).getIntegerArrayList("arrayList");
        super.onRestoreInstanceState(p);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("arrayList", values);
        return super.onSaveInstanceState();
    }
}
