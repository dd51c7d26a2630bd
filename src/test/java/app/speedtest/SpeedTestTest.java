/*
 * Robolectric tests for the speed test screen. Each test starts a StandInServer and routes the
 * app's network services to it before opening SpeedTestActivity. The tests then drive the
 * fragments found by their pager tags, f0 for the test page and f1 for the history page. Runs
 * finish on other threads, so helpers alternate main-looper idling with real sleeps until the UI
 * reaches a state. Saved results are read back through SpeedTestActivity.loadHistory, and two
 * tests call the pure distance, throughput and ping helpers directly.
 */
package app.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvefen.routerlink.R;
import com.telvefen.routerlink.activity.SpeedTestActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.speedtest.ui.HistoryFragment;
import app.speedtest.ui.SpeedTestFragment;
import app.speedtest.ui.SpeedTestRunnable;
import standin.StandInRouting;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    /** One stored result, as SaveHistoryRunnable writes it. */
    private static final String ONE_SAVED_RESULT = "[{\"ping\":\"30 \",\"download\":\"5 \",\"upload\":\"1 \",\"date\":\"01-01-2026\\n10:00:00\"}]";

    private StandInServer server;

    @Before
    public void routeServicesToStandIn() {
        // A fresh server for every test, so a test that stops it early does not affect the next
        // one.
        server = StandInServer.start();
        StandInRouting.routeTo(server);
    }

    @After
    public void stopStandIn() {
        // Also runs after standInStoppedShowsHostLocationError, which has already stopped this
        // server itself.
        server.stop();
    }

    private SpeedTestActivity open() {
        // setup() drives create, start, resume and visible, so the pager's fragments exist when a
        // test looks them up by tag.
        return Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
    }

    /**
     * Polls for up to 20 seconds of wall time. Each round advances the main looper 50 ms, lets the
     * caller sample the UI and sleeps 20 ms so background work can progress. The final assert
     * fails the test on timeout.
     */
    private static void idleUntil(BooleanSupplier condition, Runnable eachRound) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            eachRound.run();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Begins or restarts the test and waits for its end; returns the host line it showed. */
    private static String run(SpeedTestFragment fragment) throws InterruptedException {
        fragment.startButton.performClick();
        // A one-element array because the lambda can only capture effectively final locals; it
        // ends up holding the last label starting with "Host" that the button showed during the
        // run.
        String[] host = {""};
        // The test treats the start button becoming enabled again as the end of a run. The Host
        // label is sampled every round because later steps replace the button text.
        idleUntil(() -> fragment.startButton.isEnabled(), () -> {
            if (fragment.startButton.getText().toString().startsWith("Host")) host[0] = fragment.startButton.getText().toString();
        });
        return host[0];
    }

    /** Ping, download and upload as the screen shows them, less their units, as the history stores them. */
    private static String shown(SpeedTestFragment fragment) {
        // Stripping the units leaves the trailing space, so "30 ms" becomes "30 ", the same form
        // as the stored ping "30 " in ONE_SAVED_RESULT.
        return fragment.pingTextView.getText().toString().replace("ms", "") + "|" + fragment.downloadTextView.getText().toString().replace("Mbps", "")
                + "|" + fragment.uploadTextView.getText().toString().replace("Mbps", "");
    }

    private static String stored(int index) throws Exception {
        // Index 0 is the result the test seeded, so the first new run is stored at index 1.
        JSONObject saved = SpeedTestActivity.loadHistory().getJSONObject(index);
        return saved.getString("ping") + "|" + saved.getString("download") + "|" + saved.getString("upload");
    }

    @Test
    public void beginTestMeasuresAgainstStandInSavesAndHistoryListsIt() throws Exception {
        // Seeds one earlier result so the history must append rather than replace. commit() writes
        // synchronously, before the activity reads the preference.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("historyData", ONE_SAVED_RESULT).commit();
        SpeedTestActivity activity = open();
        // ViewPager2's fragment adapter tags its fragments "f" plus the item position, so f0 is
        // the first page.
        SpeedTestFragment fragment = (SpeedTestFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        List<String> pings = new ArrayList<>();
        // Records every text set on the ping view, to prove it is written exactly twice per run.
        fragment.pingTextView.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence text, int start, int before, int count) { pings.add(text.toString()); }
            @Override public void afterTextChanged(Editable text) { }
        });
        assertEquals("Host Location: Lisbon [Distance: 0 km]", run(fragment));
        // The ping view is cleared, then shows the ping, and nothing else
        assertEquals(Arrays.asList("0 ms", fragment.pingTextView.getText().toString()), pings);
        assertEquals("Restart Test", fragment.startButton.getText().toString());
        assertTrue(fragment.pingTextView.getText().toString().matches("\\d+(\\.\\d+)? ms"));
        String download = fragment.downloadTextView.getText().toString(), upload = fragment.uploadTextView.getText().toString();
        // A value starting with "0 " would mean no throughput was measured; the message argument
        // prints the shown value on failure.
        assertTrue(download, download.matches("\\d+(\\.\\d+)? Mbps") && !download.startsWith("0 "));
        assertTrue(upload, upload.matches("\\d+(\\.\\d+)? Mbps") && !upload.startsWith("0 "));
        assertTrue(fragment.downloadChart.getData().getEntryCount() > 0);
        assertTrue(fragment.uploadChart.getData().getEntryCount() > 0);
        // Kept to compare against what the first run stored.
        String first = shown(fragment);

        // Restart Test on the same screen: both runs are kept, each with its own values
        run(fragment);
        String second = shown(fragment);
        // Indexes 1 and 2 follow the seeded entry at 0, so each run appended its own values and
        // the restart overwrote nothing.
        assertEquals(first, stored(1));
        assertEquals(second, stored(2));

        // Switches to the history page without animation and idles so fragment f1 is created.
        activity.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = ((HistoryFragment) activity.getSupportFragmentManager().findFragmentByTag("f1")).recyclerView;
        // Measured and laid out by hand so the rows are created and getChildAt can reach them.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        // Three rows: the seeded result plus the two runs.
        assertEquals(3, list.getAdapter().getItemCount());
        // Child 2 is the newest run, so the history lists results in saved order; the row's upload
        // text is "Upload", a newline, then the same value the test page shows.
        TextView row = list.getChildAt(2).findViewById(R.id.uploadTextView);
        assertEquals("Upload\n" + fragment.uploadTextView.getText(), row.getText().toString());
    }

    @Test
    public void historyPageFollowsSavedResultsAfterARestart() {
        // Recreating while on the history page checks that the rebuilt page still follows results
        // saved afterwards.
        ActivityController<SpeedTestActivity> controller = Robolectric.buildActivity(SpeedTestActivity.class).setup();
        controller.get().viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        SpeedTestActivity activity = controller.get();
        activity.viewPager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // a result saved on the test page
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("historyData", ONE_SAVED_RESULT).commit();
        activity.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((HistoryFragment) activity.getSupportFragmentManager().findFragmentByTag("f1")).recyclerView;
        // One row, so the history page reads the saved results again when it is shown, not only
        // when its fragment was first created.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void standInStoppedShowsHostLocationError() throws Exception {
        // Stopping the server before the click makes the host lookup fail. The error then appears
        // on the button itself, which is why the wait looks for "Host Location" in its text.
        server.stop();
        SpeedTestFragment fragment = (SpeedTestFragment) open().getSupportFragmentManager().findFragmentByTag("f0");
        fragment.startButton.performClick();
        idleUntil(() -> fragment.startButton.getText().toString().contains("Host Location"), () -> { });
        assertEquals("There was a problem in getting Host Location. Try again later.", fragment.startButton.getText().toString());
    }

    @Test
    public void nearestServersByDistance() {
        // Each server row is a list whose first three items are latitude, longitude and name; the
        // empty strings fill the remaining columns.
        List<String> lisbon = Arrays.asList("38.7167", "-9.1333", "Lisbon", "", "", "");
        List<String> madrid = Arrays.asList("40.4168", "-3.7038", "Madrid", "", "", "");
        List<String> tokyo = Arrays.asList("35.6762", "139.6503", "Tokyo", "", "", "");
        // From 41.1579, -8.6291 the two nearest of three servers are asked for. Lisbon comes
        // before Madrid and Tokyo is dropped, whatever the order of the input list.
        assertEquals(Arrays.asList(lisbon, madrid), SpeedTestRunnable.nearest(Arrays.asList(tokyo, madrid, lisbon), 41.1579, -8.6291, 2));
        // distance returns metres, so dividing by 1000 gives about 274 km; 5 km of tolerance is
        // allowed.
        assertEquals(274, SpeedTestRunnable.distance(lisbon, 41.1579, -8.6291) / 1000, 5);
    }

    @Test
    public void mbpsFromBytesAndTimeAndJitterFromRoundTrips() {
        // 1,250,000 bytes is 10,000,000 bits, and 1,000,000,000 ns is one second, giving 10 Mbps;
        // the time argument is therefore in nanoseconds.
        assertEquals(10.0, StartTestTask.mbps(1250000, 1000000000L), 1e-9);
        // Zero elapsed time yields 0 rather than infinity or an exception.
        assertEquals(0.0, StartTestTask.mbps(1250000, 0), 1e-9);
        // Round trips 10, 14, 12 and 18 average 13.5. Jitter 4.0 matches the mean absolute
        // difference of consecutive samples, (4 + 2 + 6) / 3.
        PingResult ping = StartTestTask.pingResult(new double[]{10, 14, 12, 18});
        assertEquals(13.5, ping.ping, 1e-9);
        assertEquals(4.0, ping.jitter, 1e-9);
    }
}
