package app.routerlink.ui.tasks;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * Aborts the pending HTTP auth request, so no credentials are sent.
 */
public final class HttpAuthCancelListener implements DialogInterface.OnClickListener {
    public final HttpAuthHandler authHandler;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.authHandler.cancel();
    }

    public HttpAuthCancelListener(HttpAuthHandler authHandler) {
        this.authHandler = authHandler;
    }
}
