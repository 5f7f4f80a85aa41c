package unnamed;

import com.fenvoro.lemonade.PuffinPage;

/**
 * Both callbacks end by clearing the page's date-time chooser, whether a value was set or the
 * dialog was dismissed.
 */
public class PageDateTimeListener implements DateTimeChooserListener {
    final PuffinPage page;

    public PageDateTimeListener (PuffinPage page) {
        this.page = page;
    }

    @Override
    public void onValueSet (double value) {
        this.page.invokeSdtc (value);
        PuffinPage.setDateTimeChooser (this.page, null);
    }

    @Override
    public void onDismissed () {
        this.page.invokeCdtc ();
        PuffinPage.setDateTimeChooser (this.page, null);
    }
}
