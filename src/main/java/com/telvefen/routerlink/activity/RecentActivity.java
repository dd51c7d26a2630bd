package com.telvefen.routerlink.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.RecentDatabaseHelper;
import app.network.ConnectionDetails;
import app.routerlink.ui.tasks.ExpandToggleListener;

import com.telvefen.routerlink.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the routers the router-info tab saved in Recent.db; a tap on a card shows or hides its details.
 */
public class RecentActivity extends AppCompatActivity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);

        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_recent);
        }

        final List<ConnectionDetails> routers = new ArrayList<>();
        SQLiteDatabase db = new RecentDatabaseHelper(this).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT router_name, router_channel, router_mac, router_ip, router_vendor FROM router", null);
        while (cursor.moveToNext()) {
            routers.add(new ConnectionDetails(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        db.close();

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RouterAdapter(this, routers));
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class RouterAdapter extends RecyclerView.Adapter<RouterAdapter.RouterViewHolder> {
        public final Context context;
        public final List<ConnectionDetails> routers;

        public RouterAdapter(Context context, List<ConnectionDetails> routers) {
            this.context = context;
            this.routers = routers;
        }

        @NonNull
        @Override
        public RouterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_recent_router, parent, false);
            return new RouterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RouterViewHolder holder, int position) {
            ConnectionDetails router = routers.get(position);
            holder.nameText.setText(router.ssid);
            holder.macText.setText(router.bssid);
            holder.ipText.setText(router.ipAddress);
            holder.vendorText.setText(router.vendor);
            holder.channelText.setText(router.channel);
        }

        @Override
        public int getItemCount() {
            return routers.size();
        }

        public static class RouterViewHolder extends RecyclerView.ViewHolder {
            public final CardView cardView;
            public final LinearLayout expandableView;
            public final ImageView dropDownIcon;
            public final TextView nameText, macText, ipText, vendorText, channelText;

            public RouterViewHolder(View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.cardView);
                expandableView = itemView.findViewById(R.id.expandableView);
                dropDownIcon = itemView.findViewById(R.id.dropDownIcon);
                nameText = itemView.findViewById(R.id.routerName);
                macText = itemView.findViewById(R.id.routerMac);
                ipText = itemView.findViewById(R.id.routerIp);
                vendorText = itemView.findViewById(R.id.routerVendor);
                channelText = itemView.findViewById(R.id.routerChannel);
                cardView.setOnClickListener(new ExpandToggleListener(this));
            }
        }
    }
}
