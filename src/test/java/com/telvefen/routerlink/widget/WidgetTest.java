/*
 * Drives the Wi-Fi widget under Robolectric against a faked platform. setUp clears the static
 * state the widget and its receiver share, and fakes a connected Wi-Fi network with SSID HomeNet,
 * network id 3, RSSI -60 and a 0.8 signal fraction. Each widget test then adds a widget through
 * the shadow AppWidgetManager and acts by broadcast or click. It idles the main looper so queued
 * work runs, then reads the rendered views back. The helpers depend on the widgets field set in
 * setUp, and the last two tests call WifiStateReceiver and WifiTextFormatter directly instead of
 * through a widget.
 */
package com.telvefen.routerlink.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.telvefen.routerlink.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import app.main.core.wifiwidget.listener.WidgetUpdateListener;
import garlavik.WifiStateReceiver;
import garlavik.WifiStatusInfo;
import garlavik.WifiTextFormatter;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Context ctx;
    private WifiManager wifi;
    private WifiInfo info;
    /**
     * Shadow of the application's AppWidgetManager: it creates widget ids for a provider class and
     * builds the view from the RemoteViews last applied to an id.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        // The widget keeps its state in statics; each test gets a fresh platform.
        GarlaVikProvider.wifiManager = null;
        GarlaVikProvider.widgetState = new WifiStatusInfo();
        GarlaVikProvider.bssid = null;
        // The receiver's statics are reset as well, so a listener left by receiverActsByActionCode
        // cannot catch calls from a later test.
        WifiStateReceiver.wifiManager = null;
        WifiStateReceiver.stateListener = null;
        ctx = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on, so the icon tap in iconTapTogglesWifiAndOffShowsEmptyLevel is expected
        // to turn it off.
        wifi.setWifiEnabled(true);
        // These values come back in the first test's texts: the quoted SSID, "RSSI -60 dBm",
        // "Network ID 3" and the BSSID in upper case.
        info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("00:00:5e:00:53:01");
        shadowOf(info).setNetworkId(3);
        shadowOf(info).setRssi(-60);
        // A completed supplicant state, together with the connected Wi-Fi active network below,
        // makes the device look fully associated.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        // The shadow's level for any RSSI: 0.8 of 5 levels is level 4.
        ShadowWifiManager.setSignalLevelInPercent(0.8f);
    }

    /**
     * Creates one widget for GarlaVikProvider with the wifi_widget layout, then idles the main
     * looper so anything the provider posted runs before a view is read; returns the new id.
     */
    private int addWidget() {
        int id = widgets.createWidget(GarlaVikProvider.class, R.layout.wifi_widget);
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /**
     * Compares by resource id: the shadow drawable records which R.drawable it was created from,
     * so tests assert against load_0 to load_4 ids.
     */
    private int icon(View widget) {
        return shadowOf(((ImageView) widget.findViewById(R.id.imageViewRssiIcon1)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the plain text of the TextView with the given id; any styling is dropped by toString.
     */
    private String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetShowsSignalAndRefreshesOnWifiBroadcasts() {
        int id = addWidget();
        View widget = widgets.getViewFor(id);
        // The 0.8 fraction set in setUp gives level 4, so the icon is expected to be load_4.
        assertEquals(R.drawable.load_4, icon(widget));
        // The expected text keeps the quotes around the SSID.
        assertEquals("\"HomeNet\"", text(widget, R.id.infoWifiTextState));
        // Each info line ends in a newline, the last one included.
        assertEquals("RSSI -60 dBm\nNetwork ID 3\n00:00:5E:00:53:01\n", text(widget, R.id.infoWifiText));

        // The app's WiFiUpdateService registered its receiver once a widget was enabled; a weaker signal refreshes it.
        shadowOf(info).setRssi(-90);
        // A 0.2 fraction of 5 levels is level 1, so the refreshed icon should be load_1.
        ShadowWifiManager.setSignalLevelInPercent(0.2f);
        ctx.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        // The broadcast is only delivered to the registered receiver once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.load_1, icon(widgets.getViewFor(id)));
    }

    @Test
    public void iconTapTogglesWifiAndOffShowsEmptyLevel() {
        int id = addWidget();
        // Idling afterwards lets the click's pending work run before Wi-Fi is checked.
        widgets.getViewFor(id).findViewById(R.id.imageViewRssiIcon1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifi.isWifiEnabled());
        View widget = widgets.getViewFor(id);
        // With Wi-Fi off the icon drops to load_0 and both texts are emptied, not left at their
        // last values.
        assertEquals(R.drawable.load_0, icon(widget));
        assertEquals("", text(widget, R.id.infoWifiTextState));
        assertEquals("", text(widget, R.id.infoWifiText));

        // An intent with this action and no component set is expected to turn Wi-Fi back on.
        ctx.sendBroadcast(new Intent("com.telvefen.router.widget.action.START"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void configureButtonReturnsWidgetId() {
        // The extra carries widget id 7, which the result intent must return unchanged.
        Intent start = new Intent(ctx, GarlaVikConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        // setup() takes the activity through create, start and resume, so its layout and click
        // handler exist before the button is looked up.
        Activity activity = Robolectric.buildActivity(GarlaVikConfigureActivity.class, start).setup().get();
        Button button = activity.findViewById(R.id.buttClose);
        assertEquals("Add widget", button.getText().toString());
        button.performClick();
        // Clicking sets RESULT_OK with the same widget id and finishes the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void receiverActsByActionCode() {
        final List<String> calls = new ArrayList<>();
        // Records each callback in the order it arrives, so the assertions below also check the
        // call order.
        WifiStateReceiver.stateListener = new WidgetUpdateListener() {
            public void onWidgetUpdate(boolean force) { calls.add("update"); }
            public void setWifiEnabled(boolean enabled) { calls.add("enabled " + enabled); }
            public void setScanning(boolean scanning) { calls.add("scanning " + scanning); }
        };
        WifiStateReceiver receiver = new WifiStateReceiver(ctx);
        receiver.onReceive(ctx, new Intent(Intent.ACTION_POWER_CONNECTED));
        // ACTION_POWER_CONNECTED is an action the receiver must ignore: it makes no listener call
        // and sends no broadcast.
        assertTrue(calls.isEmpty());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        receiver.onReceive(ctx, new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // A scan-results broadcast reports scanning before enabled. Because the broadcast list was
        // empty before, get(0) is the UPDATE broadcast this call sent.
        assertEquals("[scanning true, enabled true]", calls.toString());
        assertEquals("com.telvefen.router.widget.action.UPDATE",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void textLines() {
        // With -1 as the int, the result here is empty even though the string is not.
        assertEquals("", WifiTextFormatter.formatWifiText("Gateway", -1, true, "x"));
        // For a text value (false), an empty string gives no line.
        assertEquals("", WifiTextFormatter.formatWifiText("BSSID", 0, false, ""));
        // Otherwise a line is the label, the value in bold, then a <br /> break.
        assertEquals("BSSID <b>AB</b><br />", WifiTextFormatter.formatWifiText("BSSID", 0, false, "AB"));
        // With true the int is shown as an IPv4 address, low byte first: 0x0100007f gives bytes
        // 7f, 00, 00, 01 and so 127.0.0.1.
        assertEquals("IP <b>127.0.0.1</b><br />", WifiTextFormatter.formatWifiText("IP", 0x0100007f, true, null));
        // An empty label changes the layout: the int 54 goes in bold, with the string after it as
        // a unit.
        assertEquals("<b>54</b> Mbps<br />", WifiTextFormatter.formatWifiText("", 54, false, "Mbps"));
    }
}
