package app.speedtest.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.core.text.HtmlCompat;

import com.android.volley.Response;
import com.telvefen.routerlink.R;

import org.json.JSONException;
import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;

import app.network.GeoLocation;
import app.network.WifiNetworkInfo.NoConnectivityException;
import app.network.WifiNetworkInfo.WifiUnavailableException;

public final class PublicIpResponseListener implements Response.Listener {
    public final ConnectionFragment fragment;

    public PublicIpResponseListener(ConnectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object responseObject) {
            String response = (String) responseObject;
            Log.e("publicIP", fragment.publicIp);
            Log.e("response", response);
            // no public IP known yet: try loading again shortly
            if (fragment.publicIp.equals("0.0.0.0")) {
                // The Handler is bound to the calling thread's looper, and the retry runs 2.5
                // seconds later. The check reads the address held before this reply is applied, so
                // even a good reply triggers one retry.
                new Handler().postDelayed(() -> fragment.loadWeatherAndMap(), 2500);
            }
            try {
                GeoLocation geoLocation = GeoLocation.parse(response);
               if(fragment.wifiHelper.isNetworkConnected() && fragment.wifiHelper.isWifiEnabled()){
                   // A coordinate of exactly 0.0 counts as missing, so a location on the equator
                   // or the prime meridian also shows the error layout.
                   if (!geoLocation.ip.isEmpty() && !geoLocation.ip.equals("") && geoLocation.latitude != 0.0 && geoLocation.longitude != 0.0) {
                       // Reverses an earlier error state so the map becomes visible again.
                       if (fragment.errorMapLayout.getVisibility() == View.VISIBLE || fragment.mapView.getVisibility() == View.GONE) {
                           fragment.errorMapLayout.setVisibility(View.GONE);
                           fragment.mapView.setVisibility(View.VISIBLE);
                       }
                       fragment.publicIp = geoLocation.ip;
                       String locationStr = "<b>IP Location:<b>\n<br> " + geoLocation.country + ", " + geoLocation.region + ", " + geoLocation.city;
                       fragment.locationCard.setTitle(String.valueOf(HtmlCompat.fromHtml(locationStr, HtmlCompat.FROM_HTML_MODE_LEGACY)));
                       IMapController controller = fragment.mapView.getController();
                       controller.setZoom(13.0);
                       GeoPoint point = new GeoPoint(geoLocation.latitude, geoLocation.longitude);
                       controller.setCenter(point);
                       Marker marker = new Marker(fragment.mapView);
                       marker.setPosition(point);
                       marker.setAnchor(0.5f, 0.5f);
                       Drawable icon = ConnectionFragment.hostActivity.getResources().getDrawable(R.drawable.marker);
                       if (icon != null) {
                           marker.setIcon(icon);
                       } else marker.setDefaultIcon();

                       marker.setTitle("Your Location");
                       fragment.mapView.setMinZoomLevel(7.0);
                       fragment.mapView.setMultiTouchControls(false);
                       // A new marker is added on every successful reply, on top of any overlays
                       // already on the map.
                       fragment.mapView.getOverlays().add(marker);
                       fragment.showIpInfo(geoLocation);
                   }else{
                       fragment.errorMapLayout.setVisibility(View.VISIBLE);
                       fragment.mapView.setVisibility(View.GONE);
                       Log.e("LoadMapERROR","error lat and long");
                   }
               }else{
                   fragment.errorMapLayout.setVisibility(View.VISIBLE);
                   fragment.mapView.setVisibility(View.GONE);
                   Log.e("LoadMapERROR","error Wifi");
               }
            } catch (JSONException | NoConnectivityException | WifiUnavailableException e) {
                e.printStackTrace();
                fragment.errorMapLayout.setVisibility(View.VISIBLE);
                fragment.mapView.setVisibility(View.GONE);
                Log.e("LoadMapERROR","catch");
            }
    }
}
