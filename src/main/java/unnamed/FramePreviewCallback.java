package unnamed;

import android.hardware.Camera;

import com.fenvoro.lemonade.PepperObjectView;

class FramePreviewCallback implements Camera.PreviewCallback {
    final CameraCapturer owner;
    final PepperObjectView view;

    FramePreviewCallback(CameraCapturer owner, PepperObjectView view) {
        this.owner = owner;
        this.view = view;
    }

    /**
     * The buffer goes back to the camera right after updateVideoCameraFrame, so updateVideoCameraFrame must be
     * finished with data by then. Frames that arrive after the camera is released are dropped.
     */
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
        if (this.owner.camera != null) {
            this.view.updateVideoCameraFrame(data, this.owner.getPreviewRotation(), this.owner.mirrored);
            camera.addCallbackBuffer(data);
            if (this.owner.tickFrameCounter()) {
                this.owner.mHandler.removeCallbacks(this.owner.resetRunnable);
                this.owner.mHandler.postDelayed(this.owner.resetRunnable, this.owner.resetTimeoutMs);
            }
        }
    }
}
