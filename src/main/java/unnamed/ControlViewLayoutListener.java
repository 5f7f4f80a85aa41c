package unnamed;

import android.view.ViewTreeObserver;

import com.fenvoro.lemonade.PuffinMediaPlayerControlView;

/**
 * A listener is listening PuffinMediaPlayerControlView's view.
 * {@link ViewTreeObserver}
 */
public class ControlViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final PuffinMediaPlayerControlView view;

    public ControlViewLayoutListener(PuffinMediaPlayerControlView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // Remove this listener so it runs only once.
        PuffinMediaPlayerControlView.getRootLayout(view).getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // The listener is removed first, so layouts caused by refreshView do not re-enter it; it
        // must be registered on the root layout's observer.
        PuffinMediaPlayerControlView.refreshView(view);
    }
}
