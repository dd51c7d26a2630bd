/*
 * Receives ping diagnosis callbacks and switches ConnectionFragment's UI on the host activity's UI
 * thread. An unreachable status posts ShowResultsRunnable, a reachable one posts
 * ShowProgressRunnable, and an error posts HideResultsRunnable. Per-device results are ignored.
 */
package app.speedtest.ui;

import android.util.Log;

import app.routerlink.ui.ping.PingClient;
import app.routerlink.ui.ping.model.DeviceResult;
import app.routerlink.ui.ping.model.InternetStatusResult;

public class ReachabilityCallback implements PingClient.DiagnoseResultListener {
    public final ConnectionFragment owner;
    /**
     * The same array object is handed to the posted runnables, not a copy.
     */
    public final boolean[] flags;

    public ReachabilityCallback(final ConnectionFragment owner, boolean[] flags) {
        this.owner = owner;
        this.flags = flags;
    }

    @Override
    public void onResult(DeviceResult deviceResult) {

    }

    @Override
    public void onFinished(InternetStatusResult internetStatusResult) {
        Log.e("isreachable", String.valueOf(internetStatusResult.reachable));
        if (!internetStatusResult.reachable) {
            ConnectionFragment.hostActivity.runOnUiThread(new ShowResultsRunnable(this, flags));
        } else
            ConnectionFragment.hostActivity.runOnUiThread(new ShowProgressRunnable(this));
    }


    @Override
    public void onError(Exception error) {
        ConnectionFragment.hostActivity.runOnUiThread(new HideResultsRunnable(this, flags));
    }
}
