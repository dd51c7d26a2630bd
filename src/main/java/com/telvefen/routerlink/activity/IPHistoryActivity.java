package com.telvefen.routerlink.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import ui.CurrentIpListener;
import ui.IpHistoryAdapter;

import com.telvefen.routerlink.App;
import com.telvefen.routerlink.R;
import com.telvefen.routerlink.service.IPService;

import data.IpHistoryDbHelper;

import model.IpEntry;

import java.util.ArrayList;
import java.util.List;

import network.IpErrorListener;
import network.IpifyRequest;

public class IPHistoryActivity extends AppCompatActivity {
    public final IpifyRequest ipRequest;
    public TextView currentIpView;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Constructor
     */
    public IPHistoryActivity() {
        // One request is built per activity instance and bound to this activity, so a recreated
        // activity sends a new one.
        ipRequest = new IpifyRequest("https://api.ipify.org/",
                new CurrentIpListener(this),
                new IpErrorListener()
        );
    }


    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_history);

        // Set a Toolbar to replace the ActionBar
        setSupportActionBar(findViewById(R.id.toolbar));
        // The action bar can be null if the toolbar was not set, so each call is guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
            getSupportActionBar().setTitle(R.string.title_ip_history);
        }

        // Print the current IP address
        currentIpView = findViewById(R.id.current_ip_address);
        App.getInstance().addToRequestQueue(ipRequest);

        // Print the recent IP address changes
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);

        IpHistoryDbHelper ipHistoryDbHelper = new IpHistoryDbHelper(this, 0);
        SQLiteDatabase db = ipHistoryDbHelper.getReadableDatabase();

        final List<IpEntry> ipList = new ArrayList<>();

        // SELECT * with no ORDER BY means the list follows whatever row order the database
        // returns.
        Cursor cursor = db.rawQuery("SELECT * FROM ip_address_table", null);
        while (cursor.moveToNext()) {
            IpEntry ipEntry = new IpEntry();
            // Column 1 holds the address and column 2 the time. This depends on the table's column
            // order, and column 0 is not read.
            ipEntry.address = cursor.getString(1);
            ipEntry.time = cursor.getString(2);
            ipList.add(ipEntry);
        }

        // All rows are copied into the list first, so the cursor and database can be closed before
        // the adapter uses the data.
        cursor.close();
        db.close();
        final IpHistoryAdapter ipHistoryAdapter = new IpHistoryAdapter(this, ipList, 1);
        recyclerView.setAdapter(ipHistoryAdapter);
        // This runs on every onCreate, including after rotation.
        startService(new Intent(this, IPService.class));
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
