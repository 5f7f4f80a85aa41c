/*
 * The player is captured at construction, so the task releases that instance even if the caller
 * later switches players.
 */
package unnamed;

import com.fenvoro.lemonade.PuffinMediaPlayer;

/**
 * Task that releases the given player.
 */
public class MediaPlayerReleaseRunnable implements Runnable{
    final PuffinMediaPlayer player;

    public MediaPlayerReleaseRunnable(PuffinMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.release();
    }
}
