package unnamed;

import android.view.View;

/**
 * Looks up views by id inside some owner's view.
 */
abstract class ViewFinder {

    /**
     * Returns the view with the given id.
     */
    public abstract View onFindViewById(int id);

    /**
     * Whether the owner has a view to search.
     */
    public abstract boolean onHasView();
}
