/*
 * Captures the screen and the error when built and shows the toast when run, which needs a Looper
 * thread such as the UI thread, while scan errors arise on other threads.
 */
package app.routerlink.ui.tasks;

import app.common.util.ui.helpers.Messages;

import com.telvefen.routerlink.activity.SubnetActivity;

/**
 * Shows a scan error's message on the subnet screen.
 */
public final class ErrorToastRunnable implements Runnable {
    public final SubnetActivity activity;
    public final Throwable error;

    @Override
    public final void run() {
        Messages.showMessage(this.activity, this.error.getLocalizedMessage());
    }

    public ErrorToastRunnable(SubnetActivity activity, Throwable error) {
        this.activity = activity;
        this.error = error;
    }
}
