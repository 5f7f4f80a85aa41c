package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

public class AuthDismissListener implements DialogInterface.OnClickListener {
    final String host;
    final String realm;
    final PuffinPage pp;

    public AuthDismissListener (PuffinPage pp, String host, String realm) {
        this.pp = pp;
        this.host = host;
        this.realm = realm;
    }

    @Override
    public void onClick (DialogInterface dialog, int id) {
        // This has the same result as cancelling: the dialog reference is cleared and the native
        // side gets a refusal with empty credentials.
        PuffinPage.setAuthDialog (this.pp, null);
        this.pp.nativeRespondAuthResult (this.host, this.realm, false, "", "");
    }
}
