package com.fenvoro.ui.widget.pullToRefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import java.util.Timer;

import unnamed.HeaderScrollListener;
import unnamed.LayoutStyle;
import unnamed.LayoutTimerTask;
import unnamed.LoadingLayoutProxy;
import unnamed.LoadingLayoutView;
import unnamed.OnRefreshListener;
import unnamed.PullToRefreshHeader;
import unnamed.RefreshHandlerCallback;
import unnamed.RequestLayoutRunnable;
import unnamed.ResourceIds;
import unnamed.SmoothScrollFinishedListenerImpl;
import unnamed.SmoothScrollRunnable;
import unnamed.State;

/**
 * Pull-to-refresh container: a header above a content view that fills the whole view. At rest the
 * view is scrolled down by the header's height, so only the content shows. A downward drag, once
 * the content reports that it is at its top, pulls the header in; releasing it past the header's
 * trigger size scrolls the header fully open and calls the refresh listener.
 */
public abstract class PullToRefreshBase extends LinearLayout {

    /** A drag of 2 px moves the header by 1 px. */
    private static final float FRICTION = 2.0f;

    private static final long SMOOTH_SCROLL_DURATION_MS = 200L;

    /** The header stays open this long after the page finished loading. */
    private static final long REFRESH_COMPLETE_DELAY_MS = 500L;

    /** Receives the timer's message on the main thread. */
    public final Handler timerHandler = new Handler(Looper.getMainLooper(), new RefreshHandlerCallback(this));

    private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();
    private final Interpolator scrollInterpolator = new DecelerateInterpolator();

    private PullToRefreshHeader header;
    private View contentView;
    private State state = State.RESET;
    private OnRefreshListener onRefreshListener;
    private HeaderScrollListener headerScrollListener;
    private boolean scrollingWhileRefreshingEnabled;
    private SmoothScrollRunnable smoothScrollRunnable;
    private Timer timer;

    private int touchSlop;
    private boolean readyForPull;
    private boolean isBeingDragged;
    private float initialY;
    private float pullStartY;

    public PullToRefreshBase(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Builds the header from the PullToRefresh attributes and the content from the subclass, and
     * adds both.
     */
    protected void init(Context context, AttributeSet attrs) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.PullToRefresh);
        header = LayoutStyle.fromInt(a.getInteger(ResourceIds.PullToRefresh_ptrAnimationStyle, 0)).createHeader(context, a);
        a.recycle();
        loadingLayoutProxy.addListener(header);
        contentView = createContentView(context, attrs);
        addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view shown below the header. */
    protected abstract View createContentView(Context context, AttributeSet attrs);

    /** Asks the content whether it is at its top; an answer arrives through onPageUpdated. */
    protected abstract void refreshContent();

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        this.scrollingWhileRefreshingEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnPullToRefreshEventListener(HeaderScrollListener listener) {
        this.headerScrollListener = listener;
    }

    /** Forwards label changes to the header. */
    public LoadingLayoutView getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public State getState() {
        return state;
    }

    /**
     * The content is at its top, so the current gesture may pull the header; the header's labels
     * take the latest values.
     */
    public void onPageUpdated() {
        readyForPull = true;
        header.updateLabels();
    }

    /** Ends a refresh: the header stops and scrolls back out of view. */
    public void onRefreshComplete() {
        if (state == State.REFRESHING) {
            setState(State.RESET);
        }
    }

    /** The refreshed page has loaded: the refresh completes once the timer expires. */
    public void onLoadFinished() {
        if (state == State.REFRESHING && timer == null) {
            timer = new Timer(true);
            timer.schedule(new LayoutTimerTask(this), REFRESH_COMPLETE_DELAY_MS);
        }
    }

    public void onTimerExpired() {
        onRefreshComplete();
    }

    /** Replaces the view's timer; the one it held is cancelled. */
    public static void setTimer(PullToRefreshBase view, Timer timer) {
        if (view.timer != null) {
            view.timer.cancel();
        }
        view.timer = timer;
    }

    public static HeaderScrollListener getHeaderScrollListener(PullToRefreshBase view) {
        return view.headerScrollListener;
    }

    /** A smooth scroll ended; one that opened the header for a refresh calls the refresh listener. */
    public static void finishSmoothScroll(PullToRefreshBase view) {
        view.smoothScrollRunnable = null;
        if (view.state == State.REFRESHING && view.onRefreshListener != null) {
            view.onRefreshListener.onRefresh(view);
        }
    }

    public static Interpolator getScrollInterpolator(PullToRefreshBase view) {
        return view.scrollInterpolator;
    }

    /** Scrolls the view; the header's height hides the header, 0 shows all of it. */
    public void setHeaderScroll(int value) {
        scrollTo(0, value);
    }

    public int getHeaderSize() {
        return header.getHeight();
    }

    /** The content takes the view's full height; the layout is requested after this layout pass. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentView.getLayoutParams().height = h;
        post(new RequestLayoutRunnable(this));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (state == State.RESET && !isBeingDragged && smoothScrollRunnable == null) {
            setHeaderScroll(getHeaderSize());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollingWhileRefreshingEnabled && state == State.REFRESHING) {
            return true;
        }
        return trackTouch(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackTouch(event);
        return true;
    }

    /** Follows a gesture and returns whether it is pulling the header. */
    private boolean trackTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                isBeingDragged = false;
                readyForPull = false;
                if (state == State.RESET) {
                    refreshContent();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged && readyForPull && event.getY() - initialY > touchSlop) {
                    isBeingDragged = true;
                    pullStartY = event.getY();
                }
                if (isBeingDragged) {
                    pullEvent(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    setState(state == State.RELEASE_TO_REFRESH && onRefreshListener != null ? State.REFRESHING : State.RESET);
                }
                return false;
        }
        return isBeingDragged;
    }

    /** Moves the header with the drag and switches between pull and release states at the trigger size. */
    private void pullEvent(float y) {
        int newScrollValue = Math.max(Math.round(Math.min(pullStartY - y, 0) / FRICTION), -getHeaderSize());
        int triggerSize = header.getRefreshTriggerSize();
        setHeaderScroll(newScrollValue + getHeaderSize());
        if (newScrollValue != 0) {
            header.onPull(Math.abs(newScrollValue) / (float) triggerSize);
            if (state != State.PULL_TO_REFRESH && triggerSize >= Math.abs(newScrollValue)) {
                state = State.PULL_TO_REFRESH;
            } else if (state == State.PULL_TO_REFRESH && triggerSize < Math.abs(newScrollValue)) {
                state = State.RELEASE_TO_REFRESH;
            }
        }
    }

    /** RESET hides the header, REFRESHING opens it fully and spins it. */
    private void setState(State newState) {
        state = newState;
        if (newState == State.REFRESHING) {
            header.startLoading();
            smoothScrollTo(-getHeaderSize());
        } else {
            header.reset();
            smoothScrollTo(0);
        }
    }

    /** Scrolls from the current position to value (0 hides the header, negative values show it). */
    private void smoothScrollTo(int value) {
        if (smoothScrollRunnable != null) {
            smoothScrollRunnable.stop();
        }
        if (headerScrollListener != null) {
            headerScrollListener.onScrollStarted();
        }
        smoothScrollRunnable = new SmoothScrollRunnable(this, getScrollY() - getHeaderSize(), value,
                SMOOTH_SCROLL_DURATION_MS, new SmoothScrollFinishedListenerImpl(this));
        post(smoothScrollRunnable);
    }
}
