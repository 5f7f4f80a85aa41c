package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fenvoro.lemonade.PuffinPage;

public class AuthLoginListener implements DialogInterface.OnClickListener {
    final String host;
    final EditText psw;
    final String realm;
    final EditText user;
    final PuffinPage pp;

    public AuthLoginListener (PuffinPage pp, String host, String realm, EditText user, EditText psw) {
        this.pp = pp;
        this.host = host;
        this.realm = realm;
        this.user = user;
        this.psw = psw;
    }

    @Override
    public void onClick (DialogInterface dialog, int id) {
        // Drop the dialog reference before answering the native side.
        PuffinPage.setAuthDialog (this.pp, null);
        // Reports acceptance with whatever text the two fields hold. Empty fields are sent as
        // empty strings, never null.
        this.pp.nativeRespondAuthResult (this.host, this.realm, true, this.user.getText ().toString (), this.psw.getText ().toString ());
    }
}
