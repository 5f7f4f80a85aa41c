/*
 * Default touch filter that consumes no events and allows every gesture, ignoring all arguments;
 * its public non-final methods let subclasses narrow this.
 */
package unnamed;

import android.view.MotionEvent;

public class TouchEventFilter {

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean canFling(float velocityX, float velocityY) {
        return true;
    }

    public boolean canDoubleTap() {
        return true;
    }

    public boolean canLongPress() {
        return true;
    }

    public boolean canPinch() {
        return true;
    }

    public boolean canScroll(float distanceX, float distanceY) {
        return true;
    }

    public boolean canSwipe() {
        return true;
    }

    public boolean canTap() {
        return true;
    }
}
