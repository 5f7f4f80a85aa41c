/*
 * OK handler for the required-upgrade dialog: it opens the app's market page, then posts the
 * client's upgrade callback to the handler instead of calling it directly, so the callback runs
 * after this click returns.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.LemonUtilities;

class RequiredUpgradeListener implements DialogInterface.OnClickListener {
    final RequiredUpgradePrompt owner;

    RequiredUpgradeListener (RequiredUpgradePrompt owner) {
        this . owner = owner;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int which) {
        LemonUtilities . openMarketForApp (owner . client . activity);
        owner . client . mHandler . post (new RequiredUpgradeCallback (this));
    }
}
