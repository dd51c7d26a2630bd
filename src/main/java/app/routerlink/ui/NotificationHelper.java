/*
 * Plain holder with public mutable fields; only context is set at construction, and the rest stay
 * null until the notification is built.
 */
package app.routerlink.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/**
 * What PingService's router-status notification is built from; PingService fills it in the first
 * time the notification is shown.
 */
public class NotificationHelper {
    public final Context context;
    public RemoteViews remoteViews;
    public NotificationManager notificationManager;
    public String channelId;
    /**
     * ServicePingHandler uses compatBuilder when set and otherwise legacyBuilder, so one of the
     * two must be set.
     */
    public NotificationCompat.Builder compatBuilder;
    public Notification.Builder legacyBuilder;

    public NotificationHelper(Context context) {
        this.context = context;
    }
}
