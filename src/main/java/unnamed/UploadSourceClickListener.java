/*
 * Handles the upload source dialog from onShowFileChooser: indexes 0, 1 and 2 follow the item
 * order there (link picker, local file, camera), and any other index, including the Cancel item at
 * 3, cancels the upload.
 */
package unnamed;

import android.content.DialogInterface;

class UploadSourceClickListener implements DialogInterface.OnClickListener {
    final LemonController controller;

    UploadSourceClickListener(LemonController lemoncontroller) {
        controller = lemoncontroller;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == 1) {
            controller.requestStoragePermission();
        } else if (which == 0) {
            controller.startLinkPicker();
        } else if (which == 2) {
            controller.requestCameraPermission();
        } else {
            controller.cancelUpload();
        }
    }
}
