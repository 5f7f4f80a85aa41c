/*
 * Drives one Android camera for a PepperObjectView. It places a 1x1 SurfaceView in the app's
 * content container, and that surface's lifecycle opens the camera (surfaceCreated), starts or
 * restarts the preview (surfaceChanged) and releases the camera (surfaceDestroyed). While the
 * camera is open it fills three reused buffers with 640x480 YV12 frames, and FramePreviewCallback
 * passes each frame to the host view with the current rotation and mirror flag. A watchdog
 * runnable is posted on mHandler when the preview starts and is pushed back every few frames, so a
 * stalled camera is stopped and reopened. Flip and mirror broadcast receivers are registered on
 * open and unregistered on release.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fenvoro.lemonade.PepperObjectView;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class CameraCapturer implements SurfaceHolder.Callback {
    /**
     * Supplies the flip and mirror receivers and their actions, and is given to the reset task;
     * frames and start/stop notices go to hostView instead.
     */
    final PepperObjectView pepperView;

    /**
     * Fixed at 640x480 in the constructor; used for the preview size, the picture size and the
     * callback buffer size.
     */
    private final int previewWidth;
    private final int previewHeight;
    /**
     * Null whenever the device is not open; FramePreviewCallback checks it so frames that arrive
     * after release are dropped.
     */
    Camera camera;
    private int cameraId;
    private PepperObjectView hostView;
    private int bufferSize;
    private SurfaceView previewSurface;
    private SurfaceHolder surfaceHolder;
    /**
     * True from a successful startPreview until the next stopPreview; startPreview refuses to run
     * while it is set, and stopPreview skips the camera call while it is clear.
     */
    private boolean previewing;
    /**
     * Watchdog delay: CameraResetTask runs unless it is re-posted or removed within this many
     * milliseconds.
     */
    int resetTimeoutMs;
    private int resetCount;
    private int frameLimit;
    private int frameCounter;
    /**
     * With 9, every ninth delivered frame re-posts the watchdog, so nine frames must arrive within
     * each 2000 ms window to avoid a reset.
     */
    private int frameCheckInterval;
    /**
     * Last logged Surface rotation constant and camera orientation; the initial -1 makes the first
     * getPreviewRotation call log.
     */
    private int lastRotation;
    private int lastCameraOrientation;
    /**
     * Sent with every frame; flipped by toggleMirroring and cleared when the device is released.
     */
    boolean mirrored;
    Handler mHandler;
    Runnable resetRunnable;

    /**
     * Only records settings and logs each camera's facing and orientation; the camera itself is
     * opened later from surfaceCreated, once the surface added by createPreviewSurface exists.
     */
    public CameraCapturer(PepperObjectView pepperView, PepperObjectView containerView, int cameraId) {
        int numCameras;
        this.camera = null;
        this.cameraId = 0;
        this.hostView = null;
        this.bufferSize = 0;
        this.previewSurface = null;
        this.surfaceHolder = null;
        this.previewing = false;
        this.resetTimeoutMs = 2000;
        this.resetCount = 0;
        this.frameLimit = 10;
        this.frameCounter = 0;
        this.frameCheckInterval = 9;
        this.lastRotation = -1;
        this.lastCameraOrientation = -1;
        this.mirrored = false;

        this.pepperView = pepperView;
        this.previewWidth = 640;
        this.previewHeight = 480;
        this.hostView = containerView;

        // The no-argument Handler binds to the constructing thread's Looper, so that thread must
        // have one, and the reset task runs on it.
        this.mHandler = new Handler();
        this.resetRunnable = new CameraResetTask(this, pepperView);
        DebugLog.debug("lemon_java", "CameraCapturer created");

        // The loop only logs; numCameras and cInfo are not used afterwards, and cameraId is used
        // as given.
        numCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cInfo = new Camera.CameraInfo();
        DebugLog.debug("lemon_java", "CameraCapturer constructor: numCameras = " + numCameras);
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, cInfo);
            DebugLog.debug("lemon_java", "CameraCapturer constructor: Camera #" + i +
                    ": facing=" + cInfo.facing +
                    ", orientation=" + cInfo.orientation
            );
        }

        this.cameraId = cameraId;
        this.createPreviewSurface();
    }

    /**
     * Adds a SurfaceView to the top-left of the content container and registers this object as its
     * holder callback, so the camera lifecycle follows that surface.
     */
    private void createPreviewSurface() {
        Context context = PuffinSurfaceView.getInstance().getContext();
        PuffinContentView parentView = PuffinSurfaceView.getContentContainer(context);

        this.previewSurface = new SurfaceView(context);
        this.surfaceHolder = this.previewSurface.getHolder();
        this.surfaceHolder.addCallback(this);
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        this.previewSurface.setVisibility(View.GONE);
        this.previewSurface.setAlpha(1.0F);
        // The surface is only 1x1 pixels; frames reach the app through the preview callback, not
        // through this view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(1, 1);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.gravity = 51;

        // Attaching the view leads to surfaceCreated and so to startCamera; finish removes it
        // again.
        parentView.addView(this.previewSurface, layoutParams);
        this.previewSurface.setVisibility(View.VISIBLE);
    }

    /**
     * Restarting the preview makes it use the new surface.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.debug("lemon_java", "surfaceChanged called");
        // With no open camera nothing happens; with an open camera whose preview never started,
        // stopPreview returns quietly and the preview starts here for the first time.
        if (this.camera != null) {
            this.stopPreview();
            this.startPreview();
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.debug("lemon_java", "surfaceCreated() called");
        // Opens the camera without starting the preview; the preview starts in surfaceChanged,
        // which follows surfaceCreated.
        this.startCamera();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.debug("lemon_java", "surfaceDestroyed() called");
        // Releases the camera before the surface goes away; stopCamera does nothing if the camera
        // is already closed.
        this.stopCamera();
    }

    final void incrementResetCount() {
        ++this.resetCount;
    }

    /**
     * Called once per delivered frame; returns true on every frameCheckInterval-th call and
     * restarts the count, e.g. with 9 it returns true on calls 9, 18 and 27.
     */
    final boolean tickFrameCounter() {
        boolean ret = false;
        ++this.frameCounter;
        if (this.frameCounter >= this.frameCheckInterval) {
            this.frameCounter = 0;
            ret = true;
        }
        return ret;
    }

    // Rounds n up to a multiple of align (align must be a power of two).
    private int align(int n, int align) {
        // Addition binds tighter than &, so this is (n + align - 1) & ~(align - 1); e.g.
        // align(100, 16) = 115 & ~15 = 112, and align(640, 16) = 640.
        return n + align - 1 & ~(align - 1);
    }

    // Size of a YV12 frame with 16-byte aligned strides for the Y and chroma planes.
    private int frameBufferSize(int width, int height) {
        // For 640x480: 640 * 480 = 307200 luma bytes plus 320 * 480 / 2 * 2 = 153600 bytes for the
        // two chroma planes, 460800 in total; a width of 400 gives a chroma stride of align(200,
        // 16) = 208.
        return this.align(width, 16) * height + this.align(width / 2, 16) * height / 2 * 2;
    }

    /**
     * Combines the camera's mount orientation with the display rotation into the degrees sent with
     * each frame; e.g. a back camera at 90 with the display at ROTATION_90 gives (90 - 90 + 360) %
     * 360 = 0, and a front camera at 270 gives (270 + 90) % 360 = 0.
     */
    final int getPreviewRotation() {
        Camera.CameraInfo cInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, cInfo);
        // The shared surface view's context is cast to an Activity, so it must be one.
        Activity activity = (Activity) PuffinSurfaceView.getInstance().getContext();
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int deviceOrientation = display.getRotation();
        int deviceRotationDegree;
        switch (deviceOrientation) {
            case Surface.ROTATION_0:
                deviceRotationDegree = 0;
                break;
            case Surface.ROTATION_90:
                deviceRotationDegree = 90;
                break;
            case Surface.ROTATION_180:
                deviceRotationDegree = 180;
                break;
            case Surface.ROTATION_270:
                deviceRotationDegree = 270;
                break;
            default:
                deviceRotationDegree = 0;
        }

        int result;
        if (cInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cInfo.orientation + deviceRotationDegree) % 360;
        } else {
            // Adding 360 keeps the value non-negative before the modulo.
            result = (cInfo.orientation - deviceRotationDegree + 360) % 360;
        }

        // Logs only when the display rotation or camera orientation differs from the last call;
        // lastRotation stores the Surface constant, not degrees.
        if (this.lastRotation != deviceOrientation || this.lastCameraOrientation != cInfo.orientation) {
            DebugLog.debug("lemon_java", "CameraCapturer getRotationDegreeForCameraOrientation(): orientation changed: device=" + deviceRotationDegree +
                    " camera=" + cInfo.orientation +
                    " result=" + result
            );
            this.lastRotation = deviceOrientation;
            this.lastCameraOrientation = cInfo.orientation;
        }
        return result;
    }

    /**
     * The host is notified only when this call actually opened the device, not when the camera was
     * already open or failed to open.
     */
    final void startCamera() {
        DebugLog.debug("lemon_java", "CameraCapturer startCamera() called");
        if (startCameraDevice()) {
            this.hostView.onCameraStarted(this);
        }
    }

    /**
     * Synchronized on this object together with stopCameraDevice. Returns true only when this call
     * opened the camera; false if one is already open, no camera feature is reported, or open
     * fails.
     */
    private synchronized boolean startCameraDevice() {
        boolean ret = false;
        DebugLog.debug("lemon_java", "CameraCapturer startCameraDevice() called");
        if (camera == null) {
            PackageManager pm = hostView.getContext().getPackageManager();
            // Either the back-camera or the front-camera feature is enough to try opening
            // cameraId.
            if (pm.hasSystemFeature("android.hardware.camera") ||
                    pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                try {
                    this.camera = Camera.open(this.cameraId);
                } catch (Exception e) {
                    DebugLog.error("lemon_java", "Failed to open camera: " + e.getMessage());
                    // An open failure leaves camera null and registers nothing.
                    return ret;
                }
                if (this.camera != null) {
                    Camera.Parameters cParams = this.camera.getParameters();
                    DebugLog.debug("lemon_java", "CameraCapturer startCamera(): PreviewFormat = " + cParams.getPreviewFormat());

                    // The supported formats, sizes and fps ranges are only logged; the settings
                    // below are fixed no matter what they contain.
                    List<Integer> formatList = cParams.getSupportedPreviewFormats();
                    DebugLog.debug("lemon_java", "CameraCapturer startCamera(): SupportedPreviewFormats:");
                    Iterator formatIterator = formatList.iterator();
                    while (formatIterator.hasNext()) {
                        int fmt = (Integer) formatIterator.next();
                        DebugLog.debug("lemon_java", "CameraCapturer startCamera(): SupportedPreviewFormat: " + fmt);
                    }
                    DebugLog.debug("lemon_java", "CameraCapturer startCamera(): SupportedPreviewFormats end");

                    Camera.Size sizeVideo = cParams.getPreferredPreviewSizeForVideo();
                    if (sizeVideo != null) {
                        DebugLog.debug("lemon_java", "CameraCapturer startCamera(): PreferredPreviewSizeForVideo: (" + sizeVideo.width + ", " + sizeVideo.height + ")");
                    }

                    List<Camera.Size> sizeList = cParams.getSupportedPreviewSizes();
                    DebugLog.debug("lemon_java", "CameraCapturer startCamera(): SupportedPreviewSizes:");
                    Iterator sizeIterator = sizeList.iterator();
                    while (sizeIterator.hasNext()) {
                        Camera.Size size = (Camera.Size) sizeIterator.next();
                        DebugLog.debug("lemon_java", "CameraCapturer startCamera(): SupportedPreviewSize: (" + size.width + ", " + size.height + ")");
                    }

                    DebugLog.debug("lemon_java", "CameraCapturer startCamera(): SupportedPreviewSizes end");
                    List<int[]> fpsRangeList = cParams.getSupportedPreviewFpsRange();
                    DebugLog.debug("lemon_java", "CameraCapturer //startCamera(): SupportedPreviewFpsRange:");
                    Iterator fpsRangeIterator = fpsRangeList.iterator();
                    while (fpsRangeIterator.hasNext()) {
                        int arrFps[] = (int[]) fpsRangeIterator.next();
                        DebugLog.debug("lemon_java", "CameraCapturer startCamera(): SupportedPreviewFpsRange: (" + arrFps[0] + " - " + arrFps[1] + ")");
                    }
                    DebugLog.debug("lemon_java", "CameraCapturer startCamera(): SupportedPreviewFpsRange end");

                    // YV12 is the layout frameBufferSize sizes the buffers for.
                    cParams.setPreviewFormat(ImageFormat.YV12);

                    cParams.setPictureSize(this.previewWidth, this.previewHeight);
                    cParams.setPreviewSize(this.previewWidth, this.previewHeight);
                    this.camera.setParameters(cParams);
                    DebugLog.debug("lemon_java", "CameraCapturer startCamera(): after set parameters, PreviewFormat = " + this.camera.getParameters().getPreviewFormat());

                    // The error callback restarts the camera on error code 100.
                    this.camera.setErrorCallback(new CameraErrorCallback(this));

                    // With setPreviewCallbackWithBuffer the camera fills only queued buffers, and
                    // onPreviewFrame hands each back after use, so a frame is dropped whenever all
                    // three are still in use.
                    this.bufferSize = this.frameBufferSize(previewWidth, previewHeight);
                    this.camera.addCallbackBuffer(new byte[bufferSize]);
                    this.camera.addCallbackBuffer(new byte[bufferSize]);
                    this.camera.addCallbackBuffer(new byte[bufferSize]);

                    this.camera.setPreviewCallbackWithBuffer(new FramePreviewCallback(this, this.hostView));
                    ret = true;
                    // The receivers are registered only after a successful open, and
                    // stopCameraDevice unregisters both, so start and stop must stay paired.
                    LocalBroadcastManager.getInstance(this.hostView.getContext()).registerReceiver(PepperObjectView.getFlipCameraReceiver(this.pepperView), new IntentFilter(PepperObjectView.getFlipCameraAction(this.pepperView)));
                    LocalBroadcastManager.getInstance(this.hostView.getContext()).registerReceiver(PepperObjectView.getMirrorCameraReceiver(this.pepperView), new IntentFilter(PepperObjectView.getMirrorCameraAction(this.pepperView)));
                }
            }
        }
        return ret;
    }

    /**
     * Attaches the holder's surface, starts the preview and arms the watchdog; returns false when
     * no camera is open, when the preview is already running, or when either step fails.
     */
    final boolean startPreview() {
        boolean ret = false;
        if (this.camera != null) {
            DebugLog.debug("lemon_java", "CameraCapturer startPreview() called");
            if (this.previewing) {
                DebugLog.debug("lemon_java", "WARNING: startPreview() while mIsPreviewing==true");
            } else {
                try {
                    this.camera.setPreviewDisplay(this.surfaceHolder);
                } catch (IOException e) {
                    DebugLog.debug("lemon_java", "CameraCapturer startCamera(): Camera.setPreviewTexture() failed: " + e.getMessage());
                    // If the preview display cannot be set, the camera is stopped as stopCamera
                    // does, and false is returned.
                    this.stopCamera();
                    return ret;
                }
                try {
                    // Any exception here gets the same handling as the display failure above.
                    this.camera.startPreview();
                } catch (Exception e) {
                    DebugLog.debug("lemon_java", "CameraCapturer startCamera(): Camera.startPreview() failed: " + e.getMessage());
                    this.stopCamera();
                    return ret;
                }
                // Unless a frame re-post or stopCameraDevice removes it within resetTimeoutMs,
                // CameraResetTask then restarts the camera.
                this.mHandler.postDelayed(this.resetRunnable, this.resetTimeoutMs);
                DebugLog.debug("lemon_java", "CameraCapturer startCamera(): preview started");
                // Set only after both steps succeed, so a failed start leaves it false.
                this.previewing = true;
                ret = true;
            }
        }
        return ret;
    }

    /**
     * The host is notified only when a camera was actually released.
     */
    final void stopCamera() {
        DebugLog.debug("lemon_java", "CameraCapturer stopCamera() called");
        if (stopCameraDevice()) {
            this.hostView.onCameraStopped(this);
        }
    }

    /**
     * Returns false without touching the camera when none is open or the preview is not running.
     */
    private boolean stopPreview() {
        boolean ret = false;
        if (this.camera != null) {
            DebugLog.debug("lemon_java", "stopPreview() called");
            if (this.previewing) {
                this.camera.stopPreview();
                this.previewing = false;
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Reverses startCameraDevice: unregisters both receivers, stops the preview, releases the
     * camera and cancels any pending watchdog; returns false when no camera is open.
     */
    private synchronized boolean stopCameraDevice() {
        boolean ret = false;
        DebugLog.debug("lemon_java", "CameraCapturer stopCameraDevice() called");
        if (this.camera != null) {
            LocalBroadcastManager.getInstance(this.hostView.getContext()).unregisterReceiver(PepperObjectView.getFlipCameraReceiver(this.pepperView));
            LocalBroadcastManager.getInstance(this.hostView.getContext()).unregisterReceiver(PepperObjectView.getMirrorCameraReceiver(this.pepperView));
            this.stopPreview();
            this.camera.release();
            this.camera = null;
            // Clearing these means a reopened camera, including one reopened by the watchdog,
            // starts unmirrored with a fresh frame count.
            this.frameCounter = 0;
            this.mirrored = false;
            this.mHandler.removeCallbacks(this.resetRunnable);
            ret = true;
        }
        return ret;
    }

    /**
     * After the camera stops, this object is unhooked from the holder and the preview surface
     * leaves the container, so later surface events no longer reach it.
     */
    public void finish() {
        this.stopCamera();
        this.surfaceHolder.removeCallback(this);
        this.surfaceHolder = null;
        PuffinSurfaceView.getContentContainer(this.hostView.getContext()).removeView(this.previewSurface);
        this.previewSurface = null;
    }

    /**
     * Has no effect while the camera is closed; the new flag goes out with the next frame.
     */
    public void toggleMirroring() {
        DebugLog.debug("lemon_java", "toggleMirroring called");
        if (this.camera != null) {
            this.mirrored = !this.mirrored;
        }
    }
}
