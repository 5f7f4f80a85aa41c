/*
 * Popup listener that, on a page error, shows a required-upgrade dialog with the URL put in place
 * of %s. The dialog cannot be canceled and has only an OK button, which opens the market and
 * reports the upgrade. Hiding the popup clears the client's upgradePrompt reference.
 */
package unnamed;

import com.fenvoro.lemonade.BrowserClient;

public class RequiredUpgradePrompt implements WebPopupListener {
    final BrowserClient client;
    final String url;
    final String version;

    public RequiredUpgradePrompt (BrowserClient client, String url, String version) {
        this . client = client;
        this . url = url;
        this . version = version;
    }

    @Override
    public void onPageError () {
        new CancelableDialogBuilder (client . activity) . setTitle (StringResources . requireUpgrade_dialog_title)
                . setMessage (client . activity . getText (StringResources . requireUpgrade_dialog_body) . toString ()
                        . replace ("%s", url)) . setCancelable (false)
                . setPositiveButton (StringResources . alert_dialog_ok, new RequiredUpgradeListener (this)) . show ();
    }

    @Override
    public void onHidden () { client . upgradePrompt = null; }

}
