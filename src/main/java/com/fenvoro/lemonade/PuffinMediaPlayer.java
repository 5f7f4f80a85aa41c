/*
 * Connects an Android MediaPlayer to a native media element: the private methods ending in
 * NativeCallback take the element's requests for source, preload, play state, time, volume and
 * surface, and state goes back through private native methods wrapped by the notify helpers.
 * Loading runs through prepareToPlay, which a preload mode, a play request or resume can trigger.
 * onPrepared then marks the player ready, reports duration and size, and seeks to the start offset
 * parsed from the URL. While playing, a Handler timer pushes the position to the bound control
 * view, to the shared fullscreen view and to native code. A single static fullscreen view is
 * shared by every instance, so each UI update first checks that the view is showing this player.
 */
package com.fenvoro.lemonade;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.chromium.base.CalledByNative;

import unnamed.PuffinSurfaceView;
import unnamed.VideoFullscreenView;
import unnamed.MediaPlayerPrepareRunnable;
import unnamed.MediaPreloadMode;
import unnamed.MediaPlayerTickRunnable;
import unnamed.VideoPlayer;
import unnamed.ScreenKeeper;
import unnamed.DebugLog;

/**
 * The same instance is registered as every listener on each MediaPlayer it creates, so callbacks
 * from a replacement player created in onError arrive here too.
 */
