/*
 * Drives the bottom player bar: the title, the cover image and a SeekBar. Its primary progress
 * tracks playback position and its secondary progress tracks buffering, both scaled to
 * PROGRESS_MAX steps. Player callbacks feed updateAll, updateProgress and updateBuffer, while the
 * SeekBar listener methods turn a user drag into a seek. Two flags coordinate these paths.
 * isTracking keeps playback updates from moving the thumb during a drag. isSeekLocked freezes
 * progress after a successful seek until onPlayStateChanged sees PLAYING.
 */
package cn.lordevia.offprint.control;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.media.PlayState;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.util.NetworkStateUtil;
import cn.lordevia.offprint.util.RateLimiter;
import cn.lordevia.offprint.util.StringUtil;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.common.ImageLoaderUtils;

/**
 * Singleton built when the class loads. Its views are found in MainActivity.Instance on each
 * bindViews, so the layout must already be set. Position and buffer values are static and shared.
 */
public class PlayerBar  implements SeekBar.OnSeekBarChangeListener
{
  /**
   * Every position and buffer value is mapped into 0..200 bar steps, not raw units.
   */
  public static final int PROGRESS_MAX = 200;
  public static long mDuration = 0L;
  public static long mCurrentPosition = 0L;

  /**
   * The first bindViews runs during class initialization, that is, on the first access to
   * PlayerBar.
   */
  private static PlayerBar instance = new PlayerBar(MainActivity.Instance);
  public static long mBuffer = 0L;
  public static long mTotalBuffer = 0L;
  public boolean isPaused = false;
  public TextView titleView;
  public FragmentActivity activity;
  public SeekBar progressBar;
  private boolean isSeekLocked = false;
  private boolean isTracking = false;
  private ImageView coverView;
  private final String emptyTimeText = "00:00/00:00";

  private PlayerBar(FragmentActivity activity)
  {
    this.activity = activity;
    bindViews();
  }

  public static  PlayerBar getInstance()
  {
    return instance;
  }

  /**
   * Duration is stored before updateProgress runs, so its checks see the new value. updateBuffer
   * stores totalBuffer again itself.
   */
  public final void updateAll(long totalBuffer, long offset, long buffer, long duration)
  {
    setTotalBuffer(totalBuffer);
    setDuration(duration);
    updateProgress(duration, offset);
    updateBuffer(totalBuffer, buffer);
  }

  protected final void bindViews()
  {
    // The constructor's argument is replaced here, so every bind reads views from whatever
    // MainActivity.Instance is at that moment.
    this.activity = MainActivity.Instance;
    this.titleView = ((TextView)this.activity.findViewById(R.id.play_title_tv));
    this.progressBar = ((SeekBar)this.activity.findViewById(R.id.player_seekbar));
    this.coverView = ((ImageView)this.activity.findViewById(R.id.play_cover_iv));
    resetProgress();
    this.progressBar.setOnSeekBarChangeListener(this);
  }

  protected final void resetProgress()
  {
    this.progressBar.setMax(PROGRESS_MAX);
    this.progressBar.setProgress(0);
    this.progressBar.setSecondaryProgress(0);

    // The shared statics are cleared as well, so the next updateBuffer starts its running maximum
    // from 0.
    PlayerBar.mCurrentPosition = 0L;
    PlayerBar.mDuration = 0L;
    PlayerBar.mTotalBuffer = 0L;
    PlayerBar.mBuffer = 0L;
  }

  public void onPlayStateChanged(PlayState oldState, PlayState newState)
  {
    // This clears the lock set by seekTo. Any other new state leaves it in place.
    if (newState == PlayState.PLAYING)
      this.isSeekLocked = false;
  }

  public void setCoverImage(String url)
  {
    ImageLoaderUtils.displayImage(url, this.coverView);
  }

  public final void setTotalBuffer(long totalBuffer)
  {
    PlayerBar.mTotalBuffer = totalBuffer;
  }

  public final void setDuration(long duration)
  {
    if (PlayerBar.mDuration == duration)
      return;
    PlayerBar.mDuration = duration;
  }

