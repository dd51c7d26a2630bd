/*
 * Appends one scanned host to the fragment's host list and shows the new count. When the shared
 * counter of pending results drops to zero, it restores the refresh button that StartTestRunnable
 * dims and disables.
 */
package app.speedtest.ui;

import java.util.concurrent.atomic.AtomicInteger;

import app.network.ServerEntry;

public final class AddResultRunnable implements Runnable {
    public final ConnectionFragment fragment;
    public final ServerEntry result;
    public final AtomicInteger counter;

    public AddResultRunnable(ConnectionFragment fragment, ServerEntry result, AtomicInteger counter) {
        this.fragment = fragment;
        this.result = result;
        this.counter = counter;
    }

    @Override
    public final void run() {
        fragment.hosts.add(result);
        fragment.connectedDevicesText.setText(String.valueOf(fragment.hosts.size()));
        // re-enable refreshing once the last pending result has arrived
        if (counter.decrementAndGet() == 0) {
            fragment.refreshButton.setAlpha(1.0f);
            fragment.refreshButton.setEnabled(true);
        }
    }
}
