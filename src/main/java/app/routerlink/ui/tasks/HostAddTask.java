package app.routerlink.ui.tasks;

import app.network.ServerEntry;

import com.telvefen.routerlink.activity.SubnetActivity;

/**
 * Appends one found host to the subnet list and refreshes it.
 */
public final class HostAddTask implements Runnable {
    public final SubnetActivity activity;
    public final ServerEntry host;

    @Override
    public final void run() {
        this.activity.hosts.add(this.host);
        // The adapter must be notified after the add, or the list keeps showing stale rows.
        this.activity.adapter.notifyDataSetChanged();
        this.activity.scanning = false;
    }

    public HostAddTask(SubnetActivity activity, ServerEntry host) {
        this.activity = activity;
        this.host = host;
    }
}
