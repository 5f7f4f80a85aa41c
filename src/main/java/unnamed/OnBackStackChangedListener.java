/*
 * Callback invoked, with no arguments, when a back stack changes.
 */
package unnamed;

public interface OnBackStackChangedListener {
    void onBackStackChanged();
}
