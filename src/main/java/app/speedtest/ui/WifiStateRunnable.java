package app.speedtest.ui;

import com.telvefen.routerlink.MainActivity;

public final class WifiStateRunnable implements Runnable {
    public final ConnectionFragment.PingReceiver receiver;

    public WifiStateRunnable(ConnectionFragment.PingReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        // Logs entries 2 and 4 with 0 when connected, otherwise entries 3 and 5 with 1. logs needs
        // at least six entries.
        if (MainActivity.isWifiConnected(ConnectionFragment.hostActivity)) {
            receiver.owner.logLine(receiver.owner.logs[2], 0);
            receiver.owner.logLine(receiver.owner.logs[4], 0);
        } else {
            receiver.owner.logLine(receiver.owner.logs[3], 1);
            receiver.owner.logLine(receiver.owner.logs[5], 1);
        }
    }
}
