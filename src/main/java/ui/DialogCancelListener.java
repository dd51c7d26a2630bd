/*
 * Cancel callback that only dismisses the dialog it receives, so no field on the data quota screen
 * changes when the date dialog is cancelled.
 */
package ui;

import android.content.DialogInterface;

import com.telvefen.routerlink.activity.DataQuotaActivity;

/**
 * Cancelling the date dialog closes it and leaves the date field as it was.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final DataQuotaActivity activity;
    public final int which;

    public DialogCancelListener(DataQuotaActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
