/*
 * run makes two requests in order, configuration then server list, on this thread; callers poll
 * finished and read the other fields only after it is true. An error at any step stops everything
 * after it, leaving fields set earlier as they are.
 */
package app.speedtest;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fetches from the speed-test service the client's address and coordinates, the test settings and
 * the server list, then sets finished. When either cannot be had, finished is set with the
 * servers list empty.
 */
public class SpeedTestThread extends Thread {
    public static final String CONFIG_URL = "https://www.speedtest.net/speedtest-config.php";
    public static final String SERVERS_URL = "https://www.speedtest.net/speedtest-servers-static.php";

    /**
     * volatile and written last, so a thread that sees true also sees the fields written before
     * it.
     */
    public volatile boolean finished = false;
    /**
     * Unchanged until the client element is read.
     */
    public String selfIp = "";
    public double selfLat, selfLon;
    /** Parallel connections and seconds per transfer phase, as the service's configuration says. */
    public int threads = 4, testLength = 10;
    /** Each server: latitude, longitude, name (its place), country, sponsor, URL. */
    public final List<List<String>> servers = new ArrayList<>();

    @Override
    public void run() {
        try {
            XmlPullParser parser = fetch(CONFIG_URL);
            // Only start tags matter; attributes are read off the three elements by name.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("client")) {
                    selfIp = parser.getAttributeValue(null, "ip");
                    // A missing or non-numeric attribute throws here, which ends run with the
                    // server list never fetched.
                    selfLat = Double.parseDouble(parser.getAttributeValue(null, "lat"));
                    selfLon = Double.parseDouble(parser.getAttributeValue(null, "lon"));
                } else if (parser.getName().equals("server-config")) {
                    threads = Integer.parseInt(parser.getAttributeValue(null, "threadcount"));
                } else if (parser.getName().equals("download")) {
                    testLength = Integer.parseInt(parser.getAttributeValue(null, "testlength"));
                }
            }
            // Collected locally and added in one step, so a failure partway leaves servers empty
            // rather than half filled.
            List<List<String>> list = new ArrayList<>();
            parser = fetch(SERVERS_URL);
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("server")) {
                    // The element order here defines the positions listed in the servers comment.
                    list.add(Arrays.asList(parser.getAttributeValue(null, "lat"), parser.getAttributeValue(null, "lon"),
                            parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "country"),
                            parser.getAttributeValue(null, "sponsor"), parser.getAttributeValue(null, "url")));
                }
            }
            servers.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after both success and failure.
        finished = true;
    }

    /** Reads the whole answer, so the connection is done with before parsing. */
    static XmlPullParser fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both waits use StartTestTask's 10-second timeout.
        connection.setConnectTimeout(StartTestTask.TIMEOUT_MILLIS);
        connection.setReadTimeout(StartTestTask.TIMEOUT_MILLIS);
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
        }
        XmlPullParser parser = Xml.newPullParser();
        // The whole answer is parsed from memory as UTF-8.
        parser.setInput(new ByteArrayInputStream(answer.toByteArray()), "UTF-8");
        return parser;
    }
}
