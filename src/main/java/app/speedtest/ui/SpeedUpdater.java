package app.speedtest.ui;

import app.test.UploadTest;

public final class SpeedUpdater implements Runnable {
    public final SpeedTestFragment host;
    public final UploadTest item;

    public SpeedUpdater(SpeedTestFragment host, UploadTest item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public final void run() {
        // The rate is rounded to two places and then formatted with the fragment's decimalFormat
        // before " Mbps" is added.
        host.uploadTextView.setText(host.decimalFormat.format(item.round(item.uploadRate, 2)) + " Mbps");
    }
}
