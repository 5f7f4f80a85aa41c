/*
 * Dialog button handler that reports a license check error by showing a toast with a fixed English
 * message through the client's tab manager.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.BrowserClient;

public class LicenseErrorListener implements DialogInterface.OnClickListener {
    final BrowserClient client;

    public LicenseErrorListener (BrowserClient client) {
        this . client = client;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int which) {
        client . tabManager . showToast ("License Check Error");
    }
}
