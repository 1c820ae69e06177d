/*
 * Maps audio focus changes onto the player manager, resuming playback on every kind of focus gain
 * and pausing it on a transient loss.
 */
package cn.lordevia.offprint.media;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener
{
    /**此处特别注意对外部的强引用*/
    final PlayerManager manager;

    AudioFocusListener(PlayerManager playerManager)
    {
        super();
        manager = playerManager;
    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {
        switch (focusChange)
        {
            case AudioManager.AUDIOFOCUS_GAIN:
                manager.resumeMusicPlayback();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:

                break;
            // A transient loss pauses, and the next gain of any kind, including a may-duck gain,
            // resumes through the gain cases.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                manager.pauseMusicPlayback();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                manager.resumeMusicPlayback();
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                manager.resumeMusicPlayback();
                break;
        }
    }
}
