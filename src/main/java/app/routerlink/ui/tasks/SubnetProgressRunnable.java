/*
 * Meant for the UI thread: sets the activity's scanning flag first, then shows the bar for true
 * and hides it for false, so flag and bar agree once run returns.
 */
package app.routerlink.ui.tasks;

import com.telvefen.routerlink.activity.SubnetActivity;

/**
 * Shows the scan's progress bar while scanning and hides it at the end.
 */
public final class SubnetProgressRunnable implements Runnable {
    public final SubnetActivity activity;
    public final boolean scan;

    @Override
    public final void run() {
        this.activity.scanning = this.scan;
        if (this.scan) {
            this.activity.progressBar.show();
        } else {
            this.activity.progressBar.hide();
        }
    }

    public SubnetProgressRunnable(SubnetActivity activity, boolean scan) {
        this.activity = activity;
        this.scan = scan;
    }
}
