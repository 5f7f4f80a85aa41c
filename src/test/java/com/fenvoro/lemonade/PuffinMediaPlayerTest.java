package com.fenvoro.lemonade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvoro.host.AppStart;

import engine.ShadowPuffinMediaPlayer;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * HTML5 video: the engine creates the players and their control bar through createNativeCallback
 * and drives them; what the players report goes back to the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPuffinMediaPlayer.class)
public class PuffinMediaPlayerTest {

    /** Calls a method by name as the engine does through JNI; Integer, Float, Boolean go as primitives. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object call(Object target, String name, Object... args) {
        ClassParameter<?>[] params = new ClassParameter<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            Class type = arg instanceof Integer ? int.class : arg instanceof Float ? float.class : arg instanceof Boolean ? boolean.class : arg.getClass();
            params[i] = ClassParameter.from(type, arg);
        }
        return ReflectionHelpers.callInstanceMethod(target, name, params);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** An object as the engine makes it: createNativeCallback, then its native object is set. */
    static <T> T create(Class<T> type) {
        T made = ReflectionHelpers.callStaticMethod(type, "createNativeCallback");
        ReflectionHelpers.setField(made, "mNativeClass", 1);
        return made;
    }

    /** A control bar for a 320x180 video at density 2, laid out over the page. */
    static PuffinMediaPlayerControlView newControls() {
        PuffinMediaPlayerControlView controls = create(PuffinMediaPlayerControlView.class);
        call(controls, "setUIAttributeNativeCallback", 320, 180, 2f);
        idle(100);
        return controls;
    }

    /** A drag on a bar bitmap as the engine forwards it: down (28), move (29), up (30) at y 40. */
    static void drag(PuffinMediaPlayerControlView controls, String callback, int down, int move, int up) {
        call(controls, callback, down, 40, 28);
        call(controls, callback, move, 40, 29);
        call(controls, callback, up, 40, 30);
        idle(100);
    }

    private static PuffinMediaPlayer newPlayer(String url, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return create(PuffinMediaPlayer.class);
    }

    /** The view drawn now into a bitmap of its size. */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static MediaPlayer androidPlayer(PuffinMediaPlayer player) {
        return ReflectionHelpers.getField(player, "mPlayer");
    }