  public void checkNetwork()
  {
    PlayerController controller = PlayerController.getInstance();
    // The item counts as local if the book type is 3 or if PlaylistManager holds the current item
    // id.
    boolean local = controller.getCurrentBookType() == 3 ? true : false;
    local = local ? local : PlaylistManager.getInstance().hasItem(controller.getCurrentItemId());
    
    if ((local) || (!NetworkStateUtil.getNetworkType().equals("UNKNOWN")));
  }

  public void refreshPlayInfo()
  {
    checkNetwork();
    setTitleText(PlayerController.getInstance().getCurrentItemName(), PlayerController.getInstance().getCurrentItemArtist());
  }

  private void setTitleText(String itemName, String displayName)
  {
    // With name "A" and artist "B" the title is "A-B". An empty artist leaves just "A".
    String title = displayName;

    if (!StringUtil.isEmpty(title))
      title = itemName + "-" + title;
    else
      title = itemName;
    
    titleView.setText(title);
  }

  public void setTrackInfo(BookInfo trackInfo)
  {
    setCoverImage(trackInfo.imageUrl);
  }

  public final void updateProgress(long totalTime, long offsetTime)
  {
    setDuration(totalTime);
    
    // A negative duration or a pending seek leaves the bar untouched. A zero duration resets
    // everything. While the user drags, only the stored duration changes.
    if (PlayerBar.mDuration < 0L);
    else if (this.isSeekLocked);
    else {
      if (PlayerBar.mDuration == 0L)
      {
        resetProgress();
      }
      else if (this.isTracking);
      else
      {
        // An offset beyond the total is treated as position 0.
        PlayerBar.mCurrentPosition = (offsetTime > totalTime ? 0L : offsetTime);

        if ((PlayerBar.mDuration > 0L) && (PlayerBar.mCurrentPosition >= 0L))
        {
          // The multiply is done in long before the divide. Example: position 30000 of duration
          // 120000 gives 30000*200/120000 = 50.
          int i = (int)(PlayerBar.mCurrentPosition * PROGRESS_MAX / PlayerBar.mDuration);
          this.progressBar.setProgress(i);
        }
        else
        {
          this.progressBar.setProgress(0);
        }
      }
    }
  }

  public final void updateBuffer(long totalBuffer, long buffer)
  {
    setTotalBuffer(totalBuffer);

    // Buffer only grows: a report smaller than one already seen is ignored until resetProgress
    // clears it.
    PlayerBar.mBuffer = Math.max(PlayerBar.mBuffer, buffer);

    if ((PlayerBar.mTotalBuffer > 0L) && (PlayerBar.mBuffer >= 0L))
    {
      // A buffer equal to the total fills the bar directly, without the division.
      if (PlayerBar.mTotalBuffer == PlayerBar.mBuffer)
      {
        this.progressBar.setSecondaryProgress(PROGRESS_MAX);
      }
      else
      {
        // Example: 512000 of 2048000 gives 512000*200/2048000 = 50 steps.
        int i = (int)(PlayerBar.mBuffer * PROGRESS_MAX / PlayerBar.mTotalBuffer);
        this.progressBar.setSecondaryProgress(i);
      }
    }
    else
      this.progressBar.setSecondaryProgress(0);
	}

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Only user drags with a known duration count. While tracking, the position follows the thumb:
    // progress 100 with duration 120000 gives 60000.
    if ((mDuration > 0L) && (fromUser))
      if (this.isTracking)
        mCurrentPosition = (progress * mDuration / PROGRESS_MAX);
      else if (mCurrentPosition > 0L);
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
    this.isTracking = true;
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
    // A drag end is throttled with a 1000L window under its own key. A throttled release still
    // clears isTracking below, so updates resume.
    if (RateLimiter.isAllowed("MainPlayUIController-onStopTrackingTouch", 1000L))
    {
      // The thumb is turned back into a position. Progress 50 with duration 120000 gives 30000,
      // which is cast to int for seekTo.
      int i = (int)(seekBar.getProgress() * mDuration / PROGRESS_MAX);
      seekTo(i);
    }

    this.isTracking = false;
  }

  private void seekTo(int position)
  {
    // progress updates stay frozen until playback resumes after the seek
    if ((PlayerController.getInstance() != null) && (PlayerController.getInstance().seekTo(position)))
      this.isSeekLocked = true;
  }
}
