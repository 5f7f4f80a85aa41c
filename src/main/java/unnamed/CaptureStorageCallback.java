package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Result of the storage permission asked before a camera capture; a grant starts the capture
 * intent. The resume that follows the permission dialog is ignored so the pending upload stays
 * open.
 */
class CaptureStorageCallback implements PermissionCallback {
    final LemonController controller;
    final Intent intent;

    CaptureStorageCallback(LemonController controller, Intent intent) {
        this.controller = controller;
        this.intent = intent;
    }

    @Override
    public void onResult(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            controller.ignoreResume = true;
            LemonController.launchCapture(controller, intent);
        }
    }
}
