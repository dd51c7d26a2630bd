/*
 * Shows the wrapped throwable's localized message through Messages on ConnectionFragment's static
 * host activity when run.
 */
package app.speedtest.ui;

import app.common.util.ui.helpers.Messages;

public final class ErrorToastRunnable implements Runnable {
    public final Throwable error;

    public ErrorToastRunnable(final Throwable error) {
        this.error = error;
    }

    @Override
    public final void run() {
        Messages.showMessage(ConnectionFragment.hostActivity, error.getLocalizedMessage());
    }
}
