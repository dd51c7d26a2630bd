/*
 * Runnable that shows the upload test's rate, rounded to two places and formatted by the fragment,
 * with " Mbps" on the fragment's upload label.
 */
package app.speedtest.ui;

import app.test.UploadTest;

public final class SpeedUpdater implements Runnable {
    public final SpeedTestFragment fragment;
    public final UploadTest item;

    public SpeedUpdater(SpeedTestFragment fragment, UploadTest item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void run() {
        fragment.uploadTextView.setText(fragment.decimalFormat.format(item.round(item.uploadRate, 2)) + " Mbps");
    }
}
