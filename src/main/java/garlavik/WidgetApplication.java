/*
 * Keeps the application bound to WiFiUpdateService and rebuilds that binding under memory
 * pressure. onCreate binds through bindUpdateService, and the connection stores the service handed
 * back. restartService unbinds, stops the held service and binds again. The bound flag and the
 * updateService field are shared by all these paths, so each path clears or sets both together.
 */
package garlavik;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telvefen.routerlink.widget.WiFiUpdateService;

public class WidgetApplication extends Application {
    public WiFiUpdateService updateService;
    public ServiceConnection connection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast assumes the binder is a WiFiUpdateService.LocalBinder; a binder of any
            // other type throws ClassCastException here.
            WidgetApplication.this.updateService = ((WiFiUpdateService.LocalBinder) iBinder).getService();
            // A restart happens only if the stored preference "enabled_widget_provider" is true
            // (false when absent) and the new service reports its receiver unset. The restart
            // binds afresh, so this callback runs again for the new binding.
            if (WidgetApplication.this.getSharedPreferences("com.telvefen.router.widget.GarlaVikProvider", Context.MODE_PRIVATE).getBoolean("enabled_widget_provider", false) && WidgetApplication.this.updateService.isReceiverUnset()) {
                WidgetApplication.this.restartService();
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the service reference is cleared; bound stays true, so restartService still
            // unbinds before rebinding.
            WidgetApplication.this.updateService = null;
        }
    };
    public boolean bound = false;

    /**
     * Unbinding comes first so bound is false before the new bind sets it. The held service is
     * then stopped and dropped, and a bind is attempted even when nothing was bound before.
     */
    public void restartService() {
        if (this.bound) {
            unbindService(this.connection);
            this.bound = false;
        }
        if (this.updateService != null) {
            this.updateService.stopSelf();
            this.updateService = null;
        }
        bindUpdateService();
    }

    public void bindUpdateService() {
        // The service is created if needed; bound is set only when binding succeeds.
        if (bindService(new Intent(this, WiFiUpdateService.class), this.connection, Context.BIND_AUTO_CREATE)) {
            this.bound = true;
        }
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        bindUpdateService();
    }

    @Override // android.app.Application, android.content.ComponentCallbacks
    public void onLowMemory() {
        super.onLowMemory();
        // Every low-memory callback tears down and rebuilds the service binding.
        restartService();
    }

    @Override // android.app.Application, android.content.ComponentCallbacks2
    @TargetApi(14)
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is not checked, so every level restarts the service.
        restartService();
    }
}
