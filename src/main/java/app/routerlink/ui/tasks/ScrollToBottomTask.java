package app.routerlink.ui.tasks;

import android.view.View;

import com.telvefen.routerlink.activity.SubnetActivity;

/**
 * Scrolls the ping output view to its end.
 */
public final class ScrollToBottomTask implements Runnable {
    public final SubnetActivity.PingActivity pingOutput;

    @Override
    public final void run() {
        // FOCUS_DOWN moves to the bottom edge, so the newest line is visible.
        this.pingOutput.scrollView.fullScroll(View.FOCUS_DOWN);
    }

    public ScrollToBottomTask(SubnetActivity.PingActivity pingOutput) {
        this.pingOutput = pingOutput;
    }
}
