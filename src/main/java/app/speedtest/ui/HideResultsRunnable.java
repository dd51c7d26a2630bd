/*
 * Marks the fragment as not connected and shows the error icon where the router progress was.
 * Connection state 1 is set only while the shared one-element flag is true, and the flag is then
 * cleared, so later runs skip it.
 */
package app.speedtest.ui;

import android.view.View;

public final class HideResultsRunnable implements Runnable {
    public final ReachabilityCallback owner;
    public final boolean[] flags;

    public HideResultsRunnable(ReachabilityCallback owner, boolean[] flags) {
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
