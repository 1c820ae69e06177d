/*
 * Pauses playback through the player manager when a call rings or is answered, and resumes it when
 * the phone returns to idle.
 */
package cn.lordevia.offprint.media;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

// 监听电话状态
class PhoneCallListener extends PhoneStateListener
{
    final PlayerManager manager;

    PhoneCallListener(PlayerManager playerManager)
    {
        super();
        manager = playerManager;
    }

    @Override
    public void onCallStateChanged(int state,String incomingNumber)
    {
        super.onCallStateChanged(state,incomingNumber);
        switch (state)
        {
            // Idle resumes whether or not this listener paused playback earlier.
            case TelephonyManager.CALL_STATE_IDLE:
                manager.resumeMusicPlayback();
                break;
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                manager.pauseMusicPlayback();
                break;
            default:
                break;
        }
    }

}
