/*
 * Dialog button handler: builds a mailto intent from string resources and the activity's gateway
 * IP, then lets the user pick the app.
 */
package app.routerlink.ui.tasks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.telvefen.routerlink.R;
import com.telvefen.routerlink.activity.RouterSetupActivity;

/**
 * Opens the user's mail app with a report of the cleartext error, addressed to the support address.
 */
public final class SendSupportEmailListener implements DialogInterface.OnClickListener {
    public final RouterSetupActivity activity;

    public SendSupportEmailListener(RouterSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps; the recipient goes
        // in EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.support_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.support_email_subject));
        // The body gets the gateway IP and the device's API level as format arguments.
        intent.putExtra(Intent.EXTRA_TEXT,
                activity.getString(R.string.support_email_text, activity.gatewayIp, Build.VERSION.SDK_INT));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.alert_btn_report_to_dev)));
    }
}
