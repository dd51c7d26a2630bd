/*
 * When run, paints the fragment's speedometer arc and pointer pink from the fragment activity's
 * resources. The fragment's view and activity must already be set.
 */
package app.speedtest.ui;

import com.telvefen.routerlink.R;

public class SpeedometerColorRunnable implements Runnable {
    public final SpeedTestFragment fragment;

    public SpeedometerColorRunnable(SpeedTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.speedometer.setSpeedometerColor(fragment.activity.getResources().getColor(R.color.pink));
        fragment.speedometer.setPointerColor(fragment.activity.getResources().getColor(R.color.pink));
    }
}
