/*
 * Binds each element of a JSONArray to one row; position indexes the array directly, so rows
 * follow the array's order.
 */
package app.router.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvefen.routerlink.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of the saved speed-test history (SaveHistoryRunnable's entries): date, ping, download,
 * upload.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    public final Context context;
    /**
     * Held as given; after the array changes the adapter must be notified, e.g. with
     * notifyDataSetChanged, before rows show it.
     */
    public final JSONArray history;

    public HistoryAdapter(Context context, JSONArray history) {
        this.context = context;
        this.history = history;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_speedtest_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every element is read as an object, and optString returns a value for keys the entry
        // lacks instead of throwing.
        JSONObject entry = history.optJSONObject(position);
        Context context = holder.itemView.getContext();
        holder.date.setText(entry.optString("date"));
        // Ping, download and upload are passed to format strings as text, so the units come from
        // the string resources.
        holder.ping.setText(context.getString(R.string.history_ping, entry.optString("ping")));
        holder.download.setText(context.getString(R.string.history_download, entry.optString("download")));
        holder.upload.setText(context.getString(R.string.history_upload, entry.optString("upload")));
    }

    @Override
    public int getItemCount() {
        // The count is read from the array each time RecyclerView asks.
        return history.length();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView date, ping, download, upload;

        public ViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.dateTextView);
            ping = view.findViewById(R.id.pingTextView);
            download = view.findViewById(R.id.downloadTextView);
            upload = view.findViewById(R.id.uploadTextView);
        }
    }
}
