/*
 * Turns system Wi-Fi, connectivity and power broadcasts into widget refreshes. onReceive maps each
 * action string to a code, looks the code up through ActionTypeMap.indexOf in actionTypes, and
 * acts on the resulting values 3, 4 and 5. For those values it updates the shared listener and
 * sends an ordered update broadcast to GarlaVikProvider. The static wifiManager, wifiEnabled,
 * stateListener and actionTypes fields are shared by every instance.
 */
package garlavik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import app.gen.model.enums.widget.actions.ActionTypeMap;
import app.main.core.wifiwidget.listener.WidgetUpdateListener;
import com.telvefen.routerlink.widget.GarlaVikProvider;

public class WifiStateReceiver extends BroadcastReceiver {
    /**
     * Filled lazily by getWifiManager and then reused by every instance.
     */
    public static WifiManager wifiManager;
    /**
     * The last radio state seen, set in the constructor and updated only in the value-3 branch of
     * onReceive.
     */
    public static boolean wifiEnabled = false;
    /**
     * May be null; every use checks it before calling it.
     */
    public static WidgetUpdateListener stateListener;

    /**
     * Built on the first broadcast with six entries, so the index from ActionTypeMap.indexOf must
     * fall in 0 to 5, or the lookup throws ArrayIndexOutOfBoundsException.
     */
    public static int[] actionTypes;

    public WifiStateReceiver(Context context) {
        if (getWifiManager(context) != null) {
            // Seeds wifiEnabled from the current radio state.
            wifiEnabled = wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
        }
    }

    /**
     * Sent from the application context. Any exception while sending is swallowed, so a failed
     * send just leaves the widget unrefreshed.
     */
    public static void sendWidgetUpdate(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            try {
                Intent intent = new Intent(applicationContext, GarlaVikProvider.class);
                intent.setAction("com.telvefen.router.widget.action.UPDATE");
                applicationContext.sendOrderedBroadcast(intent, null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The service is cached from the application context on the first call. If the system returns
     * null, the field stays null and later calls try again.
     */
    public final WifiManager getWifiManager(Context context) {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {
            String action = intent.getAction();
            if (action != null) {
                // populateActionTypes runs once, before the array is first set; it runs again only
                // while actionTypes is still null.
                if (actionTypes == null) {
                    ActionTypeMap.populateActionTypes();
                    actionTypes = new int[]{1, 2, 3, 4, 5, 6};
                }
                // Actions not listed below keep 6. For example, SCAN_RESULTS sets 4, and
                // WIFI_STATE_CHANGED sets 3.
                int code = 6;
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action) || "android.net.wifi.STATE_CHANGE".equals(action) || "android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action) || "android.net.wifi.RSSI_CHANGED".equals(action) || "android.net.wifi.NETWORK_IDS_CHANGED".equals(action) || "android.net.wifi.supplicant.CONNECTION_CHANGE".equals(action) || "android.net.wifi.supplicant.STATE_CHANGE".equals(action)) {
                    code = 5;
                } else if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
                    code = 3;
                } else if ("android.net.wifi.SCAN_RESULTS".equals(action)) {
                    code = 4;
                } else if ("android.intent.action.ACTION_POWER_CONNECTED".equals(action)) {
                    code = 1;
                } else if ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(action)) {
                    code = 2;
                }
                int index = ActionTypeMap.indexOf(code);
                // The switch is on the mapped value from actionTypes, not on code itself.
                switch (actionTypes[index]) {
                    case 3:
                        if (stateListener != null) {
                            // The listener receives false when no WifiManager is available.
                            stateListener.setWifiEnabled(getWifiManager(context) != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
                        }
                        sendWidgetUpdate(context);
                        if (getWifiManager(context) != null) {
                            int wifiState = wifiManager.getWifiState();
                            // wifiEnabled flips only on a real
                            // enabled-to-disabled change or the reverse.
                            if (wifiEnabled && wifiState == WifiManager.WIFI_STATE_DISABLED) {
                                wifiEnabled = false;
                                return;
                            } else if (!wifiEnabled && wifiState == WifiManager.WIFI_STATE_ENABLED) {
                                wifiEnabled = true;
                                return;
                            } else {
                                return;
                            }
                        }
                        // Reached only when no WifiManager could be obtained, so wifiEnabled is
                        // left unchanged.
                        return;
                    case 4:
                        if (stateListener != null) {
                            // Scan results mark the listener as scanning and Wi-Fi as on, without
                            // querying the radio.
                            stateListener.setScanning(true);
                            stateListener.setWifiEnabled(true);
                        }
                        sendWidgetUpdate(context);
                        return;
                    case 5:
                        sendWidgetUpdate(context);
                        return;
                    // Any mapped value other than 3, 4 or 5 ignores the broadcast entirely.
                    default:
                        return;
                }
            }
        }
    }
}
