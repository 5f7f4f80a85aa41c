package unnamed;

import android.content.DialogInterface;

class UploadSourceClickListener implements DialogInterface.OnClickListener {
    final LemonController controller;

    UploadSourceClickListener(LemonController lemoncontroller) {
        controller = lemoncontroller;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int j) {
        if (j == 1) {
            controller.requestStoragePermission();
        } else if (j == 0) {
            controller.startLinkPicker();
        } else if (j == 2) {
            controller.requestCameraPermission();
        } else {
            controller.cancelUpload();
        }
    }
}
