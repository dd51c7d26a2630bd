/*
 * Removes the router progress indicator from the layout (GONE, not INVISIBLE) and shows the error
 * icon in its place.
 */
package app.speedtest.ui;

import android.view.View;

public final class ShowLoadingRunnable implements Runnable {
    public final ConnectionFragment fragment;

    public ShowLoadingRunnable(ConnectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {

        fragment.routerProgress.setVisibility(View.GONE);
        fragment.errorIcon.setVisibility(View.VISIBLE);
    }
}
