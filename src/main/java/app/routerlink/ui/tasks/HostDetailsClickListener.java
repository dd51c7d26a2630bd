package app.routerlink.ui.tasks;

import android.view.View;

import app.network.ServerEntry;

import com.telvefen.routerlink.activity.SubnetActivity;

/**
 * Opens a details dialog for the clicked host.
 */
public final class HostDetailsClickListener implements View.OnClickListener {
    public final SubnetActivity.DeviceAdapter adapter;
    public final ServerEntry host;

    @Override
    public final void onClick(View view) {
        // A new dialog is created on every click. Each one is tagged "this" in the fragment
        // manager.
        new SubnetActivity.SubnetMenuSheet(adapter.context, host).show(((SubnetActivity) adapter.context).getSupportFragmentManager(), "this");
    }

    public HostDetailsClickListener(SubnetActivity.DeviceAdapter adapter, ServerEntry host) {
        this.adapter = adapter;
        this.host = host;
    }

}
