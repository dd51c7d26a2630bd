package app.routerlink.ui.tasks;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.network.ServerEntry;

import com.telvefen.routerlink.R;
import com.telvefen.routerlink.activity.SubnetActivity;

/**
 * Copies the chosen host field to the clipboard under a matching label.
 */
public final class HostMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final SubnetActivity.DeviceAdapter adapter;
    public final ServerEntry host;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean clicked = true;
        int id = menuItem.getItemId();
        // The ids map to name as "hostname", address as "ip" and mac as "mac".
        if (id == R.id.copyHostname) adapter.copyToClipboard("hostname", host.name);
        else if (id == R.id.copyIp) adapter.copyToClipboard("ip", host.address);
        else if (id == R.id.copyMac) adapter.copyToClipboard("mac", host.mac);
        else clicked = false;
        // Only the three known ids return true. Any other item is reported as not handled.
        return clicked;
    }

    public HostMenuItemListener(SubnetActivity.DeviceAdapter adapter, ServerEntry host) {
        this.adapter = adapter;
        this.host = host;
    }

}
