/*
 * Bridges a media player driven from native code to the Android UI. Native code reports time,
 * duration, play state and video size through the @CalledByNative callbacks, which cache the
 * values in fields and show them on an optional PuffinMediaPlayerControlView. User actions
 * arriving through the MediaControlListener and VideoPlayer methods update the same fields and
 * forward each change to native methods. Surface and frame events pass straight through to native
 * rendering calls. A single static VideoFullscreenView is shared by all instances and is shown or
 * hidden as fullscreen mode changes.
 */
package com.fenvoro.lemonade;

import android.view.Surface;

import org.chromium.base.CalledByNative;

import unnamed.MediaControlListener;
import unnamed.PuffinSurfaceView;
import unnamed.VideoFullscreenView;
import unnamed.VideoPlayer;
import unnamed.DebugLog;

public class DummyMediaPlayer implements MediaControlListener, VideoPlayer{

    /**
     * Only compared with zero here; willDeleteNativeCallback sets it to zero once the native side
     * is going away.
     */
    private int mNativeClass;
    /**
     * Optional view that mirrors player state; every refresh checks it for null, so the player
     * still works without one.
     */
    private PuffinMediaPlayerControlView controlView = null;

    private boolean playing = false;
    private boolean muted;
    /**
     * duration and currentTime hold milliseconds, but only whole seconds, because the callbacks
     * truncate before scaling.
     */
    private int duration;
    private int currentTime;
    private float volume = 1.0f;
    private int videoWidth;
    private int videoHeight;

    /**
     * Static, so all players share one fullscreen view; hidePlayer checks getPlayer() so it only
     * hides the view this player owns.
     */
    private static VideoFullscreenView playerView = null;

    DummyMediaPlayer() {
        DebugLog.error("lemon_java", "DummyMediaPlayer willDeleteNativeCallback this=" + this);
    }

    private native void ct(float seconds);
    private native void dr(float seconds);

    private native void vl(float volume);
    private native void mt(boolean mute);
    private native void st(int currentTimeMsec);
    private native void ps(boolean play);

    private native void fs(boolean fullscreen);

    private native void df();
    private native void sc2(int width, int height, float density);
    private native void sc();

    /**
     * Updates only the view and sends nothing to native code, unlike setPlaying.
     */
    private void refreshPlayState() {
        if (controlView != null) {
            controlView.setPaused(!playing);
        }
    }

    private void applyControlState() {
        if (controlView != null) {
            controlView.setMuteState(muted, volume);
        }
    }

    /**
     * The field is stored before the view is refreshed because applyControlState reads the fields
     * rather than the argument.
     */
    private void updateVolume(float volume) {
        this.volume = volume;
        dispatchVolume(this.volume);
        applyControlState();
    }

    private void updateMuted(boolean mute) {
        this.muted = mute;
        dispatchMute(this.muted);
        applyControlState();
    }

    private void seekTo(int progress) {
        DebugLog.error("lemon_java", "DummyMediaPlayer seekTo progress=" + progress);
        dispatchSeek(progress);
    }

    /**
     * Builds a new fullscreen view on each call and replaces the shared reference, registering
     * this player as delegate of its media source view.
     */
    void showPlayer() {
        playerView = new VideoFullscreenView(PuffinSurfaceView.getInstance().getContext(), this);
        playerView.getMediaSourceView().setDelegate(this);
        playerView.show();
    }

    void hidePlayer() {
        // After willDeleteNativeCallback has cleared mNativeClass, this does nothing and the
        // shared view stays as it is.
        if (mNativeClass != 0) {
            // The shared view is hidden only when it shows this player.
            if (playerView != null && playerView.getPlayer() == this) {
                playerView.hide();
                playerView = null;
            }
        }
    }

    @CalledByNative
    private static DummyMediaPlayer createNativeCallback() {
        return new DummyMediaPlayer();
    }

    @CalledByNative
    private void willDeleteNativeCallback() {
        DebugLog.error("lemon_java", "DummyMediaPlayer willDeleteNativeCallback this=" + this);
        mNativeClass = 0;
    }

    @CalledByNative
    private void didSetCurrentTimeNativeCallback(float time) {
        // The float is cut to whole seconds before scaling, so 2.7 becomes 2 and then 2000 ms.
        currentTime = ((int) time) * 1000;
        if (controlView != null) {
            controlView.setCurrentTime(currentTime);
        }
    }

    @CalledByNative
    private void didSetDurationNativeCallback(float seconds) {
        DebugLog.error("lemon_java", "DummyMediaPlayer didSetDurationNativeCallback this=" + this + " duration=" + seconds);
        // The cast applies before the multiply, so 90.5 seconds becomes 90 and then 90000 ms.
        duration =  (int)seconds * 1000;
        if (controlView != null) {
            controlView.setDuration(duration);
        }
    }

