/*
 * Shows subnet hosts in a list and lets the user rescan from the refresh menu item. The first list
 * arrives serialized in the launching intent, and the same object backs DeviceAdapter, so a rescan
 * clears it and later additions become rows. A refresh checks Wi-Fi, sizes a determinate progress
 * bar to the subnet host count and starts HostScanTask with this activity as its
 * ConnectionCallback. Those callback methods pass progress, hosts, scanning state and errors to
 * runnables on the main thread. Nested PingActivity pings one address five times and logs the
 * results, and SubnetMenuSheet opens ping or port scan for one host.
 */
package com.telvefen.routerlink.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvefen.routerlink.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.safedk.android.utils.Logger;

import app.routerlink.ui.callbacks.ConnectionCallback;
import app.routerlink.ui.tasks.ErrorToastRunnable;
import app.routerlink.ui.tasks.HostAddTask;
import app.routerlink.ui.tasks.HostDetailsClickListener;
import app.routerlink.ui.tasks.HostLongClickListener;
import app.routerlink.ui.tasks.ProgressIncrementRunnable;
import app.routerlink.ui.tasks.SubnetProgressRunnable;
import app.routerlink.ui.tasks.AppendLineTask;
import app.routerlink.ui.scan.HostScanTask;
import app.data.VendorDatabaseHelper;
import app.network.ServerEntry;
import app.network.WifiNetworkInfo;
import app.common.util.ui.helpers.Messages;
import app.routerlink.ui.ping.PingClient;
import app.routerlink.ui.ping.model.DeviceResult;
import app.routerlink.ui.ping.model.InternetStatusResult;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each ConnectionCallback method hands its work to a runnable that receives this activity, either
 * posted to the main looper or run through runOnUiThread, instead of touching views directly.
 */
public class SubnetActivity extends AppCompatActivity implements ConnectionCallback {
    public final Handler handler = new Handler();
    public WifiNetworkInfo wifiHelper;
    /**
     * Main-looper handler created in onCreate; setScanning, onHostFound and onError post to it, so
     * they must not be called before onCreate has run.
     */
    public Handler mainHandler;
    public VendorDatabaseHelper resolver;
    public DeviceAdapter adapter;
    public LinearProgressIndicator progressBar;
    public RecyclerView hostList;
    public VendorDatabaseHelper vendorLookup;
    /**
     * Blocks the refresh item from starting a second scan; this class sets it to true once a scan
     * is launched.
     */
    public boolean scanning;
    /**
     * The initial synchronized list is replaced in onCreate by the list from the launching intent,
     * and the adapter holds that same object, so clearing or adding to hosts changes what the rows
     * show.
     */
    public List<ServerEntry> hosts = Collections.synchronizedList(new ArrayList<>());
    public final IntentFilter wifiFilter = new IntentFilter();

    //Update scan progress on the UI thread
    @Override
    @SuppressLint("SetTextI18n")
    public void updateProgress(int incrementBy) {
        // Skipped while the progress bar is still null, which is the case until onCreate has
        // looked it up.
        if (progressBar != null) {
            runOnUiThread(new ProgressIncrementRunnable(this, incrementBy));
        }
    }

    @Override
    public void setScanning(boolean scan) {
        // Posted rather than applied directly, so the change happens on the main thread whichever
        // thread calls it.
        mainHandler.post(new SubnetProgressRunnable(this, scan));
    }

    //Called when a host is found and should be added to the recycler view
    @Override
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    public void onHostFound(ServerEntry host, AtomicInteger hostCount) {
        // Deferred to the main looper, so the row is added on the UI thread rather than on the
        // caller's thread.
        mainHandler.post(new HostAddTask(this, host));
    }

