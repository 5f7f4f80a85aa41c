package unnamed;

import android.content.pm.PackageManager;

/**
 * Result of the storage permission asked for an upload from local files; a grant opens the file
 * picker. The resume that follows the permission dialog is ignored so the pending upload stays
 * open.
 */
class UploadStoragePermissionCallback implements PermissionCallback {
    final LemonController controller;

    UploadStoragePermissionCallback(LemonController lemoncontroller) {
        controller = lemoncontroller;
    }

    @Override
    public void onResult(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            controller.ignoreResume = true;
            controller.pickFile();
        }
    }
}
