package app.routerlink.ui.tasks;

import android.content.DialogInterface;
import android.webkit.CookieManager;

import com.telvefen.routerlink.activity.RouterSetupActivity;

/**
 * Wipes the setup WebView's history, cache, form data, find matches and all cookies, then reloads.
 */
public final class ClearBrowsingDataListener implements DialogInterface.OnClickListener {
    public final RouterSetupActivity activity;

    public ClearBrowsingDataListener(RouterSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        this.activity.webView.clearHistory();
        this.activity.webView.clearCache(true);
        this.activity.webView.clearFormData();
        this.activity.webView.clearMatches();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        // Reload comes after clearing, so the page is fetched again without the old cache or
        // cookies.
        this.activity.webView.reload();
        dialog.dismiss();
    }
}
