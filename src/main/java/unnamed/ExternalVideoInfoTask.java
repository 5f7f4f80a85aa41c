package unnamed;

import com.fenvoro.lemonade.PepperObjectView;

/**
 * Shows the video preview on the view's thread after new video info has arrived.
 */
public class ExternalVideoInfoTask implements Runnable {

    final PepperObjectView view;

    public ExternalVideoInfoTask(PepperObjectView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.showVideoPreview();
    }
}
