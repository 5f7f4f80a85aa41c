/*
 * Runs on a java.util.Timer thread and sends empty message 0 to the refresh view's timerHandler,
 * moving the timer expiry onto that handler's thread.
 */
package unnamed;

import com.fenvoro.ui.widget.pullToRefresh.PullToRefreshBase;

import java.util.TimerTask;

public class LayoutTimerTask extends TimerTask {
    final PullToRefreshBase refreshView;

    public LayoutTimerTask(PullToRefreshBase pullToRefreshBase) {
        this.refreshView = pullToRefreshBase;
    }

    @Override
    public void run() {
        this.refreshView.timerHandler.sendEmptyMessage(0);
    }
}
