package app.speedtest.ui;

import android.view.View;

public final class ShowLoadingRunnable implements Runnable {
    public final ConnectionFragment activity;

    public ShowLoadingRunnable(ConnectionFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        // Uses GONE rather than INVISIBLE, so the spinner's space collapses.
        activity.routerProgress.setVisibility(View.GONE);
        activity.errorIcon.setVisibility(View.VISIBLE);
    }
}
