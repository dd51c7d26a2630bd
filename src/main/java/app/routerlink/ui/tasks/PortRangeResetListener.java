package app.routerlink.ui.tasks;

import android.view.View;
import android.widget.NumberPicker;

/**
 * Resets both pickers to the full valid port range.
 */
public final class PortRangeResetListener implements View.OnClickListener {
    public final NumberPicker minPicker, maxPicker;

    @Override
    public final void onClick(View view) {
        // The range starts at 1 because port 0 is not a usable port.
        this.minPicker.setValue(1);
        this.maxPicker.setValue(65535);
    }

    public PortRangeResetListener(NumberPicker minPicker, NumberPicker maxPicker) {
        this.minPicker = minPicker;
        this.maxPicker = maxPicker;
    }
}
