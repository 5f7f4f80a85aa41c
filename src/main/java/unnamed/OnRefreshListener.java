/*
 * Callback receiving the pull-to-refresh view when a refresh is triggered.
 */
package unnamed;

import com.fenvoro.ui.widget.pullToRefresh.PullToRefreshBase;

public interface OnRefreshListener {
    void onRefresh(PullToRefreshBase pullToRefreshBase);
}
