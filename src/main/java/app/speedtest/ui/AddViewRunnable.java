package app.speedtest.ui;

import android.widget.TextView;

public final class AddViewRunnable implements Runnable {
    public final ConnectionFragment activity;
    public final TextView view;

    public AddViewRunnable(ConnectionFragment activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        // A view can have only one parent, so each TextView must be new or detached before it is
        // added.
        activity.logList.addView(view);
    }
}
