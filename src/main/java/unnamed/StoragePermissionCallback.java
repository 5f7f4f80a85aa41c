package unnamed;

import android.content.pm.PackageManager;

class StoragePermissionCallback implements PermissionCallback {
    final DownloadController owner;
    final DownloadPromptInfo request;

    StoragePermissionCallback(DownloadController downloadController, DownloadPromptInfo request) {
        this.owner = downloadController;
        this.request = request;
    }

    @Override
    public void onResult(int[] grantResults) {
        // Starts only when the first result is granted. An empty array or a denial does
        // nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.owner.startDownloadService(this.request);
        }
    }
}
