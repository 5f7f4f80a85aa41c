/*
 * Callback type with one no-argument method that an implementer runs when notified.
 */
package unnamed;

public interface ActionCallback {
    void onAction();
}
