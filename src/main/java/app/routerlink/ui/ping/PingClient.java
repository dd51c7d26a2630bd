/*
 * Configure host, pingCount and options.timeoutMillis, then call start; the settings are read on
 * the worker thread as it runs, and every listener call comes from that thread, never the
 * caller's.
 */
package app.routerlink.ui.ping;

import java.net.InetAddress;

import app.routerlink.ui.ping.model.DeviceResult;
import app.routerlink.ui.ping.model.InternetStatusResult;

/**
 * Pings one host pingCount times on its own thread, each try within options.timeoutMillis. The
 * listener hears each reply, then once the summary; a host name that cannot be resolved goes to
 * onError.
 */
public class PingClient {

    public static class Options {
        public int timeoutMillis = 1000;
    }

    public interface DiagnoseResultListener {
        void onResult(DeviceResult deviceResult);

        void onError(Exception e);

        void onFinished(InternetStatusResult result);
    }

    public final String host;
    public final Options options = new Options();
    /**
     * Tries per run; 0 gives a summary with reachable false and all times zero.
     */
    public int pingCount = 1;

    public PingClient(String host) {
        this.host = host;
    }

    public static PingClient forHost(String host) {
        return new PingClient(host);
    }

    public void start(final DiagnoseResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InetAddress address;
                try {
                    address = InetAddress.getByName(host);
                } catch (Exception e) {
                    listener.onError(e);
                    return;
                }
                int lost = 0;
                float min = 0, max = 0, total = 0;
                for (int i = 0; i < pingCount; i++) {
                    long start = System.nanoTime();
                    boolean reachable;
                    try {
                        // An error while probing counts as a lost try.
                        reachable = address.isReachable(options.timeoutMillis);
                    } catch (Exception e) {
                        reachable = false;
                    }
                    // Measured for lost tries too, so a timed-out try reports about the timeout.
                    float time = (System.nanoTime() - start) / 1_000_000f;
                    if (reachable) {
                        // i - lost is the number of replies before this one, so the first reply
                        // sets min: with tries lost, lost, then 12 ms, i - lost is 0 on the third.
                        min = (i - lost == 0) ? time : Math.min(min, time);
                        max = Math.max(max, time);
                        total += time;
                    } else {
                        lost++;
                    }
                    listener.onResult(new DeviceResult(reachable, time));
                }
                int received = pingCount - lost;
                // Mean over replies only: 4 tries, 1 lost, replies totalling 60 ms give avg 20;
                // all lost gives reachable false and 0 for every time.
                listener.onFinished(new InternetStatusResult(received > 0, pingCount, lost, min,
                        received > 0 ? total / received : 0, max));
            }
        }).start();
    }
}
