/*
 * Stateless static helpers; each call reads what it needs from the given Context or argument, so
 * any screen can call them in any order.
 */
package app.common.util.ui.helpers;

import android.content.Context;
import android.location.LocationManager;
import android.widget.Toast;

import androidx.core.location.LocationManagerCompat;
import androidx.preference.PreferenceManager;

/**
 * Small helpers shared by the screens: short messages, the scan timeout, Wi-Fi channels and the
 * location switch.
 */
public final class Messages {

    private Messages() {
    }

    public static void showMessage(Context context, String text) {
        // Needs a thread with a Looper, normally the UI thread, as any Toast does.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Milliseconds a subnet scan waits for each host. */
    public static int getScanTimeout(Context context) {
        // The preference is stored as a string, so a value that is not a whole number makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("scanTimeout", "500"));
    }

    /** The Wi-Fi channel of a frequency in MHz, 2.4 or 5 GHz; -1 for any other. */
    public static int frequencyToChannel(int frequency) {
        // 2484 is off the 5 MHz grid the formula below uses, where (2484 - 2407) / 5 would give
        // 15.
        if (frequency == 2484) {
            return 14;
        } else if (frequency >= 2412 && frequency <= 2472) {
            // Example: 2437 gives (2437 - 2407) / 5 = 6.
            return (frequency - 2407) / 5;
        } else if (frequency >= 5160 && frequency <= 5885) {
            // Example: 5180 gives (5180 - 5000) / 5 = 36.
            return (frequency - 5000) / 5;
        }
        return -1;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as location off.
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }
}
