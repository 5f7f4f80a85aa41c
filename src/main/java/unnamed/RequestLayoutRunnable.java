/*
 * Runnable that asks the refresh view for a new layout pass, so the request can be posted and run
 * later.
 */
package unnamed;

import com.fenvoro.ui.widget.pullToRefresh.PullToRefreshBase;

public class RequestLayoutRunnable implements Runnable {
    final PullToRefreshBase refreshView;

    public RequestLayoutRunnable(PullToRefreshBase pullToRefreshBase) {
        this.refreshView = pullToRefreshBase;
    }

    @Override
    public void run() {
        this.refreshView.requestLayout();
    }
}
