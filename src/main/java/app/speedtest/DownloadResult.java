/*
 * Immutable speed holder; round works on any value and leaves finalSpeed unchanged.
 */
package app.speedtest;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The download phase's final speed, in Mbps.
 */
public class DownloadResult {
    public final double finalSpeed;

    public DownloadResult(double finalSpeed) {
        this.finalSpeed = finalSpeed;
    }

    /** Rounds half up to the given number of decimal places. */
    public double round(double value, int places) {
        // BigDecimal(double) keeps the exact binary value, so round(2.675, 2) gives 2.67.
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
