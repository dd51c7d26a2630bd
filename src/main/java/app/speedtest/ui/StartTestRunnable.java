/*
 * Starts a scan of the local subnet for connected hosts. It clears earlier results, dims and
 * disables the refresh button, and swaps the device count for a progress indicator. It then checks
 * that Wi-Fi is on and connected and that the subnet host count can be read. Finally it starts a
 * HostScanTask with the device IP, the prefix length and the scan timeout.
 */
package app.speedtest.ui;

import android.view.View;

import com.telvefen.routerlink.R;

import java.net.UnknownHostException;

import app.network.WifiNetworkInfo.NoConnectivityException;
import app.network.WifiNetworkInfo.WifiUnavailableException;
import app.common.util.ui.helpers.Messages;
import app.routerlink.ui.scan.HostScanTask;

public final class StartTestRunnable implements Runnable {
    public final ConnectionFragment fragment;

    public StartTestRunnable(ConnectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Clearing first makes the count shown by AddResultRunnable start again from zero.
        if (!fragment.hosts.isEmpty()) {
            fragment.hosts.clear();
        }

        fragment.refreshButton.setAlpha(0.3f);
        fragment.refreshButton.setEnabled(false);
        fragment.connectedDevicesText.setVisibility(View.INVISIBLE);
        fragment.devicesProgress.setVisibility(View.VISIBLE);
        // A failed check shows a message and returns without scanning, which leaves the button and
        // progress indicator in the busy state set above.
        try {
            if (!fragment.wifiHelper.isWifiEnabled()) {
                Messages.showMessage(ConnectionFragment.hostActivity, ConnectionFragment.hostActivity.getString(R.string.wifiDisabled));
                return;
            }
            if (!fragment.wifiHelper.isNetworkConnected()) {
                Messages.showMessage(ConnectionFragment.hostActivity, ConnectionFragment.hostActivity.getString(R.string.notConnectedWifi));
                return;
            }
        } catch (NoConnectivityException | WifiUnavailableException e) {
            Messages.showMessage(ConnectionFragment.hostActivity, ConnectionFragment.hostActivity.getString(R.string.failedWifiManager));
            return;
        }
        try {
            // The count itself is discarded; the call only confirms that the subnet can be read
            // before the scan starts.
            fragment.wifiHelper.getHostCount();
        } catch (WifiUnavailableException e) {
            Messages.showMessage(ConnectionFragment.hostActivity, ConnectionFragment.hostActivity.getString(R.string.failedSubnetHosts));
            return;
        }
        try {
            Integer ipAddress = fragment.wifiHelper.getIpAddress(Integer.class);
            HostScanTask scanTask =
                    new HostScanTask(fragment, fragment.repository);
            scanTask.execute(ipAddress, fragment.wifiHelper.getPrefixLength(), Messages.getScanTimeout(ConnectionFragment.hostActivity));
        } catch (UnknownHostException | WifiUnavailableException e) {
            Messages.showMessage(ConnectionFragment.hostActivity, ConnectionFragment.hostActivity.getString(R.string.notConnectedWifi));
        }
    }
}
