// Stand-in for MPAndroidChart (not served by any registry here): replaces its YAxis and
// YAxis.AxisDependency (which of the chart's two y axes scales a data set).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
