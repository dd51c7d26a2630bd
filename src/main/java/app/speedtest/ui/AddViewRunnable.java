/*
 * Appends one prepared TextView as a new child of the fragment's log list container, wrapped as a
 * Runnable so the add can be scheduled.
 */
package app.speedtest.ui;

import android.widget.TextView;

public final class AddViewRunnable implements Runnable {
    public final ConnectionFragment fragment;
    public final TextView view;

    public AddViewRunnable(ConnectionFragment fragment, TextView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void run() {
        fragment.logList.addView(view);
    }
}
