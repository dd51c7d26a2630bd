// Stand-in for MPAndroidChart (not served by any registry here): replaces its LineChart, a View
// that draws each data set's line (straight or cubic), fill, circles and values, and the legend.
// A set is scaled by the y axis it depends on: the axis' custom minimum/maximum where set, else
// its data's range plus 10 % each side. The x window is at most the visible x range maximum wide,
// its left edge at moveViewToX's value, kept within the data. No axes, grid, description or touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

public class LineChart extends View {

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mViewLeftX;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    // This stand-in takes no touch input and draws no grid background, so these have nothing to set.
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /**
     * Only schedules a redraw. The library's chart also recomputes its axes and legend from the
     * data here.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    public void moveViewToX(float xValue) {
        mViewLeftX = xValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null or empty data draws nothing here, while the library's chart writes its no-data text
        // when the data is null.
        if (mData == null || mData.getEntryCount() == 0) {
            return;
        }
        float dp = Utils.convertDpToPixel(1f);
        float legendHeight = mLegend.isEnabled() ? 20 * dp : 0;
        RectF content = new RectF(getPaddingLeft() + 10 * dp, getPaddingTop() + 10 * dp,
                getWidth() - getPaddingRight() - 10 * dp, getHeight() - getPaddingBottom() - 10 * dp - legendHeight);
        float xRange = Math.min(mData.getXMax() - mData.getXMin(), mVisibleXRangeMaximum);
        float xLeft = Math.max(mData.getXMin(), Math.min(mViewLeftX, mData.getXMax() - xRange));
        float scaleX = xRange > 0 ? content.width() / xRange : 0;

        canvas.save();
        canvas.clipRect(content);
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() > 0) {
                drawDataSet(canvas, set, content, xLeft, scaleX);
            }
        }
        canvas.restore();
        if (mLegend.isEnabled()) {
            drawLegend(canvas, content.left, getHeight() - getPaddingBottom() - legendHeight / 2, dp);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, RectF content, float xLeft, float scaleX) {
        YAxis.AxisDependency dependency = set.getAxisDependency();
        YAxis axis = dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
        float dataMin = mData.getYMin(dependency);
        float dataMax = mData.getYMax(dependency);
        float space = dataMax > dataMin ? (dataMax - dataMin) * 0.1f : 1f;
        float yMin = axis.isAxisMinCustom() ? axis.getAxisMinimum() : dataMin - space;
        float yMax = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : dataMax + space;
        float scaleY = content.height() / (yMax - yMin);

        int n = set.getEntryCount();
        float[] px = new float[n];
        float[] py = new float[n];
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            px[i] = content.left + (e.getX() - xLeft) * scaleX;
            py[i] = content.bottom - (e.getY() - yMin) * scaleY;
        }
        Path line = new Path();
        line.moveTo(px[0], py[0]);
        for (int i = 1; i < n; i++) {
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                int prev = Math.max(i - 2, 0);
                int next = Math.min(i + 1, n - 1);
                line.cubicTo(px[i - 1] + (px[i] - px[prev]) * 0.2f, py[i - 1] + (py[i] - py[prev]) * 0.2f,
                        px[i] - (px[next] - px[i - 1]) * 0.2f, py[i] - (py[next] - py[i - 1]) * 0.2f, px[i], py[i]);
            } else {
                line.lineTo(px[i], py[i]);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(px[n - 1], content.bottom);
            fill.lineTo(px[0], content.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(set.getLineWidth());
        canvas.drawPath(line, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(set.getValueTextSize());
        for (int i = 0; i < n; i++) {
            if (set.isDrawCirclesEnabled()) {
                mPaint.setColor(set.getCircleColor(i));
                // Circles are drawn solid; by default the library's line sets draw a white hole in
                // each.
                canvas.drawCircle(px[i], py[i], set.getCircleRadius(), mPaint);
            }
            // Values are drawn for every entry here. The library's chart leaves them out when the
            // chart holds more entries than its maximum visible count, 100 by default.
            if (set.isDrawValuesEnabled()) {
                mPaint.setColor(set.getValueTextColor());
                canvas.drawText(String.valueOf(set.getEntryForIndex(i).getY()), px[i], py[i] - set.getCircleRadius(), mPaint);
            }
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    /** One entry per set from left: its form (8 dp) in the set's colour, then its label. */
    private void drawLegend(Canvas canvas, float x, float centerY, float dp) {
        float formSize = 8 * dp;
        mPaint.setTextSize(10 * dp);
        for (ILineDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            if (mLegend.getForm() == Legend.LegendForm.LINE) {
                float width = Float.isNaN(set.getFormLineWidth()) ? 3f : set.getFormLineWidth();
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(width * dp);
                canvas.drawLine(x, centerY, x + formSize, centerY, mPaint);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, centerY - formSize / 2, x + formSize, centerY + formSize / 2, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mLegend.getTextColor());
            x += formSize + 5 * dp;
            canvas.drawText(set.getLabel(), x, centerY + 3.5f * dp, mPaint);
            x += mPaint.measureText(set.getLabel()) + 10 * dp;
        }
    }
}
