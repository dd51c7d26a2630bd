package com.telvefen.routerlink.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.util.Pair;

import resolver.ResolveHostTask;

import model.HostEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import listener.NeighScanListener;
import listener.ScanListener;

import scanner.HostRangeTask;

import dns.DnsResolver;

// Thread to scan range of IP addresses and return the found hosts
public class ScanHostsAsyncTaskNeigh extends AsyncTask<Integer, Void, Void> {
    /**
     * The reference is weak, so the listener can be collected while the scan runs, and get() may
     * then return null.
     */
    public final WeakReference activityRef;
    public final Context context;

    public ScanHostsAsyncTaskNeigh(final NeighScanListener listener, final Context context) {
        this.activityRef = new WeakReference<>(listener);
        this.context = context;
    }

    @Override
    public final Void doInBackground(final Integer... params) {
        final int addrStart = params[0];
        final int maskLength = params[1];
        final int netmask = params[2];
        final ScanListener caller = (NeighScanListener) activityRef.get();
        final ExecutorService executor = Executors.newCachedThreadPool();
        // Usable hosts in the subnet: the network and broadcast addresses are left out. For /24
        // this is 2^8 - 2 = 254.
        final int maxTasks = (int) Math.pow(2.0D, 32.0D - maskLength) - 2;
        final int deltaIp = 32 - maskLength;
        // The shifts bind tighter than &, so this keeps the network bits and adds 1 to get the
        // first host. For /24 the mask is 0xFFFFFF00.
        int addrNext = (addrStart & 0xFFFFFFFF >> deltaIp << deltaIp) + 1;
        // Number of tasks
        final int taskTotal = (int) (32.0D - maskLength);
        // Calculate the number of ip address scans per task
        final int taskHostsAmount = (int) Math.ceil((double) maxTasks / (double) taskTotal);
        int addrEnd = addrNext + taskHostsAmount - 2;

        // Assign a task for each needed thread
        for (int i = 0; i < taskTotal; i++) {
            // For /32 the task count is 0, so no range is scanned.
            executor.execute(new HostRangeTask(addrNext, addrEnd, netmask, activityRef));
            addrNext = addrEnd + 1;
            addrEnd = addrNext + taskHostsAmount - 1;
        }

        executor.shutdown();

        try {
            // Waits at most five minutes; anything still running after that is interrupted by
            // shutdownNow below.
            executor.awaitTermination(5, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            caller.onError(e);
            return null;
        }

        // Cancel excess tasks
        executor.shutdownNow();
        // Resolve the server names on a new thread
        publishProgress();
        return null;
    }

    public static void finishScan(ExecutorService executor, NeighScanListener listener, BufferedReader reader) {
        executor.shutdown();
        if (listener != null) {
            listener.onFinished();
        }
        if (reader != null) {
            try {
                reader.close();
            }
            catch (IOException ignored) {
            }
        }
    }

    public static void reportError(NeighScanListener listener, Exception e) {
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public final void onProgressUpdate(final Void... progress) {
        BufferedReader rd;

        final NeighScanListener caller = (NeighScanListener) activityRef.get();

        final ExecutorService pool = Executors.newCachedThreadPool();
        final List<Pair<String, String>> hostsOnlineList = new ArrayList<>();
        final AtomicInteger pendingHosts = new AtomicInteger(0);

        ParcelFileDescriptor[] pfds;
        try
        {
            pfds = ParcelFileDescriptor.createPipe();
        }
        catch (IOException e)
        {
            reportError(caller, e);
            finishScan(pool, caller, null);
            return;
        }
        final ParcelFileDescriptor readPipe = pfds[0];
        final ParcelFileDescriptor writePipe = pfds[1];

        // When the reader is closed, the read end of the pipe is closed with it.
        InputStream is = new ParcelFileDescriptor.AutoCloseInputStream(readPipe);

        // The native code writes the neighbour table into the pipe
        int retError = nativeIPNeigh(writePipe.detachFd());

        if (retError != 0)
        {
            reportError(caller, new Exception("errAccessArp"));
            try {
                is.close();
            }
            catch (IOException ignored) {
            }
            finishScan(pool, caller, null);
            return;
        }

        rd = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));

        while (true)
        {
            String neighLine;
            try
            {
                neighLine = rd.readLine();
            }
            catch (IOException e)
            {
                reportError(caller, e);
                break;
            }
            // Parse data line by line
            if (neighLine == null)
            {
                // Schedule the hosts to be checked
                pendingHosts.addAndGet(hostsOnlineList.size());
                for (Pair<String, String> hostIpMac : hostsOnlineList)
                {
                    String hostIp = hostIpMac.first;
                    String hostMac = hostIpMac.second;
                    pool.execute(new ResolveHostTask(this, hostIp, hostMac, pendingHosts, pool, caller, rd));
                }
                break;
            }

            String[] neighInfo = neighLine.split("\\s+");

            // Lines with five fields or fewer are skipped. Field 0 is the IP, field 4 the MAC, and
            // the last field the state.
            if (neighInfo.length > 4)
            {
                String hostIp = neighInfo[0];

                InetAddress addr;
                try
                {
                    addr = InetAddress.getByName(hostIp);
                }
                catch (UnknownHostException e)
                {
                    reportError(caller, e);
                    // One unparsable address ends the loop, and none of the collected hosts are
                    // scheduled.
                    break;
                }
                
                // Skip the IP addresses that may point to the remote host
                if (!(addr.isLinkLocalAddress() || addr.isLoopbackAddress()))
                {
                    String hostIpMac = neighInfo[4];
                    String status = neighInfo[neighInfo.length - 1];

                    // Entries whose address was never resolved or failed to resolve are not
                    // treated as online.
                    if ("FAILED".equals(status) || "INCOMPLETE".equals(status))
                    {
                        continue;
                    }

                    hostsOnlineList.add(new Pair<>(hostIp, hostIpMac));
                }
            }
        }

        // shutdown lets the resolve tasks already submitted run to completion, but accepts no new
        // ones.
        finishScan(pool, caller, rd);
    }

    public static boolean resolveHostName(final String hostIp, final HostEntry hostMeta, final NeighScanListener caller, final AtomicInteger pendingHosts, DnsResolver resolver) {
        final InetAddress addr;
        try
        {
            addr = InetAddress.getByName(hostIp);
        }
        catch (final UnknownHostException e)
        {
            // The resolver is closed on every path, before any return.
            resolver.close();
            return false;
        }

        String[] queryResult;
        try
        {
            queryResult = resolver.reverseLookup(addr);
        }
        catch (final IOException e)
        {
            resolver.close();
            return false;
        }

        resolver.close();

        // A null, missing or empty first name counts as a failed lookup, and the caller is not
        // notified.
        if ((queryResult == null) || (queryResult[0] == null) || queryResult[0].isEmpty())
        {
            return false;
        }

        hostMeta.hostname = queryResult[0];

        if (caller != null)
        {
            caller.onHostResolved(null, pendingHosts);
        }

        return true;
    }

    public native int nativeIPNeigh(int fd);
    static {
        // Loaded when the class is initialised, before any call to nativeIPNeigh. If the library
        // cannot be found, class loading fails.
        System.loadLibrary("ipneigh");
    }
}