    @Override
    public <T extends Throwable> void onError(T e) {
        // The throwable is handed unchanged to a runnable on the main looper.
        mainHandler.post(new ErrorToastRunnable(this, e));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subnet);
        // These ids must exist in activity_subnet, and findViewById only finds them after
        // setContentView above.
        progressBar = findViewById(R.id.circularProgressBar);
        hostList = findViewById(R.id.subnet_list);
        vendorLookup = new VendorDatabaseHelper(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Determinate mode, so the setMax and setProgress calls made before a scan show a real
        // fraction of the hosts probed.
        progressBar.setIndeterminate(false);
        wifiHelper = new WifiNetworkInfo(this);
        mainHandler = new Handler(Looper.getMainLooper());
        resolver = new VendorDatabaseHelper(this);
        // The launching intent must carry a serialized list under "host"; the adapter reads its
        // size, so without that extra hosts would be null.
        hosts = (List<ServerEntry>) getIntent().getSerializableExtra("host");
        // The adapter gets this exact list object, so the later clear and adds on hosts are what
        // it renders.
        adapter = new DeviceAdapter(this, hosts);
        hostList.setLayoutManager(new LinearLayoutManager(this));
        hostList.setAdapter(adapter);
        registerForContextMenu(hostList);
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_subnet, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //Handle options item selection
    //Only the refresh button is handled
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the refresh item is handled, and a tap is ignored while scanning is true. The flag
        // is set once the scan has started, so a failed Wi-Fi check leaves refresh usable.
        if (item.getItemId() == R.id.refresh && !scanning) {
            // Set from getHostCount and used as the progress bar's maximum, so the updateProgress
            // increments fill the bar as hosts are probed.
            int hostCount;
            // The outer try covers the two state checks below; a WifiUnavailableException or
            // NoConnectivityException from either shows the failedWifiManager message.
            try {
                // Checks run in order, Wi-Fi off first and then not connected; each shows its own
                // message and starts no scan.
                if (!wifiHelper.isWifiEnabled()) {
                    Messages.showMessage(this, getString(R.string.wifiDisabled));
                } else if (!wifiHelper.isNetworkConnected()) {
                    Messages.showMessage(this, getString(R.string.notConnectedWifi));
                } else {
                    try {
                        hostCount = wifiHelper.getHostCount();
                    } catch (WifiNetworkInfo.WifiUnavailableException e) {
                        Messages.showMessage(this, getString(R.string.failedSubnetHosts));
                        // Returns early because without a host count the bar cannot be sized; the
                        // list and bar are left as they were.
                        return super.onOptionsItemSelected(item);
                    }
                    // Cleared before the scan so the rows from the previous run do not mix with
                    // the new results.
                    hosts.clear();
                    progressBar.show();
                    // Reset to zero out of hostCount before the task starts, because the scan only
                    // ever adds to the progress.
                    progressBar.setProgress(0);
                    progressBar.setMax(hostCount);
                    try {
                        // The address is read as an Integer and passed with the prefix length and
                        // the configured timeout as the three execute arguments.
                        Integer ip = wifiHelper.getIpAddress(Integer.class);
                        //Start scan
                        new HostScanTask(this, resolver)
                                .execute(ip, wifiHelper.getPrefixLength(),
                                        Messages.getScanTimeout(this));
                        scanning = true;
                    } catch (UnknownHostException | WifiNetworkInfo.WifiUnavailableException e) {
                        Messages.showMessage(this, getString(R.string.notConnectedWifi));
                    }
                }
            } catch (WifiNetworkInfo.WifiUnavailableException |
                     WifiNetworkInfo.NoConnectivityException e) {
                Messages.showMessage(this, getString(R.string.failedWifiManager));
            }
        }
        // Every path, including a handled refresh, returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending callback and message on this handler only; work
        // posted to mainHandler is not affected.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //This adapter is tied to the recycler view displaying the discovered hosts
    public final class DeviceAdapter extends RecyclerView.Adapter {
        /**
         * The same list instance as the activity's hosts, read on every size query and bind.
         */
        public final List<ServerEntry> hosts;
        public final Context context;

        public DeviceAdapter(Context context, List hosts) {
            this.hosts = hosts;
            this.context = context;
        }

        //Copy to clipboard
        public final void copyToClipboard(CharSequence label, String text) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // getSystemService can return null, and in that case nothing is copied.
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(label, text);
                clipboard.setPrimaryClip(clip);
            }
        }

        @Override
        public int getItemCount() {
            return hosts.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder returns a DeviceViewHolder for every view
            // type.
            DeviceViewHolder vh = (DeviceViewHolder) holder;
            ServerEntry host = hosts.get(position);
            // The vendor is looked up from the entry's MAC each time a row is bound.
            vh.vendorText.setText(vendorLookup.lookupVendor(host.mac));
            vh.ipText.setText(host.address);
            vh.macText.setText(host.mac);
            // Listeners are replaced on every bind, so a recycled row acts on the host it now
            // shows and not on the one it showed before.
            holder.itemView.setOnClickListener(new HostDetailsClickListener(this, host));
            holder.itemView.setOnLongClickListener(new HostLongClickListener(this, host));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // With attachToRoot false, the RecyclerView attaches the row itself, while passing
            // parent still supplies its layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_connected_devices, parent, false);
            return new DeviceViewHolder(view);
        }

