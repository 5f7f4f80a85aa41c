package unnamed;

import android.view.View;

import com.fenvoro.singletab.SingleTabActivity;

/**
 * Hands each layout of the screen's global view, with its new size, to the screen.
 */
public class ContentLayoutChangeListener implements View.OnLayoutChangeListener {
    final SingleTabActivity activity;

    public ContentLayoutChangeListener(SingleTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.activity.onLayoutChanged(right - left, bottom - top);
    }
}
