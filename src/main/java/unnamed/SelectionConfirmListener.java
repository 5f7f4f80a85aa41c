/*
 * Confirms a multi-choice popup: on the dialog button, the page's collected selected indices go to
 * selectIndices, then the popup menu dialog, if still set, is dismissed and the page's reference
 * cleared.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

public class SelectionConfirmListener implements DialogInterface.OnClickListener {
    final PuffinPage puffinPage;

    public SelectionConfirmListener(PuffinPage pp) {
        this.puffinPage = pp;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int[] selectedIndices = PuffinPage.getSelectedIndices(this.puffinPage);
        this.puffinPage.selectIndices(selectedIndices);

        if (PuffinPage.getPopupMenuDialog(this.puffinPage) != null) {
            PuffinPage.getPopupMenuDialog(this.puffinPage).dismiss();
            PuffinPage.setPopupMenuDialog(this.puffinPage, null);
        }
    }
}
