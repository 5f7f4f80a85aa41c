/*
 * Treats cancelling the authentication dialog, as by the back key or a touch outside, like
 * declining: the stored dialog is cleared, then nativeRespondAuthResult gets false and empty
 * credentials.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

public class PageAuthCancelListener implements DialogInterface.OnCancelListener {
    final String host;
    final String realm;
    final PuffinPage page;

    public PageAuthCancelListener(PuffinPage page, String host, String realm) {
        this.page = page;
        this.host = host;
        this.realm = realm;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        PuffinPage.setAuthDialog(this.page, null);
        this.page.nativeRespondAuthResult(this.host, this.realm, false, "", "");
    }
}
