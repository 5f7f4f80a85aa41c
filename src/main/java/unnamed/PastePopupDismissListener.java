/*
 * Clears the page's paste popup reference whenever the popup is dismissed, by whatever path, so
 * the page no longer holds it.
 */
package unnamed;

import android.widget.PopupWindow;

import com.fenvoro.lemonade.PuffinPage;

public class PastePopupDismissListener implements PopupWindow.OnDismissListener {
    final PuffinPage pp;

    public PastePopupDismissListener(PuffinPage pp) {
        this.pp = pp;
    }

    @Override
    public void onDismiss () {
        PuffinPage.setPastePopup (this.pp, null);
    }
}
