// Stand-in for MPAndroidChart (not served by any registry here): replaces its XAxis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    private boolean mAvoidFirstLastClipping = false;

    /**
     * Stored only, since this chart draws no x labels to keep unclipped.
     */
    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }
}
