package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvefen.routerlink.service.IPService;

/**
 * On a connectivity change, runs the service's public IP check at once instead of waiting for the
 * next interval.
 */
public final class ServiceReceiver extends BroadcastReceiver {
    public final IPService service;

    public ServiceReceiver(IPService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        service.handler.removeCallbacks(service.checkTask);
        service.handler.post(service.checkTask);
    }
}
