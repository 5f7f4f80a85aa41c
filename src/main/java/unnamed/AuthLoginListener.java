/*
 * Answers the authentication request for one host and realm with typed credentials when its dialog
 * button is pressed. The page's stored auth dialog is cleared first, then nativeRespondAuthResult
 * gets true with the user and password fields' text.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fenvoro.lemonade.PuffinPage;

public class AuthLoginListener implements DialogInterface.OnClickListener {
    final String host;
    final EditText password;
    final String realm;
    final EditText user;
    final PuffinPage page;

    public AuthLoginListener (PuffinPage page, String host, String realm, EditText user, EditText password) {
        this.page = page;
        this.host = host;
        this.realm = realm;
        this.user = user;
        this.password = password;
    }

    @Override
    public void onClick (DialogInterface dialog, int id) {
        PuffinPage.setAuthDialog (this.page, null);
        // The fields are read at click time, so whatever is typed up to the press is sent.
        this.page.nativeRespondAuthResult (this.host, this.realm, true, this.user.getText ().toString (), this.password.getText ().toString ());
    }
}
