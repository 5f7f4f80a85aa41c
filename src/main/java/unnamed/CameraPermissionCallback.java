package unnamed;

import android.content.pm.PackageManager;

import com.fenvoro.lemonade.PepperObjectView;

/**
 * Result of the camera permission request of a plugin view. A grant starts the capture with the
 * current camera id; a refusal marks the camera not allowed, so the next enable request re-arms it
 * instead of asking again.
 */
public class CameraPermissionCallback implements PermissionCallback {

    final PepperObjectView view;

    public CameraPermissionCallback(PepperObjectView view) {
        this.view = view;
    }

    @Override
    public void onResult(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (PepperObjectView.isVideoCameraAllowed(view)) {
                new CameraCapturer(view, view, PepperObjectView.getCameraId());
            }
        } else {
            PepperObjectView.setVideoCameraAllowed(view, false);
        }
    }
}
