/*
 * Schedules the sleep exit through a SleepHandler. startSleep posts one delayed message,
 * triggerSleep posts it at once, and cancelSleep removes it. Each of these methods first removes
 * pending messages, so at most one is queued.
 */
package cn.lordevia.offprint.control;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.GlobalState;
import cn.lordevia.offprint.util.Logger;

public final class SleepTimer
{
  static FragmentActivity activity;
  private static  SleepTimer instance = null;
  private Handler handler = new SleepHandler(this);

  private SleepTimer()
  {
  }

  /**
   * Only the first call stores the activity. Later arguments are ignored, and SleepHandler exits
   * through that first one.
   */
  public static  SleepTimer getInstance(FragmentActivity activity)
  {
    if (instance == null)
    {
      instance = new SleepTimer();
      SleepTimer.activity = activity;
    }

    return instance;
  }

  public void cancelSleep()
  {
    // Cancelling resets only the minutes left; the mode flags in GlobalState are not changed here.
    GlobalState.SLEEP_TIME_LEFT = 0;
    this.handler.removeMessages(134217881);
  }

  public void startSleep(int minutes)
  {
    this.handler.removeMessages(134217881);

    // A timed sleep clears chapter mode, and SLEEP_TIME_LEFT then holds the minutes.
    GlobalState.SLEEP_CHP_MODE = -1;
    GlobalState.SLEEP_TIME_LEFT = minutes;
    Logger.info("sleep", "sendSleepMode:" + GlobalState.SLEEP_TIME_LEFT);
    CommonUtils.showShortToast(AppConstants.TIP_CANCEL_SLEEP_BEFORE + minutes + AppConstants.TIP_CANCEL_SLEEP_END);
    Message msg = this.handler.obtainMessage(134217881);
    // The long literal keeps the product in long. Example: 30 minutes gives 30 * 60000L = 1800000
    // ms.
    this.handler.sendMessageDelayed(msg, minutes * 60000L);
  }

  public void triggerSleep()
  {
    this.handler.removeMessages(134217881);
    Message msg = this.handler.obtainMessage(134217881);
    // The message is sent with no delay, but the exit still depends on SleepHandler finding a mode
    // set.
    this.handler.sendMessage(msg);
  }
}