    @CalledByNative
    private void bindControlViewNativeCallback(PuffinMediaPlayerControlView controlView) {
        DebugLog.error("lemon_java", "DummyMediaPlayer bindControlViewNativeCallback this=" + this + " control=" + controlView);
        // Only hands this player to the view; the controlView field is assigned in setControlView,
        // not here.
        if (controlView != null) {
            controlView.bindMediaPlayerNativeCallback(this);
        }
    }

    @CalledByNative
    private void didSetPlayStateNativeCallback(boolean play) {
        DebugLog.error("lemon_java", "DummyMediaPlayer didSetPlayStateNativeCallback play=" + play);
        // In the background a play request is refused by sending a pause back to native code,
        // while a pause request leaves the local state and the view unchanged.
        boolean isForeground = BrowserClient.getInstance().isForeground();
        if (!isForeground) {
            if (play) {
                setPlaying(false);
            }
        } else {
            // In the foreground the reported state is only recorded and shown; it is not echoed
            // back through ps.
            playing = play;
            refreshPlayState();
        }
    }

    @CalledByNative
    private void didEnterFullscreenNativeCallback() {
    }

    @CalledByNative
    private void didSetVideoSizeNativeCallback(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /**
     * Drives native playback as well as the local flag; callers that need the view updated call
     * refreshPlayState themselves.
     */
    private void setPlaying(boolean playing) {
        this.playing = playing;
        ps(playing);
    }

    /**
     * The shared view is shown or hidden before native code is told about the mode change.
     */
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            showPlayer();
        } else {
            hidePlayer();
        }
        dispatchFullscreen(fullscreen);
    }

    private void dispatchVolume(float volume) {
        vl(volume);
    }

    private void dispatchMute(boolean muted) {
        mt(muted);
    }

    private void dispatchSeek(int progressMs) {
        st(progressMs);
    }

    private void dispatchFullscreen(boolean fullscreen) {
        fs(fullscreen);
    }

    private void renderFrame() {
        df();
    }

    private void dispatchSurfaceChanged(int width, int height, float scaleFactor) {
        sc2(width, height, scaleFactor);
    }

    private void dispatchSurfaceCreated() {
        sc();
    }

    @Override
    public boolean isPlaying2() {
        return playing;
    }

    @Override
    public void release() {

    }

    @Override
    public int getDuration2() {
        return duration;
    }

    @Override
    public int getPosition() {
        return currentTime;
    }

    @Override
    public float getVolume() {
        // setVolume stores into this field, so this returns the last volume set.
        return volume;
    }

    /**
     * The Surface is ignored; drawing is left to the native calls behind drawFrame and the surface
     * callbacks.
     */
    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public boolean isSurfaceView() {
        return true;
    }

    @Override
    public void drawFrame() {
        renderFrame();
    }

    @Override
    public void onSurfaceChanged(int width, int height, float scale) {
         dispatchSurfaceChanged(width, height, scale);
    }

    @Override
    public void onSurfaceCreated() {
        dispatchSurfaceCreated();
    }

    @Override
    public void onPause() {
        DebugLog.error("lemon_java", "DummyMediaPlayer onPause");
        // Pauses native playback, then updates the view; onResume does the same with play.
        setPlaying(false);
        refreshPlayState();
    }

    @Override
    public void seekTo2(int position) {
        seekTo(position);
    }

    @Override
    public void setVolume(float volume) {
        updateVolume(volume);
    }

    @Override
    public void setControlView(PuffinMediaPlayerControlView controlView) {
        DebugLog.error("lemon_java", "DummyMediaPlayer onBindMediaPlayerControlView this=" + this);
        // Pushes the current mute state and volume to the new view at once. A null view turns later
        // control refreshes into no-ops.
        this.controlView = controlView;
        applyControlState();
    }

    @Override
    public void setMuted(boolean muted) {
        DebugLog.error("lemon_java", "DummyMediaPlayer onSetMute=" + muted);
        updateMuted(muted);
    }

    @Override
    public void setFullscreenMode(boolean fullscreen) {
        DebugLog.debug("lemon_java", "DummyMediaPlayer onSetFullscreen=" + fullscreen);
        setFullscreen(fullscreen);
    }

    @Override
    public void onResume() {
        DebugLog.error("lemon_java", "DummyMediaPlayer onResume");
        setPlaying(true);
        refreshPlayState();
    }

    /**
     * Returns the last value passed to setMuted; no native callback changes it.
     */
    @Override
    public boolean isMuted() {
        DebugLog.error("lemon_java", "DummyMediaPlayer onGetMute mute=" + muted);
        return muted;
    }
}