    @Test
    public void videoPreparesPlaysPausesSeeksMutesAndGoesFullscreenAndBack() throws Exception {
        AppStart.launch(null);
        String url = "http://127.0.0.1:8080/clip.mp4#t=5";
        PuffinMediaPlayerControlView controls = newControls();
        // The player opens the address without its start-time fragment.
        PuffinMediaPlayer player = newPlayer("http://127.0.0.1:8080/clip.mp4", 30000);
        call(player, "bindControlViewNativeCallback", controls);
        ShadowPuffinMediaPlayer engine = ShadowPuffinMediaPlayer.of(player);
        SeekBar seekBar = ReflectionHelpers.getField(controls, "seekBar");
        TextView time = ReflectionHelpers.getField(controls, "timeText");

        // Preload metadata, then the source with a start offset and the page's headers and cookie.
        call(player, "didSetPreloadNativeCallback", 1);
        call(player, "didSetSourceNativeCallback", url, "Referer: http://m.example/\r\nX-Bad", "sid=7");
        idle(100);
        assertTrue(engine.getReports().containsAll(List.of("ls:true", "dr:30.0")));
        assertEquals("ct:5.0", engine.last("ct"));
        assertEquals(30000, seekBar.getMax());
        assertEquals("00:05", time.getText().toString());
        assertFalse(player.isPlaying2());
        assertEquals(2f, (Float) call(controls, "prepareDrawingCacheNativeCallback"), 0f);
        assertNotNull(call(controls, "getPlayBtnBitmapNativeCallback"));

        // The page plays the video: the position goes to the engine each second.
        call(player, "didSetPlayStateNativeCallback", true);
        idle(2100);
        assertTrue(player.isPlaying2());
        assertEquals(6.5f, Float.parseFloat(engine.last("ct").substring(3)), 0.5f);
        assertEquals("00:06", time.getText().toString());

        // The user taps the inline controls the engine draws: pause, mute, seek, volume.
        call(controls, "onTogglePlayNativeCallback");
        assertFalse(player.isPlaying2());
        assertEquals("ps:false", engine.last("ps"));
        call(controls, "onToggleMuteNativeCallback");
        assertEquals("mt:true", engine.last("mt"));
        assertEquals(0f, shadowOf(androidPlayer(player)).getLeftVolume(), 0f);
        int width = seekBar.getWidth();
        drag(controls, "onSeekTouchEventNativeCallback", width / 4, width / 3, width / 2);
        assertEquals(15000, player.getPosition(), 1000);
        assertEquals("sk", engine.last("sk"));
        assertFalse(player.isPlaying2());
        width = ((View) ReflectionHelpers.getField(controls, "volumeSeekBar")).getWidth();
        drag(controls, "onVolmeTouchEventNativeCallback", 10, width / 4, width / 2);
        assertEquals("mt:false", engine.last("mt"));
        assertEquals(0.5f, Float.parseFloat(engine.last("vl").substring(3)), 0.05f);
        assertEquals(player.getVolume(), shadowOf(androidPlayer(player)).getLeftVolume(), 0f);

        // The bitmaps the engine shows are drawn afresh: a lower volume leaves no trace of the
        // higher one, and a time past an hour gets room for its hours.
        View volumeBar = ReflectionHelpers.getField(controls, "volumeSeekBar");
        call(controls, "prepareDrawingCacheNativeCallback");
        drag(controls, "onVolmeTouchEventNativeCallback", width / 2, width / 4, width / 8);
        controls.setDuration(4000000);
        call(controls, "setCurrentTime", 3725000);
        idle(100);
        call(controls, "prepareDrawingCacheNativeCallback");
        assertTrue(drawn(volumeBar).sameAs((Bitmap) call(controls, "getVolumeBarBitmapNativeCallback")));
        assertEquals("1:02:05", time.getText().toString());
        assertTrue(drawn(time).sameAs((Bitmap) call(controls, "getTimeBitmapNativeCallback")));

        // Fullscreen from the control bar; play there; the back key returns to the page.
        call(controls, "onEnterFullscreenNativeCallback");
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("fs:true", engine.last("fs"));
        Object fullscreen = ReflectionHelpers.getStaticField(PuffinMediaPlayer.class, "sFullscreenView");
        ((View) ReflectionHelpers.getField(fullscreen, "mPlayPauseButton")).performClick();
        assertTrue(player.isPlaying2());
        assertEquals("ps:true", engine.last("ps"));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals("fs:false", engine.last("fs"));
        assertTrue(engine.getReports().contains("rps"));

        // The engine enters and leaves fullscreen itself.
        call(player, "didEnterFullscreenNativeCallback");
        idle(100);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        call(player, "didExitFullscreenNativeCallback");
        idle(100);
        assertFalse(dialog.isShowing());
        assertFalse((Boolean) call(player, "isFullscreen"));

        // The engine deletes the player while it is fullscreen, then leaves fullscreen, then
        // deletes the controls.
        call(player, "didEnterFullscreenNativeCallback");
        idle(100);
        dialog = ShadowDialog.getLatestDialog();
        call(player, "willDeleteNativeCallback");
        call(player, "didExitFullscreenNativeCallback");
        idle(100);
        assertFalse(dialog.isShowing());
        assertFalse((Boolean) call(player, "isFullscreen"));
        call(controls, "willDeleteNativeCallback");
        assertNull(androidPlayer(player));
        assertNull(PuffinMediaPlayerControlView.getRootLayout(controls).getParent());
    }

    @Test
    public void videoErrorsAndLazyLoading() throws Exception {
        AppStart.launch(null);
        // Preload none: nothing loads until the page plays; then it prepares and starts.
        PuffinMediaPlayer player = newPlayer("http://127.0.0.1:8080/lazy.mp4", 10000);
        call(player, "didSetPreloadNativeCallback", 0);
        call(player, "didSetSourceNativeCallback", "http://127.0.0.1:8080/lazy.mp4", "", "");
        List<String> reports = ShadowPuffinMediaPlayer.of(player).getReports();
        assertEquals("[ls:true, vs:0x0]", reports.toString());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(androidPlayer(player)).getState());
        call(player, "didSetPlayStateNativeCallback", true);
        idle(100);
        assertTrue(player.isPlaying2());
        assertTrue(reports.contains("dr:10.0"));

        // A local source that fails is reported as not loaded.
        shadowOf(androidPlayer(player)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("ls:false", ShadowPuffinMediaPlayer.of(player).last("ls"));

        // A remote source that fails while playing is loaded again in a new player, which plays on.
        PuffinMediaPlayer remote = newPlayer("http://localhost:8080/remote.mp4", 20000);
        call(remote, "didSetSourceNativeCallback", "http://localhost:8080/remote.mp4", "", "");
        call(remote, "didSetPlayStateNativeCallback", true);
        idle(100);
        MediaPlayer broken = androidPlayer(remote);
        shadowOf(broken).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        idle(100);
        assertTrue(androidPlayer(remote) != broken);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(broken).getState());
        assertEquals(20000, remote.getDuration2());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(androidPlayer(remote)).getState());
    }
}
