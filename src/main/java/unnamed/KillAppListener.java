/*
 * Dialog button handler that ends the app at once by killing the current process, whichever dialog
 * or button triggered it.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Process;

import com.fenvoro.lemonade.BrowserClient;

public class KillAppListener implements DialogInterface.OnClickListener {
    final BrowserClient client;

    public KillAppListener (BrowserClient client) {
        this . client = client;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int which) {
        Process . killProcess (Process . myPid ());
    }
}
