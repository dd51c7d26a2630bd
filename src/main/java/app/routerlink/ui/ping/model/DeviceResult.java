/*
 * Immutable; PingClient builds one per try, and timeTaken is filled in for lost tries too.
 */
package app.routerlink.ui.ping.model;

/**
 * One ping reply: whether the host answered, and in how many milliseconds.
 */
public class DeviceResult {
    public final boolean reachable;
    public final float timeTaken;

    public DeviceResult(boolean reachable, float timeTaken) {
        this.reachable = reachable;
        this.timeTaken = timeTaken;
    }
}
