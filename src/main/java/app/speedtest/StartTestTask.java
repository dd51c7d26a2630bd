/*
 * execute starts one thread that runs base, ping and two transfer phases in order, stopping at the
 * first exception. In transfer, worker threads add to one shared byte counter while the calling
 * thread samples it every SAMPLE_MILLIS for the listener; workers fetch or post the listed sizes
 * in order until the deadline or the list's end.
 */
package app.speedtest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import app.test.UploadTest;

/**
 * The speed-test engine, on its own thread: latency and jitter over several requests for the
 * server's latency file, then download and upload over parallel connections, each phase for at
 * most the given seconds, reporting samples and final figures in Mbps to the listener.
 */
public class StartTestTask {
    /** Download files random{N}x{N}.jpg by side N, fetched in this order by every connection. */
    static final int[] DOWNLOAD_SIZES = {350, 500, 750, 1000, 1500, 2000};
    /** Upload bodies in bytes, posted in this order by every connection. */
    static final int[] UPLOAD_SIZES = {250000, 500000, 1000000, 2000000};
    static final int PINGS = 10;
    static final int SAMPLE_MILLIS = 100;
    /**
     * Connect and read timeout for every request, also used by SpeedTestThread.
     */
    static final int TIMEOUT_MILLIS = 10000;

    public final ServerTestListener listener;

    public StartTestTask(ServerTestListener listener) {
        this.listener = listener;
    }

