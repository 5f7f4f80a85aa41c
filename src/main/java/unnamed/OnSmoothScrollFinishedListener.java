/*
 * Callback that SmoothScrollRunnable invokes once its scroll has ended.
 */
package unnamed;

public interface OnSmoothScrollFinishedListener {
    void onSmoothScrollFinished();
}
