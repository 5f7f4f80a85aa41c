/*
 * Cancel listener that treats dismissing the dialog by back or an outside touch as declining the
 * insecure connection, passing false to the client.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.BrowserClient;

public class CancelDialogListener implements DialogInterface.OnCancelListener {
    final BrowserClient client;

    public CancelDialogListener (BrowserClient client) {
        this . client = client;
    }

    @Override
    public void onCancel (final DialogInterface dialog) {
        client . answerInsecureConnection (false);
    }
}
