/*
 * Immutable; reachable is true when at least one reply came back, packetsLost counts the
 * unanswered tries out of pingCount, and with no replies the three times are all zero.
 */
package app.routerlink.ui.ping.model;

/**
 * Summary of one ping run; the times are in milliseconds over the replies that came back.
 */
public class InternetStatusResult {
    public final boolean reachable;
    public final int pingCount;
    public final int packetsLost;
    public final float minTime;
    public final float avgTime;
    public final float maxTime;

    public InternetStatusResult(boolean reachable, int pingCount, int packetsLost, float minTime, float avgTime, float maxTime) {
        this.reachable = reachable;
        this.pingCount = pingCount;
        this.packetsLost = packetsLost;
        this.minTime = minTime;
        this.avgTime = avgTime;
        this.maxTime = maxTime;
    }
}
