/*
 * Declines the authentication request for one host and realm when its dialog button is pressed.
 * The page's stored auth dialog is cleared first, then nativeRespondAuthResult gets false with
 * empty user and password.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

public class AuthDismissListener implements DialogInterface.OnClickListener {
    final String host;
    final String realm;
    final PuffinPage page;

    public AuthDismissListener (PuffinPage page, String host, String realm) {
        this.page = page;
        this.host = host;
        this.realm = realm;
    }

    @Override
    public void onClick (DialogInterface dialog, int id) {
        PuffinPage.setAuthDialog (this.page, null);
        this.page.nativeRespondAuthResult (this.host, this.realm, false, "", "");
    }
}
