/*
 * Three callbacks: a widget refresh, forced or not, the Wi-Fi on/off state, and the scanning
 * state.
 */
package app.main.core.wifiwidget.listener;

/**
 * The widget's configure screen, told of Wi-Fi changes by GarlaVikProvider and WifiStateReceiver.
 */
public interface WidgetUpdateListener {

    void onWidgetUpdate(boolean force);

    void setWifiEnabled(boolean enabled);

    void setScanning(boolean scanning);
}
