/*
 * Image view that turns raw touches into calls on a TouchEventFilter. The filter sees each event
 * first and may consume it. Otherwise the view tracks the down point, the position and pointer
 * count of the previous event, and whether more than one finger was used, classifies the gesture
 * as none, DRAG or ZOOM, reports movement deltas while it lasts, and picks a tap-type callback on
 * release.
 */
package com.fenvoro.lemonade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import unnamed.TouchEventFilter;

public class DragView extends ImageView {

    private TouchEventFilter touchListener;
    private int dragMode = NONE;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private int lastPointerCount;
    private long lastClickTime = -1;
    private final static long DOUBLE_TAP_TIME = 1000;  // millisecond
    private final static long TOUCH_TAP_TIME = 1500;
    private boolean multiTouch;
    private boolean dragStartNotified = true;
    private long downTime;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchListener(TouchEventFilter touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A consumed event returns early, so lastX, lastY and lastPointerCount keep their older
        // values.
        if (touchListener.onTouchEvent(event)){
            return true;
        }

        if(event.getPointerCount() > 1){
            multiTouch = true;
            dragStartNotified = false;
        }

        // getAction is not masked here, so the pointer-down and pointer-up actions of extra
        // fingers match no case and only update the tracked values below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Each gesture starts over with no mode, single touch, and the down point serving
                // as both origin and last position.
                dragMode = NONE;
                downX = event.getX();
                downY = event.getY();
                lastX = event.getX();
                lastY = event.getY();
                downTime = event.getEventTime();
                multiTouch = false;
                break;

            case MotionEvent.ACTION_MOVE:

                double dis = Math.sqrt((event.getX() - downX) * (event.getX() - downX)
                        + (event.getY() - downY) * (event.getY() - downY));
                // The mode is chosen once movement from the down point exceeds 10 pixels: a move
                // of (6, 8) is exactly 10 and leaves the mode unchanged, while (6, 9) is about
                // 10.8 and sets it. A gesture that has seen more than one pointer gets DRAG,
                // otherwise ZOOM.
                if (dis > 10) {
                    dragMode = multiTouch?DRAG:ZOOM;
                }

                // A delta taken across a change in the number of fingers is skipped, and no
                // movement callback fires for that event.
                if (lastPointerCount != event.getPointerCount()) {
                    break;
                } else {
                    if (dragMode == ZOOM) {
                        touchListener.canFling(event.getX() - lastX, event.getY() - lastY);

                    } else if(dragMode == DRAG){
                        // canPinch is called once per multi-touch gesture, before its first
                        // canScroll.
                        if(dragStartNotified == false){
                            dragStartNotified = true;
                            touchListener.canPinch();
                        }
                        touchListener.canScroll(event.getX() - lastX, event.getY() - lastY);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                if(multiTouch){
                    if(dragMode == DRAG){
                        touchListener.canSwipe();
                    } else{
                        touchListener.canTap();
                    }
                    break;
                }

                // A single-finger release counts only if the mode never became ZOOM and the press
                // lasted under 1500 ms. If two such releases come within 1000 ms, the second calls
                // canLongPress; otherwise canDoubleTap is called.
                if(dragMode != ZOOM){
                    long clickTime = System.currentTimeMillis();
                    // Press length uses event times, while the gap between releases uses
                    // wall-clock time from currentTimeMillis.
                    if(event.getEventTime() - downTime < TOUCH_TAP_TIME) {
                        if (lastClickTime != -1 && clickTime - lastClickTime <= DOUBLE_TAP_TIME) {
                            touchListener.canLongPress();
                        } else{
                            touchListener.canDoubleTap();
                        }
                        lastClickTime = clickTime;
                    }
                }
                break;
        }
        lastPointerCount = event.getPointerCount();
        lastX = event.getX();
        lastY = event.getY();

        return true;
    }
}
