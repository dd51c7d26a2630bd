/*
 * Drives the router connection screen: it reacts to Wi-Fi state and ping broadcasts, keeps a
 * timestamped log, shows public-IP details, weather and a map, and hosts a two-page pager of
 * traffic readouts. onAttach stores the host in a static field, starts TrafficService and loads
 * the log strings that the Wi-Fi receiver and poll timer index into. onCreateView binds views,
 * registers the Wi-Fi and ping receivers, starts PingService and schedules weather and map loading
 * 5 s later. setScanning, onHostFound and onError hand their work to small Runnable classes posted
 * on a main-looper handler. The two pager pages subclass this fragment, so they inherit its
 * attach, create, destroy and resume hooks but replace onCreateView with their own layout and a
 * "GET_DATA" receiver.
 */
package app.speedtest.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.telvefen.routerlink.MainActivity;
import com.telvefen.routerlink.R;
import com.telvefen.routerlink.activity.SubnetActivity;
import com.telvefen.routerlink.service.PingService;
import com.telvefen.routerlink.service.TrafficService;
import com.telvefen.routerlink.ui.CustomViewPager;
import com.telvefen.routerlink.ui.ExpandableCardView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import app.data.VendorDatabaseHelper;
import app.network.GeoLocation;
import app.network.NameValuePair;
import app.network.ServerEntry;
import app.network.TempUnitPreference;
import app.network.WifiNetworkInfo;
import app.routerlink.adapter.InfoAdapter;
import app.routerlink.ui.callbacks.ConnectionCallback;
import app.util.CommonUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.osmdroid.config.Configuration;
import org.osmdroid.views.MapView;

public class ConnectionFragment extends Fragment implements ConnectionCallback {

    /**
     * Written by PingReceiver on every ping broadcast; it decides whether PingReceiver starts an
     * external ping or shows the loading state.
     */
    public boolean connected = false;

    /**
     * Each pager page registers its own in onCreateView, and its onDestroy unregisters it.
     */
    public BroadcastReceiver trafficReceiver;

    /**
     * Static, so this fragment, its pager pages and the helper classes all share it; onAttach and
     * onCreate of every instance, pages included, overwrite it, so it holds whichever host
     * attached last.
     */
    public static AppCompatActivity hostActivity;

    public ProgressBar connectionProgress, routerProgress;

    public ImageView disconnectIcon, errorIcon, routerIcon;

    public TextView statusText, connectedDevicesText;

    public ExpandableCardView locationCard;

    /**
     * Host entries for the connected-devices card.
     */
    public final List<ServerEntry> hosts = Collections.synchronizedList(new ArrayList<>());

