/*
 * routeTo installs the handler factory on its first call in the JVM, and on every call it writes
 * the server's port to the shared property. The Routed handlers read that property each time a
 * connection opens, so retargeting also affects URLs made earlier. URLs built before the first
 * routeTo keep the JDK handlers and are never routed, so routing has to be set up before the app
 * builds them. Non-routed hosts are reopened through the saved http or https base, whose handler
 * is the JDK's.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Locale;
import java.util.Set;

/**
 * Sends the app's unchanged URLs for the outside services to a StandInServer. A
 * URLStreamHandlerFactory, installed once per JVM, opens http/https URLs of a routed host as
 * http://127.0.0.1:PORT/path?query with the original host in an X-Original-Host header; every
 * other URL goes to the JDK's own handlers. The port is kept in a system property, so that the
 * Robolectric sandboxes, each loading this class anew, share the one factory and its target.
 */
public final class StandInRouting {

    /** Hosts answered by the stand-in. */
    static final Set<String> HOSTS = Set.of("api.ipify.org", "get.geojs.io", "api.weatherapi.com", "www.speedtest.net");
    private static final String PORT = "standin.port";
    private static URL http;
    private static URL https;

    /** Routes the hosts to this server from now on (again to retarget). */
    public static synchronized void routeTo(StandInServer server) {
        // The property, not the static fields, marks installation. URL.setURLStreamHandlerFactory
        // throws an Error on a second call in the JVM, and a class loaded anew in another sandbox
        // starts with null fields.
        if (System.getProperty(PORT) == null) {
            try {
                // URLs made now keep the JDK's handlers, which new URL(context, spec) hands on.
                http = new URL("http://127.0.0.1/");
                https = new URL("https://127.0.0.1/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Only http and https are taken over; returning null for any other protocol lets URL
            // fall back to its built-in handlers.
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("http") ? new Routed(http)
                    : protocol.equals("https") ? new Routed(https) : null);
        }
        // Written on every call, so a later routeTo simply points the installed handlers at the
        // new port.
        System.setProperty(PORT, String.valueOf(server.port()));
    }

    private static final class Routed extends URLStreamHandler {
        private final URL base;

        Routed(URL base) {
            this.base = base;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            String host = u.getHost().toLowerCase(Locale.ROOT);
            if (!HOSTS.contains(host)) {
                // The absolute spec has the same protocol as base, so the new URL inherits base's
                // JDK handler; reopening through this handler would loop back here.
                return new URL(base, u.toExternalForm()).openConnection();
            }
            URLConnection connection = new URL(http, "http://127.0.0.1:" + System.getProperty(PORT) + u.getFile()).openConnection();
            connection.setRequestProperty("X-Original-Host", host);
            return connection;
        }

        @Override
        protected int getDefaultPort() {
            // Gives 80 for the http handler and 443 for the https one, taken from the base URL's
            // protocol.
            return base.getDefaultPort();
        }

        /** Routed hosts are never looked up (URL.equals/hashCode would resolve them). */
        @Override
        protected InetAddress getHostAddress(URL u) {
            return HOSTS.contains(u.getHost().toLowerCase(Locale.ROOT)) ? InetAddress.getLoopbackAddress() : super.getHostAddress(u);
        }
    }
}
