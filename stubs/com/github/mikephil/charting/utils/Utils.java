// Stand-in for MPAndroidChart (not served by any registry here): replaces its Utils, of which
// only the dp-to-pixel conversion is used.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public abstract class Utils {

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
