// Stand-in for MPAndroidChart (not served by any registry here): replaces its Legend, one entry
// per data set (form in the set's colour, then its label), drawn by LineChart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /**
     * Only two forms here; the library's Legend has more, such as CIRCLE.
     */
    public enum LegendForm {
        SQUARE, LINE
    }

    private LegendForm mShape = LegendForm.SQUARE;

    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public LegendForm getForm() {
        return mShape;
    }
}
