package com.fenvoro.singletab;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

import unnamed.ActiveTabProvider;

/**
 * Uses the base class's interception logic with one change: the layout disables itself at the
 * end of each gesture.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

    public PullToRefreshLayout(Context context) {

        super(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public void setActiveTabProvider(WeakReference<? extends ActiveTabProvider> tabProvider) {
        // Intentionally empty.
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getActionMasked();
        // This runs before the isEnabled() check, so the gesture's closing event is never
        // intercepted. No later pull can start until something calls setEnabled(true).
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setEnabled(false);
        }

        return super.onInterceptTouchEvent(ev);
    }
}
