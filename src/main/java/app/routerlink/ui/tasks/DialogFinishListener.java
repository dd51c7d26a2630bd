package app.routerlink.ui.tasks;

import android.content.DialogInterface;

import com.telvefen.routerlink.activity.RouterSetupActivity;

/**
 * Closes the dialog and then ends the owning activity.
 */
public final class DialogFinishListener implements DialogInterface.OnClickListener {
    public final RouterSetupActivity.RouterWebViewClient client;


    public DialogFinishListener(RouterSetupActivity.RouterWebViewClient client) {
        this.client = client;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissing first keeps the dialog from outliving the activity's window.
        dialog.dismiss();
        ((android.app.Activity) this.client.context).finish();
    }

}
