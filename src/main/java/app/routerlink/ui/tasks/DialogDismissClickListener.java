package app.routerlink.ui.tasks;

import android.view.View;

import com.telvefen.routerlink.activity.RouterSetupActivity;

/**
 * Closes the dialog held by the web view client.
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    public final RouterSetupActivity.RouterWebViewClient client;

    @Override
    public final void onClick(View clicked) {
        // The dialog is read from the client at click time, not captured at construction.
        client.dialog.dismiss();
    }


    public DialogDismissClickListener(RouterSetupActivity.RouterWebViewClient client) {
        this.client = client;
    }
}
