/*
 * Sends a Wake-on-LAN request for the MAC and IP address the user types, but only after checking
 * that the device's Wi-Fi network is connected or connecting. onCreate wires the wake button to a
 * listener that runs this check, reads both fields, hands them to WakeOnLanTask and then shows a
 * toast naming the target IP.
 */
package com.telvefen.routerlink.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.telvefen.routerlink.R;
import com.google.android.material.button.MaterialButton;

import app.common.util.ui.helpers.Messages;
import app.routerlink.ui.wakeonlan.WakeOnLanTask;
import app.network.WifiNetworkInfo;

public class WakeOnLanActivity extends AppCompatActivity {

    public EditText macInput, ipInput;
    public final View.OnClickListener wakeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // A null ConnectivityManager is turned into NoConnectivityException so that it
                // shares the failedWifiManager message path.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    // A null result or a Wi-Fi network that is neither connected nor connecting
                    // stops here with the notConnectedLan message.
                    if (info == null || !info.isConnectedOrConnecting()) {
                        Messages.showMessage(getApplicationContext(), getResources().getString(R.string.notConnectedLan));
                        return;
                    }
                } else {
                    throw new WifiNetworkInfo.NoConnectivityException();
                }
            } catch (WifiNetworkInfo.NoConnectivityException e) {
                Messages.showMessage(getApplicationContext(), getResources().getString(R.string.failedWifiManager));
                return;
            }
            String ip = ipInput.getText().toString(), mac = macInput.getText().toString();
            // Both fields must be non-empty; otherwise the click silently does nothing, and no
            // format check is made here.
            if (!ip.isEmpty() && !mac.isEmpty()) {
                // The task receives the MAC first and the IP second.
                new WakeOnLanTask().execute(mac, ip);
                // The waking string serves as a format pattern, with the typed IP as its only
                // argument.
                Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.waking), ip), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wake_on_lan);
        MaterialButton wakeButton = findViewById(R.id.wolWake);
        ipInput = findViewById(R.id.wolIp);
        macInput = findViewById(R.id.wolMac);
        wakeButton.setOnClickListener(wakeClickListener);
    }
}
