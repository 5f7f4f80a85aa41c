/*
 * Checks a player whose video the engine decodes itself: the test creates the player and a control
 * bar as the engine would, feeds duration, size and time through native callbacks, then works the
 * controls and the fullscreen GL surface. ShadowDummyMediaPlayer records each call the player
 * sends back to the engine as a short string in one list, so the order of actions fixes which
 * index holds which record. Helpers come from PuffinMediaPlayerTest.
 */
package com.fenvoro.lemonade;

import static com.fenvoro.lemonade.PuffinMediaPlayerTest.call;
import static com.fenvoro.lemonade.PuffinMediaPlayerTest.create;
import static com.fenvoro.lemonade.PuffinMediaPlayerTest.drag;
import static com.fenvoro.lemonade.PuffinMediaPlayerTest.idle;
import static com.fenvoro.lemonade.PuffinMediaPlayerTest.newControls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvoro.host.AppStart;

import engine.ShadowDummyMediaPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.MediaSourceView;
import unnamed.VideoFullscreenView;

/**
 * Video the engine decodes itself: the engine creates the player and its control bar; the user's
 * actions and the fullscreen GL surface's events go back to the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowDummyMediaPlayer.class)
public class DummyMediaPlayerTest {

    @Test
    public void engineDecodedVideoTakesTheControlsAndItsOwnFullscreenSurface() throws Exception {
        AppStart.launch(null);
        PuffinMediaPlayerControlView controls = newControls();
        DummyMediaPlayer player = create(DummyMediaPlayer.class);
        call(player, "bindControlViewNativeCallback", controls);
        call(player, "didSetDurationNativeCallback", 90.5f);
        call(player, "didSetVideoSizeNativeCallback", 640, 360);
        call(player, "didSetCurrentTimeNativeCallback", 12.7f);
        // The list is live, so later reads see every call made after this line.
        List<String> engine = ShadowDummyMediaPlayer.of(player).getCalls();
        SeekBar seekBar = ReflectionHelpers.getField(controls, "seekBar");
        // A 90.5 s duration gives a maximum of 90000, so the fraction of a second is dropped.
        assertEquals(90000, seekBar.getMax());
        // 12.7 s shows as 00:12: the seconds are cut, not rounded.
        assertEquals("00:12", ((TextView) ReflectionHelpers.getField(controls, "timeText")).getText().toString());

        call(controls, "onTogglePlayNativeCallback");
        assertTrue(player.isPlaying2());
        call(controls, "onToggleMuteNativeCallback");
        drag(controls, "onSeekTouchEventNativeCallback", seekBar.getWidth() / 4, seekBar.getWidth() / 3, seekBar.getWidth() / 2);
        // Play then mute are the first two records, in the order they were tapped.
        assertEquals("[ps:true, mt:true]", engine.subList(0, 2).toString());
        // The drag ends at half width, about half of 90000; the tolerance covers pixel rounding,
        // and substring(3) drops the record's first three characters.
        assertEquals(45000, Integer.parseInt(engine.get(2).substring(3)), 2000);

        // Fullscreen shows the engine's GL surface; its GL events go to the engine.
        call(controls, "onEnterFullscreenNativeCallback");
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The static field holds the fullscreen view only while it is shown, as the null check
        // after exit confirms.
        VideoFullscreenView fullscreen = ReflectionHelpers.getStaticField(DummyMediaPlayer.class, "playerView");
        MediaSourceView surface = fullscreen.getMediaSourceView();
        // Null GL arguments are enough here; each surface event only produces a record.
        surface.onSurfaceCreated(null, null);
        surface.onSurfaceChanged(null, 640, 360);
        surface.onDrawFrame(null);
        // The size record also carries the display density.
        assertTrue(engine.containsAll(List.of("fs:true", "sc", "sc2:640x360@" + LemonUtilities.getDisplayDensity(), "df")));
        ((View) ReflectionHelpers.getField(fullscreen, "mExitButton")).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals("fs:false", engine.get(engine.size() - 1));
        assertNull(ReflectionHelpers.getStaticField(DummyMediaPlayer.class, "playerView"));
        // Leaving fullscreen again, with no view shown, only tells the engine.
        player.setFullscreen(false);
        assertEquals("fs:false", engine.get(engine.size() - 1));
    }
}
