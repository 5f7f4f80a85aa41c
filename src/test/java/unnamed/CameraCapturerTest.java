package unnamed;

import static com.fenvoro.lemonade.PuffinMediaPlayerTest.call;
import static com.fenvoro.lemonade.PuffinMediaPlayerTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.PepperObjectView;

import engine.ShadowPepperObjectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The plugin view's camera and microphone: the engine turns them on and off through the view's
 * @CalledByNative methods; the system answers the permission requests and delivers the camera's
 * surface, frames and errors; the frames reach the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPepperObjectView.class)
public class CameraCapturerTest {

    private static final int KEEP_ON = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The 1x1 preview surfaces over the page; the system creates the newest one if asked. */
    private static int previewSurfaces(Activity activity, boolean create) {
        List<SurfaceView> found = new ArrayList<SurfaceView>();
        ViewGroup container = PuffinSurfaceView.getContentContainer(activity);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getClass() == SurfaceView.class) {
                found.add((SurfaceView) container.getChildAt(i));
            }
        }
        if (create) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(found.get(found.size() - 1)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, 1, 1);
            }
            idle(10);
        }
        return found.size();
    }

    /** The user's answer to the activity's last permission request, as the system delivers it. */
    private static ShadowActivity.PermissionsRequest answer(Activity activity, String permission, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        Intent data = new Intent()
                .putExtra((String) ReflectionHelpers.getStaticField(PackageManager.class, "EXTRA_REQUEST_PERMISSIONS_NAMES"), request.requestedPermissions)
                .putExtra((String) ReflectionHelpers.getStaticField(PackageManager.class, "EXTRA_REQUEST_PERMISSIONS_RESULTS"), new int[] {result});
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(permission);
        }
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
        return request;
    }

    private static Camera camera(PepperObjectView view) {
        CameraCapturer capturer = ReflectionHelpers.getField(view, "cameraCapturer");
        return capturer == null ? null : capturer.camera;
    }

    /** The camera delivers a 640x480 YV12 frame; returns what the engine got for it. */
    private static String frame(PepperObjectView view) {
        shadowOf(camera(view)).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        List<int[]> frames = ShadowPepperObjectView.of(view).getCameraFrames();
        return Arrays.toString(frames.get(frames.size() - 1));
    }

    private static boolean keptOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & KEEP_ON) != 0;
    }

    @Test
    public void cameraFramesReachTheEngineFlipMirrorResetAndMicrophonePermission() throws Exception {
        Activity activity = AppStart.launch(null);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        PepperObjectView view = PepperObjectView.createNativeCallback(activity);
        assertEquals(1, PepperObjectView.getCameraId());
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        final List<Boolean> cameraStates = new ArrayList<Boolean>();
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cameraStates.add(intent.getBooleanExtra("isCameraEnabled", false));
            }
        }, new IntentFilter("lemon-java-camera-enabled-state-changed"));

        // The engine turns the front camera on; the system asks the user, who allows it.
        call(view, "setVideoCameraEnabled", true);
        answer(activity, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, previewSurfaces(activity, true));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera(view)).isPreviewing());
        assertTrue(keptOn(activity));

        // Frames go to the engine with their rotation; the mirror broadcast mirrors the next ones.
        assertEquals("[460800, 270, 0]", frame(view));
        broadcasts.sendBroadcast(new Intent("lemon-java-mirror-camera"));
        idle(10);
        assertEquals("[460800, 270, 1]", frame(view));

        // The flip broadcast restarts the capture on the back camera.
        broadcasts.sendBroadcast(new Intent("lemon-java-flip-camera"));
        idle(10);
        assertEquals(1, previewSurfaces(activity, true));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals("[460800, 90, 0]", frame(view));

        // The camera service dies: the camera is closed and opened again, and frames flow on.
        Camera died = camera(view);
        Camera.ErrorCallback errors = ReflectionHelpers.getField(died, "mErrorCallback");
        errors.onError(Camera.CAMERA_ERROR_SERVER_DIED, died);
        idle(10);
        assertTrue(shadowOf(died).isReleased());
        assertTrue(shadowOf(camera(view)).isPreviewing());
        assertEquals("[460800, 90, 0]", frame(view));
        // No frame for 2 s: the camera is reset the same way.
        Camera stalled = camera(view);
        idle(2100);
        assertTrue(shadowOf(stalled).isReleased());
        assertTrue(shadowOf(camera(view)).isPreviewing());

        // The engine turns the camera off: the preview surface goes and the screen may sleep.
        call(view, "setVideoCameraEnabled", false);
        idle(10);
        assertNull(camera(view));
        assertEquals(0, previewSurfaces(activity, false));
        assertFalse(keptOn(activity));
        assertEquals(List.of(true, false, true, false, true, false, true, false), cameraStates);

        // Microphone not granted yet: the system asks and the engine gets false; the user refuses,
        // and the engine's next request is answered false without asking again.
        assertFalse((Boolean) call(view, "setAudioMicEnabled", true));
        ShadowActivity.PermissionsRequest request = answer(activity, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED);
        assertFalse((Boolean) call(view, "setAudioMicEnabled", true));
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        // Granted in the settings: the microphone is on and keeps the screen on until turned off.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue((Boolean) call(view, "setAudioMicEnabled", true));
        assertTrue(keptOn(activity));
        assertFalse((Boolean) call(view, "setAudioMicEnabled", false));
        assertFalse(keptOn(activity));
    }
}
