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
        // Pixel coordinates are divided by display density before sending, e.g. x=300 at density
        // 2.0 gives 150.
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        float displayDensity = LemonUtilities.getDisplayDensity();

        // Actions 0, 1 and 2 are Android's DOWN, UP and MOVE. Other actions, including pointer
        // actions with index bits, are not forwarded.
        switch (motionEvent.getAction()) {
            case 0:
                this.view.sendTouchDown((int) (x / displayDensity), (int) (y / displayDensity));
                break;
            case 1:
                this.view.sendTouchUp((int) (x / displayDensity), (int) (y / displayDensity));
                break;
            case 2:
                this.view.sendTouchMove((int) (x / displayDensity), (int) (y / displayDensity));
        }

        // The event is consumed even when it was not forwarded.
        return true;
    }
}
