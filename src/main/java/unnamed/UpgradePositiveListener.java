/*
 * OK handler for the suggested-upgrade dialog that opens the app's market page; unlike the decline
 * paths, it does not stop the native loop.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.LemonUtilities;

class UpgradePositiveListener implements DialogInterface.OnClickListener {
    final UpgradePrompt owner;

    UpgradePositiveListener (UpgradePrompt owner) {
        this . owner = owner;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int which) {
        LemonUtilities . openMarketForApp (this . owner . client . activity);
    }
}
