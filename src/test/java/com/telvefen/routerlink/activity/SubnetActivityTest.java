/*
 * Drives the device list screen, SubnetActivity, and holds helpers the other tests reuse. wifi
 * sets the shadowed Wi-Fi and connectivity state. screen copies the bundled data.db into the files
 * directory and opens the list with one host. fromSheet goes from a row tap, through a rotation,
 * to the screen a sheet item starts. Scans and pings finish asynchronously, so waitFor polls while
 * idling the main looper.
 */
package com.telvefen.routerlink.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.net.*;
import android.net.wifi.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.DialogFragment;

import com.telvefen.routerlink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.*;
import java.net.InetAddress;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import app.network.ServerEntry;

@RunWith(RobolectricTestRunner.class)
public class SubnetActivityTest {

    /** Wi-Fi on and connected at 127.0.0.1/30, or off. */
    static void wifi(boolean on) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = context.getSystemService(WifiManager.class);
        // Only the enabled flag and the NetworkInfo state depend on the argument; the connection
        // and DHCP info are set the same way either way.
        wifiManager.setWifiEnabled(on);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // Per the method's comment, this is the /30 mask; the refresh tests expect it to give 2
        // addresses to probe.
        dhcp.netmask = 0xFCFFFFFF;
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        // isAvailable is true in both cases; only the detailed and coarse states switch between
        // connected and disconnected.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Up to 300 tries at 50 ms, about 15 s; the condition is asserted after the loop, so a timeout
     * fails right here.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** The device list as the main screen's devices card opens it, with one host. */
    static SubnetActivity open() throws Exception {
        return screen().get();
    }

    static ActivityController<SubnetActivity> screen() throws Exception {
        Context context = RuntimeEnvironment.getApplication(); // data.db where the router-info tab copies it
        // REPLACE_EXISTING lets each test overwrite a copy left by an earlier one; the vendor
        // lookup reads this file.
        Files.copy(context.getAssets().open("data.db"), new File(context.getFilesDir(), "data.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
        ArrayList<ServerEntry> hosts = new ArrayList<>();
        // The vendor name asserted below is looked up in data.db from this MAC's prefix.
        ServerEntry host = new ServerEntry("127.0.0.1", "00:00:0C:DD:EE:FF");
        host.name = "router";
        hosts.add(host);
        // The hosts are passed as a list under the key "host".
        Intent intent = new Intent(context, SubnetActivity.class).putExtra("host", hosts);
        return Robolectric.buildActivity(SubnetActivity.class, intent).setup();
    }

    static View row(SubnetActivity activity) {
        // RecyclerView creates child views only during layout, so the list is measured and laid
        // out by hand before child 0 is read; 1000 by 1000 leaves room for the first row.
        activity.hostList.measure(0, 0);
        activity.hostList.layout(0, 0, 1000, 1000);
        return activity.hostList.getChildAt(0);
    }

    @Test
    public void listShowsHostsAndLongPressCopies() throws Exception {
        SubnetActivity activity = open();
        View row = row(activity);
        assertEquals("Cisco Systems, Inc", ((TextView) row.findViewById(R.id.hostvendor)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.hostIp)).getText().toString());
        assertEquals("00:00:0C:DD:EE:FF", ((TextView) row.findViewById(R.id.hostMac)).getText().toString());
        // The vendor lookup leaves no connection to data.db open behind it
        List<SQLiteDatabase> open = ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases");
        // getActiveDatabases is a hidden static method reached by reflection; no open handle may
        // point at files/data.db after the row is bound.
        assertTrue(open.stream().noneMatch(db -> db.isOpen() && db.getPath().endsWith("files/data.db")));

        // performLongClick returns true only if a listener consumed the click.
        assertTrue(row.performLongClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing());
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        int[] ids = {R.id.copyHostname, R.id.copyIp, R.id.copyMac};
        String[] texts = {"router", "127.0.0.1", "00:00:0C:DD:EE:FF"};
        for (int i = 0; i < 3; i++) {
            // Each menu item puts one text on the clipboard, which is read back from the primary
            // clip's first item.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(ids[i]));
            assertEquals(texts[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    @Test
    public void refreshRescansWithProgress() throws Exception {
        wifi(true);
        SubnetActivity activity = open();
        // The progress bar's max is the number of addresses to probe, 2 here, and it stays visible
        // until the scan ends.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(2, activity.progressBar.getMax());
        waitFor(() -> activity.progressBar.getVisibility() != View.VISIBLE);
        assertEquals(2, activity.progressBar.getProgress());
        assertFalse(activity.scanning);
        // The addresses are sorted so the order in which the scan adds them does not matter.
        assertEquals("[127.0.0.1, 127.0.0.2]", activity.hosts.stream().map(h -> h.address).sorted().collect(Collectors.toList()).toString());
    }

    @Test
    public void refreshWithWifiOffScansNothing() throws Exception {
        wifi(false);
        SubnetActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.refresh);
        // With Wi-Fi off, refresh only shows a toast, and the list keeps the single host from the
        // intent.
        assertEquals(activity.getString(R.string.wifiDisabled), ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.adapter.getItemCount());

        // Wi-Fi on again: the next tap scans
        wifi(true);
        shadowOf(activity).clickMenuItem(R.id.refresh);
        // The same activity scans once Wi-Fi is back, so Wi-Fi is checked on each tap, not only at
        // creation.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        waitFor(() -> !activity.scanning);
        assertEquals(2, activity.hosts.size());
    }

    /** Taps the row, turns the device, then taps the sheet's item; returns the screen the sheet starts. */
    static Intent fromSheet(int item) throws Exception {
        ActivityController<SubnetActivity> controller = screen();
        // The tap opens the host's sheet, a DialogFragment tagged "this".
        row(controller.get()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating checks that the fragment manager restores the sheet, still showing, in the
        // new activity.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        SubnetActivity activity = controller.get();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("this");
        assertTrue(sheet.getDialog().isShowing());
        sheet.getView().findViewById(item).performClick();
        // Returns the intent the item started, so callers build that screen as a real tap would;
        // null if nothing started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tapOpensSheetAndPingShowsFiveRepliesAndSummary() throws Exception {
        SubnetActivity.PingActivity ping = Robolectric.buildActivity(SubnetActivity.PingActivity.class, fromSheet(R.id.linear_ping)).setup().get();
        // Five reply lines plus two summary lines make seven.
        waitFor(() -> ping.resultText.getText().toString().split("\n").length == 7);
        String[] lines = ping.resultText.getText().toString().split("\n");
        for (int i = 0; i < 5; i++) {
            // parseFloat throws on a line that is not a bare number, which fails the test.
            Float.parseFloat(lines[i]);
        }
        assertEquals("Pings: 5, Packets lost: 0", lines[5]);
        assertTrue(lines[6].startsWith("Min/Avg/Max Time: "));
    }
}
