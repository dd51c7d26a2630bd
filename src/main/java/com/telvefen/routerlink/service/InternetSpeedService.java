/*
 * Runs as a foreground service with an ongoing notification (id 4) and listens for "GET_DATA"
 * broadcasts through a receiver. The first start command builds that notification, because the
 * helper has no notification manager yet. From API 26 it creates a notification channel and uses
 * the compat builder, and below that it uses the platform Notification.Builder. It then calls
 * startForeground. The helper's notificationManager field marks whether that setup happened:
 * onDestroy cancels the notification and clears the field, so a later start builds it again.
 */
package com.telvefen.routerlink.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import receiver.ServiceReceiver;

import channel.ChannelHelper;

import notification.NotificationHelper;

import compat.NotificationBuilder;

import remote.RemoteContent;

public class InternetSpeedService extends Service {
    /**
     * Created in onCreate. Its notificationManager field stays null until the foreground
     * notification has been built.
     */
    public NotificationHelper notifier;

    /**
     * Registered for "GET_DATA" on every start command and unregistered in onDestroy.
     */
    public final ServiceReceiver dataReceiver = new ServiceReceiver(this, 3);

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        notifier = new NotificationHelper(this);
    }

    public void onDestroy() {
        super.onDestroy();
        NotificationHelper helper = notifier;
        // Cancels only when onStartCommand built the notification, since that is the only place
        // the manager is set.
        if(!(helper.notificationManager == null)) {
            // The manager is fetched again to cancel id 4, the same id passed to startForeground.
            // It is then reset to null so the next start rebuilds the notification.
            NotificationManager notificationManager = (NotificationManager) helper.context.getSystemService("notification");
            helper.notificationManager = notificationManager;
            notificationManager.cancel(4);
            helper.notificationManager = null;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when the service is destroyed before any start command.
        try {
            unregisterReceiver(dataReceiver);
        } catch(Exception e) {
            // The receiver may not have been registered
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHelper helper = notifier;
        // Later start commands skip the notification setup and only register the receiver again.
        if(helper.notificationManager == null) {
            Context context = helper.context;
            NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
            helper.notificationManager = notificationManager;
            String packageName = context.getPackageName();
            helper.packageName = packageName;
            Notification notification;
            // NotificationChannel and createNotificationChannel exist only from API 26, so older
            // devices take the branch without a channel.
            if(Build.VERSION.SDK_INT >= 26) {
                ChannelHelper.prepareChannel();
                NotificationChannel channel = ChannelHelper.newChannel(helper.packageName);
                ChannelHelper.configureChannel(channel);
                ChannelHelper.finishChannelSetup(channel);
                // The channel, whose id is the package name, must exist before a notification is
                // posted on it.
                helper.notificationManager.createNotificationChannel(channel);
                // The compat builder uses the package name as its channel id, matching the channel
                // just created.
                NotificationBuilder builder = new NotificationBuilder(context, helper.packageName);
                builder.setFlag(2, true);
                helper.compatBuilder = builder;
                // The custom content starts with empty title and text.
                builder.customContent = helper.createBuilder("", "").createContent(builder.context);
                helper.compatBuilder.contentTitle = NotificationBuilder.limitLength("Speed: ");
                NotificationBuilder configured = helper.compatBuilder;
                configured.priority = 1;
                configured.category = "service";
                configured.build();
                // The notification comes from this second build call; the result of the build just
                // above is discarded.
                notification = helper.compatBuilder.build();
            } else {
                // This branch has no channel, so priority and visibility are set directly on the
                // platform builder.
                Notification.Builder builder = new Notification.Builder(context).setPriority(2);
                helper.legacyBuilder = builder;
                builder.setVisibility(-1);
                helper.legacyBuilder.setLocalOnly(true);
                if (Build.VERSION.SDK_INT >= 23) {
                    // Remote content is attached only from API 23 on.
                    RemoteContent.attach(helper.legacyBuilder, helper.createAction("", ""));
                }
                helper.legacyBuilder.setOngoing(true);
                notification = helper.legacyBuilder.build();
            }
            // Promotes the service to the foreground with id 4, the same id that onDestroy
            // cancels.
            startForeground(4, notification);
            // Reuses the intent parameter to target PingService.
            intent = new Intent(context, PingService.class);
            // The broadcast form is used from API 23 and the service form below it, each with its
            // own flag value. The PendingIntent each call returns is not kept.
            if (Build.VERSION.SDK_INT >= 23) {
                PendingIntent.getBroadcast(context, 0, intent, 335544320);
            } else {
                PendingIntent.getService(context, 0, intent, 268435456);
            }
        }
        IntentFilter filter = new IntentFilter("GET_DATA");
        registerReceiver(dataReceiver, filter);
        // 1 equals Service.START_STICKY.
        return 1;
    }
}
