package app.speedtest.ui;

import java.util.concurrent.atomic.AtomicInteger;

import app.network.ServerEntry;

/**
 * counter must start at the number of expected results. If it starts lower, refresh unlocks early;
 * if higher, refresh stays locked.
 */
public final class AddResultRunnable implements Runnable {
    public final ConnectionFragment activity;
    public final ServerEntry result;
    public final AtomicInteger counter;

    public AddResultRunnable(ConnectionFragment activity, ServerEntry result, AtomicInteger counter) {
        this.activity = activity;
        this.result = result;
        this.counter = counter;
    }

    @Override
    public final void run() {
        activity.hosts.add(result);
        activity.connectedDevicesText.setText(String.valueOf(activity.hosts.size()));
        // re-enable refreshing once the last pending result has arrived
        if (counter.decrementAndGet() == 0) {
            activity.refreshButton.setAlpha(1.0f);
            activity.refreshButton.setEnabled(true);
        }
    }
}
