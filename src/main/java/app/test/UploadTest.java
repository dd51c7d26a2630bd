package app.test;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The upload phase's final rate, in Mbps.
 */
public class UploadTest {
    public final double uploadRate;

    public UploadTest(double uploadRate) {
        this.uploadRate = uploadRate;
    }

    /** Rounds half up to the given number of decimal places. */
    public double round(double value, int places) {
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
