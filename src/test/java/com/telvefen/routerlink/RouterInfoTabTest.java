/*
 * Robolectric tests for the router information tab of MainActivity and for RecentActivity. Each
 * test reuses MainScreenTest.onLoopbackWifi, then installs one WifiInfo whose name, BSSID and RSSI
 * setRouter can change between refreshes, and supplies two scan results. Frames advance only with
 * the looper clock, so idle moves it in 20 ms slices. The tests read the tab's list by forcing
 * layout, count saved routers straight from the router table, and answer the location permission
 * request by hand.
 */
package com.telvefen.routerlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.data.RecentDatabaseHelper;

import com.telvefen.routerlink.activity.RecentActivity;
import com.telvefen.routerlink.ui.CircleProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import app.speedtest.ui.RouterInfoFragment;
import standin.StandInServer;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The router-info tab of the main screen and the recent routers screen. */
@RunWith(RobolectricTestRunner.class)
public class RouterInfoTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One WifiInfo for the whole test. Later setter calls on its shadow change what the app reads
     * on its next refresh.
     */
    private final WifiInfo wifi = ShadowWifiInfo.newInstance();
    private StandInServer server;

    @Before
    public void connectWifi() {
        server = MainScreenTest.onLoopbackWifi();
        ShadowWifiManager wm = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        // documentation MAC (RFC 7042) and loopback address only
        setRouter("Home", "00:00:5e:00:53:01", -60);
        // 2437 MHz is channel 6 under the 2.4 GHz rule, which is why the frequency row reads
        // "2437(6)".
        shadowOf(wifi).setFrequency(2437);
        shadowOf(wifi).setLinkSpeed(72);
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        wm.setConnectionInfo(wifi);
        // The scan entry whose BSSID matches the connected one supplies the security flags row and
        // the toolbar subtitle; the second entry has a different BSSID.
        ScanResult scan = new ScanResult();
        scan.BSSID = "00:00:5e:00:53:01";
        scan.capabilities = "[WPA2-PSK-CCMP][ESS]";
        ScanResult neighbour = new ScanResult();
        neighbour.BSSID = "00:00:5e:00:53:02";
        neighbour.capabilities = "[ESS]";
        wm.setScanResults(Arrays.asList(scan, neighbour));
    }

    @After
    public void stop() {
        server.stop();
    }

    private void setRouter(String ssid, String bssid, int rssi) {
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setBSSID(bssid);
        shadowOf(wifi).setRssi(rssi);
    }

    private MainActivity start(boolean permitted) {
        // Location permission granted before launch lets the tab read Wi-Fi details at once;
        // without it the tab starts empty.
        if (permitted)
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /** Frames run only as the clock moves (see MainScreenTest.onLoopbackWifi), so move it frame by frame. */
    private static void idle(long ms) {
        // The time is moved in 20 ms slices, rounding up to a whole slice: idle(30) runs two
        // slices, and idle(1100) runs exactly 55.
        for (long t = 0; t < ms; t += 20)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private static RouterInfoFragment tab(MainActivity activity) {
        // Matched by exact class, so a subclass would not count. When no such tab exists the test
        // fails with an AssertionError.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f.getClass() == RouterInfoFragment.class) return (RouterInfoFragment) f;
        throw new AssertionError("no router-info tab");
    }

    private static String row(RouterInfoFragment tab, int position) {
        RecyclerView list = tab.recyclerView;
        // Scrolling first makes the row at position get a view holder after the forced layout.
        // measure(0, 0) leaves both directions unspecified, and layout fixes 1000 by 2000.
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.value)).getText().toString();
    }

    /** Rows of Recent.db. */
    private int savedRouters() {
        // Counts the rows of the router table the screens save to.
        Cursor c = new RecentDatabaseHelper(app).getReadableDatabase().rawQuery("SELECT * FROM router", null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private void refresh(RouterInfoFragment tab) {
        // A second of idle before clicking refresh, so updates from the previous state settle
        // first.
        idle(1000);
        tab.getView().findViewById(R.id.refreshBtn).performClick();
    }

    @Test
    public void routerInfoTabListsWifiDetailsSavesRouterAndOpensRowInfo() {
        MainActivity activity = start(true);
        RouterInfoFragment tab = tab(activity);
        // Rows in order: SSID with the quotes WifiInfo adds, BSSID upper-cased, vendor from the
        // MAC prefix, security flags from the matching scan, frequency with channel, IP, signal
        // percent at 6 and link speed at 7.
        assertEquals("\"Home\"", row(tab, 0));
        assertEquals("00:00:5E:00:53:01", row(tab, 1));
        assertEquals("ICANN, IANA Department", row(tab, 2));
        assertEquals("[WPA2-PSK-CCMP][ESS]", row(tab, 3));
        assertEquals("[WPA2-PSK-CCMP][ESS]", activity.toolbar.getSubtitle());
        assertEquals("2437(6)", row(tab, 4));
        assertEquals("127.0.0.1", row(tab, 5));
        assertEquals("72Mbps", row(tab, 7));
        assertEquals(View.INVISIBLE, tab.emptyView.getVisibility());
        // Opening the tab saves the connected router once.
        assertEquals(1, savedRouters());

        // Tapping the info icon on the vendor row opens a dialog whose message starts with
        // "Manufacturer:".
        tab.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.info).performClick();
        idle(100);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Manufacturer:"));
    }

    @Test
    public void gaugeAndGraphPagesFollowTheSignal() {
        // An 80% signal level feeds the gauge and graph pages; three seconds of idle let several
        // update ticks run.
        ShadowWifiManager.setSignalLevelInPercent(0.8f);
        MainActivity activity = start(true);
        idle(3000);
        RouterInfoFragment.ProgressFragment gauge = null;
        RouterInfoFragment.XyFragment graph = null;
        for (Fragment f : tab(activity).getChildFragmentManager().getFragments()) {
            if (f instanceof RouterInfoFragment.ProgressFragment) gauge = (RouterInfoFragment.ProgressFragment) f;
            if (f instanceof RouterInfoFragment.XyFragment) graph = (RouterInfoFragment.XyFragment) f;
        }
        // each tick animates afresh from the drawn angle towards 80 of 100, 216 of 270 degrees
        float value = gauge.progressView.currentValue;
        assertTrue(value > 75 && value <= 80);
        // sweepValue is the drawn value times 270 / 100, that is 2.7 degrees per unit.
        assertEquals(value * 2.7f, gauge.progressView.sweepValue, 0.01f);
        assertEquals("80%", graph.percentView.getText().toString());
        assertEquals(75, (int) graph.graphView.values.get(graph.graphView.values.size() - 1));
    }

    @Test
    public void gaugeStartsAtTheValueItsLayoutGives() {
        // Built from attributes alone, as layout inflation would build it: current value 30 of a
        // maximum 60.
        CircleProgress gauge = new CircleProgress(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.currentValue, "30").addAttribute(R.attr.maxValue, "60").build());
        idle(1100);
        // 30 of 60 is half of the 270-degree arc
        assertEquals(135f, gauge.sweepValue, 0.01f);
        assertEquals(30f, gauge.currentValue, 0.01f);
    }

    @Test
    public void signalPercentIsLinearFromMinus100ToMinus50AndZeroMeansNoSignal() {
        RouterInfoFragment tab = tab(start(true));
        // At the setup's RSSI of -60 the percent is 2 × (-60 + 100) = 80.
        assertEquals("80", row(tab, 6));
        // RSSI-to-percent pairs: linear 2 × (rssi + 100) between -100 and -50, held at 100 above
        // -50, and an RSSI of exactly 0 is read as no signal, giving 0.
        int[][] cases = {{-100, 0}, {-99, 2}, {-51, 98}, {-50, 100}, {-30, 100}, {0, 0}};
        for (int[] c : cases) {
            shadowOf(wifi).setRssi(c[0]);
            // refresh makes the tab re-read the WifiInfo, so each case's RSSI reaches row 6.
            refresh(tab);
            assertEquals("rssi " + c[0], String.valueOf(c[1]), row(tab, 6));
        }
    }

    @Test
    public void routerIsSavedOnceAndThePlatformsPlaceholderMacNever() {
        RouterInfoFragment tab = tab(start(true));
        refresh(tab);
        // Refreshing the same router adds no second row.
        assertEquals(1, savedRouters());
        // 02:00:00:00:00:00 is the MAC the platform reports when the real one is withheld. It gets
        // no vendor and is never stored, so the count stays 1.
        setRouter("Hidden", "02:00:00:00:00:00", -60);
        refresh(tab);
        assertEquals("Vendor not in database", row(tab, 2));
        assertEquals(1, savedRouters());
    }

    @Test
    public void deniedLocationShowsWarningAndAGrantLoadsTheInfo() {
        MainActivity activity = start(false);
        RouterInfoFragment tab = tab(activity);
        // Without location permission the tab shows its empty view and asks for the permission.
        assertEquals(View.VISIBLE, tab.emptyView.getVisibility());
        // A denial shows the warning layout and a "Not granted" toast.
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(View.VISIBLE, tab.warningLayout.getVisibility());
        assertEquals("Not granted", ShadowToast.getTextOfLatestToast());

        // Coarse location alone is enough for the enable button to load the rows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        tab.enableButton.performClick();
        assertEquals("ICANN, IANA Department", row(tab, 2));
    }

    private static void answerPermissionRequest(MainActivity activity, int result) {
        // Answers the last request with the same result for every permission it asked for, then
        // idles so the UI can update.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle(100);
    }

    @Test
    public void recentScreenListsTheRoutersSeenAndATapTogglesDetails() {
        RouterInfoFragment tab = tab(start(true));
        // A second router with another BSSID is seen after a refresh, so the recent list must hold
        // two.
        setRouter("Office", "00:00:5e:00:53:02", -70);
        refresh(tab);

        // RecentActivity reads the same database the tab wrote to.
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class).setup().get();
        idle(100);
        RecyclerView list = recent.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 holds the router seen second, so the list follows the order of saving.
        RecentActivity.RouterAdapter.RouterViewHolder second =
                (RecentActivity.RouterAdapter.RouterViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("\"Office\"", second.nameText.getText().toString());
        assertEquals("ICANN, IANA Department", second.vendorText.getText().toString());
        // Each tap on the card toggles the details between VISIBLE and GONE.
        second.cardView.performClick();
        assertEquals(View.VISIBLE, second.expandableView.getVisibility());
        second.cardView.performClick();
        assertEquals(View.GONE, second.expandableView.getVisibility());
    }
}
