/*
 * Callbacks a WebPopupView sends on a page load error and on each hide.
 */
package unnamed;

public interface WebPopupListener {
    void onPageError();

    void onHidden();
}
