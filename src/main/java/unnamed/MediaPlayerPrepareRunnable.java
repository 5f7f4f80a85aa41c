/*
 * Task that passes the player it was built with to the media player class's static prepare, so
 * preparation can be scheduled.
 */
package unnamed;

import com.fenvoro.lemonade.PuffinMediaPlayer;

public class MediaPlayerPrepareRunnable implements Runnable{

    final PuffinMediaPlayer player;

    public MediaPlayerPrepareRunnable(PuffinMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        PuffinMediaPlayer.prepare(player);
    }
}
