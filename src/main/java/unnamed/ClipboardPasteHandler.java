/*
 * Permission callback for pasting: once the first requested permission is granted, it reads the
 * primary clip and hands its first item, coerced to text, to the client. A denial or an empty
 * result does nothing.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.fenvoro.lemonade.BrowserClient;

public class ClipboardPasteHandler implements PermissionCallback {
    final BrowserClient client;

    public ClipboardPasteHandler (BrowserClient client) {
        this . client = client;
    }

    @Override
    public void onResult (int[] grantResults) {
        // Only the first grant result is checked.
        if ((grantResults . length > 0) && (grantResults [0]
                == PackageManager . PERMISSION_GRANTED)) {
            ClipData data = ((ClipboardManager) (client . activity .
                    getSystemService (Context . CLIPBOARD_SERVICE))) . getPrimaryClip ();
            // A null clip or a null first item leaves the client's clipboard text unchanged.
            if ((data != null) && (data . getItemAt (0) != null)) client . setClipboardText (data . getItemAt (0) . coerceToText (client . activity) . toString ());
        }
    }
}
