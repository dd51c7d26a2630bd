/*
 * Error callback for the geo lookup in loadWeatherAndMap: any Volley failure hides the fragment's
 * map, reveals its error layout in place of the map and writes an error log entry.
 */
package app.speedtest.ui;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class MapErrorListener implements Response.ErrorListener {

    public final ConnectionFragment fragment;

    public MapErrorListener(ConnectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {

        fragment.errorMapLayout.setVisibility(View.VISIBLE);
        fragment.mapView.setVisibility(View.GONE);
        Log.e("LoadMapERROR", "volley error");
    }
}