        public class DeviceViewHolder extends RecyclerView.ViewHolder {
            public final TextView vendorText, ipText, macText;

            public DeviceViewHolder(View node) {
                super(node);
                // All three ids come from adapter_connected_devices.
                vendorText = node.findViewById(R.id.hostvendor);
                ipText = node.findViewById(R.id.hostIp);
                macText = node.findViewById(R.id.hostMac);

            }
        }
    }

    /**
     * Pings the address from the "ip" intent extra and shows each reply time, timeout, error and
     * the final summary as lines appended to a text view inside a scroll view.
     */
    public static class PingActivity extends AppCompatActivity {
        public static final int initialValue = 0;
        public TextView resultText;
        public ScrollView scrollView;

        /**
         * Routed through runOnUiThread so that listener callbacks arriving on any thread can
         * append safely to the view.
         */
        public static void appendResult(PingActivity activity, String text) {
            activity.runOnUiThread(new AppendLineTask(activity, text));
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ping);
            resultText = findViewById(R.id.resultText);
            scrollView = findViewById(R.id.scrollView1);

            String ip = getIntent().getStringExtra("ip");
            PingClient pingClient = PingClient.forHost(ip);
            // Math.max(2000, 1000) evaluates to 2000, so each ping waits up to 2000 ms.
            pingClient.options.timeoutMillis = Math.max(2000, 1000);
            pingClient.pingCount = 5; // 5 times
            pingClient.start(new PingClient.DiagnoseResultListener() {
                @Override
                @SuppressLint("DefaultLocale")
                public void onResult(DeviceResult deviceResult) {
                    // A reachable reply appends the raw timeTaken value; an unreachable one
                    // appends the timeout string instead.
                    if (deviceResult.reachable) {
                        appendResult(PingActivity.this, String.valueOf(deviceResult.timeTaken));
                    } else {
                        appendResult(PingActivity.this, getString(R.string.timeout));
                    }
                }

                @Override
                public void onError(Exception e) {
                    appendResult(PingActivity.this, getString(R.string.txt_error) + ": " + e.getMessage());
                }

                @Override
                @SuppressLint("DefaultLocale")
                public void onFinished(InternetStatusResult result) {
                    // The summary takes two lines: counts first, then min, average and max times
                    // formatted to two decimals.
                    appendResult(PingActivity.this, String.format("Pings: %d, Packets lost: %d", result.pingCount, result.packetsLost));
                    appendResult(PingActivity.this, String.format("Min/Avg/Max Time: %.2f/%.2f/%.2f ms", result.minTime, result.avgTime, result.maxTime));
                }
            });
        }
    }

    /**
     * Bottom sheet for one chosen host; the host is kept in the arguments bundle as well as in the
     * field.
     */
    public static class SubnetMenuSheet extends BottomSheetDialogFragment implements View.OnClickListener {
        public ServerEntry host;
        public Context context;

        /** The fragment manager recreates the sheet through this one; onAttach restores the rest. */
        public SubnetMenuSheet() {
        }

        /**
         * Writing the host into the arguments lets a sheet rebuilt through the no-argument
         * constructor get it back in onAttach.
         */
        public SubnetMenuSheet(Context context, ServerEntry host) {
            this.host = host;
            this.context = context;
            Bundle arguments = new Bundle();
            arguments.putSerializable("host", host);
            setArguments(arguments);
        }

        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            this.context = context;
            // requireArguments throws if the sheet was never given arguments, which is the case
            // when only the no-argument constructor was used.
            this.host = (ServerEntry) requireArguments().getSerializable("host");
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Ping receives just the address string, while port scan gets the whole serialized
            // entry under "HOST"; each branch closes the sheet after launching.
            if (viewId == R.id.linear_ping) {
                Intent intent = new Intent(context, PingActivity.class);
                intent.putExtra("ip", host.address);
                startActivityLogged(this, intent);
                dismiss();
            } else if (viewId == R.id.linear_port_scan) {
                Intent intent = new Intent(context, PortScanActivity.class);
                intent.putExtra("HOST", host);
                startActivityLogged(this, intent);
                dismiss();
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.bottom_subnet_menu, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            view.findViewById(R.id.linear_port_scan).setOnClickListener(this);
            view.findViewById(R.id.linear_ping).setOnClickListener(this);
        }

        //Logs the call and starts the activity if an intent is given
        public static void startActivityLogged(Fragment fragment, Intent intent) {
            // The log line is written before the null check, so it appears even when no activity
            // is started.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            fragment.startActivity(intent);
        }
    }
}
