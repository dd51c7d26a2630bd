/*
 * Handles the "GET_PING" broadcasts ConnectionFragment registers it for: it copies router
 * reachability into the fragment's connected flag and icons, picks a router icon from signal
 * strength, and then starts an external ping or shows the loading state.
 */
package app.speedtest.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;

import com.telvefen.routerlink.R;

import androidx.preference.PreferenceManager;

import app.routerlink.ui.ping.PingClient;

public class PingReceiver extends BroadcastReceiver {

    public final ConnectionFragment _fragment;

    public PingReceiver(ConnectionFragment fragment) {
        _fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Missing extras count as unreachable with an RSSI of 0.
        boolean reachable = intent.getBooleanExtra("connected", false);
        int rssi = intent.getIntExtra("rssi", 0);
        Log.e("PING", String.valueOf(reachable));

        if (reachable) {
            _fragment.connectionProgress.setVisibility(View.VISIBLE);
            _fragment.disconnectIcon.setVisibility(View.INVISIBLE);
            _fragment.connected = true;
        } else {
            _fragment.connected = false;
            _fragment.connectionProgress.setVisibility(View.INVISIBLE);
            _fragment.disconnectIcon.setVisibility(View.VISIBLE);
            // Only the unreachable branch sets a connection state here.
            ConnectionFragment.setConnectionState(_fragment, 0);
        }

        // RSSI is bucketed into levels 0 to 3; for example -70 dBm gives level 2, and level 0
        // takes the default icon.
        switch (WifiManager.calculateSignalLevel(rssi, 4)) {
            case 3:
                _fragment.routerIcon.setImageResource(R.drawable.ic_router_level_3);
                break;
            case 2:
                _fragment.routerIcon.setImageResource(R.drawable.ic_router_level_2);
                break;
            case 1:
                _fragment.routerIcon.setImageResource(R.drawable.ic_router_level_1);
                break;
            default:
                _fragment.routerIcon.setImageResource(R.drawable.ic_router_level_0);
        }

        ConnectionFragment fragment = _fragment;
        // A one-element array is a mutable flag the callback can keep and change; it starts true.
        boolean[] isFirst = new boolean[]{true};
        if (fragment.connected) {
            PingClient.forHost(PreferenceManager.getDefaultSharedPreferences(context).getString("pingAddress", "8.8.8.8")).start(new ReachabilityCallback(fragment, isFirst));
        } else {
            ConnectionFragment.hostActivity.runOnUiThread(new ShowLoadingRunnable(fragment));
        }
    }
}
