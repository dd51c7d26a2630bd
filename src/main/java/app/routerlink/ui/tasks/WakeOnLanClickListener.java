package app.routerlink.ui.tasks;

import android.view.View;
import android.widget.Toast;

import app.network.WifiNetworkInfo;
import app.common.util.ui.helpers.Messages;
import app.routerlink.ui.wakeonlan.WakeOnLanTask;

import com.telvefen.routerlink.R;
import com.telvefen.routerlink.activity.PortScanActivity;

public final class WakeOnLanClickListener implements View.OnClickListener {
    public final PortScanActivity activity;

    @Override
    public final void onClick(View view) {
        // Both a disconnected network and a thrown NoConnectivityException show the same message
        // and return without sending anything.
        try {
            if (!this.activity.wifiHelper.isNetworkConnected()) {
                Messages.showMessage(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.notConnectedLan));
                return;
            }
        } catch (WifiNetworkInfo.NoConnectivityException e) {
            Messages.showMessage(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.notConnectedLan));
            return;
        }
        // Sends host.mac and host.address. The toast below uses host.name only for display.
        new WakeOnLanTask().execute(this.activity.host.mac, this.activity.host.address);
        Toast.makeText(this.activity.getApplicationContext(), String.format(this.activity.getResources().getString(R.string.waking), this.activity.host.name), Toast.LENGTH_SHORT).show();
    }

    public WakeOnLanClickListener(PortScanActivity activity) {
        this.activity = activity;
    }

}
