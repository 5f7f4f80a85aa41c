/*
 * Runnable that builds and shows the proxy-authentication dialog for one host, port and realm. It
 * fills in the message template, inflates the prompt layout with its username and password fields,
 * and wires up three listeners that read this object's fields. The positive listener saves the
 * credentials under the host, port and proxy type. The negative and cancel listeners stop the
 * client's session, and all three clear the pending proxy-auth flag.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvoro.lemonade.BrowserClient;

public class AuthPrompt implements Runnable {
    final BrowserClient client;
    final String host;
    final int port;
    final String realm;
    final int proxyType;

    public AuthPrompt (BrowserClient client, String host, int port, String realm, int proxyType) {
        this . client = client;
        this . host = host;
        this . port = port;
        this . realm = realm;
        this . proxyType = proxyType;
    }

    @Override
    public void run () {
        // The template's %s1 becomes host:port and %s2 becomes the realm; for example, host h and
        // port 8080 give h:8080.
        String message = client . activity . getString (StringResources . auth_request) . replace ("%s1",
                host + ":" + port) . replace ("%s2", realm);
        EditText usernameField;
        EditText passwordField;
        // The view is inflated without a parent because the dialog takes ownership of it through
        // setView.
        View authPromptView = LayoutInflater . from (client . activity)
                . inflate (LayoutRes . auth_request_prompt, null);
        TextView authMessage = (TextView) authPromptView . findViewById (IdRes . auth_message);
        usernameField = (EditText) authPromptView . findViewById (IdRes . auth_username);
        passwordField = (EditText) authPromptView . findViewById (IdRes . auth_password);
        authMessage . setText (message);
        new CancelableDialogBuilder (client . activity) . setView (authPromptView)
                . setPositiveButton (StringResources . alert_dialog_ok, new AuthPositiveListener (this,
                        usernameField, passwordField))
                . setNegativeButton (StringResources . alert_dialog_cancel, new AuthNegativeListener (this))
                . setOnCancelListener (new AuthCancelListener (this)) . show ();
    }
}
