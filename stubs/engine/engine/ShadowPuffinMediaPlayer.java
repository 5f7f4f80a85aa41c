/*
 * Stands in for the native engine (libpuffin) behind com.fenvoro.lemonade.PuffinMediaPlayer under
 * Robolectric. The engine's side of an HTML5 video only takes what the Java player reports; the
 * stand-in keeps each report in order. Tests play the engine's own calls through the player's
 * *NativeCallback methods.
 */
package engine;

import com.fenvoro.lemonade.PuffinMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Keeps the player's reports as "name:value" strings: ls (prepared), vs (video size), dr
 * (duration, s), ct (position, s), ps (playing), mt (muted), vl (volume), sk (seek done), fs
 * (fullscreen), rps (inline surface wanted back), rt (rate), lt, ua.
 */
@Implements(PuffinMediaPlayer.class)
public class ShadowPuffinMediaPlayer {

    private final List<String> reports = new ArrayList<String>();

    /** Returns the shadow of a player. */
    public static ShadowPuffinMediaPlayer of(PuffinMediaPlayer player) {
        return (ShadowPuffinMediaPlayer) Shadow.extract(player);
    }

    /** The reports in the order the engine received them. */
    public List<String> getReports() {
        return Collections.unmodifiableList(reports);
    }

    /** The last report of the given name ("ps", "ct" ...) with its value, or null. */
    public String last(String name) {
        for (int i = reports.size() - 1; i >= 0; i--) {
            if (reports.get(i).equals(name) || reports.get(i).startsWith(name + ":")) {
                return reports.get(i);
            }
        }
        return null;
    }

    @Implementation
    protected void lt(float speed) {
        reports.add("lt:" + speed);
    }

    @Implementation
    protected void rps() {
        reports.add("rps");
    }

    @Implementation
    protected void ct(float position) {
        reports.add("ct:" + position);
    }

    @Implementation
    protected void dr(float duration) {
        reports.add("dr:" + duration);
    }

    @Implementation
    protected void ps(boolean playing) {
        reports.add("ps:" + playing);
    }

    @Implementation
    protected void mt(boolean muted) {
        reports.add("mt:" + muted);
    }

    @Implementation
    protected void vl(float volume) {
        reports.add("vl:" + volume);
    }

    @Implementation
    protected void sk() {
        reports.add("sk");
    }

    @Implementation
    protected void ua() {
        reports.add("ua");
    }

    @Implementation
    protected void vs(int width, int height) {
        reports.add("vs:" + width + "x" + height);
    }

    @Implementation
    protected void ls(boolean prepared) {
        reports.add("ls:" + prepared);
    }

    @Implementation
    protected void fs(boolean isFullscreen) {
        reports.add("fs:" + isFullscreen);
    }

    @Implementation
    protected void rt(float rate) {
        reports.add("rt:" + rate);
    }
}
