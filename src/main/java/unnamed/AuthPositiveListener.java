/*
 * Positive-button handler for the proxy-authentication prompt that stores the typed credentials in
 * the proxy settings list. It updates the entry that matches the prompt's host and port, or
 * appends a new entry that carries the prompt's proxy type. It then clears the pending flag, stops
 * the session and asks the client to sync proxy credentials.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.ProxySetting;

import java.util.ArrayList;

class AuthPositiveListener implements DialogInterface.OnClickListener {
    final AuthPrompt owner;
    final EditText usernameField;
    final EditText passwordField;

    AuthPositiveListener (AuthPrompt owner, EditText usernameField, EditText passwordField) {
        this . owner = owner;
        this . usernameField = usernameField;
        this . passwordField = passwordField;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        // Entries are edited in place in the list this call returns; no copy is made here.
        ArrayList < ProxySetting > proxies = LemonUtilities . getProxySettings ();
        boolean newProxy = true;
        // Only the first entry with a matching address and port is updated, and that entry keeps
        // its existing proxy type.
        for (int i = 0; i < proxies . size (); i ++) {
            if ((proxies . get (i)
                    . mAddress . equals (this . owner . host)) && (proxies . get (i) . mPort == this . owner
                    . port)) {
                proxies . get (i) . mUsername = usernameField . getText () . toString ();
                proxies . get (i) . mPassword = passwordField . getText () . toString ();
                newProxy = false;
                break;
            }
        }

        if (newProxy) {
            ProxySetting proxy = new ProxySetting ();
            proxy . mType = this . owner . proxyType;
            proxy . mAddress = this . owner . host;
            proxy . mPort = this . owner . port;
            proxy . mUsername = usernameField . getText () . toString ();
            proxy . mPassword = passwordField . getText () . toString ();
            proxies . add (proxy);
        }

        // The pending flag is cleared before the session is stopped and before the credentials are
        // synced.
        BrowserClient . setProxyAuthPending (this . owner . client, false);
        this . owner . client . stopSession ();
        this . owner . client . syncProxyCredentials ();
    }
}
