/*
 * Samples arrive about every StartTestTask.SAMPLE_MILLIS while a phase runs and once more as it
 * ends; onPing comes once, before any of them.
 */
package app.speedtest;

import app.test.UploadTest;

/**
 * What StartTestTask reports, in this order, on its own thread: the latency phase's result, the
 * download samples and final speed, the upload samples and final rate. A failure ends the test
 * with onError instead.
 */
public interface ServerTestListener {
    void onPing(PingResult result);

    void onDownloadSample(SpeedSample sample);

    void onDownloadFinished(DownloadResult result);

    void onUploadSample(UploadResult sample);

    void onUploadFinished(UploadTest result);

    void onError(Exception e);
}
