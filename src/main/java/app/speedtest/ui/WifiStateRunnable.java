package app.speedtest.ui;

import com.telvefen.routerlink.MainActivity;

public final class WifiStateRunnable implements Runnable {
    public final ConnectionFragment receiver;

    public WifiStateRunnable(ConnectionFragment receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        // Logs entries 2 and 4 with 0 when connected, otherwise entries 3 and 5 with 1. logs needs
        // at least six entries.
        if (MainActivity.isWifiConnected(ConnectionFragment.hostActivity)) {
            receiver.logLine(receiver.logs[2], 0);
            receiver.logLine(receiver.logs[4], 0);
        } else {
            receiver.logLine(receiver.logs[3], 1);
            receiver.logLine(receiver.logs[5], 1);
        }
    }
}
