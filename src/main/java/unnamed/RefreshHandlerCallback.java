/*
 * Handles the timer message on the handler's thread: it tells the refresh view its timer expired,
 * then clears that view's timer through PullToRefreshBase.setTimer. Every message is treated this
 * way whatever its code, and returning true marks it handled.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.fenvoro.ui.widget.pullToRefresh.PullToRefreshBase;

public class RefreshHandlerCallback implements Handler.Callback {
    final PullToRefreshBase refreshView;

    public RefreshHandlerCallback(PullToRefreshBase pullToRefreshBase) {
        this.refreshView = pullToRefreshBase;
    }

    @Override
    public boolean handleMessage(Message message) {
        this.refreshView.onTimerExpired();
        PullToRefreshBase.setTimer(this.refreshView, null);
        return true;
    }
}
