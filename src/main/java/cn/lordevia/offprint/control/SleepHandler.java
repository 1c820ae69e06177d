/*
 * Exits the app when the sleep message arrives, but only if a time or chapter sleep mode is still
 * set in GlobalState at that moment.
 */
package cn.lordevia.offprint.control;

import android.os.Handler;
import android.os.Message;

import cn.lordevia.offprint.util.GlobalState;
import cn.lordevia.offprint.util.Logger;

class SleepHandler extends Handler
{

  SleepHandler(SleepTimer timer)
  {
    this.owner = timer;
  }

  @Override
  public void handleMessage(Message msg)
  {
    // Other message codes are ignored. The code must match the one SleepTimer sends.
    if (msg.what == 134217881)
      if ((GlobalState.SLEEP_TIME_MODE != -1) || (GlobalState.SLEEP_CHP_MODE != -1))
      {
        Logger.info("appexit", "mainsleep");
        AppExitController.exitApp(SleepTimer.activity);
      }
  }
  
  final SleepTimer owner;
}