    /**
     * params: the server's URL from the server list (its upload.php; the other files sit beside
     * it), the IP version to reach it by (4 or 6), the number of parallel connections, and the
     * seconds each transfer phase may last.
     */
    public void execute(Object... params) {
        // Wrong argument types throw ClassCastException here, on the caller's thread.
        final String url = (String) params[0];
        final int version = (Integer) params[1];
        final int threads = (Integer) params[2];
        final int testLength = (Integer) params[3];
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Phases run in order; an exception in one skips the rest and goes to onError.
                try {
                    String base = base(url, version);
                    listener.onPing(ping(base, PINGS));
                    listener.onDownloadFinished(new DownloadResult(transfer(base, false, threads, testLength)));
                    listener.onUploadFinished(new UploadTest(transfer(base, true, threads, testLength)));
                } catch (Exception e) {
                    listener.onError(e);
                }
            }
        }, "StartTestTask").start();
    }

    /** The server's folder, its host replaced by an address of the IP version asked for, if it has one. */
    public static String base(String url, int version) throws IOException {
        URL u = new URL(url);
        String host = u.getHost();
        for (InetAddress address : InetAddress.getAllByName(host)) {
            // Takes the first address of the version asked for; with none, the host name stays.
            if ((address instanceof Inet6Address) == (version == 6)) {
                host = address.getHostAddress();
                break;
            }
        }
        return new URL(u.getProtocol(), host, u.getPort(), u.getPath().substring(0, u.getPath().lastIndexOf('/') + 1)).toString();
    }

    /** Times count requests for the server's latency file. */
    public static PingResult ping(String base, int count) throws IOException {
        double[] millis = new double[count];
        byte[] buffer = new byte[1024];
        for (int i = 0; i < count; i++) {
            long start = System.nanoTime();
            // The start time as a query makes each URL distinct, so no cache can answer.
            HttpURLConnection connection = open(base + "latency.txt?x=" + start);
            try (InputStream in = connection.getInputStream()) {
                while (in.read(buffer) != -1) {
                }
            }
            millis[i] = (System.nanoTime() - start) / 1e6;
        }
        return pingResult(millis);
    }

    /** Ping is the mean round trip; jitter the mean difference between consecutive round trips. */
    public static PingResult pingResult(double[] millis) {
        double sum = 0, jitter = 0;
        for (int i = 0; i < millis.length; i++) {
            sum += millis[i];
            if (i > 0) {
                jitter += Math.abs(millis[i] - millis[i - 1]);
            }
        }
        // Example: 10, 14, 12 ms give ping 12 and jitter (4 + 2) / 2 = 3. An empty array gives NaN
        // for ping.
        return new PingResult(sum / millis.length, millis.length > 1 ? jitter / (millis.length - 1) : 0);
    }

    /** Megabits per second from the bytes moved in the given nanoseconds. */
    public static double mbps(long bytes, long nanos) {
        // bytes * 8 bits over nanos / 1e9 seconds, divided by 1e6: 12,500,000 bytes in one second
        // give 100 Mbps; zero time gives 0.
        return nanos > 0 ? bytes * 8000.0 / nanos : 0;
    }

    /**
     * Runs one phase and returns its average rate; throws the first worker failure once every
     * worker has ended.
     */
    double transfer(final String base, final boolean upload, int threads, int seconds) throws Exception {
        final AtomicLong bytes = new AtomicLong();
        final AtomicReference<Exception> failure = new AtomicReference<>();
        // One count per worker, so the sampling loop below ends when all of them have finished.
        final CountDownLatch done = new CountDownLatch(threads);
        final long start = System.nanoTime();
        // Shared deadline; an upload started before it still runs to completion.
        final long end = start + seconds * 1000000000L;
        for (int i = 0; i < threads; i++) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each worker walks the same size list, so a phase can end before its
                        // deadline once every list is done.
                        for (int size : upload ? UPLOAD_SIZES : DOWNLOAD_SIZES) {
                            if (System.nanoTime() >= end) {
                                break;
                            }
                            if (upload) {
                                upload(base, size, bytes);
                            } else {
                                download(base, size, end, bytes);
                            }
                        }
                    } catch (Exception e) {
                        // Only the first failure is kept; finally still counts down, so the loop
                        // never waits on a dead worker.
                        failure.compareAndSet(null, e);
                    } finally {
                        done.countDown();
                    }
                }
            }, "StartTestTask-" + i).start();
        }
        boolean finished;
        long elapsed;
        do {
            // Waits at most SAMPLE_MILLIS per round, sending a sample each time and one last one
            // after the latch opens.
            finished = done.await(SAMPLE_MILLIS, TimeUnit.MILLISECONDS);
            elapsed = System.nanoTime() - start;
            double speed = mbps(bytes.get(), elapsed);
            if (upload) {
                listener.onUploadSample(new UploadResult(speed));
            } else {
                listener.onDownloadSample(new SpeedSample(speed));
            }
        } while (!finished);
        if (failure.get() != null) {
            throw failure.get();
        }
        // The rate over the time up to the last sample, matching the last value the listener saw.
        return mbps(bytes.get(), elapsed);
    }

    static void download(String base, int side, long end, AtomicLong bytes) throws IOException {
        // Side 750 fetches random750x750.jpg from the server's folder.
        HttpURLConnection connection = open(base + "random" + side + "x" + side + ".jpg");
        byte[] buffer = new byte[65536];
        try (InputStream in = connection.getInputStream()) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Counted per read so samples see partial downloads.
                bytes.addAndGet(n);
                // Past the deadline the rest of the file is left unread and the connection
                // dropped.
                if (System.nanoTime() >= end) {
                    break;
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Posts size random bytes; the server answers "size=N", the bytes it received. */
    static void upload(String base, int size, AtomicLong bytes) throws IOException {
        byte[] body = new byte[size];
        new Random().nextBytes(body);
        HttpURLConnection connection = open(base + "upload.php");
        connection.setDoOutput(true);
        // Fixed-length streaming sends the body as written, with a Content-Length header, instead
        // of buffering it in the connection.
        connection.setFixedLengthStreamingMode(size);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            String answer = in.readLine().trim();
            // Counts the bytes the server reports: "size=500000" adds 500000. The count grows only
            // when a post completes, so upload samples rise in steps.
            bytes.addAndGet(Long.parseLong(answer.substring(answer.indexOf('=') + 1)));
        }
    }

    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setUseCaches(false);
        return connection;
    }
}
