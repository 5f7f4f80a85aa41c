/*
 * Popup listener that, on a page error, shows a suggested-upgrade dialog with the URL put in place
 * of %s. OK opens the market, while Cancel or dismissing the dialog stops the client's native
 * loop. Hiding the popup clears the client's upgradePrompt reference.
 */
package unnamed;

import com.fenvoro.lemonade.BrowserClient;

public class UpgradePrompt implements WebPopupListener {
    final BrowserClient client;
    final String url;

    public UpgradePrompt (BrowserClient client, String url) {
        this . client = client;
        this . url = url;
    }

    @Override
    public void onPageError () {
        new CancelableDialogBuilder (client . activity) . setTitle (StringResources . suggestUpgrade_dialog_title)
                . setMessage (client . activity . getText (StringResources . suggestUpgrade_dialog_body) . toString ()
                        . replace ("%s", url))
                . setPositiveButton (StringResources . alert_dialog_ok, new UpgradePositiveListener (this))
                . setNegativeButton (StringResources . alert_dialog_cancel, new UpgradeNegativeListener (this))
                . setOnCancelListener (new UpgradeCancelListener (this)) . show ();
    }

    @Override
    public void onHidden () { client . upgradePrompt = null; }
}
