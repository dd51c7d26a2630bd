/*
 * Serves a ConfigDialog as its DialogBuilder.Callback, holding the given dialog.
 */
package progress;

public class ProgressCallback implements ConfigDialog.DialogBuilder.Callback {
    public final ConfigDialog progress;

    public ProgressCallback(ConfigDialog dialog) {
        this.progress = dialog;
    }
}
