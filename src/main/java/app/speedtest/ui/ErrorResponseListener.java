/*
 * Volley error listener with an empty body, so a failed request changes nothing on screen; one
 * shared instance serves every request.
 */
package app.speedtest.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorResponseListener implements Response.ErrorListener {
    public static final ErrorResponseListener instance = new ErrorResponseListener();

    // request errors are ignored
    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
