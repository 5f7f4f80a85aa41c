/*
 * Button handler that declines the insecure connection by passing false to the client; it pairs
 * with the positive listener, which passes true.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.BrowserClient;

public class NegativeDialogListener implements DialogInterface.OnClickListener {
    final BrowserClient client;

    public NegativeDialogListener (BrowserClient client) {
        this . client = client;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int which) {
        client . answerInsecureConnection (false);
    }
}
