/*
 * Immutable; StartTestTask sends one about every SAMPLE_MILLIS during the download.
 */
package app.speedtest;

/**
 * One download sample: the speed so far, in Mbps.
 */
public class SpeedSample {
    public final double speed;

    public SpeedSample(double speed) {
        this.speed = speed;
    }
}
