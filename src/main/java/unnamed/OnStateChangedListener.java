/*
 * Callback receiving the pull-to-refresh view together with its newly entered State.
 */
package unnamed;

import com.fenvoro.ui.widget.pullToRefresh.PullToRefreshBase;

public interface OnStateChangedListener {
    void onStateChanged(PullToRefreshBase pullToRefreshBase, State state);
}
