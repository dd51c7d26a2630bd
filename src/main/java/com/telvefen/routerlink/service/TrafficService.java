/*
 * Measures whole-device network throughput once a second. Each tick reads the total byte counters
 * from TrafficStats and subtracts the values kept from the previous tick. It turns the differences
 * into bytes per second and hands them to a SpeedMonitor for value and unit. It then broadcasts a
 * "GET_DATA" intent. onCreate seeds the previous values, onStartCommand starts the loop and
 * onDestroy stops it.
 */
package com.telvefen.routerlink.service;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import app.network.SpeedMonitor;

public final class TrafficService extends Service {

    /**
     * Counters and time from the last tick; each rate is computed against these and they are
     * replaced on every tick.
     */
    public long lastRxBytes = 0;
    public long lastTxBytes = 0;
    public long lastTimeMillis = 0;
    public final Handler handler = new Handler();
    public SpeedMonitor meter;

    public final Runnable trafficRunnable = new Runnable() {
        @Override
        public void run() {
            long currentRxBytes = TrafficStats.getTotalRxBytes();
            long currentTxBytes = TrafficStats.getTotalTxBytes();

            long rxDiff = currentRxBytes - lastRxBytes;
            long txDiff = currentTxBytes - lastTxBytes;

            long currentTimeMillis = System.currentTimeMillis();
            long timeDiff = currentTimeMillis - lastTimeMillis;

            lastRxBytes = currentRxBytes;
            lastTxBytes = currentTxBytes;
            lastTimeMillis = currentTimeMillis;

            // Bytes per second over the elapsed interval
            long totalBytes = rxDiff + txDiff;
            long totalRate = 0L;
            long downRate;
            long upRate;
            // A zero or negative interval, as when the clock moves back, would divide by zero or
            // give a negative rate, so every rate falls back to 0; otherwise 3000 bytes received
            // over 1500 ms gives 3000 * 1000 / 1500 = 2000 bytes per second.
            if (timeDiff > 0L) {
                totalRate = totalBytes * 1000L / timeDiff;
                downRate = rxDiff * 1000L / timeDiff;
                upRate = txDiff * 1000L / timeDiff;
            } else {
                downRate = 0L;
                upRate = 0L;
            }
            meter.totalSpeed = totalRate;
            meter.downloadSpeed = downRate;
            meter.uploadSpeed = upRate;
            meter.totalRate.setRate(totalRate);
            meter.downloadRate.setRate(meter.downloadSpeed);
            meter.uploadRate.setRate(meter.uploadSpeed);
            Log.e("TXXXXXXXX", meter.downloadRate.value + " " + meter.downloadRate.unit);
            Intent intent = new Intent();
            intent.setAction("GET_DATA");
            // Values and units are sent as strings, while the raw byte differences of this tick go
            // as longs.
            intent.putExtra("down_speed", String.valueOf(meter.downloadRate.value));
            intent.putExtra("down_unit", String.valueOf(meter.downloadRate.unit));
            intent.putExtra("up_speed", String.valueOf(meter.uploadRate.value));
            intent.putExtra("up_unit", String.valueOf(meter.uploadRate.unit));
            intent.putExtra("RxBytes", rxDiff);
            intent.putExtra("TxBytes", txDiff);
            sendBroadcast(intent);
            handler.postDelayed(this, 1000);
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        // Seeding from the current counters makes the first tick measure only traffic since
        // creation instead of everything counted before.
        lastRxBytes = TrafficStats.getTotalRxBytes();
        lastTxBytes = TrafficStats.getTotalTxBytes();
        lastTimeMillis = System.currentTimeMillis();
        meter = new SpeedMonitor(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(trafficRunnable);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clearing before posting keeps a single loop when the service is started again, and the
        // first tick runs at once.
        handler.removeCallbacks(trafficRunnable);
        handler.post(trafficRunnable);
        return START_REDELIVER_INTENT;
    }
}
