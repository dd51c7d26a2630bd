/*
 * Robolectric tests for MainActivity's tabs, menu, services and helpers. launch() first fakes a
 * connected Wi-Fi network on the loopback address and routes the app's remote services to a local
 * StandInServer. It then builds the activity and runs the main looper for a while. The
 * choreographer is paused, so frames and delayed work happen only as the looper clock moves;
 * waitFor therefore polls with step(), which advances both real and looper time. A few tests call
 * the pure channel and speed-unit helpers without launching.
 */
package com.telvefen.routerlink;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.*;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.telvefen.routerlink.service.PingService;
import com.telvefen.routerlink.service.TrafficService;
import com.telvefen.routerlink.ui.ExpandableCardView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.config.Configuration;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.common.util.ui.helpers.Messages;
import app.network.SpeedMonitor;
import app.routerlink.adapter.InfoAdapter;
import app.speedtest.ui.ConnectionFragment;
import app.speedtest.ui.WeatherResponseListener;
import standin.StandInRouting;
import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set by launch(). Tests that never launch leave it null, which stop() checks.
     */
    StandInServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    MainActivity launch() {
        server = onLoopbackWifi();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Ten 20 ms looper steps let the first frames and posted work of the tabs run before a
        // test asserts anything.
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return activity;
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    <T extends View> T view(int id) {
        // The generic return type lets callers assign to any View type without a cast; a wrong
        // type fails at the assignment with ClassCastException.
        return activity.findViewById(id);
    }

    String text(int id) {
        return String.valueOf(((TextView) view(id)).getText());
    }

    int imageOf(int id) {
        // Gives the resource id the drawable was created from, so tests compare against R.drawable
        // ids rather than pixels.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 steps of 100 ms, about 20 seconds on both clocks, before the assert fails
        // the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) step();
        assertTrue(condition.getAsBoolean());
    }

    static <T extends Service> T start(Class<T> service) {
        // startCommand(0, 1) delivers one onStartCommand with flags 0 and start id 1, like a first
        // start by the system.
        return Robolectric.buildService(service).create().startCommand(0, 1).get();
    }

    @Test
    public void mainScreenShowsTabsAndMenu() {
        launch();
        TabLayout tabs = view(R.id.tabLayout);
        assertEquals("Connection", tabs.getTabAt(0).getText());
        assertEquals("Router Info", tabs.getTabAt(1).getText());
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) view(R.id.toolbar)).getMenu();
        // Six toolbar items. Selecting each must start some activity, checked by taking the next
        // started intent from the shadow, which also removes it.
        assertEquals(6, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            activity.onOptionsItemSelected(menu.getItem(i));
            assertNotNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void connectionStatusFollowsPingService() throws Exception {
        launch();
        start(PingService.class);
        // Starting PingService is what moves the status label; with the 100% signal set in
        // onLoopbackWifi the router image is level 3.
        waitFor(() -> text(R.id.connection_status).equals("Online"));
        assertEquals(R.drawable.ic_router_level_3, imageOf(R.id.ic_router));
    }

    @Test
    public void closingTheScreenReleasesItsReceivers() {
        launch();
        // After the full teardown, no receiver class from app.speedtest.ui may still be registered
        // on the application.
        controller.pause().stop().destroy();
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            String receiver = registered.broadcastReceiver.getClass().getName();
            assertFalse(receiver, receiver.startsWith("app.speedtest.ui."));
        }
    }

    /** With the largest font the log lines wrap; the opened card takes their wrapped height. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logsCardOpensToItsWrappedLines() {
        // The font scale must be set before launch so the views inflate with it. NATIVE graphics
        // mode gives real text measurement, so the lines actually wrap.
        RuntimeEnvironment.setFontScale(1.3f);
        launch();
        ExpandableCardView card = view(R.id.main_profile_card);
        int width = card.cardView.getWidth();
        // Measured at the card's own width with unbounded height, which gives the height all
        // wrapped lines need; the opened card must end at exactly that height.
        card.cardView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int wrapped = card.cardView.getMeasuredHeight();
        card.findViewById(R.id.arrow).performClick();
        // 30 looper steps of 20 ms let the opening animation finish.
        for (int i = 0; i < 30; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(wrapped, card.cardView.getLayoutParams().height);
    }

    @Test
    public void unreachableRouterShowsCross() throws Exception {
        launch();
        // Robolectric's level comes from this, not the RSSI
        ShadowWifiManager.setSignalLevelInPercent(0.4f);
        // The broadcast is sent directly, instead of starting PingService, to force the
        // disconnected case; step() lets the receiver run.
        activity.sendBroadcast(new Intent("GET_PING").putExtra("connected", false).putExtra("rssi", -80));
        step();
        assertEquals("Router not connected", text(R.id.connection_status));
        assertEquals(View.VISIBLE, view(R.id.ic_close1).getVisibility());
        // The 40% signal level still picks the level 1 image even though the router is reported
        // unreachable.
        assertEquals(R.drawable.ic_router_level_1, imageOf(R.id.ic_router));
    }

    @Test
    public void trafficShowsSpeedsAndChart() throws Exception {
        launch();
        start(TrafficService.class);
        // The unit turning kB/s shows the first traffic update arrived; the chart must also have
        // gained at least one point, while the down speed reads 0.
        waitFor(() -> text(R.id.router_data_downUnit).equals("kB/s"));
        waitFor(() -> ((LineChart) view(R.id.chart)).getData().getEntryCount() > 0);
        assertEquals("0", text(R.id.router_data_downSpeed));
    }

    @Test
    public void scanCountsLoopbackHosts() throws Exception {
        launch();
        // The scan is treated as finished when the refresh button is enabled again and the device
        // count is visible. The /30 network set up in onLoopbackWifi has two usable host
        // addresses, hence "2".
        waitFor(() -> view(R.id.refresh_subnet_button).isEnabled() && view(R.id.connected_devices).getVisibility() == View.VISIBLE);
        assertEquals("2", text(R.id.connected_devices));
    }

    @Test
    public void ipInfoAndMapShowLocation() throws Exception {
        launch();
        RecyclerView rows = view(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null);
        // Seven info rows, the first being the public IP the local server reports. The map's first
        // overlay is the marker, at the same latitude as the Lisbon row in SpeedTestTest.
        assertEquals(7, rows.getAdapter().getItemCount());
        assertEquals("127.0.0.1", ((InfoAdapter) rows.getAdapter()).items.get(0).value);
        Marker marker = (Marker) ((MapView) view(R.id.mapView)).getOverlays().get(0);
        assertEquals(38.7167, marker.getPosition().getLatitude(), 1e-4);
    }

    @Test
    public void weatherShowsConditionAndStars() throws Exception {
        launch();
        waitFor(() -> text(R.id.weatherName).equals("Cloudy"));
        // The humidity text is "Humidity " plus the value and a percent sign. The icon loads
        // asynchronously, so it is waited for last.
        assertEquals("Humidity 72%", text(R.id.weatherHumidity));
        assertEquals(5.0f, ((RatingBar) view(R.id.internetQualityRating)).getRating(), 0);
        waitFor(() -> ((ImageView) view(R.id.weatherIcon)).getDrawable() != null);
    }

    @Test
    public void qualityRatingBands() {
        launch();
        // The first fragment in the manager is taken as the Connection tab. Feeding the listener
        // directly then updates that tab's rating bar, which view() finds in the activity.
        WeatherResponseListener weather = new WeatherResponseListener((ConnectionFragment) activity.getSupportFragmentManager().getFragments().get(0));
        // Pairs of weather condition code and expected stars; the unlisted code 9999 gives 0.
        String[][] bands = {{"1117", "1.0"}, {"1186", "2.5"}, {"1204", "3.5"}, {"1273", "4.5"}, {"9999", "0.0"}};
        for (String[] band : bands) {
            // Single-quoted JSON, which org.json accepts, with every field the listener reads.
            weather.onResponse("{'current':{'temp_c':1,'temp_f':1,'humidity':1,'wind_mph':1,'wind_kph':1,'condition':{'text':'','icon':'//127.0.0.1:9/','code':" + band[0] + "}}}");
            // Compared as text, so the rating must be exactly "1.0", not 1.
            assertEquals(band[1], String.valueOf(((RatingBar) view(R.id.internetQualityRating)).getRating()));
        }
    }

    @Test
    public void notificationShowsPublicPing() throws Exception {
        launch();
        // Set before the service starts so it comes up in the foreground with its notification.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("showNotification", true).commit();
        PingService service = start(PingService.class);
        waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 2 carries the status; its RemoteViews are inflated with apply() so the
        // status text can be read.
        waitFor(() -> shadowOf(manager).getNotification(2) != null && ((TextView) shadowOf(manager).getNotification(2).contentView
                .apply(activity, null).findViewById(R.id.notificationStatus)).getText().toString().startsWith("Internet online"));

        // Turned off and on again while the service runs: it is back in the foreground
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("showNotification", false).commit();
        // The service reacts to the preference while running: turning it off leaves the foreground
        // and turning it on brings the service back.
        waitFor(() -> shadowOf(service).isForegroundStopped());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("showNotification", true).commit();
        waitFor(() -> !shadowOf(service).isForegroundStopped());
    }

    @Test
    public void channelsOfBothBands() {
        // Pairs of frequency in MHz and channel. 2.4 GHz channels step 5 MHz from 2412 (1) to 2472
        // (13), and 2484 is 14. In 5 GHz the channel is (f - 5000) / 5, so 5180 is 36 and 5825 is
        // 165. 5000 falls outside the accepted ranges and gives -1.
        int[][] channels = {{2412, 1}, {2472, 13}, {2484, 14}, {5180, 36}, {5825, 165}, {5000, -1}};
        for (int[] c : channels) assertEquals(c[1], Messages.frequencyToChannel(c[0]));
    }

    @Test
    public void speedUnits() {
        SpeedMonitor.SpeedText speed = new SpeedMonitor(RuntimeEnvironment.getApplication()).downloadRate;
        // Bytes per second to text: 999999 stays in kB/s and is truncated to 999, not rounded up.
        // 2,500,000 is 2.5 MB/s, 45,000,000 is 45 MB/s, and 100,000,000 is capped as "99+ MB/s".
        String[][] rates = {{"999999", "999 kB/s"}, {"2500000", "2.5 MB/s"}, {"45000000", "45 MB/s"}, {"100000000", "99+ MB/s"}};
        for (String[] r : rates) {
            speed.setRate(Long.parseLong(r[0]));
            assertEquals(r[1], speed.value + " " + speed.unit);
        }
    }

    /** Loopback Wi-Fi (127.0.0.1/30); services on the stand-in; no map tiles */
    static StandInServer onLoopbackWifi() {
        // frames only as the clock moves: the gauge asks for one from every draw
        ShadowChoreographer.setPaused(true);
        // Started and routed before anything builds the activity, so the first requests already go
        // to it.
        StandInServer server = StandInServer.start();
        StandInRouting.routeTo(server);
        Context app = RuntimeEnvironment.getApplication();
        Configuration.getInstance().setOsmdroidBasePath(app.getCacheDir());
        Configuration.getInstance().setHttpProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
        // PingService pings this address, so its checks stay on the loopback.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pingAddress", "127.0.0.1").commit();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The device's own Wi-Fi address is the loopback address. The signal is 100% until a test
        // changes it.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        ShadowWifiManager.setSignalLevelInPercent(1f);
        // The router address and netmask the app reads come from this DhcpInfo.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        dhcp.netmask = 0xFCFFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the per-type and the active network info report connected Wi-Fi, for code that asks
        // either way.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(cm).setActiveNetworkInfo(network);
        // Sticky, so receivers registered later still get the enabled Wi-Fi state when they
        // register.
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        return server;
    }

    /** 100 ms of looper time and of real time (the app's threads) */
    static void step() throws InterruptedException {
        // The real sleep first gives background threads time to post results; the looper run then
        // delivers them in the same step.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
