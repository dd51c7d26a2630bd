/*
 * Backs a RecyclerView with a List of NameValuePair, one row per element in list order; the list
 * is held by reference, so changes to it show only after the adapter is notified.
 */
package app.routerlink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvefen.routerlink.R;

import java.util.List;

import app.network.NameValuePair;

/**
 * One row per NameValuePair: the name, then its value.
 */
public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> {
    public final Context context;
    /**
     * Read at every bind and every count.
     */
    public final List<NameValuePair> items;

    public InfoAdapter(Context context, List<NameValuePair> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public InfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's own Context and attachToRoot false, leaving attachment to
        // RecyclerView.
        return new InfoViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_ip_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InfoViewHolder holder, int position) {
        // The same element supplies both cells, read as the name and value fields of
        // NameValuePair.
        holder.nameView.setText(items.get(position).name);
        holder.valueView.setText(items.get(position).value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class InfoViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView, valueView;

        public InfoViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.infoName);
            valueView = view.findViewById(R.id.infoValue);
        }
    }
}
