package app.routerlink.ui.callbacks;

import java.util.concurrent.atomic.AtomicInteger;

import app.network.ServerEntry;

/**
 * What a subnet scan reports to its screen. The scan calls these from its own thread.
 */
public interface ConnectionCallback {

    /** The scan advanced by incrementBy hosts. */
    void updateProgress(int incrementBy);

    /** True when the scan starts, false when it has ended. */
    void setScanning(boolean scan);

    /** A host answered; hostCount counts the results still to come. */
    void onHostFound(ServerEntry host, AtomicInteger hostCount);

    <T extends Throwable> void onError(T error);
}
