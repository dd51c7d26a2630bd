package app.routerlink.ui.tasks;

import android.view.View;
import android.widget.PopupMenu;

import app.network.ServerEntry;

import com.telvefen.routerlink.R;
import com.telvefen.routerlink.activity.SubnetActivity;

/**
 * Builds the host_menu popup for one host. Item clicks are wired to HostMenuItemListener for that
 * same host.
 */
public final class HostLongClickListener implements View.OnLongClickListener {
    public final SubnetActivity.DeviceAdapter adapter;
    public final ServerEntry host;

    @Override
    public final boolean onLongClick(View view) {
        // The menu is anchored to the long-pressed view.
        PopupMenu menu = new PopupMenu(this.adapter.context, view);
        menu.inflate(R.menu.host_menu);
        menu.setOnMenuItemClickListener(new HostMenuItemListener(this.adapter, this.host));
        menu.show();
        return true;
    }

    public HostLongClickListener(SubnetActivity.DeviceAdapter adapter, ServerEntry host) {
        this.adapter = adapter;
        this.host = host;
    }

}
