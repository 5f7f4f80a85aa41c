package unnamed;

import com.fenvoro.lemonade.PepperObjectView;

/**
 * Hides the video preview of a plugin view when its display time runs out.
 */
public class HideVideoPreviewRunnable implements Runnable {

    final PepperObjectView view;

    public HideVideoPreviewRunnable(PepperObjectView view) {
        this.view = view;
    }

    @Override
    public void run() {
        PepperObjectView.callRemoveVideoPreview(view);
        PepperObjectView.callOnPreviewHidden(view);
    }
}
