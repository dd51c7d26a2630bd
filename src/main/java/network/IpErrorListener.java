package network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed public IP request is only logged; the screen and the history stay as they were.
 */
public final class IpErrorListener implements Response.ErrorListener {

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("IpifyRequest", String.valueOf(error));
    }
}
