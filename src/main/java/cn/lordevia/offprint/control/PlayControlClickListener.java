/*
 * Handles taps on the play/pause, previous and next buttons, told apart by view id. All three pass
 * through RateLimiter under one shared key, so quick taps on any of them are throttled together.
 * The actions go to the PlayerController singleton. A short toast appears when nothing is loaded
 * or the queue has no further item. The owning MainPlayController is used only to reset the play
 * icon.
 */
package cn.lordevia.offprint.control;

import android.view.View;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.RateLimiter;

class PlayControlClickListener implements View.OnClickListener
{

  PlayControlClickListener(MainPlayController controller)
  {
	this.owner = controller;
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.play_pause_btn:
        if (RateLimiter.isAllowed("MainPlayController"))
        {
          // With no current item there is nothing to toggle. The icon is forced back to the
          // non-playing state so it can't show playing.
          if (PlayerController.getInstance().getCurrentItem() == null)
          {
            CommonUtils.showShortToast(AppConstants.TIP_PLAYING_NONE);
            owner.updatePlayIcon(false);
            return;
          }
          PlayerController.getInstance().togglePlay();
        }
        break;
      case R.id.play_pre_btn:
        if (RateLimiter.isAllowed("MainPlayController"))
        {
          if (!PlayerController.getInstance().hasPlayQueue())
          {
            CommonUtils.showShortToast(AppConstants.TIP_PLAYING_NONE);
            return;
          }
          // When playPrevious returns false, the first-item tip is shown instead of moving.
          if (!PlayerController.getInstance().playPrevious()) 
            CommonUtils.showShortToast(AppConstants.TIP_PLAYING_FIRST);
        }
        break;
      case R.id.play_next_btn:
        if (RateLimiter.isAllowed("MainPlayController"))
        {
          if (!PlayerController.getInstance().hasPlayQueue())
          {
            CommonUtils.showShortToast(AppConstants.TIP_PLAYING_NONE);
            return;
          }
          // When playNext returns false, the end-of-list tip is shown.
          if (!PlayerController.getInstance().playNext()) 
            CommonUtils.showShortToast(AppConstants.TIP_PLAYING_END);
        }
        break;
    }
  }
  
  /**
   * Set once in the constructor and used only for updatePlayIcon.
   */
  final MainPlayController owner;
}
