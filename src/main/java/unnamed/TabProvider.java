package unnamed;

import com.fenvoro.lemonade.PuffinPage;

/**
 * The tabs of a browser screen, as seen from the screen's dialogs.
 */
public interface TabProvider {

    /**
     * The page of the active tab, or null before one exists.
     */
    PuffinPage getActivePage();
}
