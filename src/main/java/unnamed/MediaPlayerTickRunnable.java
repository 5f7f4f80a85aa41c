package unnamed;

import com.fenvoro.lemonade.PuffinMediaPlayer;

/**
 * Progress tick of a playing player; each run reports the position and schedules the next tick.
 */
public class MediaPlayerTickRunnable implements Runnable {

    final PuffinMediaPlayer player;

    public MediaPlayerTickRunnable(PuffinMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        PuffinMediaPlayer.tickPlayer(player);
    }
}
