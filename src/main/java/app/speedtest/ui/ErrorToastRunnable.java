package app.speedtest.ui;

public final class ErrorToastRunnable implements Runnable {
    public final Throwable error;

    public ErrorToastRunnable(final Throwable error) {
        this.error = error;
    }

    /**
     * getLocalizedMessage can return null, and that null is passed on as is.
     */
    @Override
    public final void run() {
        d.b.a.a.g.a.m(ConnectionFragment.hostActivity, error.getLocalizedMessage());
    }
}
