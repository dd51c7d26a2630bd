/*
 * Holds the string forms of the supplicant COMPLETED and SCANNING states, computed once when the
 * class first loads.
 */
package garlavik;

import android.graphics.Color;
import android.net.wifi.SupplicantState;

public class WifiStates {
    public static final String completedState;
    public static final String scanningState;

    static {
        Color.rgb(10, 255, 95);
        completedState = SupplicantState.COMPLETED.toString();
        scanningState = SupplicantState.SCANNING.toString();
    }
}
