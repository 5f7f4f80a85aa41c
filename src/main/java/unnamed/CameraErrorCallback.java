/*
 * Error callback for the owner's camera: on error code 100 it stops the camera, reopens it and
 * restarts the preview; it only logs a warning for any other code.
 */
package unnamed;

import android.hardware.Camera;

class CameraErrorCallback implements Camera.ErrorCallback {
    final CameraCapturer owner;

    CameraErrorCallback(CameraCapturer owner) {
        this.owner = owner;
    }

    public void onError(int error, Camera camera) {
        if (100 == error) {
            this.owner.stopCamera();
            this.owner.startCamera();
            this.owner.startPreview();
        } else {
            DebugLog.warn("lemon_java", "Camera error " + error + " occured!");
        }
    }
}
