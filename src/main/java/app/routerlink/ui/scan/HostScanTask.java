/*
 * doInBackground derives the host range, probes every host on a pool of 32 threads, waits for the
 * pool, then joins the answering hosts with the neighbour table. updateProgress comes from pool
 * threads, the other callbacks from the task's thread.
 */
package app.routerlink.ui.scan;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.data.VendorDatabaseHelper;
import app.network.ServerEntry;
import app.routerlink.ui.callbacks.ConnectionCallback;

/**
 * Scans the subnet of an address. Executed with the address (first octet in the high byte), the
 * prefix length and the timeout in ms for each host. Every host checked advances the progress by
 * one; the hosts that answered are then reported with the MAC from the neighbour table, where the
 * platform gives one, and a counter of the results still to come.
 */
public class HostScanTask extends AsyncTask<Integer, Void, Void> {
    public final ConnectionCallback callback;
    public final VendorDatabaseHelper vendorDatabase;

    public HostScanTask(ConnectionCallback callback, VendorDatabaseHelper vendorDatabase) {
        this.callback = callback;
        this.vendorDatabase = vendorDatabase;
    }

    @Override
    public Void doInBackground(Integer... params) {
        final int address = params[0];
        final int prefixLength = params[1];
        final int timeout = params[2];
        callback.setScanning(true);

        final List<String> found = Collections.synchronizedList(new ArrayList<>());
        // Prefix 0 is special-cased because Java shifts an int by the count mod 32, so a shift by
        // 32 would leave all ones; /24 gives 0xFFFFFF00.
        final int mask = prefixLength == 0 ? 0 : 0xFFFFFFFF << (32 - prefixLength);
        final long first = (address & mask & 0xFFFFFFFFL) + 1;
        final long last = ((address | ~mask) & 0xFFFFFFFFL) - 1;
        ExecutorService executor = Executors.newFixedThreadPool(32);
        for (long ip = first; ip <= last; ip++) {
            final long host = ip;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    byte[] bytes = {(byte) (host >> 24), (byte) (host >> 16), (byte) (host >> 8), (byte) host};
                    try {
                        InetAddress inetAddress = InetAddress.getByAddress(bytes);
                        if (inetAddress.isReachable(timeout)) {
                            found.add(inetAddress.getHostAddress());
                        }
                    } catch (IOException ignored) {
                    }
                    // Reached whether the host answered, stayed silent or threw, so progress
                    // totals the number of hosts.
                    callback.updateProgress(1);
                }
            });
        }
        executor.shutdown();
        try {
            // Queued probes still run after shutdown; the wait ends after five minutes at most,
            // and the scan goes on with what was found by then.
            executor.awaitTermination(5, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // Interrupted: probes stop and the error is reported, yet the hosts found so far are
            // still reported below.
            executor.shutdownNow();
            callback.onError(e);
        }

        Map<String, String> macs = readNeighbours();
        // The task never changes this counter; counting it down is left to the callback.
        AtomicInteger pending = new AtomicInteger(found.size());
        for (String ip : found) {
            String mac = macs.get(ip);
            try {
                // A failure building one entry is reported, and the loop moves on to the next
                // host.
                callback.onHostFound(mac != null ? new ServerEntry(ip, mac, vendorDatabase) : new ServerEntry(ip, ""), pending);
            } catch (IOException e) {
                callback.onError(e);
            }
        }
        callback.setScanning(false);
        return null;
    }

    /**
     * IP to MAC from /proc/net/arp; empty where the platform does not give it.
     */
    public static Map<String, String> readNeighbours() {
        Map<String, String> macs = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            // The first line is the column header and is skipped.
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                // Column 0 holds the IP, column 3 the hardware address.
                String[] fields = line.trim().split("\\s+");
                if (fields.length > 3 && !"00:00:00:00:00:00".equals(fields[3])) {
                    macs.put(fields[0], fields[3].toUpperCase());
                }
            }
        } catch (IOException ignored) {
        }
        return macs;
    }
}
