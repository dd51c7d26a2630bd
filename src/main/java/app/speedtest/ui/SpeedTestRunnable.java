package app.speedtest.ui;

import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.network.ServerEntry;
import app.speedtest.DownloadResult;
import app.speedtest.PingResult;
import app.speedtest.ServerTestListener;
import app.speedtest.SpeedSample;
import app.speedtest.SpeedTestThread;
import app.speedtest.StartTestTask;
import app.speedtest.UploadResult;
import app.test.UploadTest;

/**
 * One speed test, on its own thread: waits for the fragment's SpeedTestThread, picks among the
 * nearest servers the one that answers fastest, and runs the engine against it, driving the
 * fragment through its runnables on the UI thread.
 */
public final class SpeedTestRunnable implements Runnable, ServerTestListener {
    /** How long the server list may take before the test gives up as having no connection. */
    static final int WAIT_MILLIS = 30000;
    /** How many of the nearest servers are pinged to choose one. */
    static final int NEAREST = 5;
    static final int SELECTION_PINGS = 3;

    public final SpeedTestFragment fragment;
    public final AppCompatActivity activity;

    public SpeedTestRunnable(SpeedTestFragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ClearResultsTask(fragment));
        SpeedTestThread thread = fragment.speedTestThread;
        for (int waited = 0; !thread.finished && waited < WAIT_MILLIS; waited += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (!thread.finished) {
            fragment.speedTestThread = null;
            activity.runOnUiThread(new NoConnectionTask(fragment));
            return;
        }
        if (thread.servers.isEmpty()) {
            activity.runOnUiThread(new HostLocationErrorTask(fragment));
            return;
        }

        activity.runOnUiThread(new SelectingServerRunnable(fragment));
        List<String> best = null;
        double bestPing = Double.MAX_VALUE;
        int version = thread.selfIp.contains(":") ? 6 : 4;
        for (List<String> server : nearest(thread.servers, thread.selfLat, thread.selfLon, NEAREST)) {
            try {
                double ping = StartTestTask.ping(StartTestTask.base(server.get(5), version), SELECTION_PINGS).ping;
                if (ping < bestPing) {
                    bestPing = ping;
                    best = server;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (best == null) {
            activity.runOnUiThread(new NoConnectionTask(fragment));
            return;
        }
        activity.runOnUiThread(new HostUpdater(fragment, best, distance(best, thread.selfLat, thread.selfLon)));
        activity.runOnUiThread(new SpeedometerColorTask(fragment));
        ServerEntry.startTest(best.get(5), version, thread.threads, thread.testLength, this);
    }

    /** Metres from the given coordinates to a server of SpeedTestThread's list. */
    public static double distance(List<String> server, double lat, double lon) {
        float[] result = new float[1];
        Location.distanceBetween(lat, lon, Double.parseDouble(server.get(0)), Double.parseDouble(server.get(1)), result);
        return result[0];
    }

    /** The count servers nearest to the given coordinates, nearest first. */
    public static List<List<String>> nearest(List<List<String>> servers, final double lat, final double lon, int count) {
        List<List<String>> sorted = new ArrayList<>(servers);
        Collections.sort(sorted, new Comparator<List<String>>() {
            @Override
            public int compare(List<String> a, List<String> b) {
                return Double.compare(distance(a, lat, lon), distance(b, lat, lon));
            }
        });
        return sorted.subList(0, Math.min(count, sorted.size()));
    }

    @Override
    public void onPing(PingResult result) {
        activity.runOnUiThread(new PingTextUpdater(fragment, result));
    }

    @Override
    public void onDownloadSample(SpeedSample sample) {
        activity.runOnUiThread(new ChartUpdateTask(fragment, sample));
    }

    @Override
    public void onDownloadFinished(DownloadResult result) {
        activity.runOnUiThread(new UploadTextUpdater(fragment, result));
        activity.runOnUiThread(new SpeedometerColorRunnable(fragment));
    }

    @Override
    public void onUploadSample(UploadResult sample) {
        activity.runOnUiThread(new DownloadChartUpdater(fragment, sample));
    }

    @Override
    public void onUploadFinished(UploadTest result) {
        activity.runOnUiThread(new SpeedUpdater(fragment, result));
        activity.runOnUiThread(new SaveHistoryRunnable(fragment));
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        activity.runOnUiThread(new NoConnectionTask(fragment));
    }
}
