/*
 * Moves the header scroll from fromY to toY over a fixed duration, one step per animation frame,
 * shaped by the view's scroll interpolator. The first run only records the start time; each later
 * run computes the position and repositions the header. It reposts itself until the position lands
 * on toY and then calls the finish listener; stop ends the reposting.
 */
package unnamed;

import android.view.animation.Interpolator;

import com.fenvoro.ui.widget.pullToRefresh.PullToRefreshBase;

public final class SmoothScrollRunnable implements Runnable {
    final PullToRefreshBase refreshView;
    private boolean continueScroll;
    private final long duration;
    private final int fromY;
    private OnSmoothScrollFinishedListener listener;
    private final Interpolator mInterpolator;
    /**
     * -1 means not yet started; the first run stores the clock time instead of moving anything.
     */
    private long startTime = -1;
    /**
     * -1 until the first move, so the first run reposts unless toY itself is -1.
     */
    private int currentY = -1;
    private final int toY;

    public SmoothScrollRunnable(PullToRefreshBase pullToRefreshBase, int fromY, int toY, long duration, OnSmoothScrollFinishedListener onSmoothScrollFinishedListener) {
        this.refreshView = pullToRefreshBase;
        this.continueScroll = true;
        this.fromY = fromY;
        this.toY = toY;
        this.mInterpolator = PullToRefreshBase.getScrollInterpolator(pullToRefreshBase);
        this.duration = duration;
        this.listener = onSmoothScrollFinishedListener;
    }

    @Override
    public void run() {
        if (this.startTime == -1) {
            this.startTime = System.currentTimeMillis();
        } else {
            // Elapsed time is scaled to thousandths of the duration and clamped to 0..1000 before
            // interpolation; e.g. 125 ms of 250 gives 500, input 0.5, and with a linear
            // interpolator from 0 to -200 a y of -100. duration must be non-zero or the long
            // division throws.
            this.currentY = Math.round(this.mInterpolator.getInterpolation(Math.max(Math.min(((System.currentTimeMillis() - this.startTime) * 1000) / this.duration, 1000L), 0L) / 1000.0f) * (this.toY - this.fromY)) + this.fromY;
            // The header size is added, so fromY and toY are offsets from a scroll equal to the
            // header size.
            this.refreshView.setHeaderScroll(this.currentY + this.refreshView.getHeaderSize());
        }
        // Reposts while running and not yet exactly on toY; otherwise the listener fires during
        // this last run.
        if (this.continueScroll && this.toY != this.currentY) {
            CompatUtils.postOnAnimation(this.refreshView, this);
        } else if (this.listener != null) {
            this.listener.onSmoothScrollFinished();
        }
    }

    /**
     * removeCallbacks drops any frame already posted, so after stop no further run happens and the
     * listener is not called.
     */
    public void stop() {
        this.continueScroll = false;
        this.refreshView.removeCallbacks(this);
    }
}
