/*
 * Immutable; built by StartTestTask.pingResult, where a single sample gives zero jitter.
 */
package app.speedtest;

/**
 * The latency phase's result, in milliseconds: the mean round trip and the jitter (the mean
 * difference between consecutive round trips).
 */
public class PingResult {
    public final double ping;
    public final double jitter;

    public PingResult(double ping, double jitter) {
        this.ping = ping;
        this.jitter = jitter;
    }
}
