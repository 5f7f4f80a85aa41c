/*
 * Button handler that accepts the insecure connection by passing true to the client; the negative
 * and cancel listeners pass false.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.BrowserClient;

public class PositiveDialogListener implements DialogInterface.OnClickListener {
    final BrowserClient client;

    public PositiveDialogListener (BrowserClient client) {
        this . client = client;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int which) {
        client . answerInsecureConnection (true);
    }
}
