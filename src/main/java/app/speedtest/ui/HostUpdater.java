/*
 * Runnable that relabels the speed test fragment's start button with the chosen host's location
 * and distance, shrinking its text and greying its outline.
 */
package app.speedtest.ui;

import android.content.res.ColorStateList;

import java.text.DecimalFormat;
import java.util.List;

public final class HostUpdater implements Runnable {
    public final SpeedTestFragment fragment;
    public final List hostInfo;
    public final double distance;

    public HostUpdater(SpeedTestFragment fragment, List hostInfo, double distance) {
        this.fragment = fragment;
        this.hostInfo = hostInfo;
        this.distance = distance;
    }

    @Override
    public final void run() {
        fragment.startButton.setTextSize(13);
        fragment.startButton.setStrokeColor(ColorStateList.valueOf(fragment.activity.getResources().getColor(android.R.color.darker_gray)));
        // Entry 2 of hostInfo is shown as the location; distance is divided by 1000 and printed
        // with up to two decimals, e.g. 12345.6 becomes "12.35".
        fragment.startButton.setText(String.format("Host Location: %s [Distance: %s km]", hostInfo.get(2), new DecimalFormat("#.##").format(distance / 1000.0d)));
    }
}
