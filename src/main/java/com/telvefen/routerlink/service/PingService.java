/*
 * Runs a repeating check every four seconds on the thread that built the service. Each run reads
 * the Wi-Fi signal strength and gateway address, and shows or removes an ongoing foreground
 * notification according to the "showNotification" preference. It then pings a configured host and
 * the gateway, and broadcasts a "GET_PING" intent carrying the connected flag and the RSSI.
 * onStartCommand starts the loop, the runnable re-posts itself, and onDestroy removes it. The
 * runnable reads fields that onCreate fills, so onCreate must run before the first run.
 */
package com.telvefen.routerlink.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.telvefen.routerlink.MainActivity;
import com.telvefen.routerlink.R;

import app.routerlink.ui.NotificationHelper;
import app.routerlink.ui.handler.ServicePingHandler;
import app.network.TempUnitPreference;
import app.network.WifiNetworkInfo;
import app.routerlink.ui.ping.PingClient;
import app.routerlink.ui.ping.model.DeviceResult;
import app.routerlink.ui.ping.model.InternetStatusResult;

public class PingService extends Service {
    /**
     * Last signal strength read from the connection; keeps its previous value in any run where no
     * Wi-Fi helper exists.
     */
    public int rssi = 0;
    /**
     * True while the service is in the foreground with its notification; it guards both setup and
     * teardown, so each happens once per change of the preference.
     */
    public boolean foregroundActive = false;
    /**
     * Written by the gateway ping listener and read when the broadcast is built.
     */
    public boolean connected;
    public WifiNetworkInfo wifiHelper;
    public WifiManager wifiManager;
    public String gatewayAddress;
    public NotificationHelper notificationHelper;
    /**
     * Created with the looper of the thread that builds the service, so every run of the runnable
     * happens on that thread.
     */
    public Handler handler = new Handler();
    public TempUnitPreference prefsHolder;
    public Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (wifiHelper != null) {
                    rssi = wifiHelper.getWifiManager().getConnectionInfo().getRssi();
                }
                gatewayAddress = Formatter.formatIpAddress(MainActivity.wifiManager.getDhcpInfo().gateway);

            } catch (Exception e) {
                gatewayAddress = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
            }

            // Setup runs only when the notification is wanted and not yet shown; when it is shown
            // and still wanted, neither branch runs and the notification is left as it is.
            if (!foregroundActive && PreferenceManager.getDefaultSharedPreferences(prefsHolder.context).getBoolean("showNotification", false)) {
                NotificationHelper helper = notificationHelper;
                helper.remoteViews = new RemoteViews(helper.context.getPackageName(), R.layout.notification_router_status);
                // The channel and the foreground notification are set up once each time the
                // notification is turned on
                if (helper.notificationManager == null) {
                    // A non-null notificationManager marks the setup as done until the
                    // notification is turned off.
                    helper.notificationManager = (NotificationManager) helper.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    helper.channelId = helper.context.getPackageName();
                    // Tapping the close view sends a start request back to this same service,
                    // which runs onStartCommand again.
                    PendingIntent closeIntent = PendingIntent.getService(helper.context, 0, new Intent(helper.context, PingService.class),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    helper.remoteViews.setOnClickPendingIntent(R.id.closeIndicator, closeIntent);
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= Build.VERSION_CODES.O) {
                        // IMPORTANCE_NONE keeps the channel from alerting; from Android 8 a
                        // notification must be posted to a channel, so the channel is created
                        // before startForeground.
                        NotificationChannel channel = new NotificationChannel(helper.channelId, "RouterConnection", NotificationManager.IMPORTANCE_NONE);
                        channel.setLightColor(Color.BLUE);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                        helper.notificationManager.createNotificationChannel(channel);
                        helper.compatBuilder = new NotificationCompat.Builder(helper.context, helper.channelId).setOngoing(true);
                        helper.compatBuilder.setContentTitle("")
                                .setSmallIcon(R.drawable.active_dot)
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setContent(helper.remoteViews)
                                .setCategory(Notification.CATEGORY_SERVICE)
                                .build();
                        // Both paths post under id 2 and make the service a foreground service.
                        startForeground(2, helper.compatBuilder.build());
                    } else {
                        // Before Android 8 there are no channels, so priority is set on the
                        // builder; from Lollipop the notification is also hidden on the lock
                        // screen and kept on this device only.
                        helper.legacyBuilder = new Notification.Builder(helper.context).setPriority(Notification.PRIORITY_MAX);
                        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                            helper.legacyBuilder.setVisibility(Notification.VISIBILITY_SECRET);
                            helper.legacyBuilder.setLocalOnly(true);
                        }
                        helper.legacyBuilder.setSmallIcon(R.drawable.active_dot);
                        helper.legacyBuilder.setContent(helper.remoteViews);
                        helper.legacyBuilder.setOngoing(true);
                        startForeground(2, helper.legacyBuilder.build());
                    }
                }
                foregroundActive = true;
            } else if (!PreferenceManager.getDefaultSharedPreferences(prefsHolder.context).getBoolean("showNotification", false)) {
                if (foregroundActive) {
                    stopForeground(true);
                    notificationHelper.notificationManager.cancelAll();
                    notificationHelper.notificationManager = null;
                }
                foregroundActive = false;
            }

            PingClient.forHost(PreferenceManager.getDefaultSharedPreferences(prefsHolder.context).getString("pingAddress", "8.8.8.8")).start(new ServicePingHandler(PingService.this));

            PingClient.forHost(gatewayAddress).start(new PingClient.DiagnoseResultListener() {
                @Override
                public void onResult(DeviceResult deviceResult) {
                    if (gatewayAddress.contains("0.0.0.0"))
                        connected = false;
                    else
                        connected = true;
                }

                @Override
                public void onError(Exception e) {
                    connected = false;
                }

                @Override
                public void onFinished(InternetStatusResult internetStatusResult) {

                }
            });


            // The broadcast carries connected as it stands when this line runs, together with the
            // RSSI read at the top of this run.
            Intent intentSend = new Intent();
            intentSend.setAction("GET_PING");
            intentSend.putExtra("connected", connected);
            intentSend.putExtra("rssi", rssi);
            sendBroadcast(intentSend);
            // Re-posting itself forms the loop; the queued run is dropped only by removeCallbacks
            // in onDestroy or onStartCommand.
            handler.postDelayed(this, 4000);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both objects are read by the runnable, which first runs from onStartCommand, after
        // onCreate.
        notificationHelper = new NotificationHelper(this);
        prefsHolder = new TempUnitPreference(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the queued run ends the loop, so the runnable stops touching the service once
        // it is destroyed.
        handler.removeCallbacks(pingRunnable);
        if (foregroundActive) {
            stopForeground(true);
            notificationHelper.notificationManager.cancelAll();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiHelper = new WifiNetworkInfo(this);

        // Clearing any queued run before posting keeps one loop even when the service is started
        // several times, and the first check runs at once.
        handler.removeCallbacks(pingRunnable);
        handler.post(pingRunnable);
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, which restarts the loop.
        return START_REDELIVER_INTENT;
    }


}
