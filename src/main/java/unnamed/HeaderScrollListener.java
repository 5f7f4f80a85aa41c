/*
 * Callback pair told when a header scroll begins and when it ends.
 */
package unnamed;

public interface HeaderScrollListener {
    void onScrollFinished();

    void onScrollStarted();
}
