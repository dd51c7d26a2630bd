/*
 * Does the same as HideResultsRunnable. If the shared flag is still set, it sets connection state
 * 1 and clears the flag, so that happens once; then it marks the fragment not connected and shows
 * the error icon.
 */
package app.speedtest.ui;

import android.view.View;

public final class ShowResultsRunnable implements Runnable {
    public final ReachabilityCallback owner;
    public final boolean[] flags;

    public ShowResultsRunnable(ReachabilityCallback owner, boolean[] flags) {
        this.owner = owner;
        this.flags = flags;
    }

    @Override
    public final void run() {
        if (flags[0]) {
            ConnectionFragment.setConnectionState(owner.owner, 1);
            flags[0] = false;
        }
        owner.owner.connected = (false);
        owner.owner.routerProgress.setVisibility(View.INVISIBLE);
        owner.owner.errorIcon.setVisibility(View.VISIBLE);
    }
}
