/*
 * Serves a ConfigDialog as its DialogBuilder.Listener, holding the given dialog.
 */
package progress;

public class ProgressPresenter implements ConfigDialog.DialogBuilder.Listener {
    public final ConfigDialog progress;

    public ProgressPresenter(ConfigDialog dialog) {
        this.progress = dialog;
    }
}
