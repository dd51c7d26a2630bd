/*
 * Wraps three osmdroid HttpURLConnection or URLConnection calls with logging, then hands URLs,
 * streams and headers to CreativeInfoManager.a under the "org.osmdroid" tag. Opening a stream can
 * register a per-connection f_2 tracker in the shared NetworkBridge.a. Disconnecting removes that
 * tracker and calls its a() before the real disconnect, so the two methods work as a pair for each
 * connection. The response-code wrapper forwards the body and headers only for 2xx codes.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f_2;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class OsmdroidNetworkBridge {
    /**
     * The URL and header fields are read before the stream is opened. If getInputStream fails, its
     * exception reaches the caller as it would without this bridge.
     */
    public static InputStream urlConnectionGetInputStream(URLConnection urlConnection) throws IOException {
        Logger.d("OsmdroidNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OsmdroidNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        String urlStr = urlConnection.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetInputStream : " + urlStr);
        Map<String, List<String>> headersMap = urlConnection.getHeaderFields();
        InputStream is = null;
        // Any Throwable from getInputStream is logged and rethrown.
        try {
            is = urlConnection.getInputStream();
        } catch (Throwable e) {
            Logger.d("SafeDKNetwork", "Exception in urlConnectionGetInputStream : " + e.getMessage(), e);
            throw e;
        }
        // The caller receives this returned stream, which may not be the one the connection
        // opened.
        InputStream resultStream = CreativeInfoManager.a("org.osmdroid", urlStr, is, headersMap);
        // Only HTTP connections whose stream came back as an f_2 get a tracker; any other result
        // is returned without registration.
        if ((urlConnection instanceof HttpURLConnection) && (resultStream instanceof f_2)) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + urlConnection + " and stream: " + resultStream);
            f_2 httpConnectionTracker = (f_2) resultStream;
            HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection;
            // Keying by connection lets httpUrlConnectionDisconnect find this same tracker later.
            NetworkBridge.a.put(httpUrlConnection, httpConnectionTracker);
            httpConnectionTracker.a(httpUrlConnection);
        }
        return resultStream;
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection httpUrlConnection) throws IOException {
        Logger.d("OsmdroidNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OsmdroidNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        int res = httpUrlConnection.getResponseCode();
        // The range is 200 to 299 inclusive, so 204 passes and 304 does not. An IOException from
        // getInputStream here reaches the caller. The result of a is ignored, and res is returned
        // unchanged.
        if (res >= HttpURLConnection.HTTP_OK && res < 300) {
            String url = httpUrlConnection.getURL().toString();
            Logger.d("SafeDKNetwork", "httpUrlConnectionGetResponseCode url=" + url);
            CreativeInfoManager.a("org.osmdroid", url, httpUrlConnection.getInputStream(), httpUrlConnection.getHeaderFields());
        }
        return res;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection httpUrlConnection) {
        Logger.d("OsmdroidNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OsmdroidNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        try {
            Logger.d("SafeDKNetwork", "httpUrlConnectionDisconnect");
            // This yields null for connections that were never registered, for example ones whose
            // stream was not an f_2; then only the disconnect runs.
            f_2 httpConnectionTracker = NetworkBridge.a.remove(httpUrlConnection);
            if (httpConnectionTracker != null) {
                httpConnectionTracker.a();
            }
        } catch (Throwable th) {
            // Tracking failures must not prevent the disconnect below.
        }
        httpUrlConnection.disconnect();
    }
}
