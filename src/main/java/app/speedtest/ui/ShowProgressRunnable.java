/*
 * Shows the router progress indicator and hides the error icon while keeping its space. It sets
 * the fragment's connection state to 2, which the reachability runnables later change to 1.
 */
package app.speedtest.ui;

import android.view.View;

public final class ShowProgressRunnable implements Runnable {
    public final ReachabilityCallback owner;

    public ShowProgressRunnable(ReachabilityCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.routerProgress.setVisibility(View.VISIBLE);
        owner.owner.errorIcon.setVisibility(View.INVISIBLE);
        ConnectionFragment.setConnectionState(owner.owner, 2);
    }
}
