/*
 * Holds the screen and a count, and on run adds the count to the bar's current progress; the bar
 * is meant to be touched on the UI thread, while scan progress comes from pool threads.
 */
package app.routerlink.ui.tasks;

import com.telvefen.routerlink.activity.SubnetActivity;

/**
 * Advances the scan's progress bar by the number of hosts checked.
 */
public final class ProgressIncrementRunnable implements Runnable {
    public final SubnetActivity activity;
    public final int incrementBy;

    @Override
    public final void run() {
        this.activity.progressBar.incrementProgressBy(this.incrementBy);
    }

    public ProgressIncrementRunnable(SubnetActivity activity, int incrementBy) {
        this.activity = activity;
        this.incrementBy = incrementBy;
    }
}
