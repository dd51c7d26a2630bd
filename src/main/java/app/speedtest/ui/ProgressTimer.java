/*
 * Countdown that keeps the progress page's circular gauge showing current Wi-Fi signal strength.
 * Each tick refreshes the static wifiManager and wifiInfo on MainActivity, which loadRouterInfo in
 * RouterInfoFragment also reads. When the countdown ends, onFinish starts the fragment's timer
 * again, so it repeats for as long as fragment.timer is this object.
 */
package app.speedtest.ui;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;

import com.telvefen.routerlink.MainActivity;

public class ProgressTimer extends CountDownTimer {
    public final RouterInfoFragment.ProgressFragment fragment;

    public ProgressTimer(RouterInfoFragment.ProgressFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        MainActivity.wifiManager = (WifiManager) RouterInfoFragment.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        MainActivity.wifiInfo = MainActivity.wifiManager.getConnectionInfo();
        if (MainActivity.isWifiConnected(RouterInfoFragment.activity)) {
            // calculateSignalLevel with 101 levels yields 0 to 100, which is used directly as a
            // percentage; a lost connection shows 0.
            fragment.progressView.setCurrentValues(WifiManager.calculateSignalLevel(MainActivity.wifiInfo.getRssi(), 101));
        } else {
            fragment.progressView.setCurrentValues(0);
        }
    }

    @Override
    public void onFinish() {
        fragment.timer.start();
    }
}
