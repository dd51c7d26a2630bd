package app.routerlink.ui.tasks;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import com.telvefen.routerlink.activity.RouterSetupActivity;

/**
 * Answers a WebView HTTP auth request with the credentials typed into the dialog.
 */
public final class HttpAuthConfirmListener implements DialogInterface.OnClickListener {
    public final RouterSetupActivity activity;
    public final EditText usernameField, passwordField;
    public final String host, realm, username, password;
    public final HttpAuthHandler authHandler;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The typed values are read at click time, not when the dialog is built.
        String username = this.usernameField.getText().toString();
        String password = this.passwordField.getText().toString();
        this.activity.webView.setHttpAuthUsernamePassword(host, realm, username, password);
        // Resumes the pending request. Until proceed or cancel is called, the page load waits on
        // this handler.
        this.authHandler.proceed(username, password);
    }

    public HttpAuthConfirmListener(RouterSetupActivity activity, EditText usernameField, EditText passwordField, String host, String realm, String username, String password, HttpAuthHandler authHandler) {
        this.activity = activity;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
        this.host = host;
        this.realm = realm;
        this.username = username;
        this.password = password;
        this.authHandler = authHandler;
    }
}
