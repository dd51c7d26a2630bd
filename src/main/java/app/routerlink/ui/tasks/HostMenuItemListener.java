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
    public final SubnetActivity.DeviceAdapter holder;
    public final ServerEntry host;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean clicked = true;
        int id = menuItem.getItemId();
        // The ids map to name as "hostname", address as "ip" and key as "mac".
        if (id == R.id.copyHostname) holder.copyToClipboard("hostname", host.name);
        else if (id == R.id.copyIp) holder.copyToClipboard("ip", host.address);
        else if (id == R.id.copyMac) holder.copyToClipboard("mac", host.key);
        else clicked = false;
        // Only the three known ids return true. Any other item is reported as not handled.
        return clicked;
    }

    public HostMenuItemListener(SubnetActivity.DeviceAdapter holder, ServerEntry host) {
        this.holder = holder;
        this.host = host;
    }

}
