package com.fenvoro.singletab;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

import unnamed.ActiveTabProvider;

/**
 * Repeats the base class's interception logic with one change: the layout disables itself at the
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

        ensureTarget();
        boolean returnValue = false;
        final int i = ev.getActionMasked();

        if (mReturningToStart && i == MotionEvent.ACTION_DOWN) {
            mReturningToStart = false;
        }

        if (!isEnabled() || mReturningToStart || canChildScrollUp()
                || mRefreshing || mNestedScrollInProgress) {
            // Fail fast if we're not in a state where a swipe is possible
            return false;
        }

        int pointerIndex;
        switch (i) {
            case MotionEvent.ACTION_DOWN:
                setTargetOffsetTopAndBottom(mOriginalOffsetTop - mCircleView.getTop());

                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;

                pointerIndex = ev.findPointerIndex(mActivePointerId);
                // The pointer is not in this event, so it is not intercepted.
                if (pointerIndex < 0) {
                    return false;
                }
                mInitialDownY = ev.getY(pointerIndex);
                break;

            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == -1) {
                    Log.e(SwipeRefreshLayout.LOG_TAG, "Got ACTION_MOVE event but don't have an active pointer id.");
                    return false;
                }

                pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                // startDragging decides whether mIsBeingDragged becomes true, and the return value
                // reports that.
                startDragging(ev.getY(pointerIndex));
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = -1;
                break;
        }

        return returnValue || mIsBeingDragged;
    }
}
