package app.speedtest.ui;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Runs on the main looper via the fragment's handler. A false result leaves the views unchanged,
 * and the null check covers results that arrive before onCreateView.
 */
public final class ProgressUpdater implements Runnable {

    public final ConnectionFragment fragment;

    public final boolean connected;

    public ProgressUpdater(ConnectionFragment fragment, boolean connected) {
        this.fragment = fragment;
        this.connected = connected;
    }

    @Override
    public final void run() {
        ConnectionFragment fragment1 = this.fragment;
        boolean connected1 = this.connected;
        if (connected1) {

            ProgressBar pb = fragment1.devicesProgress;
            if (pb != null) {

                pb.setVisibility(View.GONE);
                fragment1.connectedDevicesText.setTextColor(ConnectionFragment.hostActivity.getResources().getColor(android.R.color.holo_blue_dark));
                fragment1.connectedDevicesText.setVisibility(View.VISIBLE);

            }
        }
    }
}
