package unnamed;

import android.view.View;

import com.fenvoro.lemonade.PuffinPage;

public class DismissPopupClickListener implements View.OnClickListener {
    final PuffinPage pp;

    public DismissPopupClickListener (PuffinPage puffinPage) {
        this.pp = puffinPage;
    }

    @Override
    public void onClick (View view) {
        this.pp.syncClipboard ();
        // Assumes a paste popup exists. The clipboard is synced before it closes.
        PuffinPage.getPastePopup (this.pp).dismiss ();
    }
}
