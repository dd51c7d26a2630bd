/*
 * Opens an info dialog for one row of the router info list when that row is clicked. The dialog
 * text is the label at this row's position in the router_info string array, a newline, then the
 * row's value. A position past the end of the array throws at click time.
 */
package app.speedtest.ui;

import android.view.View;

import com.telvefen.routerlink.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class RouterInfoClickListener implements View.OnClickListener {
    public final RouterInfoFragment.RouterInfoAdapter adapter;
    public final int position;
    public final String detail;

    public RouterInfoClickListener(RouterInfoFragment.RouterInfoAdapter adapter, int position, String detail) {
        this.adapter = adapter;
        this.position = position;
        this.detail = detail;
    }

    @Override
    public final void onClick(View view) {
        // shows the label of the clicked row followed by its value
        new RouterInfoFragment.InfoDialogFragment(adapter.context,
                new ArrayList<>(Arrays.asList(adapter.context.getResources().getStringArray(R.array.router_info))).get(position)
                        + "\n"
                        + detail).show(adapter.fragmentManager,"this");
    }
}
