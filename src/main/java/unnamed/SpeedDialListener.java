package unnamed;

/**
 * Told by AppWorldManager when an app's info or images are ready and when slots move after a
 * removal.
 */
public interface SpeedDialListener {

    void onProductAdded(String productId);

    void onPositionChanged(int position);
}
