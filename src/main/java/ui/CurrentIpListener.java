/*
 * Volley success callback for a string request: the whole response body goes unchanged into the
 * history screen's current-IP text view, with no parsing or trimming.
 */
package ui;

import com.android.volley.Response;
import com.telvefen.routerlink.activity.IPHistoryActivity;

/**
 * Shows the public IP address the service answered on the IP history screen.
 */
public final class CurrentIpListener implements Response.Listener<String> {
    public final IPHistoryActivity activity;

    public CurrentIpListener(IPHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        activity.currentIpView.setText(response);
    }
}
