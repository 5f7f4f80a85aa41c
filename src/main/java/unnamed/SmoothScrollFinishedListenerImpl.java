/*
 * When a smooth scroll ends, notifies the view's header scroll listener, if one is registered,
 * that scrolling finished, and then has PullToRefreshBase complete its own smooth-scroll handling.
 */
package unnamed;

import com.fenvoro.ui.widget.pullToRefresh.PullToRefreshBase;

public class SmoothScrollFinishedListenerImpl implements OnSmoothScrollFinishedListener {
    final PullToRefreshBase refreshView;

    public SmoothScrollFinishedListenerImpl(PullToRefreshBase pullToRefreshBase) {
        this.refreshView = pullToRefreshBase;
    }

    @Override
    public void onSmoothScrollFinished() {
        if (PullToRefreshBase.getHeaderScrollListener(this.refreshView) != null) {
            PullToRefreshBase.getHeaderScrollListener(this.refreshView).onScrollFinished();
        }
        PullToRefreshBase.finishSmoothScroll(this.refreshView);
    }
}
