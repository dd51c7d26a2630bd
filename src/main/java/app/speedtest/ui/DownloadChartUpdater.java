package app.speedtest.ui;

import android.annotation.SuppressLint;
import android.util.Log;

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
        // The speedometer gets the speed times 1.024, so 10 Mbps shows as 10.24. The chart and
        // text use the unscaled value.
        owner.speedometer.k((float) (result.getSpeed() * 1.024f));

        double val = result.getSpeed();
        d.b.b.a.d.d_2 data = (d.b.b.a.d.g_2) owner.uploadChart.getData();

        // Without chart data nothing is plotted, but the text below still updates.
        if (data != null) {
            d.b.b.a.g.b.d_2 set = (d.b.b.a.g.b.e_2) data.e(0);
            if (set == null) {
                set = owner.createDataSet(owner.activity.getResources().getColor(android.R.color.holo_red_light), "upload");
                data.a(set);
            }
            data.b(new d.b.b.a.d.f_2(set.P(), (float) val), 0);
            owner.uploadChart.h();
            owner.uploadChart.setVisibleXRangeMaximum(120);
            owner.uploadChart.n(data.g());
        }

        Log.e("val", String.valueOf(result.getSpeed()));
        try {
            // Blocks whichever thread runs this for 35 ms before the text changes.
            Thread.sleep(35);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        owner.uploadTextView.setText(owner.decimalFormat.format(result.getSpeed()) + " " + "Mbps");
    }
}
