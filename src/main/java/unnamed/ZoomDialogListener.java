package unnamed;

import com.fenvoro.lemonade.PuffinPage;

/**
 * Both callbacks end by clearing the page's date-time chooser, whether a scale was set or the
 * dialog was dismissed.
 */
public class ZoomDialogListener implements ZoomListener {
    final PuffinPage pp;

    public ZoomDialogListener (PuffinPage pp) {
        this.pp = pp;
    }

    @Override
    public void onScaleChanged (double scale) {
        this.pp.invokeSdtc (scale);
        PuffinPage.setDateTimeChooser (this.pp, null);
    }

    @Override
    public void onDismissed () {
        this.pp.invokeCdtc ();
        PuffinPage.setDateTimeChooser (this.pp, null);
    }
}
