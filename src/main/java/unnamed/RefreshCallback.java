/*
 * Callback type with one no-argument method that an implementer runs on a refresh.
 */
package unnamed;

public interface RefreshCallback {
    void onRefresh ();
}
