/*
 * Callback receiving the pull-to-refresh view whenever a pull event is reported.
 */
package unnamed;

import com.fenvoro.ui.widget.pullToRefresh.PullToRefreshBase;

public interface OnPullEventListener {
    void onPullEvent(PullToRefreshBase pullToRefreshBase);
}
