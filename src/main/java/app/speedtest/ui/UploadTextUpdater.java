/*
 * Writes a download result's final speed, rounded to two places by the result and then formatted
 * by the fragment's decimal format, into the download text view followed by " Mbps".
 */
package app.speedtest.ui;

import android.annotation.SuppressLint;

import app.speedtest.DownloadResult;

public final class UploadTextUpdater implements Runnable {
    public final SpeedTestFragment owner;
    public final DownloadResult result;

    public UploadTextUpdater(SpeedTestFragment owner, DownloadResult result) {
        this.owner = owner;
        this.result = result;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void run() {
        owner.downloadTextView.setText(owner.decimalFormat.format(result.round(result.finalSpeed, 2)) + " " + "Mbps");
    }
}
