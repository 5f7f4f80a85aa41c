/*
 * Permission callback for copying: it holds a label and a text and passes them to the client's
 * clipboard write only when the first grant result is granted. Otherwise nothing is written.
 */
package unnamed;

import android.content.pm.PackageManager;

import com.fenvoro.lemonade.BrowserClient;

public class ClipboardWriteHandler implements PermissionCallback {
    final BrowserClient client;
    final String label;
    final String text;

    public ClipboardWriteHandler (BrowserClient client, String label, String text) {
        this . client = client;
        this . label = label;
        this . text = text;
    }

    @Override
    public void onResult (int[] grantResults) {
        if ((grantResults . length > 0) && (grantResults [0] == PackageManager . PERMISSION_GRANTED)) {
            client . onWriteClipboard (label, text);
        }
    }
}
