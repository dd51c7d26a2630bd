/*
 * Writes a ping result's ping value, through the fragment's shared decimal format and followed by
 * " ms", into the ping text view that JitterTextUpdater also writes.
 */
package app.speedtest.ui;

import android.annotation.SuppressLint;

import app.speedtest.PingResult;

public final class PingTextUpdater implements Runnable {
    public final SpeedTestFragment owner;
    public final PingResult result;

    public PingTextUpdater(SpeedTestFragment owner, PingResult result) {
        this.owner = owner;
        this.result = result;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void run() {
        owner.pingTextView.setText("" + owner.decimalFormat.format(result.ping) + " " + "ms");
    }
}
