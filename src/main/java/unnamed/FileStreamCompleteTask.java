package unnamed;

import com.fenvoro.lemonade.PepperObjectView;

/**
 * Runs on the view's thread when the plugin has received a whole uploaded file: the active page
 * confirms the upload.
 */
public class FileStreamCompleteTask implements Runnable {

    final PepperObjectView view;

    public FileStreamCompleteTask(PepperObjectView view) {
        this.view = view;
    }

    @Override
    public void run() {
        PuffinSurfaceView.getInstance().getActivatedPage().onFileUploadConfirmedNativeCallback();
    }
}
