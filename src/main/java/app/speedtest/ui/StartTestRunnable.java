package app.speedtest.ui;

import android.view.View;

import com.telvefen.routerlink.R;

import java.net.UnknownHostException;

import app.network.WifiNetworkInfo.NoConnectivityException;
import app.network.WifiNetworkInfo.WifiUnavailableException;
import app.common.util.ui.helpers.Messages;
import app.routerlink.ui.scan.HostScanTask;

/**
 * Starts a host scan: clears the old results, locks refreshing, checks Wi-Fi, then runs
 * HostScanTask.
 */
public final class StartTestRunnable implements Runnable {
    public final ConnectionFragment activity;

    public StartTestRunnable(ConnectionFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.hosts.isEmpty()) {
            activity.hosts.clear();
        }

        // Locks refreshing and shows progress before any check runs.
        activity.refreshButton.setAlpha(0.3f);
        activity.refreshButton.setEnabled(false);
        activity.connectedDevicesText.setVisibility(View.INVISIBLE);
        activity.devicesProgress.setVisibility(View.VISIBLE);
        try {
            // Wi-Fi must be both enabled and connected. Each failure shows its own message and
            // stops the scan.
            if (!activity.wifiHelper.isWifiEnabled()) {
                Messages.showMessage(ConnectionFragment.hostActivity, ConnectionFragment.hostActivity.getString(R.string.wifiDisabled));
                return;
            }
            if (!activity.wifiHelper.isNetworkConnected()) {
                Messages.showMessage(ConnectionFragment.hostActivity, ConnectionFragment.hostActivity.getString(R.string.notConnectedWifi));
                return;
            }
        } catch (NoConnectivityException | WifiUnavailableException e) {
            Messages.showMessage(ConnectionFragment.hostActivity, ConnectionFragment.hostActivity.getString(R.string.failedWifiManager));
            return;
        }
        try {
            // Called only to confirm the subnet host count can be read; the value is not kept.
            activity.wifiHelper.getHostCount();
        } catch (WifiUnavailableException e) {
            Messages.showMessage(ConnectionFragment.hostActivity, ConnectionFragment.hostActivity.getString(R.string.failedSubnetHosts));
            return;
        }
        try {
            Integer ipAddress = activity.wifiHelper.getIpAddress(Integer.class);
            HostScanTask scanTask =
                    new HostScanTask(activity, activity.repository);
            // HostScanTask receives the IP address and prefix length, plus a third value, in this
            // order.
            scanTask.execute(ipAddress, activity.wifiHelper.getPrefixLength(), Messages.getScanTimeout(ConnectionFragment.hostActivity));
        } catch (UnknownHostException | WifiUnavailableException e) {
            Messages.showMessage(ConnectionFragment.hostActivity, ConnectionFragment.hostActivity.getString(R.string.notConnectedWifi));
        }
    }
}
