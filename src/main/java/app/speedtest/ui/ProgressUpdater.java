/*
 * Runnable that setScanning posts to the main handler; when built with scanFinished true it hides
 * the devices spinner and shows the device count in blue, and when false it does nothing.
 */
package app.speedtest.ui;

import android.view.View;
import android.widget.ProgressBar;

public final class ProgressUpdater implements Runnable {

    public final ConnectionFragment fragment;

    public final boolean scanFinished;

    public ProgressUpdater(ConnectionFragment fragment, boolean scanFinished) {
        this.fragment = fragment;
        this.scanFinished = scanFinished;
    }

    @Override
    public final void run() {
        if (scanFinished) {

            ProgressBar pb = fragment.devicesProgress;
            // Pager pages never bind devicesProgress or connectedDevicesText, so this check skips
            // them there.
            if (pb != null) {

                pb.setVisibility(View.GONE);
                fragment.connectedDevicesText.setTextColor(ConnectionFragment.hostActivity.getResources().getColor(android.R.color.holo_blue_dark));
                fragment.connectedDevicesText.setVisibility(View.VISIBLE);

            }
        }
    }
}
