/*
 * Feeds one speed sample into the upload side of the speed test screen. It moves the speedometer,
 * appends the value to the upload chart, scrolls to the newest point and writes the value in Mbps.
 */
package app.speedtest.ui;

import android.annotation.SuppressLint;
import android.util.Log;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import app.speedtest.UploadResult;

public final class DownloadChartUpdater implements Runnable {
    public final SpeedTestFragment owner;
    public final UploadResult result;

    public DownloadChartUpdater(SpeedTestFragment owner, UploadResult result) {
        this.owner = owner;
        this.result = result;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void run() {
        // Only the dial gets the speed scaled by 1.024; the chart and the text use the raw value,
        // so 10.0 shows as 10.24 on the dial.
        owner.speedometer.speedTo((float) (result.getSpeed() * 1.024f));

        double val = result.getSpeed();
        LineData data = owner.uploadChart.getData();

        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            // The first sample finds no data set at index 0 and creates a red "upload" set, which
            // every later sample reuses.
            if (set == null) {
                set = owner.createDataSet(owner.activity.getResources().getColor(android.R.color.holo_red_light), "upload");
                data.addDataSet(set);
            }
            // The x value is the number of entries already in the set, so samples fall at 0, 1, 2
            // and so on.
            data.addEntry(new Entry(set.getEntryCount(), (float) val), 0);
            owner.uploadChart.notifyDataSetChanged();
            owner.uploadChart.setVisibleXRangeMaximum(120);
            owner.uploadChart.moveViewToX(data.getEntryCount());
        }

        Log.e("val", String.valueOf(result.getSpeed()));
        try {
            // Blocks whichever thread runs this for 35 ms before the text is updated.
            Thread.sleep(35);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        owner.uploadTextView.setText(owner.decimalFormat.format(result.getSpeed()) + " " + "Mbps");
    }
}
