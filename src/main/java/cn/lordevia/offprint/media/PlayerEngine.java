/*
 * Queue, transport and state operations that PlayerController calls on its engine; KwService
 * builds that controller over PlayerManager.getInstance(), so these calls reach PlayerManager and
 * its MediaPlayer.
 */
package cn.lordevia.offprint.media;

import android.media.MediaPlayer;

import cn.lordevia.offprint.player.PlayQueue;

/**
 * The playback engine behind player.PlayerController; PlayerManager implements it.
 */
public interface PlayerEngine {
    PlayQueue getPlayQueue();

    void setPlayQueue(PlayQueue queue);

    MediaPlayer getMediaPlayer();

    void play(PlayQueue queue);

    boolean playNext();

    boolean playPrevious();

    void togglePlay();

    void pause();

    void resume();

    void stop();

    boolean isStopped();

    boolean seekTo(int time);

    boolean isPlaying();

    void release();

    int getDuration();
}
