package unnamed;

import android.view.View;

import com.fenvoro.lemonade.PepperObjectView;

/**
 * Tap on the video preview: hides it at once instead of waiting for its timeout.
 */
public class VideoPreviewClickListener implements View.OnClickListener {

    final PepperObjectView view;

    public VideoPreviewClickListener(PepperObjectView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        PepperObjectView.getPreviewHandler(view).removeCallbacks(PepperObjectView.getHidePreviewRunnable(view));
        PepperObjectView.callRemoveVideoPreview(view);
        PepperObjectView.callOnPreviewHidden(view);
    }
}
