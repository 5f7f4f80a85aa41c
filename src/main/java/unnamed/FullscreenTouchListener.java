/*
 * Forwards touch down, up and move events to the fullscreen view in density-independent
 * coordinates.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.fenvoro.lemonade.FullscreenPepperView;
import com.fenvoro.lemonade.LemonUtilities;

public class FullscreenTouchListener
        implements View.OnTouchListener {
    final FullscreenPepperView view;

    public FullscreenTouchListener(FullscreenPepperView fullscreenPepperView) {
        this.view = fullscreenPepperView;
    }

    public boolean onTouch(View source, MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        float displayDensity = LemonUtilities.getDisplayDensity();

        // Only DOWN, UP and MOVE are forwarded. Other actions, including pointer actions with
        // index bits, are not.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pixel coordinates are truncated to int, divided by the display density and
                // truncated again; for example x 301.7 at density 2.0 becomes 301, then 150.
                this.view.sendTouchDown((int) (x / displayDensity), (int) (y / displayDensity));
                break;
            case MotionEvent.ACTION_UP:
                this.view.sendTouchUp((int) (x / displayDensity), (int) (y / displayDensity));
                break;
            case MotionEvent.ACTION_MOVE:
                this.view.sendTouchMove((int) (x / displayDensity), (int) (y / displayDensity));
        }

        // Returns true for every event, including actions that are not forwarded, so each touch
        // counts as consumed.
        return true;
    }
}
