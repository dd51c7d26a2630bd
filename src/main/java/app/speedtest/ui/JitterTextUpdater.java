/*
 * Writes a ping result's jitter, cast to int, into the same ping text view that PingTextUpdater
 * uses, so whichever of the two runs last stays on screen.
 */
package app.speedtest.ui;

import android.annotation.SuppressLint;

import app.speedtest.PingResult;

public final class JitterTextUpdater implements Runnable {
    public final SpeedTestFragment owner;
    public final PingResult result;

    public JitterTextUpdater(SpeedTestFragment owner, PingResult result) {
        this.owner = owner;
        this.result = result;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void run() {
        owner.pingTextView.setText(owner.decimalFormat.format((int) result.jitter) + " " + "ms");
    }
}
