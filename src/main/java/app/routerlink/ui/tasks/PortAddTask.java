package app.routerlink.ui.tasks;

import android.util.Log;

import com.telvefen.routerlink.activity.PortScanActivity;

import java.util.Collections;

/**
 * Adds one open-port entry to the activity's list, keeping it sorted by port number. Entries must
 * contain a '-' after the number.
 */
public final class PortAddTask implements Runnable {
    public final PortScanActivity activity;
    public final String port;

    @Override
    public final void run() {
        Log.e("port", this.port);
        this.activity.openPorts.add(this.port);
        // The list is re-sorted after every add, so the adapter below always sees ascending port
        // order.
        Collections.sort(this.activity.openPorts, PortComparator.INSTANCE);
        this.activity.portAdapter.notifyDataSetChanged();
    }

    public PortAddTask(PortScanActivity activity, String port) {
        this.activity = activity;
        this.port = port;
    }
}
