/*
 * Replaces the start button's label with a note that the best server is being chosen by ping.
 */
package app.speedtest.ui;

public final class SelectingServerRunnable implements Runnable {
    public final SpeedTestFragment owner;

    public SelectingServerRunnable(SpeedTestFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.startButton.setText("Selecting best server based on ping...");
    }
}
