/*
 * Exercises the plugin object view through the callbacks the engine would call: visibility,
 * redraw, an error picture, a video preview built from a frame file in the data path, and
 * fullscreen in a separate GL view. The helpers idle the main looper after each callback or draw
 * the view into a bitmap, so checks run after posted work. ShadowFullscreenPepperView records the
 * calls the fullscreen view makes to the engine, checked in order.
 */
package com.fenvoro.lemonade;

import static com.fenvoro.lemonade.PuffinMediaPlayerTest.call;
import static com.fenvoro.lemonade.PuffinMediaPlayerTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fenvoro.host.AppStart;

import engine.ShadowFullscreenPepperView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PuffinSurfaceView;

/**
 * Plugin object view: the engine creates it through createNativeCallback over the page and drives
 * it; the user taps its video preview; fullscreen goes through FullscreenPepperView.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowFullscreenPepperView.class)
public class PepperObjectViewTest {

    /** The engine's report of the plugin's external video; whether the preview shows after it. */
    private static boolean videoInfo(PepperObjectView view) {
        // The info gives a 160x120 video, the size of the frame file written in the test.
        call(view, "setExternalVideoInfoNativeCallback", "live", "flv", "h264", 160, 120, 1, 0, "rgb");
        idle(10);
        View preview = ReflectionHelpers.getField(view, "videoPreviewView");
        // Shown means attached directly to this view, not merely created.
        return preview != null && preview.getParent() == view;
    }

    private static void format(PepperObjectView view, boolean fullscreen) {
        // Content of 320x240; the last flag chooses fullscreen or not.
        call(view, "setContentFormatNativeCallback", 320, 240, true, fullscreen);
        idle(10);
    }

    private static int centre(View view) {
        // The view must be laid out, since a bitmap of width or height 0 cannot be created; the
        // test checks the width first.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // A centre pixel of 0 means nothing was drawn there.
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        float density = LemonUtilities.getDisplayDensity();
        // x is given in dp and scaled by density to pixels; y is fixed at 60 dp, so the records
        // read back "down:100,60" and so on.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * density, 60 * density, 0));
    }

    @Test
    public void pluginViewShowsHidesRedrawsErrorPreviewAndFullscreen() throws Exception {
        Activity activity = AppStart.launch(null);
        PepperObjectView view = PepperObjectView.createNativeCallback(activity);
        // The native object 7 set here shows up as "init:7" in the fullscreen records.
        ReflectionHelpers.setField(view, "mNativeClass", 7);
        idle(100);
        assertSame(PuffinSurfaceView.getContentContainer(activity), view.getParent());
        assertTrue(view.getWidth() > 0);

        call(view, "didSetVisibleNativeCallback", false);
        assertEquals(View.GONE, view.getVisibility());
        call(view, "didSetVisibleNativeCallback", true);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Cleared first so the check below sees only the invalidation from needUpdate.
        shadowOf(view).clearWasInvalidated();
        call(view, "needUpdateNativeCallback");
        assertTrue(shadowOf(view).wasInvalidated());

        // The plugin failed: the error picture is drawn in the middle of the view.
        assertEquals(0, centre(view));
        call(view, "didSetErrorNativeCallback", 3);
        assertTrue(centre(view) != 0);

        // The video preview from the frame the engine wrote: hidden by a tap, by its 12 s
        // timeout, and for good by its close button.
        byte[] frame = new byte[160 * 120 * 4];
        // Each four-byte pixel gets the same two bytes set, so the frame holds data of the size
        // the info reports.
        for (int i = 0; i < frame.length; i += 4) {
            frame[i + 2] = (byte) 0xc0;
            frame[i + 3] = (byte) 0xff;
        }
        try (FileOutputStream out = new FileOutputStream(new File(LemonUtilities.getDataPath(), "frame-1.ppm"))) {
            out.write(frame);
        }
        assertTrue(videoInfo(view));
        View preview = ReflectionHelpers.getField(view, "videoPreviewView");
        // A tap detaches the preview without ending it; new video info brings it back.
        preview.performClick();
        assertNull(preview.getParent());
        assertTrue(videoInfo(view));
        // 11 s is under the 12 s timeout, so the preview shown again just before is still
        // attached.
        idle(11000);
        assertSame(view, preview.getParent());
        // 11 s plus 1.1 s passes the timeout, and the preview is removed.
        idle(1100);
        assertNull(preview.getParent());
        assertTrue(videoInfo(view));
        ((View) ReflectionHelpers.getField(view, "videoPreviewCloseButton")).performClick();
        assertNull(preview.getParent());
        // After the close button, further video info no longer shows the preview.
        assertFalse(videoInfo(view));

        // Fullscreen: a GL view in its own window; touches (in dp) and the back key go to the
        // engine, which then leaves fullscreen.
        format(view, true);
        FullscreenPepperView fullscreen = view.fullscreenView;
        assertTrue(fullscreen.isAttachedToWindow());
        touch(fullscreen, MotionEvent.ACTION_DOWN, 100);
        touch(fullscreen, MotionEvent.ACTION_MOVE, 120);
        touch(fullscreen, MotionEvent.ACTION_UP, 120);
        fullscreen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        List<String> engine = ShadowFullscreenPepperView.of(fullscreen).getCalls();
        // Records come in call order: init with the native object, each touch in dp, then the back
        // key.
        assertEquals("[init:7, down:100,60, move:120,60, up:120,60, back]", engine.toString());
        format(view, false);
        assertNull(view.fullscreenView);
        assertFalse(fullscreen.isAttachedToWindow());
        // Leaving fullscreen ends with a release record.
        assertEquals("release", engine.get(engine.size() - 1));

        // Losing the connection leaves fullscreen too.
        format(view, true);
        fullscreen = view.fullscreenView;
        // A connection state change on the browser client closes fullscreen without a format call.
        call(BrowserClient.getInstance(), "onConnectionStateChangedNativeCallback", 1);
        idle(10);
        assertNull(view.fullscreenView);
        assertFalse(fullscreen.isAttachedToWindow());

        call(view, "willDeleteNativeCallback");
        // willDelete detaches the view from the content container.
        assertNull(view.getParent());
    }
}
