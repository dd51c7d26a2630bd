package app.routerlink.ui.tasks;

import com.telvefen.routerlink.activity.SubnetActivity;

/**
 * Appends one output line, with its newline, to the ping result text.
 */
public final class AppendLineTask implements Runnable {
    public final SubnetActivity.PingActivity pingOutput;

    @Override
    public final void run() {
        this.pingOutput.resultText.append(line + "\n");
        // The scroll is posted rather than run now, so it happens after layout includes the new
        // text.
        this.pingOutput.scrollView.post(new ScrollToBottomTask(this.pingOutput));
    }

    public final String line;

    public AppendLineTask(SubnetActivity.PingActivity pingOutput, String line) {
        this.pingOutput = pingOutput;
        this.line = line;
    }

}
