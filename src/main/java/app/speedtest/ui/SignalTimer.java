/*
 * Countdown that feeds current Wi-Fi signal strength to the graph page every tick. It refreshes
 * MainActivity's static wifiManager and wifiInfo, and onFinish restarts the fragment's timer so
 * sampling continues.
 */
package app.speedtest.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;

import com.telvefen.routerlink.MainActivity;

public class SignalTimer extends CountDownTimer {

    public final RouterInfoFragment.XyFragment fragment;

    public SignalTimer(RouterInfoFragment.XyFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        MainActivity.wifiManager = (WifiManager) RouterInfoFragment.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        MainActivity.wifiInfo = MainActivity.wifiManager.getConnectionInfo();
        if (MainActivity.isWifiConnected(RouterInfoFragment.activity)) {
            try {
                // The graph gets the 0 to 100 level minus 5, for example 60 becomes 55, while the
                // label shows the unadjusted level; any exception records 0 and "0%".
                fragment.graphView.addValue(WifiManager.calculateSignalLevel(MainActivity.wifiInfo.getRssi(), 101) - 5);
                fragment.percentView.setText(WifiManager.calculateSignalLevel(MainActivity.wifiInfo.getRssi(), 101) + "%");
            } catch (Exception e) {
                fragment.graphView.addValue(0);
                fragment.percentView.setText("0%");
            }
        } else {
            // A lost connection plots 0 so the graph keeps advancing.
            fragment.graphView.addValue(0);
            fragment.percentView.setText("0%");
        }
    }

    @Override
    public void onFinish() {
        fragment.timer.start();
    }
}
