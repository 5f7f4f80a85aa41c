/*
 * Contract that the fullscreen view uses to drive a player. It reads size, position, duration,
 * play and mute state and volume. It sends surface, pause, resume, seek, mute, volume, release and
 * fullscreen-mode changes.
 */
package unnamed;

import android.view.Surface;

import com.fenvoro.lemonade.PuffinMediaPlayerControlView;

public interface VideoPlayer {
    void setSurface(Surface surface);
    void setControlView(PuffinMediaPlayerControlView controlView);
    int getPosition();
    int getVideoWidth();
    int getVideoHeight();
    int getDuration2();
    void onPause();
    void onResume();
    boolean isPlaying2();
    boolean isMuted();
    void setMuted(boolean mute);
    float getVolume();
    void setVolume(float value);
    void release();
    boolean isSurfaceView();
    void seekTo2(int seek);
    void setFullscreenMode(boolean start);
}
