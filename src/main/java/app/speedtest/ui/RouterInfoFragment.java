/*
 * Shows details of the connected Wi-Fi router and pages of live signal graphs. onAttach stores the
 * activity in a static field that the timers also use, sets up the helpers, copies the bundled
 * data.db into app storage and requires the activity to be a RouterListener. onCreateView binds
 * the views and, when Wi-Fi is connected, checks location permission and the location setting
 * before loadRouterInfo runs. loadRouterInfo reads MainActivity's static wifiInfo and wifiManager,
 * builds infoList for the RecyclerView, notifies the listener and records new routers in the
 * recent database. The nested pager hosts ProgressFragment and XyFragment, which subclass this
 * fragment and are driven by ProgressTimer and SignalTimer.
 */
package app.speedtest.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import app.data.RecentDatabaseHelper;
import app.data.VendorDatabaseHelper;
import app.network.ConnectionDetails;
import app.network.TempUnitPreference;
import app.common.util.ui.helpers.Messages;

import com.telvefen.routerlink.MainActivity;
import com.telvefen.routerlink.R;
import com.telvefen.routerlink.ui.CircleProgress;
import com.telvefen.routerlink.ui.XY;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouterInfoFragment extends Fragment {

    /**
     * Static, so it is shared by every instance, including the nested page fragments, and
     * ProgressTimer and SignalTimer read it; it holds whichever activity attached last.
     */
    public static AppCompatActivity activity;

    /**
     * Replaced with a fresh object on every loadRouterInfo call, so values from an earlier load
     * never carry over.
     */
    public ConnectionDetails routerInfo;

    // database
    public RecentDatabaseHelper database;
    /**
     * Used to look up the manufacturer by BSSID, but only when its database exists.
     */
    public VendorDatabaseHelper vendorCache;

    /**
     * Only its context is used here, to reach the default shared preferences that choose grid or
     * list layout.
     */
    public TempUnitPreference tempUnitPreference;
    /**
     * Order matters: the adapter pairs each entry with the icon and name at the same position.
     */
    public ArrayList<String> infoList;

    // views
    public RelativeLayout warningLayout;
    public MaterialButton enableButton;
    /**
     * The host activity; onAttach throws ClassCastException if it does not implement
     * RouterListener.
     */
    public RouterListener listener;
    public RecyclerView recyclerView;
    public RelativeLayout emptyView;

    /**
     * Called from loadRouterInfo with the connected router's capabilities string, which may be
     * null.
     */
    public interface RouterListener {
        void onRouterChanged(String capabilities);
    }


    /**
     * Binds row pos to iconIds[pos], R.array.name[pos] and items[pos], so all three lists must
     * stay in the same order.
     */
    public static class RouterInfoAdapter extends RecyclerView.Adapter {
        // Position Defines icon Value Position !!!
        public final ArrayList<Integer> iconIds = new ArrayList<>(Arrays.asList
                (R.drawable.ic_router_name, R.drawable.ic_router_mac, R.drawable.ic_router_manufacturer,
                        R.drawable.ic_router_capabilities, R.drawable.ic_router_frequency,
                        R.drawable.ic_router_ip, R.drawable.ic_router_signal_strength, R.drawable.ic_router_speed,
                        R.drawable.ic_router_hidden, R.drawable.ic_router_external_ip));

        public final ArrayList<String> items;
        public final Context context;
        public final FragmentManager fragmentManager;

        public RouterInfoAdapter(ArrayList<String> items, Context context, FragmentManager fragmentManager) {
            this.items = items;
            this.context = context;
            this.fragmentManager = fragmentManager;
            new VendorDatabaseHelper(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_recycler_view_grid, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
            ItemViewHolder holder1 = (ItemViewHolder) holder;
            holder1.iconView.setImageResource(iconIds.get(pos));
            // The names array is read from resources on every bind and indexed by the same
            // position as the icon.
            holder1.nameView.setText(new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.name))).get(pos));
            holder1.valueView.setText(items.get(pos));
            // Each row's info button gets a listener that carries the adapter and the row
            // position.
            holder1.infoButton.setOnClickListener(new RouterInfoClickListener(this, pos, ""));
        }

        @Override
        public int getItemCount() {
            // The count follows items, not iconIds; iconIds has ten entries, so items may hold at
            // most ten.
            return items.size();
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            public final TextView nameView;
            public final TextView valueView;
            public final ImageView infoButton;
            public final ImageView iconView;
            public ItemViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.name);
                valueView = itemView.findViewById(R.id.value);
                infoButton = itemView.findViewById(R.id.info);
                iconView = itemView.findViewById(R.id.router_icon);
            }
        }
    }

    /* ************************************************************************************ */

    public static class InfoDialogFragment extends DialogFragment {

        public static final int defaultCode = 0;
        public final String message;
        public final Context context;

        /**
         * Holds the message that onCreateDialog shows as the body of a dialog with a single
         * dismiss button.
         */
        public InfoDialogFragment(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            return new MaterialAlertDialogBuilder(context)
                    .setMessage(message)
                    .setNegativeButton(R.string.dialog_dismiss, DismissDialogListener.instance)
                    .create();
        }
    }

    /* ************************************************************************************ */

    public final void loadRouterInfo() {
        this.routerInfo = new ConnectionDetails();

        routerInfo.ssid = MainActivity.wifiInfo.getSSID();
        routerInfo.bssid = MainActivity.wifiInfo.getBSSID();
        Log.e("database EXISTS", String.valueOf(vendorCache.databaseExists()));

        // Availability of database here!!!
        if (vendorCache.databaseExists())
            routerInfo.vendor = vendorCache.lookupVendor(MainActivity.wifiInfo.getBSSID());

        // ================================= Router Capabilities
        @SuppressLint("MissingPermission")
        List<ScanResult> scanResults = MainActivity.wifiManager.getScanResults();
        // The capabilities are those of the scan result with the connected BSSID; without one
        // description stays unset.
        for (ScanResult result : scanResults) {
            // If several scan results share the connected BSSID, the last one's capabilities win.
            if (routerInfo.bssid.equals(result.BSSID)) {
                routerInfo.capabilities = String.valueOf(result.capabilities);
                Log.e("capabilities", result.capabilities);
            }
        }

        // Frequency and channel are filled only on Lollipop and later; otherwise they stay unset
        // and the frequency row is left out below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            routerInfo.frequency = String.valueOf(MainActivity.wifiInfo.getFrequency());
            routerInfo.channel = String.valueOf(Messages.frequencyToChannel(MainActivity.wifiInfo.getFrequency()));
        }
        // Turns the integer address from WifiInfo into dotted-quad text.
        routerInfo.ipAddress = Formatter.formatIpAddress(MainActivity.wifiInfo.getIpAddress());

        // region Signal Strength
        int rssi = MainActivity.wifiInfo.getRssi();
        int level;
        // Maps RSSI in dBm to 0 to 100 linearly: -100 or lower, and 0, give 0; -70 gives 2 * (-70
        // + 100) = 60; -50 and above give 100.
        if (rssi <= -100 || rssi == 0) {
            level = 0;
        } else if (rssi < -50) {
            level = 2 * (rssi + 100);
        } else {
            level = 100;
        }
        routerInfo.signalLevel = String.valueOf(level);
        // endregion

        // region Speed
        routerInfo.linkSpeed = String.valueOf(MainActivity.wifiInfo.getLinkSpeed());
        // endregion

        // ---------------- Hidden SSID
        routerInfo.hiddenSsid = getString(MainActivity.wifiInfo.getHiddenSSID() ? R.string.yes : R.string.no);

        DhcpInfo dhcpInfo = MainActivity.wifiManager.getDhcpInfo();
        String.valueOf(dhcpInfo.netmask);

        // Order must match iconIds: name, MAC, manufacturer, capabilities, frequency, IP, signal,
        // speed, hidden.
        infoList = new ArrayList<>();
        infoList.add(routerInfo.ssid);
        infoList.add(routerInfo.bssid.toUpperCase());
        infoList.add(routerInfo.vendor);
        infoList.add(routerInfo.capabilities);
        // The listener hears about capabilities on every load, even when no scan result matched
        // and the value is null.
        listener.onRouterChanged(routerInfo.capabilities);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            infoList.add(routerInfo.frequency + "(" + Messages.frequencyToChannel(Integer.parseInt(routerInfo.frequency)) + ")");
        infoList.add(routerInfo.ipAddress);
        infoList.add(routerInfo.signalLevel);
        infoList.add(routerInfo.linkSpeed + "Mbps");
        infoList.add(routerInfo.hiddenSsid);

        // Two columns, with gaps closed by moving items between spans.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);


        // The adapter holds the same infoList object, not a copy.
        final RecyclerView.Adapter adapter = new RouterInfoAdapter(infoList, activity, getChildFragmentManager());
        recyclerView.setHasFixedSize(true);

        // Preference "list" defaults to "list"; "grid" selects the staggered grid and "list" a
        // linear list, while any other stored value leaves the current layout manager in place.
        if (PreferenceManager.getDefaultSharedPreferences(tempUnitPreference.context)
                .getString("list", "list").equals("grid")) {
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
        } else if (PreferenceManager.getDefaultSharedPreferences(tempUnitPreference.context)
                .getString("list", "list").equals("list")) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        recyclerView.setAdapter(adapter);

        // This Database is to compare data with previous connected
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("router_name", routerInfo.ssid);
        cv.put("router_mac", routerInfo.bssid);
        cv.put("router_ip", routerInfo.ipAddress);
        cv.put("router_vendor", routerInfo.vendor);
        cv.put("router_channel", routerInfo.channel);
        String SQL = "SELECT router_mac FROM router WHERE  router_mac=?";
        Cursor cursor = db.rawQuery(SQL, new String[]{routerInfo.bssid});
        // Inserts only when no row has this router_mac and the BSSID is not the fixed value tested
        // here, so each router is stored once with its first-seen values.
        if (!cursor.moveToFirst() && !routerInfo.bssid.equals("02:00:00:00:00:00")) {
            db.insert("router", null, cv);
        }
        cursor.close();
        db.close();

        Log.e("putDATA", routerInfo.bssid);

        // The second check runs after the first, so the empty view ends up visible only when
        // infoList is empty.
        if (adapter.getItemCount() == 0 || infoList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (!infoList.isEmpty() || adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /* ************************************************************************************ */

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Overwrites the static activity, which the timers and the location dialogs rely on.
        activity = (AppCompatActivity) context;
        activity.getSharedPreferences("ip", Context.MODE_PRIVATE);
        tempUnitPreference = new TempUnitPreference(activity);
        database = new RecentDatabaseHelper(activity);
        vendorCache = new VendorDatabaseHelper(activity);

        // region copy sqlite db from assets to app folder...
        String DB_PATH;
        // Runs on every attach, including for ProgressFragment and XyFragment because they inherit
        // this method, and overwrites files/data.db each time.
        AssetManager assetManager = activity.getAssets();

        InputStream myInput = null;
        try {
            myInput = assetManager.open("data.db");
            DB_PATH = activity.getFilesDir().getCanonicalPath();
            OutputStream myOutput = new FileOutputStream(DB_PATH + "/data.db");
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            myInput.close();
            myOutput.flush();
            myOutput.close();

        } catch (Exception ex) {
            // Any failure while opening or copying is only logged; attach carries on without the
            // copied file.
            Log.e("tag", ex.getMessage());
        }
        // EndRegion.

        try {
            // A host that does not implement RouterListener makes attach fail with
            // ClassCastException.
            listener = (RouterListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback for when onAttach has not set the static field.
        if (activity == null)
            activity = (AppCompatActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View subView = inflater.inflate(R.layout.fragment_main, container, false);

        WormDotsIndicator wormDotsIndicator = subView.findViewById(R.id.worm_dots_indicator);
        ViewPager subViewPager = subView.findViewById(R.id.subViewPager);
        warningLayout = subView.findViewById(R.id.warningLayout);
        enableButton = subView.findViewById(R.id.enable_location_Btn);
        recyclerView = subView.findViewById(R.id.recycler_view);
        emptyView = subView.findViewById(R.id.emptyitem);

        View reloadButton = subView.findViewById(R.id.refreshBtn);
        // Refresh reloads only while Wi-Fi is connected.
        reloadButton.setOnClickListener(refreshClickListener);

        // When Wi-Fi is not connected, no permission check or load happens, and the list stays as
        // inflated.
        if (MainActivity.isWifiConnected(activity)) {
            enableButton.setOnClickListener(permissionClickListener);

            // letsCheckPermission!...
            // Either location permission is enough to read scan and connection details.
            boolean canOpenRouterInfo = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            if (canOpenRouterInfo) {
                // at first check for opening location by user
                if (!Messages.isLocationEnabled(RouterInfoFragment.activity)) {
                    // The dialog cannot be dismissed by tapping outside; Okay opens location
                    // settings, and no info loads until a later refresh or permission result.
                    new MaterialAlertDialogBuilder(RouterInfoFragment.activity)
                            .setMessage("you need to enable location in settings for view Info")
                            .setNegativeButton("Okay", (dialogInterface, i) -> {
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }).setCancelable(false).create().show();
                } else {
                    loadRouterInfo();
                }
            } else {
                // ask for access location
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            }
        }
        // The sub-pager runs whether or not Wi-Fi is connected, so the gauges always appear.
        InfoPagerAdapter subAdapter = new InfoPagerAdapter(getChildFragmentManager());
        subViewPager.setAdapter(subAdapter);
        wormDotsIndicator.setViewPager(subViewPager);

        return subView;
    }

    /* ************************************************************************************ */

    public static class InfoPagerAdapter extends FragmentPagerAdapter {

        public InfoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // getCount returns 2, so the pager asks only for positions 0 and 1 and the null branch
            // is not reached through it.
            switch (position) {
                case 0:
                    return new ProgressFragment();

                case 1:
                    return new XyFragment();

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Replaces the parent's onCreateView, so the router list views stay unset here and
     * loadRouterInfo must not run on this instance; it still inherits onAttach's side effects.
     */
    public static class ProgressFragment extends RouterInfoFragment {

        public CircleProgress progressView;
        public CountDownTimer timer;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View subViewProgress = inflater.inflate(R.layout.sub_progress_bar, container, false);
            progressView = subViewProgress.findViewById(R.id.circleProgress);
            // Counts 60 s in 500 ms ticks; ProgressTimer restarts it when it finishes.
            timer = new ProgressTimer(this, 60000, 500);
            timer.start();
            return subViewProgress;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Cancelling stops ticks that would otherwise keep updating progressView after its
            // view is destroyed.
            if (timer != null)
                timer.cancel();
        }
    }

    /**
     * Same pattern as ProgressFragment, but feeds a scrolling graph and a percent label through
     * SignalTimer.
     */
    public static class XyFragment extends RouterInfoFragment {

        public XY graphView;
        public CountDownTimer timer;

        public TextView percentView;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View subViewProgress = inflater.inflate(R.layout.sub_xy_fragment, container, false);

            graphView = subViewProgress.findViewById(R.id.xygraph);
            percentView = subViewProgress.findViewById(R.id.percent);
            // Counts 60 s in 2 s ticks; SignalTimer restarts it when it finishes.
            timer = new SignalTimer(this,60000, 2000);
            timer.start();
            return subViewProgress;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (timer != null)
                timer.cancel();
        }
    }

    /* ************************************************************************************ */

    public final View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (MainActivity.isWifiConnected(activity)) {
                loadRouterInfo();
            }
        }
    };

    public final View.OnClickListener permissionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only coarse location is checked; when it is missing, both location permissions are
            // requested with code 100.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            } else {
                // With permission held, the warning layout is shown if it was hidden, and the info
                // is then reloaded.
                showWarning();
                loadRouterInfo();
            }
        }
    };

    /* ************************************************************************************ */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Only the first result is checked, which is coarse location because it comes first in
            // the requested array; an empty result counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Refreshes MainActivity's Wi-Fi state before loadRouterInfo reads it.
                MainActivity.loadWifiInfo(activity);
                // The warning is hidden with an animated transition only when it is currently
                // visible.
                if (warningLayout.getVisibility() == View.VISIBLE) {
                    TransitionManager.beginDelayedTransition(warningLayout, new AutoTransition());
                    warningLayout.setVisibility(View.GONE);
                }
                // Even with permission granted, info loads only when the device's location setting
                // is on; otherwise the user is sent to location settings.
                if (!Messages.isLocationEnabled(activity)) {
                    new MaterialAlertDialogBuilder(activity)
                            .setMessage("you need to enable location in settings for view Info")
                            .setNegativeButton("Okay", (dialogInterface, i) -> {
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                } else {
                    loadRouterInfo();
                }
            } else {
                // On denial, the warning layout is shown and a toast is displayed.
                showWarning();
                Log.e("locationPermission", "notgranted");
                Toast.makeText(activity, "Not granted", Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void showWarning() {
        // Only a GONE layout is revealed; an INVISIBLE one stays as it is.
        if (warningLayout.getVisibility() == View.GONE) {
            TransitionManager.beginDelayedTransition(warningLayout, new AutoTransition());
            warningLayout.setVisibility(View.VISIBLE);
            Log.e("makevisible", String.valueOf(isVisible()));
        }
    }
}
