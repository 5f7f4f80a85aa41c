/*
 * Cancel-button handler for the proxy-authentication prompt; it does the same as dismissing the
 * dialog, stopping the client's session and clearing the pending proxy-auth flag.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.BrowserClient;

class AuthNegativeListener implements DialogInterface.OnClickListener {
    final AuthPrompt owner;

    AuthNegativeListener (AuthPrompt owner) {
        this . owner = owner;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        this . owner . client . stopSession ();
        BrowserClient . setProxyAuthPending (this . owner . client, false);
    }
}
