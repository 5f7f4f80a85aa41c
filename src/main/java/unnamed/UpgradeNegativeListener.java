/*
 * Cancel-button handler for the suggested-upgrade dialog; like dismissing the dialog, it stops the
 * client's native loop.
 */
package unnamed;

import android.content.DialogInterface;

class UpgradeNegativeListener implements DialogInterface.OnClickListener {
    final UpgradePrompt owner;

    UpgradeNegativeListener (UpgradePrompt owner) {
        this . owner = owner;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int which) {
        owner . client . stopNativeLoop ();
    }
}
