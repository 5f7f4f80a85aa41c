/*
 * Cancel listener for the suggested-upgrade dialog that stops the client's native loop when the
 * dialog is dismissed.
 */
package unnamed;

import android.content.DialogInterface;

class UpgradeCancelListener implements DialogInterface.OnCancelListener {
    final UpgradePrompt owner;

    UpgradeCancelListener (UpgradePrompt owner) {
        this . owner = owner;
    }

    @Override
    public void onCancel (final DialogInterface dialog) {
        owner . client . stopNativeLoop ();
    }
}
