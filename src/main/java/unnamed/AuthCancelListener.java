/*
 * Cancel listener for the proxy-authentication prompt: when the dialog is dismissed by back or an
 * outside touch, it stops the client's session and clears the pending proxy-auth flag.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.BrowserClient;

class AuthCancelListener implements DialogInterface.OnCancelListener {
    final AuthPrompt owner;

    AuthCancelListener (AuthPrompt owner) {
        this . owner = owner;
    }

    @Override
    public void onCancel (DialogInterface dialog) {
        this . owner . client . stopSession ();
        BrowserClient . setProxyAuthPending (this . owner . client, false);
    }
}
