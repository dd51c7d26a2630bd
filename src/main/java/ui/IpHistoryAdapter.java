/*
 * RecyclerView adapter over a list of IpEntry records that the caller owns. Each row is inflated
 * from one layout, and binding copies the entry's address and time fields into the row's two text
 * views. The adapter keeps the list reference it was given, so after changing that list the caller
 * must use the adapter's notify methods before the rows reflect it.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvefen.routerlink.R;

import java.util.List;

import model.IpEntry;

/**
 * One row per recorded IP change: the address and the time it was seen.
 */
public final class IpHistoryAdapter extends RecyclerView.Adapter<IpHistoryAdapter.ViewHolder> {
    public final Context context;
    public final List<IpEntry> ipList;

    // The caller's third argument (1) is not read: every row has the one layout.
    public IpHistoryAdapter(Context context, List<IpEntry> ipList, int viewType) {
        this.context = context;
        this.ipList = ipList;
    }

    @NonNull
    @Override
    public final ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout parameters of the row are resolved against it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ip_history, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position is always below getItemCount, which is the current size of the same list.
        IpEntry ipEntry = ipList.get(position);
        holder.addressView.setText(ipEntry.address);
        holder.timeView.setText(ipEntry.time);
    }

    @Override
    public final int getItemCount() {
        return ipList.size();
    }

    /**
     * Looks up the two text views once per inflated row, so rebinding a recycled row while
     * scrolling needs no further findViewById calls.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView addressView;
        public final TextView timeView;

        public ViewHolder(View itemView) {
            super(itemView);
            addressView = itemView.findViewById(R.id.ip_address);
            timeView = itemView.findViewById(R.id.ip_time);
        }
    }
}
