/*
 * Only the summary matters here: per-reply results and errors are dropped, and onFinished, which
 * arrives on PingClient's thread, hands its work to the service's handler.
 */
package app.routerlink.ui.handler;

import android.app.Notification;

import com.telvefen.routerlink.R;
import com.telvefen.routerlink.service.PingService;

import app.routerlink.ui.NotificationHelper;
import app.routerlink.ui.ping.PingClient;
import app.routerlink.ui.ping.model.DeviceResult;
import app.routerlink.ui.ping.model.InternetStatusResult;

/**
 * Hears PingService's public ping and, while the notification is on, shows its result there.
 */
public class ServicePingHandler implements PingClient.DiagnoseResultListener {
    public final PingService service;

    public ServicePingHandler(PingService service) {
        this.service = service;
    }

    @Override
    public void onResult(DeviceResult deviceResult) {
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onFinished(final InternetStatusResult result) {
        // Posting moves the notification update off PingClient's worker thread onto the handler's
        // thread.
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                NotificationHelper helper = service.notificationHelper;
                // Skipped when the service is not in the foreground or the layout has not been
                // built yet, so a result arriving after the notification is gone does nothing.
                if (!service.foregroundActive || helper.remoteViews == null) {
                    return;
                }
                helper.remoteViews.setTextViewText(R.id.notificationStatus, result.reachable
                        ? helper.context.getString(R.string.notification_internet_online, result.avgTime)
                        : helper.context.getString(R.string.notification_internet_offline));
                // The compat builder wins when present; otherwise legacyBuilder is assumed set.
                Notification notification = helper.compatBuilder != null
                        ? helper.compatBuilder.setContent(helper.remoteViews).build()
                        : helper.legacyBuilder.setContent(helper.remoteViews).build();
                // Posting under id 2 again replaces the notification already shown with that id.
                helper.notificationManager.notify(2, notification);
            }
        });
    }
}
