/*
 * Stands in for the native engine (libpuffin) behind com.fenvoro.lemonade.DummyMediaPlayer under
 * Robolectric. There the engine decodes the video itself and the Java player only passes on the
 * user's actions and the fullscreen surface's GL events; the stand-in keeps each in order.
 */
package engine;

import com.fenvoro.lemonade.DummyMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Keeps the player's calls as "name:value" strings: ct, dr, vl (volume), mt (muted), st (seek,
 * ms), ps (play), fs (fullscreen), df (draw frame), sc2 (surface size), sc (surface created).
 */
@Implements(DummyMediaPlayer.class)
public class ShadowDummyMediaPlayer {

    private final List<String> calls = new ArrayList<String>();

    /** Returns the shadow of a player. */
    public static ShadowDummyMediaPlayer of(DummyMediaPlayer player) {
        return (ShadowDummyMediaPlayer) Shadow.extract(player);
    }

    /** The calls in the order the engine received them. */
    public List<String> getCalls() {
        return Collections.unmodifiableList(calls);
    }

    @Implementation
    protected void ct(float seconds) {
        calls.add("ct:" + seconds);
    }

    @Implementation
    protected void dr(float seconds) {
        calls.add("dr:" + seconds);
    }

    @Implementation
    protected void vl(float volume) {
        calls.add("vl:" + volume);
    }

    @Implementation
    protected void mt(boolean mute) {
        calls.add("mt:" + mute);
    }

    @Implementation
    protected void st(int currentTimeMsec) {
        calls.add("st:" + currentTimeMsec);
    }

    @Implementation
    protected void ps(boolean play) {
        calls.add("ps:" + play);
    }

    @Implementation
    protected void fs(boolean fullscreen) {
        calls.add("fs:" + fullscreen);
    }

    @Implementation
    protected void df() {
        calls.add("df");
    }

    @Implementation
    protected void sc2(int width, int height, float density) {
        calls.add("sc2:" + width + "x" + height + "@" + density);
    }

    @Implementation
    protected void sc() {
        calls.add("sc");
    }
}
