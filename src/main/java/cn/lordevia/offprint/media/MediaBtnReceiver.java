/*
 * Turns headset-hook and media play/pause presses into playback commands by timing each press.
 * updateMediaButtonRegistration registers or unregisters this receiver with AudioManager.
 * onReceive records the time of the first ACTION_DOWN and, on the matching ACTION_UP, passes the
 * release time to handleTap. handleTap chooses previous track, next track or toggle from the press
 * length and the gap since the last short tap. A toggle goes through togglePlayback's storage and
 * current-book checks. Press state lives in static fields, so it carries over from one broadcast
 * to the next.
 */
package cn.lordevia.offprint.media;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import java.lang.reflect.Method;

import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.CacheStore;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.GlobalState;
import cn.lordevia.offprint.util.Logger;

public class MediaBtnReceiver extends BroadcastReceiver {
    /**
     * True from the first ACTION_DOWN of a press until its matching ACTION_UP.
     */
    private static boolean isKeyDown = false;
    private final String TAG = "MediaButtonReceiver";
    /**
     * Event time of the first ACTION_DOWN of the current press; handleTap subtracts it from the
     * release time to get the press length.
     */
    private static long keyDownTime;
    /**
     * lastTapTime and tapCount track consecutive short taps, and a gap above MULTI_TAP_GAP_MS
     * restarts the count.
     */
    private static long lastTapTime = 0;
    private static int tapCount = 0;

    private static final int LONG_PRESS_MS = 1000; // 长按阈值（1秒）
    private static final int SHORT_PRESS_MS = 250; // 短按最大时长
    private static final int MULTI_TAP_GAP_MS = 500; // 多击最大间隔

    /**
     * 更新媒体按钮注册状态
     *
     * @param context  上下文对象
     * @param isActive true：激活注册；false：取消注册
     */
    public static void updateMediaButtonRegistration(Context context, boolean isActive) {
        // The AudioManager method is looked up by name through reflection; any Throwable, such as
        // the method not being found, is caught and ignored, and the call then has no effect.
        try {
            // 1. 获取系统音频管理器
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // 2. 获取当前广播接收器的ComponentName
            ComponentName mediaButtonReceiver = new ComponentName(context, MediaBtnReceiver.class);

            // 3. 通过反射调用AudioManager的注册/取消注册方法
            Method actionMethod; // 要调用的方法（注册/取消注册）
            if (isActive) {
                // 激活注册：调用registerMediaButtonEventReceiver(ComponentName)
                actionMethod = AudioManager.class.getMethod(
                        "registerMediaButtonEventReceiver",
                        ComponentName.class // 1个参数：广播接收器的ComponentName
                );
            } else {
                // 取消注册：调用unregisterMediaButtonEventReceiver(ComponentName)
                actionMethod = AudioManager.class.getMethod(
                        "unregisterMediaButtonEventReceiver",
                        ComponentName.class // 1个参数：要取消的广播接收器的ComponentName
                );
            }

            // 4. 执行方法调用（传入实际参数）
            actionMethod.invoke(audioManager, mediaButtonReceiver); // 注册和取消注册都需传入ComponentName参数

        } catch (Throwable e) {
            // 忽略所有异常
            e.getMessage();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "shoudao");
        // Headphone control is on unless the stored preference is false; when it is off, the
        // broadcast is returned from untouched.
        if (!CacheStore.getBoolean("sp_headphone_control", true)) {
            return;
        }
        // Aborting an ordered broadcast keeps lower-priority receivers from getting the key. This
        // and the flag below happen before the key event is checked.
        abortBroadcast();
        GlobalState.SEND_HEADSET_MSG = true;
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (keyEvent == null) {
            return;
        }
        Logger.debug(TAG, "Action ---->");
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            int action = keyEvent.getAction(); // 按键动作：ACTION_DOWN（按下）/ACTION_UP（松开）
            long currentTime = keyEvent.getEventTime(); // 系统事件时间（毫秒）

            // 处理耳机键/播放暂停键（按下计时、松开判断），停止键直接调用播放器
            int keyCode = keyEvent.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (action == KeyEvent.ACTION_DOWN) {
                        // A held key sends repeated ACTION_DOWN events; only the first one sets
                        // keyDownTime, so the press length runs from the initial press.
                        if (!isKeyDown) {
                            isKeyDown = true;
                            keyDownTime = currentTime;
                        }
                    } else if (action == KeyEvent.ACTION_UP) {
                        // An ACTION_UP with no recorded press is ignored.
                        if (isKeyDown) {
                            long upTime = keyEvent.getEventTime();
                            Logger.debug(TAG, "up+" + upTime);
                            isKeyDown = false; // 重置状态
                            handleTap(upTime, context);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    // togglePlay() toggles, so the stop key uses it only while playing.
                    if (PlayerController.getInstance().isPlaying())
                        PlayerController.getInstance().togglePlay();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example: a press held 1200 ms gives playPrevious. A 100 ms press released 300 ms after an
     * earlier short tap raises tapCount to 2 and gives playNext. A 600 ms press toggles playback
     * and resets the count.
     */
    private void handleTap(long currentTime, Context context) {
        // 计算按住时间
        long pressDuration = currentTime - keyDownTime;
        Logger.debug(TAG, "elpased" + pressDuration);
        if (pressDuration >= LONG_PRESS_MS) {
            // 长按：重置点击计数
            tapCount = 0;
            Logger.debug(TAG, "playpre");
            PlayerController.getInstance().playPrevious();
        } else if (pressDuration <= SHORT_PRESS_MS) {
            // 短按：判断是否为单击/双击/多击
            // 重置超时多击
            if (currentTime - lastTapTime > MULTI_TAP_GAP_MS) {
                tapCount = 0;
            }
            tapCount++;
            lastTapTime = currentTime;

            // The first tap of a double tap has already toggled playback, so a double tap toggles
            // and then skips to the next track.
            if (tapCount >= 2) {
                // 双击及以上（3/4次）：播放下一首
                Logger.debug(TAG, "playnext");
                PlayerController.getInstance().playNext();
            } else {
                // 单击：播放/暂停
                Logger.debug(TAG, "playorstop");
                togglePlayback();
            }
        } else {
            // 普通按下：重置点击计数
            tapCount = 0;
            lastTapTime = currentTime;
            Logger.debug(TAG, "playorstop");
            togglePlayback();
        }
    }

    /**
     * Toggles only when storage is mounted, the available size is above 10 and a current book
     * exists; each failed check shows its own toast instead.
     */
    private void togglePlayback() {
        if (!CommonUtils.isSdCardMounted()) {
            CommonUtils.showShortToast(AppConstants.TIP_NO_SDCARD_PLAY);
        } else if (CommonUtils.getSdCardAvailableSize() <= 10) {
            CommonUtils.showShortToast(AppConstants.TIP_NO_SPACE);
        } else {
            if (PlayerController.getInstance().getCurrentBook() == null) {
                CommonUtils.showShortToast(AppConstants.TIP_PLAYING_NONE);
            } else {
                PlayerController.getInstance().togglePlay();
            }
        }
    }
}
