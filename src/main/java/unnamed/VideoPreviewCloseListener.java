package unnamed;

import android.view.View;

import com.fenvoro.lemonade.PepperObjectView;

/**
 * Close button of the video preview: hides the preview and keeps it from showing again.
 */
public class VideoPreviewCloseListener implements View.OnClickListener {

    final PepperObjectView view;

    public VideoPreviewCloseListener(PepperObjectView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        PepperObjectView.setPreviewSuppressed(view, true);
        PepperObjectView.getPreviewHandler(view).removeCallbacks(PepperObjectView.getHidePreviewRunnable(view));
        PepperObjectView.callRemoveVideoPreview(view);
        PepperObjectView.callOnPreviewHidden(view);
    }
}
