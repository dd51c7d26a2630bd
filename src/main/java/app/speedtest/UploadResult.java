package app.speedtest;

/**
 * One upload sample: the speed so far, in Mbps.
 */
public class UploadResult {
    private final double speed;

    public UploadResult(double speed) {
        this.speed = speed;
    }

    public double getSpeed() {
        return speed;
    }
}
