package unnamed;

import com.fenvoro.lemonade.PepperObjectView;

/**
 * Shows the video preview on the view's thread after new video info has arrived.
 */
public class ShowVideoPreviewRunnable implements Runnable {

    final PepperObjectView view;

    public ShowVideoPreviewRunnable(PepperObjectView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.showVideoPreview();
    }
}
