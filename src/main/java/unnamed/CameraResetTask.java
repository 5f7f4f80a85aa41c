/*
 * Watchdog task that the owner posts on its handler; when it runs it stops the camera, reopens it,
 * restarts the preview and bumps the owner's reset count.
 */
package unnamed;

import com.fenvoro.lemonade.PepperObjectView;

class CameraResetTask implements Runnable {
    final CameraCapturer owner;
    final PepperObjectView view;

    CameraResetTask(CameraCapturer owner, PepperObjectView view) {
        this.owner = owner;
        this.view = view;
    }

    public void run() {
        DebugLog.warn("lemon_java", "Resetting Camera due to video frame not updated for " + this.owner.resetTimeoutMs + " milliseconds.");
        this.owner.stopCamera();
        this.owner.startCamera();
        this.owner.startPreview();
        this.owner.incrementResetCount();
    }
}
