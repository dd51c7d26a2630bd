/*
 * Scrolls the fragment's scroll view to its bottom so the content at the end is in view.
 */
package app.speedtest.ui;

import android.view.View;

public final class ScrollDownRunnable implements Runnable {
    public final ConnectionFragment fragment;

    public ScrollDownRunnable(ConnectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
