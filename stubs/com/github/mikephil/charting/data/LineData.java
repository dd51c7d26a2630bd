// Stand-in for MPAndroidChart (not served by any registry here): replaces its LineData, the data
// sets of one LineChart with the x range and the y range of each axis, kept up to date.
package com.github.mikephil.charting.data;

import android.util.Log;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> mDataSets = new ArrayList<>();
    private float mXMin, mXMax;
    // indexed by YAxis.AxisDependency ordinal
    private final float[] mYMin = new float[2];
    private final float[] mYMax = new float[2];

    public LineData() {
        calcMinMax();
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    /** The set at index, or null when there is none. */
    public ILineDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= mDataSets.size()) {
            return null;
        }
        return mDataSets.get(index);
    }

    public void addDataSet(ILineDataSet set) {
        mDataSets.add(set);
        calcMinMax();
    }

    public void addEntry(Entry e, int dataSetIndex) {
        ILineDataSet set = getDataSetByIndex(dataSetIndex);
        if (set == null) {
            Log.e("addEntry", "Cannot add Entry because dataSetIndex too high or too low.");
            return;
        }
        set.addEntry(e);
        calcMinMax();
    }

    /** Recomputes the ranges, e.g. after the list from getDataSets() was changed. */
    public void notifyDataChanged() {
        calcMinMax();
    }

    /** Applies to the sets held now. */
    public void setValueTextColor(int color) {
        for (ILineDataSet set : mDataSets) {
            set.setValueTextColor(color);
        }
    }

    /** Entries of all sets together. */
    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    /**
     * For an axis with no entries this gives Float.MAX_VALUE, and getYMax gives -Float.MAX_VALUE.
     * The library's LineData falls back to the other axis' range instead.
     */
    public float getYMin(YAxis.AxisDependency axis) {
        return mYMin[axis.ordinal()];
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return mYMax[axis.ordinal()];
    }

    private void calcMinMax() {
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        for (int i = 0; i < 2; i++) {
            mYMin[i] = Float.MAX_VALUE;
            mYMax[i] = -Float.MAX_VALUE;
        }
        for (ILineDataSet set : mDataSets) {
            int axis = set.getAxisDependency().ordinal();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                mYMin[axis] = Math.min(mYMin[axis], e.getY());
                mYMax[axis] = Math.max(mYMax[axis], e.getY());
            }
        }
    }
}
