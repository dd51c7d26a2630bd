/*
 * Click listener that closes whichever dialog it is attached to; one shared, stateless instance
 * serves every dialog.
 */
package app.speedtest.ui;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
