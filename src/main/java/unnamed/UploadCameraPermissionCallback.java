package unnamed;

import android.content.pm.PackageManager;

/**
 * Result of the camera permission asked for an upload; a grant opens the camera. The resume that
 * follows the permission dialog is ignored so the pending upload stays open.
 */
class UploadCameraPermissionCallback implements PermissionCallback {
    final LemonController controller;

    UploadCameraPermissionCallback(LemonController lemoncontroller) {
        controller = lemoncontroller;
    }

    @Override
    public void onResult(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            controller.ignoreResume = true;
            controller.launchCamera();
        }
    }
}
