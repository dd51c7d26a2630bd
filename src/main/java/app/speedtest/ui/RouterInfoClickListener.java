package app.speedtest.ui;

import android.view.View;

import com.telvefen.routerlink.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens an info dialog for one row of the router info list.
 */
public final class RouterInfoClickListener implements View.OnClickListener {
    public final RouterInfoFragment.RouterInfoAdapter routerRef;
    public final int position;
    public final String routerInfo;

    public RouterInfoClickListener(RouterInfoFragment.RouterInfoAdapter routerRef, int position, String routerInfo) {
        this.routerRef = routerRef;
        this.position = position;
        this.routerInfo = routerInfo;
    }

    /**
     * position must be a valid index into the router_info array, or get throws
     * IndexOutOfBoundsException. The list is rebuilt on every click.
     */
    @Override
    public final void onClick(View view) {
        // shows the label of the clicked row followed by its value
        new RouterInfoFragment.InfoDialogFragment(routerRef.context,
                new ArrayList<>(Arrays.asList(routerRef.context.getResources().getStringArray(R.array.router_info))).get(position)
                        + "\n"
                        + routerInfo).show(routerRef.fragmentManager,"this");
    }
}
