package app.speedtest.ui;

/**
 * Holds the fragment whose scroll view is moved when this runs.
 */
public final class ScrollDownRunnable implements Runnable {
    public final ConnectionFragment activity;

    public ScrollDownRunnable(ConnectionFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 130 is View.FOCUS_DOWN: scroll to the bottom
        activity.scrollView.fullScroll(130);
    }
}