public class PuffinMediaPlayer
implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
VideoPlayer {

    /**
     * Holds the URL with any parsed "#t=" fragment removed. onError treats null as a source it
     * must not retry.
     */
    private String mSourceUrl;
    private String mPosterUrl;
    private MediaPlayer mPlayer;
    /**
     * Request headers, including any Cookie, for setDataSource. A null value selects the plain
     * string overload with no headers.
     */
    private Map mHeader;
    private Handler mHandler;
    /**
     * Becomes true only in onPrepared and is cleared by the static prepare. It gates pause,
     * resume, native seeks, the progress tick and entering fullscreen.
     */
    private boolean mPrepared;
    /**
     * Set once prepareToPlay has run, so a later source change prepares again even when the
     * preload mode is None.
     */
    private boolean mPrepareToPlay;
    /**
     * Set by resume or by a native play request made before preparation. onPrepared checks it and
     * calls resume once loading finishes.
     */
    private boolean mResumeOnPrepared;
    private boolean mControlViewVisible;
    private boolean mMuted;
    private boolean mMutex;
    /**
     * Set by onCompletion and cleared by play and seek requests. While it is set, native pause
     * requests are ignored.
     */
    private boolean mCompleted;
    private boolean mWasPlayed;
    /**
     * Start offset in seconds taken from the URL fragment. onPrepared converts it to milliseconds,
     * so 30.0 seeks to 30000.
     */
    private float mStartTime;
    private float mVolume;
    private int mNativeClass;
    private MediaPlayerTickRunnable mProgressRunnable;
    private MediaPreloadMode mPreload;
    /**
     * Mirrors MediaPlayer.isPlaying() as of the last updatePlayState. onSeekComplete reads it to
     * decide whether to pause again after a seek.
     */
    private boolean mPlaying;
    /**
     * Static and shared by all instances, so only one player can be fullscreen at a time, and the
     * code compares getPlayer() with this before updating it.
     */
    private static VideoFullscreenView sFullscreenView = null;
    private PuffinMediaPlayerControlView mControlView = null;

    public static void tickPlayer(PuffinMediaPlayer player) {
        player.tickProgress();
    }

    public static void updateNative(PuffinMediaPlayer player) {
        player.notifyUpdate();
    }

    /**
     * Prepares the player's current MediaPlayer again, as after an error replaced it.
     */
    public static void prepare(PuffinMediaPlayer player) {
        // mPrepared must be cleared first because prepareToPlay returns immediately while it is
        // still true.
        player.mPrepared = false;
        player.prepareToPlay();
    }

    PuffinMediaPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        // The no-argument Handler binds to the constructing thread's Looper, so progress ticks and
        // the retry posted from onError run on that thread.
        mHandler = new Handler();
        mPlaying = false;
        mMuted = false;
        mVolume = 1.0f;
    }

    void bindControlView(PuffinMediaPlayerControlView controlView) {
        DebugLog.debug("lemon_java", "bindMediaPlayerControlView");
        mControlView = controlView;
        if (mControlView != null) {
            // A prepared player pushes its known duration and mute state straight away. Before
            // that, with preload None, the fullscreen button stays hidden until onPrepared shows
            // it.
            if (mPrepared) {
                mControlView.setDuration(getDuration());
                mControlView.setMuteState(mMuted, mVolume);
            } else if (mPreload == MediaPreloadMode.None) {
                mControlView.setFullscreenVisible(false);
            }
        }
    }

    boolean isFullscreen() {
        return sFullscreenView != null;
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            enterFullscreen();
        } else {
            exitFullscreen();
        }
        notifyFullscreen(fullscreen);
    }

    void enterFullscreen() {
        // Nothing is shown until onPrepared has run, because the view needs a duration and a video
        // to display.
        if (mPrepared) {
            sFullscreenView = new VideoFullscreenView(PuffinSurfaceView.getInstance().getContext(), this);
            sFullscreenView.show();
        }
    }

    void exitFullscreen() {
        // A zero mNativeClass means willDeleteNativeCallback ran while fullscreen, and that method
        // skipped release. The player is released here instead.
        if (mNativeClass == 0) {
            release();
            if (sFullscreenView != null) {
                sFullscreenView.hide();
            }
            sFullscreenView = null;
        } else if (sFullscreenView != null) {
            boolean isCurrentPlayerFullscreen = sFullscreenView.getPlayer() == this;
            sFullscreenView.hide();
            sFullscreenView = null;
            // The shared view may hold another instance's player, and only that view's own player
            // asks native code to restore its inline state.
            if (isCurrentPlayerFullscreen) {
                restoreFullscreen();
            }
        }
    }

    int getDuration() {
        int duration = mPlayer.getDuration();
        // MediaPlayer can report a negative duration when none is known, for example for live
        // streams, so the value is clamped to 0 for the UI and for onPrepared's seconds
        // conversion.
        if (duration < 0) {
            duration = 0;
        }
        return duration;
    }

    public boolean isMuted() {
        return mMuted;
    }

    public float getVolume() {
        return mVolume;
    }

    void applyMuted(boolean muted) {
        mMuted = muted;
        notifyMuted(mMuted);
        updateVolumeState();
    }

    boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    void applyVolume(float volume) {
        // Raising the volume above zero also unmutes. For example, with muted true,
        // applyVolume(0.5) reports unmute, stores 0.5 and sets both channels to 0.5, while
        // applyVolume(0) keeps the player muted.
        if (mMuted && volume > 0.0f) {
            mMuted = false;
            notifyMuted(mMuted);
        }
        mVolume = volume;
        notifyVolume(mVolume);
        updateVolumeState();
    }

    @Override
    public void onPause() {
        pause();
    }

    void pause() {
        if (!mPrepared || !mPlaying) {
            return;
        }
        mPlayer.pause();
        updatePlayState();
        notifyPlaying(false);
    }

    @Override
    public void onResume() {
        resume();
    }

    void resume() {
        DebugLog.debug("lemon_java", "resume(): mPrepared=" + mPrepared);
        if (!mPrepared) {
            // Playback cannot start yet, so the request is remembered and onPrepared calls resume
            // again once loading has finished.
            mResumeOnPrepared = true;
            this.prepareToPlay();
        } else if (mPlaying) {
            return;
        } else {
            mCompleted = false;
            mPlayer.start();
            updatePlayState();
            notifyPlaying(true);
        }
    }

    /**
     * The interface overrides ending in 2, like the other overrides below, only delegate to the
     * package-private methods of the same purpose.
     */
    @Override
    public void seekTo2(int msec) {
        this.seekTo(msec);
    }

    void seekTo(int msec) {
        // The player is started before seeking. onSeekComplete then pauses it again when mPlaying
        // is false, so a seek made while paused leaves the player paused.
        mPlayer.start();
        mPlayer.seekTo(msec);
        notifySeekDone();
    }

    @Override
    public void setVolume(float volume) {
        applyVolume(volume);
    }

    @Override
    public void setControlView(PuffinMediaPlayerControlView controlView) {
        bindControlView(controlView);
    }

    @Override
    public void setMuted(boolean muted) {
        applyMuted(muted);
    }

    public boolean isMuted2() {
        return isMuted();
    }

    @Override
    public boolean isPlaying2() {
        return isPlaying();
    }

    @Override
    public void setFullscreenMode(boolean fullscreen) {
        setFullscreen(fullscreen);
    }

    @Override
    public void setSurface(Surface surface) {
        if (mPlayer != null) {
            // When a new surface arrives for a prepared but paused player, the start-and-seek to
            // the current position is undone by onSeekComplete. This keeps the position and the
            // paused state.
            if (surface != null && !mPlaying && mPrepared) {
                mPlayer.start();
                mPlayer.seekTo(getCurrentPosition());
            }
            mPlayer.setSurface(surface);
        }
    }

    @Override
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        stopProgressTimer();
        // Uses the same tag as updatePlayState, so this clears the keep-awake request that this
        // instance set.
        ScreenKeeper.getInstance().setKeepAwake(false, "PuffinMediaPlayer." + this.hashCode());
    }

    @Override
    public int getDuration2() {
        return getDuration();
    }

    @Override
    public int getPosition() {
        return getCurrentPosition();
    }

    public float getVolume2() {
        return getVolume();
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    @Override
    public boolean isSurfaceView() {
        return false;
    }

    private void tickProgress() {
        if (mPrepared) {
            updatePosition(getCurrentPosition());
            // Reschedules itself every second for as long as the player stays prepared.
            // stopProgressTimer removes the pending post.
            mHandler.postDelayed(mProgressRunnable, 1000);
        }
    }

    private void updatePosition(int msec) {
        if (mControlView != null) {
            mControlView.setCurrentTime(msec);
        }
        if (sFullscreenView != null && sFullscreenView.getPlayer() == this) {
            sFullscreenView.setCurrentTime(msec);
        }
        // Native code receives seconds, so 1500 ms is reported as 1.5.
        notifyPosition(msec / 1000.0f);
    }

    private void startProgressTimer() {
        if (mProgressRunnable == null) {
            mProgressRunnable = new MediaPlayerTickRunnable(this);
        }
        // Removing the pending post before posting again keeps only one tick chain per instance,
        // with the first tick 500 ms later.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.postDelayed(mProgressRunnable, 500);
    }

    private void stopProgressTimer() {
        if (mProgressRunnable != null) {
            mHandler.removeCallbacks(mProgressRunnable);
        }
    }

    private void updatePlayState() {
        // State is read back from MediaPlayer instead of being assumed from the caller's request,
        // so a start that did not take effect is reported as paused.
        if (mPlayer.isPlaying()) {
            startProgressTimer();
            mPlaying = true;
            mWasPlayed = true;
        } else {
            mPlaying = false;
            stopProgressTimer();
        }
        if (mControlView != null) {
            mControlView.setPaused(!mPlayer.isPlaying());
        }
        if (sFullscreenView != null && sFullscreenView.getPlayer() == this) {
            sFullscreenView.updatePlayButton();
        }
        ScreenKeeper.getInstance().setKeepAwake(mPlaying, "PuffinMediaPlayer." + this.hashCode());
    }

    private void updateVolumeState() {
        if (mPlayer != null) {
            // Muting sets the hardware volume to 0 but keeps mVolume, so unmuting restores the
            // earlier level.
            if (mMuted) {
                mPlayer.setVolume(0.0f, 0.0f);
            } else {
                mPlayer.setVolume(mVolume, mVolume);
            }
        }
        if (mControlView != null) {
            mControlView.setMuteState(mMuted, mVolume);
        }
        if (sFullscreenView != null && sFullscreenView.getPlayer() == this) {
            sFullscreenView.updateMuteState();
        }
    }

    int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mControlView != null) {
            mControlView.setBufferPercent(percent);
        }
        if (sFullscreenView != null && sFullscreenView.getPlayer() == this) {
            sFullscreenView.setBufferPercent(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mCompleted = true;
        // Reports the full duration as the position, so the UI shows the end. updatePlayState then
        // sees a stopped player, stops the timer and drops the keep-awake request.
        updatePosition(getDuration());
        updatePlayState();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.error("lemon_java", "PuffinMediaPlayer onError what=" + what + " extra=" + extra + " url=" + mSourceUrl);
        if (mSourceUrl == null || mSourceUrl.contains("127.0.0.1")) {
            notifyPrepared(false);
        } else {
            // Release the failed player, then recreate it and retry remote sources.
            mPlayer.release();
            mPlayer = new MediaPlayer();
            mPlayer.setOnBufferingUpdateListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnSeekCompleteListener(this);
            mHandler.post(new MediaPlayerPrepareRunnable(this));
        }
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not called
        // for it.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        DebugLog.error("lemon_java", "PuffinMediaPlayer onPrepared");
        // After native code is detached, nothing is reported and mPrepared stays false.
        if (mNativeClass == 0) {
            return;
        }
        int duration = getDuration();
        mPrepared = true;
        notifyPrepared(true);
        setVideoSize(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
        // Native code receives seconds, so 95000 ms becomes 95.0. getDuration has already clamped
        // a negative value to 0.
        notifyDuration(duration / 1000.0f);
        if (mControlView != null) {
            mControlView.setDuration(duration);
            mControlView.setFullscreenVisible(true);
        }
        if (sFullscreenView != null) {
            sFullscreenView.setPlayer(this);
            sFullscreenView.setDuration(duration);
            resume();
        }
        // Start-then-seek to the URL offset. onSeekComplete pauses again unless resume or
        // mResumeOnPrepared has set mPlaying by then.
        mPlayer.start();
        mPlayer.seekTo((int)(mStartTime * 1000));
        updateVolumeState();
        if (mResumeOnPrepared) {
            resume();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (!mPlaying) {
            mPlayer.pause();
        }
        updatePosition(getCurrentPosition());
    }

    private static PuffinMediaPlayer createNativeCallback() {
        return new PuffinMediaPlayer();
    }

    private void willDeleteNativeCallback() {
        DebugLog.error("lemon_java", "PuffinMediaPlayer willDeleteNativeCallback this=" + this);
        // Once the native side is gone, the player is released at once unless it is fullscreen. In
        // that case exitFullscreen releases it later.
        mNativeClass = 0;
        if (!isFullscreen()) {
            release();
        }
    }

    @CalledByNative
    private void didSetCurrentTimeNativeCallback(float time) {
        DebugLog.error("lemon_java", "PuffinMediaPlayer didSetCurrentTimeNativeCallback time=" + time);
        if (mPrepared) {
            if (mCompleted) {
                mCompleted = false;
            }
            // Native time is in seconds, so 12.5 seeks to 12500 ms. Requests that arrive before
            // preparation are dropped, and clearing mCompleted lets a later pause request take
            // effect.
            mPlayer.start();
            mPlayer.seekTo((int)(time * 1000));
        }
    }

    @CalledByNative
    private void didSetMuteNativeCallback(boolean mute) {
        if (mMuted != mute) {
            mMuted = mute;
            updateVolumeState();
        }
    }

    @CalledByNative
    private void didSetPreloadNativeCallback(int mode) {
        DebugLog.debug("lemon_java", "didSetPreload preload=" + mode);
        // mode is used as an ordinal and must lie within the range of MediaPreloadMode.values(),
        // otherwise the lookup throws ArrayIndexOutOfBoundsException.
        mPreload = MediaPreloadMode.values()[mode];
        if (mSourceUrl == null || mPreload == MediaPreloadMode.None || mPrepared) {
            return;
        }
        prepareToPlay();
    }

    @CalledByNative
    private void didSetVolumeNativeCallback(float volume) {
        if (mVolume != volume) {
            mVolume = volume;
            updateVolumeState();
        }
    }

    private void prepareToPlay() {
        DebugLog.debug("lemon_java", "prepareToPlay called");
        if (mPrepared) {
            return;
        }
        mPrepareToPlay = true;
        try {
            // reset returns the player to its idle state so a new data source can be set,
            // including on a retry after a source change.
            mPlayer.reset();
            if (mHeader != null) {
                mPlayer.setDataSource(LemonUtilities.getApplicationContext(), Uri.parse(mSourceUrl), mHeader);
            } else {
                mPlayer.setDataSource(mSourceUrl);
            }
            mPlayer.prepareAsync();
        } catch (IOException e) {
            notifyPrepared(false);
        }
    }

    private void didSetSourceNativeCallback(String url, String headers, String cookie) {
        DebugLog.error("lemon_java", "didSetSource url=" + url);
        this.mSourceUrl = url;
        mStartTime = 0.0f;
        // A "#t=" fragment at index 0 is ignored. For "v.mp4#t=30" mStartTime becomes 30.0 and both
        // url and mSourceUrl lose the fragment.
        // If the number does not parse, mStartTime stays 0 and url is unchanged.
        int startIndex = url.indexOf("#t=");
        if (startIndex > 0) {
            try {
                mStartTime = Float.valueOf(url.substring(startIndex + 3));
                url = url.substring(0, startIndex);
                this.mSourceUrl = url;
            } catch (NumberFormatException e) {
            }
        }
        // When both strings are empty, no headers are sent.
        if (headers.isEmpty() && cookie.isEmpty()) {
            mHeader = null;
        } else {
            Uri.parse(url);
            Map requestHeaders = new HashMap();
            if (!headers.isEmpty()) {
                for (String header : headers.split("\\r\\n")) {
                    String[] keyValue = header.split(":\\s");
                    if (keyValue.length >= 2) {
                        requestHeaders.put(keyValue[0], keyValue[1]);
                    }
                }
            }
            if (!cookie.isEmpty()) {
                // Added after the header lines, so it replaces any Cookie entry parsed from
                // headers.
                requestHeaders.put("Cookie", cookie);
            }
            mHeader = requestHeaders;
        }
        // With preload None and no earlier prepare request, nothing is loaded. Native code is told
        // the element is ready with size 0x0, and the first play request triggers loading.
        if (mPreload != MediaPreloadMode.None || mPrepareToPlay) {
            prepareToPlay();
        } else {
            if (mControlView != null) {
                mControlView.setFullscreenVisible(false);
            }
            notifyPrepared(true);
            setVideoSize(0, 0);
        }
    }

    private void didSetPosterNativeCallback(String url) {
        mPosterUrl = url;
    }

    private void bindControlViewNativeCallback(PuffinMediaPlayerControlView controlView) {
        if (controlView != null) {
            controlView.bindMediaPlayerNativeCallback(this);
        }
    }

    private void didSetPlayStateNativeCallback(boolean play) {
        DebugLog.error("lemon_java", "PuffinMediaPlayer didSetPlayStateNativeCallback play=" + play);
        // In the background a play request is refused and reported as not playing. Pause requests
        // are ignored there.
        if (!BrowserClient.getInstance().isForeground()) {
            if (play) {
                notifyPlaying(false);
            }
        } else if (mPrepared) {
            if (play) {
                mCompleted = false;
                mPlayer.start();
                updatePlayState();
            } else if (!mCompleted) {
                mPlayer.pause();
                updatePlayState();
            }
        } else if (play) {
            mResumeOnPrepared = true;
            prepareToPlay();
        }
    }

    private void didEnterFullscreenNativeCallback() {
        enterFullscreen();
    }

    private void didExitFullscreenNativeCallback() {
        if (isFullscreen()) {
            exitFullscreen();
        }
    }

    private void didSetRateNativeCallback(float rate) {
        notifyRate(1);
        if (mPlaying) {
            // Refreshes the reported position in seconds while playing.
            notifyPosition(getCurrentPosition() / 1000.0f);
        }
    }

    private void setSurfaceNativeCallback(Surface surface) {
        // While fullscreen, surface changes from native code are ignored so the player's output is
        // not moved from the fullscreen view.
        if (!isFullscreen()) {
            DebugLog.error("lemon_java", "setSurfaceNativeCallback surface=" + surface + " mPlayer=" + mPlayer + " this=" + this);
            setSurface(surface);
        }
    }

    private native void lt(float speed);

    private native void rps();

    private native void ct(float position);

    private native void dr(float duration);

    private native void ps(boolean playing);

    private native void mt(boolean muted);

    private native void vl(float volume);

    private native void sk();

    private native void ua();

    private native void vs(int width, int height);

    private native void ls(boolean prepared);

    private native void fs(boolean isFullscreen);

    private native void rt(float rate);

    /**
     * Each wrapper below forwards its argument unchanged to one native method. Callers convert
     * milliseconds to seconds before calling.
     */
    private void notifyUpdate() {
        ua();
    }

    private void notifyFullscreen(boolean isFullscreen) {
        fs(isFullscreen);
    }

    private void restoreFullscreen() {
        rps();
    }

    private void notifyPrepared(boolean prepared) {
        ls(prepared);
    }

    private void setVideoSize(int width, int height) {
        vs(width, height);
    }

    private void notifyPosition(float position) {
        ct(position);
    }

    private void notifyDuration(float duration) {
        dr(duration);
    }

    private void notifyPlaying(boolean playing) {
        ps(playing);
    }

    private void notifyMuted(boolean muted) {
        mt(muted);
    }

    private void notifyVolume(float volume) {
        vl(volume);
    }

    private void notifySeekDone() {
        sk();
    }

    private void notifyRate(float rate) {
        rt(rate);
    }
}
