/*
 * Checks IPService and its history screen against a server started per test, which
 * StandInRouting.routeTo points the app at. The expected address is 127.0.0.1. The service writes
 * rows to ip_address_table, and the tests count them through the service's ipHistoryDb.
 * IpStoreListener is fed directly to test the duplicate rule, and a connectivity broadcast
 * triggers a fresh lookup. Results arrive asynchronously, so they are polled with waitFor.
 */
package com.telvefen.routerlink.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvefen.routerlink.R;
import com.telvefen.routerlink.service.IPService;
import com.telvefen.routerlink.service.IpStoreListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.StandInRouting;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IpHistoryTest {
    private StandInServer server;

    @Before
    public void setUp() {
        // A new server for each test, stopped in tearDown, so one test's responses cannot leak
        // into another.
        server = StandInServer.start();
        StandInRouting.routeTo(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, idling the main looper between tries so
     * posted callbacks run. It returns quietly on timeout, and the caller's assertion reports the
     * failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static long rows(IPService service) {
        // queryNumEntries counts every row in the table.
        return DatabaseUtils.queryNumEntries(service.ipHistoryDb.getReadableDatabase(), "ip_address_table");
    }

    @Test
    public void serviceRecordsIpAndScreenShowsCurrentIpAndChanges() throws Exception {
        // startCommand delivers the start that triggers the first lookup.
        IPService service = Robolectric.buildService(IPService.class).create().startCommand(0, 1).get();
        waitFor(() -> rows(service) == 1);
        assertEquals(1, rows(service));

        IPHistoryActivity activity = Robolectric.buildActivity(IPHistoryActivity.class).setup().get();
        // The current address fills in asynchronously, so the test waits for non-empty text.
        waitFor(() -> activity.currentIpView.getText().length() > 0);
        assertEquals("127.0.0.1", activity.currentIpView.getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("127.0.0.1", ((TextView) list.getChildAt(0).findViewById(R.id.ip_address)).getText().toString());
        Intent started;
        // Pops started-service intents in order until one is for IPService; if none is, the queue
        // runs out, null comes back and getComponent throws, failing the test.
        do {
            started = shadowOf(activity).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(IPService.class.getName()));
    }

    @Test
    public void storesAnAddressOnlyWhenItDiffersFromTheNewest() {
        IPService service = Robolectric.buildService(IPService.class).create().get();
        IpStoreListener listener = new IpStoreListener(service);
        // Calling onResponse directly skips the network; the second identical address adds no row
        // because it equals the newest.
        listener.onResponse("127.0.0.1");
        listener.onResponse("127.0.0.1");
        assertEquals(1, rows(service));
        listener.onResponse("127.0.0.2");
        // Returning to an address seen earlier still adds a row, because only the newest row is
        // compared: .1, .2, .1 gives 3 rows.
        listener.onResponse("127.0.0.1");
        assertEquals(3, rows(service));
    }

    @Test
    public void connectivityBroadcastRunsTheCheck() throws Exception {
        IPService service = Robolectric.buildService(IPService.class).create().startCommand(0, 1).get();
        waitFor(() -> rows(service) == 1);
        // Emptying the table makes the next lookup show as a count back at 1.
        service.ipHistoryDb.getWritableDatabase().delete("ip_address_table", null, null);
        // The broadcast reaches the receiver the service registered; the row reappearing shows a
        // new lookup ran.
        service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> rows(service) == 1);
        assertEquals(1, rows(service));
    }
}
