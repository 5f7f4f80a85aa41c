/*
 * On a tap, calls syncClipboard on the page and then dismisses its paste popup, which must exist
 * at that moment.
 */
package unnamed;

import android.view.View;

import com.fenvoro.lemonade.PuffinPage;

public class DismissPopupClickListener implements View.OnClickListener {
    final PuffinPage page;

    public DismissPopupClickListener (PuffinPage puffinPage) {
        this.page = puffinPage;
    }

    @Override
    public void onClick (View view) {
        this.page.syncClipboard ();
        PuffinPage.getPastePopup (this.page).dismiss ();
    }
}
