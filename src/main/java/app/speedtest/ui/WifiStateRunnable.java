/*
 * Writes two lines to the connection log, depending on whether the host activity reports Wi-Fi as
 * connected. If so, it writes log texts 2 and 4 with second argument 0; otherwise it writes texts
 * 3 and 5 with second argument 1.
 */
package app.speedtest.ui;

import com.telvefen.routerlink.MainActivity;

public final class WifiStateRunnable implements Runnable {
    public final ConnectionFragment fragment;

    public WifiStateRunnable(ConnectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (MainActivity.isWifiConnected(ConnectionFragment.hostActivity)) {
            fragment.logLine(fragment.logs[2], 0);
            fragment.logLine(fragment.logs[4], 0);
        } else {
            fragment.logLine(fragment.logs[3], 1);
            fragment.logLine(fragment.logs[5], 1);
        }
    }
}
