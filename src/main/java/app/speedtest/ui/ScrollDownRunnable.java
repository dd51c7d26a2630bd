package app.speedtest.ui;

import android.view.View;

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
        activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
