// Stand-in for MPAndroidChart (not served by any registry here): replaces its ColorTemplate, of
// which only the COLOR_NONE constant is read.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int COLOR_NONE = 0x00112233;
}
