/*
 * When the popup menu dialog is cancelled, calls invokeCpm on the page and then drops the page's
 * reference to that dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

public class SelectionCancelListener implements DialogInterface.OnCancelListener {

    final PuffinPage puffinPage;

    public SelectionCancelListener(PuffinPage pp) {
        this.puffinPage = pp;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.puffinPage.invokeCpm();
        PuffinPage.setPopupMenuDialog(this.puffinPage, null);
    }
}