    public final View.OnClickListener hostClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(hostActivity, SubnetActivity.class);
            // The whole list goes to SubnetActivity as one extra; the cast works because the
            // synchronized wrapper from Collections is Serializable.
            intent.putExtra("host", (Serializable) hosts);
            startActivity(intent);
        }
    };

    /**
     * Filled from R.array.router_logs in onAttach; the Wi-Fi receiver and poll timer read indexes
     * 0 to 6, so the array needs at least seven entries or those calls throw.
     */
    public String[] logs;

    public RatingBar qualityRating;

    /**
     * Builds the two pager pages: position 0 is the speed readout, position 1 the traffic chart;
     * getCount caps the pager at two, and any other position falls back to the readout page.
     */
    public static class ConnectionPagerAdapter extends FragmentPagerAdapter {

        public ConnectionPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: {
                    return new RouterDataFragment();
                }
                case 1: {
                    return new ConnectionFragment.TrafficChartFragment();
                }
                default:
                    return new RouterDataFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Pager page that plots download and upload byte counts from "GET_DATA" broadcasts; as a
     * subclass it still runs the inherited onAttach, which starts TrafficService again and resets
     * the static hostActivity.
     */
    public static class TrafficChartFragment extends ConnectionFragment {

        public LineChart chart;

        public TextView chartFailedText;

        /**
         * Builds an empty series on the right axis with values and circles hidden, so only the
         * smoothed line and its fill, both in the given colour, are drawn.
         */
        public final LineDataSet createDataSet(int color, String name) {

            LineDataSet dataSet = new LineDataSet(null, name);
            dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            dataSet.setDrawFilled(true);
            dataSet.setColor(color);
            dataSet.setDrawCircles(false);
            dataSet.setCircleColor(Color.WHITE);
            dataSet.setLineWidth(2.0F);
            dataSet.setFormLineWidth(5.0F);
            dataSet.setCircleRadius(4.0F);
            dataSet.setFillAlpha(65);
            dataSet.setFillColor(color);
            dataSet.setHighLightColor(Color.rgb(244, 117, 117));
            dataSet.setValueTextColor(Color.WHITE);
            dataSet.setValueTextSize(9.0F);
            dataSet.setDrawValues(false);
            return dataSet;
        }


        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.sub_linegraph, container, false);

            chartFailedText = view.findViewById(R.id.chatFailed);

            // Missing extras read as 0; a failure while plotting shows the failure text, and the
            // next successful broadcast hides it again.
            trafficReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long rxBytes = intent.getLongExtra("RxBytes", 0);
                    long txBytes = intent.getLongExtra("TxBytes", 0);
                    try {
                        plotTraffic(TrafficChartFragment.this, rxBytes, txBytes);
                        chartFailedText.setVisibility(View.INVISIBLE);
                    } catch (Exception ignored) {
                        chartFailedText.setVisibility(View.VISIBLE);
                    }
                }
            };

            // The inherited onDestroy unregisters this receiver, because trafficReceiver is
            // non-null on this page.
            hostActivity.registerReceiver(trafficReceiver, new IntentFilter("GET_DATA"));

            // Touch, drag and scaling are all off, so the chart only displays data.
            chart = view.findViewById(R.id.chart);
            chart.getDescription().setEnabled(false);
            chart.setTouchEnabled(false);
            chart.setDragEnabled(false);
            chart.setScaleEnabled(false);
            chart.setScaleXEnabled(false);
            chart.setScaleYEnabled(false);
            chart.setDrawGridBackground(false);
            chart.setPinchZoom(false);
            chart.setBackgroundColor(Color.TRANSPARENT);
            // An empty LineData is set up front so plotTraffic finds data on the first broadcast
            // and creates the two series lazily.
            LineData data = new LineData();
            data.setValueTextColor(Color.WHITE);
            chart.setData(data);
            Legend legend = chart.getLegend();
            legend.setForm(Legend.LegendForm.LINE);
            legend.setTextColor(Color.rgb(244, 117, 117));
            XAxis xAxis = chart.getXAxis();
            xAxis.setTextColor(Color.WHITE);
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(true);
            xAxis.setEnabled(false);
            YAxis axisLeft = chart.getAxisLeft();
            axisLeft.setTextColor(Color.WHITE);
            // The left axis is pinned to 0–100 but hidden; the series from createDataSet plot
            // against the right axis, which is hidden and given no fixed range here.
            axisLeft.setAxisMaximum(100.0F);
            axisLeft.setAxisMinimum(0);
            axisLeft.setDrawGridLines(false);
            axisLeft.setEnabled(false);
            chart.getAxisRight().setEnabled(false);
            return view;
        }

        /**
         * Appends one download point to series 0 and one upload point to series 1, each at x equal
         * to the number of samples already plotted; after three broadcasts the points sit at x 0,
         * 1 and 2, and the fourth goes at x 3.
         */
        public static void plotTraffic(TrafficChartFragment fragment, double rxBytes, double txBytes) {

            LineData dataIn = fragment.chart.getData();

            if (dataIn != null) {
                ILineDataSet downloadSet = dataIn.getDataSetByIndex(0);
                ILineDataSet uploadSet = dataIn.getDataSetByIndex(0);
                // Only on the first call is series 0 missing; download is added first and upload
                // second, which matches the indexes 0 and 1 used by addEntry below.
                if (downloadSet == null && uploadSet == null) {
                    downloadSet = fragment.createDataSet(Color.rgb(51, 181, 229), "download");
                    uploadSet = fragment.createDataSet(hostActivity.getResources().getColor(android.R.color.holo_red_light), "upload");
                    dataIn.addDataSet(downloadSet);
                    dataIn.addDataSet(uploadSet);
                }

                Entry downloadEntry = new Entry(downloadSet.getEntryCount(), (float) rxBytes);
                Entry uploadEntry = new Entry(uploadSet.getEntryCount(), (float) txBytes);
                dataIn.addEntry(downloadEntry, 0);
                dataIn.addEntry(uploadEntry, 1);
                // Both the data and the chart must be told of the change before the new points are
                // drawn.
                dataIn.notifyDataChanged();
                fragment.chart.notifyDataSetChanged();
                // At most 30 samples stay in view, and the view then moves to the newest end.
                fragment.chart.setVisibleXRangeMaximum(30F);
                fragment.chart.moveViewToX(dataIn.getEntryCount());
            }
        }

    }

    /**
     * Pager page that shows the down and up speeds with their units as text from "GET_DATA"
     * broadcasts; the chart page listens for the same action, so one broadcast can update both
     * pages.
     */
    public static class RouterDataFragment extends ConnectionFragment {

        public TextView downSpeedText, downUnitText, uploadSpeedText, uploadUnitText;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.include_router_data, container, false);

            downSpeedText = view.findViewById(R.id.router_data_downSpeed);
            downUnitText = view.findViewById(R.id.router_data_downUnit);
            uploadSpeedText = view.findViewById(R.id.routerdata_uploadSpeed);
            uploadUnitText = view.findViewById(R.id.router_data_uploadUnit);
            trafficReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    downSpeedText.setText(intent.getStringExtra("down_speed"));
                    downUnitText.setText(intent.getStringExtra("down_unit"));
                    uploadSpeedText.setText(intent.getStringExtra("up_speed"));
                    uploadUnitText.setText(intent.getStringExtra("up_unit"));

                }
            };

            hostActivity.registerReceiver(trafficReceiver, new IntentFilter("GET_DATA"));

            return view;
        }
    }

    public String publicIp = "0.0.0.0";

    public TextView weatherName, weatherNameLong, weatherTemp, weatherTempDegree, weatherHumidity, weatherWind;

    public ImageView weatherIcon;

    /**
     * Saves the expand state under "isexpanded" in the "expandablecard" preferences, the key
     * onCreateView reads with a default of true.
     */
    public ExpandableCardView.OnExpandedListener expandableListener = new ExpandableCardView.OnExpandedListener() {
        @Override
        public void onExpandChanged(View view, boolean isExpanded) {
            SharedPreferences sharedPref = hostActivity.getSharedPreferences("expandablecard", Context.MODE_PRIVATE);
            SharedPreferences.Editor pref = sharedPref.edit();
            pref.putBoolean("isexpanded", isExpanded).apply();
        }
    };

    public VendorDatabaseHelper repository;

    public TempUnitPreference tempUnitPreference;

    /**
     * Set by setConnectionState; pollTimer logs the online line only while this and
     * routerReachable are both true.
     */
    public boolean internetOnline = false;

    public boolean routerReachable =   false;

    public LinearLayout errorMapLayout;

    public WifiNetworkInfo wifiHelper;

    public CircularProgressIndicator devicesProgress;

    public MapView mapView;

    public RecyclerView ipInfoList;

    public LinearLayout logList;

    public NestedScrollView scrollView;

    /**
     * Same choice as the end of onCreateView: with Wi-Fi connected it reruns StartTestRunnable on
     * the UI thread, otherwise it shows the refresh button again, hides the devices spinner and
     * marks the device count red.
     */
    public final View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (MainActivity.isWifiConnected(ConnectionFragment.hostActivity)) {
                hostActivity.runOnUiThread(new StartTestRunnable(ConnectionFragment.this));
            } else {
                refreshButton.setVisibility(View.VISIBLE);
                devicesProgress.setVisibility(View.GONE);
                connectedDevicesText.setTextColor(hostActivity.getResources().getColor(R.color.red));
            }
        }
    };

    public BroadcastReceiver pingReceiver;

    public Handler handler;

    public MaterialButton refreshButton;

    /**
     * Duration and interval are both 4000 ms and onFinish starts it again, so it keeps cycling
     * every 4 s until the Wi-Fi disabled broadcast cancels it.
     */
    public final CountDownTimer pollTimer = new CountDownTimer(4000, 4000) {
        @Override
        public void onTick(long l) {
            if (routerReachable) {
                logLine(logs[2], 0);
                if (internetOnline) {
                    logLine(logs[4], 0);
                }
            }
        }

        @Override
        public void onFinish() {
            pollTimer.start();
        }
    };

    /**
     * Only the enabled and disabled states are handled; enabling, disabling and unknown are
     * ignored.
     */
    public BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            switch (status) {
                case WifiManager.WIFI_STATE_ENABLED:
                    ConnectionFragment.this.logLine(ConnectionFragment.this.logs[0], 0);
                    try {
                        // Registered without a handler, this receiver runs on the main thread, so
                        // the 500 ms sleep holds that thread between the two log lines.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ConnectionFragment.this.logLine(ConnectionFragment.this.logs[6], 0);
                    // The no-arg Handler binds to the main looper here and runs it 10 s later.
                    new Handler().postDelayed(new WifiStateRunnable(ConnectionFragment.this), 10_000);
                    pollTimer.start();
                    break;
                // Stopping the timer first keeps its reachable and online lines out of the log
                // once Wi-Fi is off.
                case WifiManager.WIFI_STATE_DISABLED:
                    pollTimer.cancel();
                    logLine(logs[1], 2);
                    // The two error lines appear only when no Wi-Fi connection remains at all.
                    if (!MainActivity.isWifiConnected(ConnectionFragment.hostActivity)) {
                        logLine(logs[3], 1);
                        logLine(logs[5], 1);
                    }
                    break;
            }
        }
    };

    /**
     * State 0 means router unreachable, 1 router reached without internet, 2 online, anything else
     * a generic error; the initial "detecting" text is always replaced by one of the branches.
     */
    public static void setConnectionState(ConnectionFragment fragment, int state) {
        fragment.statusText.setText(hostActivity.getString(R.string.connection_detecting));
        switch (state) {
            // Leaves internetOnline as it was; the poll timer still stops logging because
            // routerReachable is now false.
            case 0: {
                fragment.statusText.setText(hostActivity.getString(R.string.connection_roter_not_connected));
                fragment.statusText.setTextColor(hostActivity.getResources().getColor(android.R.color.holo_red_light));
                fragment.connectedDevicesText.setText("!");
                fragment.connectedDevicesText.setTextColor(hostActivity.getResources().getColor(R.color.red));
                fragment.routerReachable = false;
                break;
            }
            // Does not set the status colour, so the text keeps whatever colour the previous state
            // left.
            case 1: {
                fragment.routerReachable = true;
                fragment.internetOnline = false;
                fragment.statusText.setText(hostActivity.getString(R.string.connection_no_internet));
                fragment.connectedDevicesText.setTextColor(hostActivity.getResources().getColor(R.color.red));
                break;
            }
            case 2: {
                fragment.routerReachable = true;
                fragment.internetOnline = true;
                fragment.statusText.setText(hostActivity.getString(R.string.connection_online));
                fragment.statusText.setTextColor(hostActivity.getResources().getColor(android.R.color.holo_green_light));
                break;
            }
            default: {
                fragment.statusText.setText(hostActivity.getString(R.string.txt_went_wrong));
                break;
            }
        }

    }

    /**
     * Only turns the device count blue once progress is above zero; the percent is not shown, and
     * this runs on the caller's thread instead of going through the handler.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void updateProgress(final int percent) {
        if (percent > 0) {
            connectedDevicesText.setTextColor(hostActivity.getResources().getColor(android.R.color.holo_blue_dark));
        }
    }


    /**
     * The flag is inverted: scan false reaches ProgressUpdater as scanFinished true, which hides
     * the spinner.
     */
    @Override
    public void setScanning(final boolean scan) {
        handler.post(new ProgressUpdater(this, !scan));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onHostFound(final ServerEntry host, final AtomicInteger counter) {
        handler.post(new AddResultRunnable(this, host, counter));
    }

    @Override
    public <T extends Throwable> void onError(final T error) {
        handler.post(new ErrorToastRunnable(error));
    }

    /**
     * Level 0 is info in white, 1 error in red, 2 warning in yellow; any other level keeps white
     * with no marker.
     */
    public final void logLine(String string, int level) {
        String lvlText = "";
        int textColor = hostActivity.getResources().getColor(R.color.white);

        switch (level) {
            case 0:
                // Hair spaces keep the marker narrow
                lvlText = "[ + ]".replace(' ', '\u200a').trim();
                textColor = hostActivity.getResources().getColor(R.color.white);
                break;
            case 1:
                lvlText = "[ - ]";
                textColor = hostActivity.getResources().getColor(R.color.red);
                break;
            case 2:
                lvlText = "[ ! ]";
                textColor = hostActivity.getResources().getColor(R.color.yellow1);
                break;

        }

        // Only the local time of day goes into the bracketed prefix, for example "[09:15:02]".
        SimpleDateFormat dateFormattime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        final String text = CommonUtils.appendThreeStrings(new StringBuilder().append("[").append(dateFormattime.format(date)).append("]").append(" "), lvlText, " ", string);

        // The line is built on the calling thread and only attached to the log list on the UI
        // thread.
        TextView tv = new TextView(hostActivity);
        tv.setTextColor(textColor);
        tv.setText(text);
        tv.setPadding(3, 3, 3, 3);
        hostActivity.runOnUiThread(new AddViewRunnable(this, tv));
        // Posted after the add, so the scroll runs once the new line is in the list.
        scrollView.post(new ScrollDownRunnable(this));
    }

    /**
     * Builds seven rows in a fixed order from the lookup result and installs a new layout manager
     * and adapter on each call.
     */
    public void showIpInfo(GeoLocation geoLocation) {
        logLine("Fetching IP Information", 0);
        List<NameValuePair> ipList = new ArrayList<>();
        ipList.add(new NameValuePair("IP Address", geoLocation.ip));
        ipList.add(new NameValuePair("Country", geoLocation.country));
        ipList.add(new NameValuePair("Country Code", geoLocation.countryCode));
        ipList.add(new NameValuePair("Region", geoLocation.region));
        ipList.add(new NameValuePair("City", geoLocation.city));
        ipList.add(new NameValuePair("Organization", geoLocation.organizationName));
        ipList.add(new NameValuePair("Time Zone", geoLocation.timezone));
        ipInfoList.setLayoutManager(new LinearLayoutManager(hostActivity));
        InfoAdapter infoAdapter = new InfoAdapter(hostActivity, ipList);
        ipInfoList.setAdapter(infoAdapter);
    }

    /**
     * Each call builds its own request queue; the geo lookup reports to PublicIpResponseListener
     * or MapErrorListener, and the weather request to WeatherResponseListener.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void loadWeatherAndMap() {
        logLine("Fetching Maps", 0);
        final RequestQueue requestQueue = Volley.newRequestQueue(hostActivity);
        final StringRequest ipInfoRequest = new StringRequest(Request.Method.GET, "https://get.geojs.io/v1/ip/geo.json", new PublicIpResponseListener(this), new MapErrorListener(this));

        logLine("Fetching Weather Forecast", 0);

        final String httpRequest;
        if (publicIp != null && !publicIp.isEmpty() && !publicIp.contains("0.0.0.0")) {
            httpRequest = hostActivity.getString(R.string.url_base) + hostActivity.getString(R.string.weather_api_key) + "&q=" + publicIp + "&aqi=no";
        } else
            httpRequest = hostActivity.getString(R.string.url_base) + hostActivity.getString(R.string.weather_api_key) + "&q=auto:ip&aqi=no";

        StringRequest request = new StringRequest(Request.Method.GET, httpRequest, new WeatherResponseListener(this), ErrorResponseListener.instance);
        // The weather request is queued before the geo lookup, and both then complete
        // independently of each other.
        requestQueue.add(request);
        requestQueue.add(ipInfoRequest);
        requestQueue.start();
    }


    /**
     * hostActivity is set first because every later step here reads it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        hostActivity = (AppCompatActivity) context;
        wifiHelper = new WifiNetworkInfo(hostActivity);
        // Reads the gateway address from DHCP info; if MainActivity.wifiManager is null, the
        // NullPointerException routes it to the application's own WifiManager service.
        try {
            String ipAddress = Formatter.formatIpAddress(MainActivity.wifiManager.getDhcpInfo().gateway);
        } catch (NullPointerException e) {
            WifiManager wifiManager = (WifiManager) ConnectionFragment.hostActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            @SuppressWarnings("deprecation") String ipAddress = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
        }
        // Bound to the main looper so callbacks from any thread update views safely.
        handler = new Handler(Looper.getMainLooper());
        repository = new VendorDatabaseHelper(hostActivity);
        hostActivity.startService(new Intent(hostActivity, TrafficService.class));
        // Must run before any logLine call that indexes logs, including the Wi-Fi receiver
        // registered in onCreateView.
        logs = hostActivity.getResources().getStringArray(R.array.router_logs);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map library needs a user agent value before the map view fetches tiles.
        hostActivity = (AppCompatActivity) getActivity();
        // Application id handed to the library configuration
        Configuration.getInstance().setUserAgentValue("com.example.routerlink");
        tempUnitPreference = new TempUnitPreference(hostActivity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_connection, container, false);
        connectionProgress = view.findViewById(R.id.connection_progress_1);
        routerProgress = view.findViewById(R.id.connection_progress_2);
        disconnectIcon = view.findViewById(R.id.ic_close1);
        errorIcon = view.findViewById(R.id.ic_close2);
        routerIcon = view.findViewById(R.id.ic_router);
        statusText = view.findViewById(R.id.connection_status);
        refreshButton = view.findViewById(R.id.refresh_subnet_button);
        mapView = view.findViewById(R.id.mapView);
        ipInfoList = view.findViewById(R.id.recyclerView);
        logList = view.findViewById(R.id.fileListView);
        scrollView = view.findViewById(R.id.fileScrollView);
        SpringDotsIndicator dots = view.findViewById(R.id.worm_dots_indicator);
        CustomViewPager viewPager = view.findViewById(R.id.subViewPager);
        devicesProgress = view.findViewById(R.id.progress_connected_devices);
        connectedDevicesText = view.findViewById(R.id.connected_devices);


        locationCard = view.findViewById(R.id.expandable_location_card);
        errorMapLayout = view.findViewById(R.id.errorMapViewLayout);
        qualityRating = view.findViewById(R.id.internetQualityRating);

        view.findViewById(R.id.card_connected_device).setOnClickListener(hostClickListener);
        // Above Android 10 (API 29) the connected-devices card is hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            view.findViewById(R.id.card_connected_device).setVisibility(View.GONE);
        }
        ExpandableCardView main_profile_card = view.findViewById(R.id.main_profile_card);

        weatherIcon = view.findViewById(R.id.weatherIcon);

        weatherName = view.findViewById(R.id.weatherName);

        weatherNameLong = view.findViewById(R.id.weatherNameLong);

        weatherTemp = view.findViewById(R.id.weatherTemp);

        weatherTempDegree = view.findViewById(R.id.weatherTempDegree);

        weatherHumidity = view.findViewById(R.id.weatherHumidity);

        weatherWind = view.findViewById(R.id.weatherWind);

        SharedPreferences sharedPref = hostActivity.getSharedPreferences("expandablecard", Context.MODE_PRIVATE);
        boolean isExpanded = sharedPref.getBoolean("isexpanded", true);

        main_profile_card.setOnExpandedListener(expandableListener);

        refreshButton.setOnClickListener(refreshClickListener);

        // The pages are child fragments, so they live and die with this fragment.
        viewPager.setAdapter(new ConnectionPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT));
        dots.setViewPager(viewPager);
        // With Wi-Fi connected the test starts at once; otherwise the screen waits for the refresh
        // button.
        if (MainActivity.isWifiConnected(hostActivity)) {
            hostActivity.runOnUiThread(new StartTestRunnable(ConnectionFragment.this));
        } else {
            refreshButton.setVisibility(View.VISIBLE);
            devicesProgress.setVisibility(View.GONE);
            connectedDevicesText.setTextColor(hostActivity.getResources().getColor(R.color.red));
        }

        // Wi-Fi state changes are a sticky broadcast, so this receiver is called at once with the
        // current state and the log and poll timer start right away.
        hostActivity.registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

        // Setting pingReceiver here, and only here, is what lets onDestroy tell this fragment from
        // its pager pages.
        pingReceiver = new PingReceiver(this);
        hostActivity.registerReceiver(pingReceiver, new IntentFilter("GET_PING"));
        Intent intent = new Intent(hostActivity, PingService.class);
        // If connectivity cannot be read, the service is still started, just without the
        // "isWifiConnected" extra.
        try {
            intent.putExtra("isWifiConnected", wifiHelper.isNetworkConnected());
        } catch (WifiNetworkInfo.NoConnectivityException e) {
            e.printStackTrace();
        }

        hostActivity.startService(intent);
        // Created on the main thread, this no-arg Handler runs the weather and map load 5 s after
        // the view is built.
        new Handler().postDelayed(this::loadWeatherAndMap, 5_000L);
        locationCard.setOnRefreshClickListener(new ExpandClickListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pages registered only trafficReceiver; this fragment only the Wi-Fi and ping
        // receivers.
        try {
            // Unregistering a receiver that was never registered throws, so the catch below keeps
            // destruction going.
            if (trafficReceiver != null) {
                hostActivity.unregisterReceiver(trafficReceiver);
            }
            // On a pager page pingReceiver is null, which skips the Wi-Fi receiver the page never
            // registered.
            if (pingReceiver != null) {
                hostActivity.unregisterReceiver(wifiStateReceiver);
                hostActivity.unregisterReceiver(pingReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting an already running service just delivers another start request to it, so each
        // resume restarts the traffic updates.
        hostActivity.startService(new Intent(hostActivity, TrafficService.class));
    }

}
