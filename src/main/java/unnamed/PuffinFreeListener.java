/*
 * Dialog button handler that opens the market details page for the fixed key puffinFree in the
 * client's activity, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;

public class PuffinFreeListener implements DialogInterface.OnClickListener {
    final BrowserClient client;

    public PuffinFreeListener (BrowserClient client) {
        this . client = client;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int which) {
        LemonUtilities . openMarketDetails (client . activity, "puffinFree");
    }
}
