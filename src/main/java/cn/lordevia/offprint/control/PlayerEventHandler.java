/*
 * Receives player events and turns them into UI updates on the owning MainPlayController and its
 * PlayerBar. A state change holds a wake lock only while playing. It also sets the play icon and
 * loading state and swaps the pause/start image in the shared notification. Position and download
 * callbacks feed the bar's progress and buffer, and errors become short toasts. A position update
 * also jumps to the next item early when a per-book end offset is stored in CacheStore.
 */
package cn.lordevia.offprint.control;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.App;
import cn.lordevia.offprint.download.DownloadError;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.listener.PlaybackListener;
import cn.lordevia.offprint.media.PlayError;
import cn.lordevia.offprint.media.PlayState;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.CacheStore;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.NotificationHelper;

class PlayerEventHandler
  implements PlaybackListener
{

  @Override
  @SuppressLint({"NewApi"})
  public void onStateChanged(PlayState oldState, PlayState newState)
  {
    // The NotificationManager is fetched again on each state change and stored on the owner, where
    // the notify calls below read it.
    owner.notificationManager = (NotificationManager)MainPlayController.activity.getSystemService(Context.NOTIFICATION_SERVICE);

    // Every state other than PLAYING releases the wake lock.
    if (newState == PlayState.PLAYING)
    	App.getInstance().acquireWakeLock();
    else
    	App.getInstance().releaseWakeLock();

    switch (newState)
    {
    case PLAYING:
    	owner.setLoading(false);
    	owner.updatePlayIcon(true);
    	owner.getVolumeController().reapplyPlusEqualizer();
    	// This lets the bar drop its post-seek lock now that playback has resumed.
    	owner.playerBar.onPlayStateChanged(oldState, newState);
    	// contentView is changed only on ICE_CREAM_SANDWICH and later, and bigContentView only
    	// above ICE_CREAM_SANDWICH_MR1.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    	{
			NotificationHelper.noti.contentView.setImageViewResource(R.id.paly_pause_music,
					R.drawable.player_pause_selector);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
				NotificationHelper.noti.bigContentView.setImageViewResource(
						R.id.paly_pause_music, R.drawable.player_pause_selector);
			// Posting again with the same NOTIFICATION_ID updates the existing notification in
			// place.
			owner.notificationManager.notify(NotificationHelper.NOTIFICATION_ID, NotificationHelper.noti);
    	}
    	break;
    // Only STOPPED refreshes the player bar; PAUSED leaves it as it is.
    case STOPPED:
    	owner.refreshPlayerBar();
	    owner.updatePlayIcon(false);
	    break;
    case PAUSED:
	    owner.setLoading(false);
	    owner.updatePlayIcon(false);
	      
	    // This mirrors PLAYING but sets the start image on the notification button.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	    {
			NotificationHelper.noti.contentView.setImageViewResource(R.id.paly_pause_music,
					R.drawable.player_start_selector);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
				NotificationHelper.noti.bigContentView.setImageViewResource(
						R.id.paly_pause_music, R.drawable.player_start_selector);
			owner.notificationManager.notify(NotificationHelper.NOTIFICATION_ID, NotificationHelper.noti);
	    }
	    break;
	// During preparation the title is refreshed from the new current item, and the icon already
	// shows playing.
	case PREPAREING:
	      if (owner.playerBar != null) {
	    	  owner.playerBar.refreshPlayInfo();
	      }
	      owner.updatePlayIcon(true);
	      break;
	// Seeking and buffering both show loading. PLAYING, PAUSED and errors clear it.
	case SEEKING:
	case BUFFERING:
		owner.setLoading(true);
		break;
	case COMPLETED:
		// COMPLETED hands over to the owner. States not listed here do nothing.
		owner.onTrackEnded();
	}
  }

  @Override
  public void onPositionChanged(long duration, long position)
  {
    owner.playerBar.updateProgress(duration, position);

    // skip the rest of the chapter once the remaining time falls below its stored end offset
    if (PlayerController.getInstance().isPlaying())
    {
      int bookId = PlayerController.getInstance().getCurrentBookId();
      // A book id of -1 skips the end-offset lookup.
      if (bookId != -1)
      {
        // The key is the book id followed by "_end", so book 42 reads "42_end". With nothing
        // stored, the default -1 turns the skip off.
        long endOffset = CacheStore.getLong(bookId + "_end", -1L);
        // Example: duration 600000 and position 590000 leave 10000. With a stored offset of 15000,
        // 0 < 10000 < 15000 triggers the skip.
        long left = duration - position;
        // Requiring left > 0 keeps a position at or past the duration from triggering the skip.
        if ((endOffset != -1L) && (left > 0L) && (left < endOffset))
        {
          PlayerController.getInstance().playNext();
          owner.onTrackEnded();
        }
      }
    }
  }

  @Override
  public void onDownloadProgress(long total, long downloaded)
  {
    // Arguments are passed in the bar's order: total becomes totalBuffer and downloaded becomes
    // buffer.
    owner.playerBar.updateBuffer(total, downloaded);
  }

  @Override
  public void onPlayError(PlayError playError, DownloadError error)
  {
    owner.setLoading(false);
    owner.updatePlayIcon(false);
    
    // The detailed DownloadError is used only for network errors that carry one. Otherwise
    // PlayError alone picks the message, including Network_Error with a null error.
    if ((playError == PlayError.Network_Error) && (error != null))
    {
      // Each listed DownloadError shows its own message. Values not listed show no toast.
      switch (error)
      {
      case NETWORK_DISCONNECTED:
        CommonUtils.showShortToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216wifi\u8bbe\u7f6e");
        break;
      case UNKOWN_FILE_LENGTH:
        CommonUtils.showShortToast("\u670d\u52a1\u5668\u5fd9,\u8fd4\u56de\u6570\u636e\u4e0d\u5b8c\u6574\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        break;
      case PROTOCOL_ERROR:
        CommonUtils.showShortToast("\u670d\u52a1\u534f\u8bae\u9519\u8bef,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        break;
      case URL_GET_ERROR:
        CommonUtils.showShortToast("\u670d\u52a1\u5668\u5fd9,\u8d44\u6e90\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        break;
      case URL_PARSE_ERROR:
        CommonUtils.showShortToast("\u8d44\u6e90\u8fde\u63a5\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        break;
      case OPEN_CONNECTION_ERROR:
        CommonUtils.showShortToast("\u670d\u52a1\u5668\u5fd9\uff0c\u65e0\u6cd5\u5efa\u7acb\u8fde\u63a5\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        break;
      case DOWNLOAD_WEB_ERROR:
        CommonUtils.showShortToast("\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        break;
      case FILE_IO_ERROR:
        CommonUtils.showShortToast("\u8d44\u6e90\u65e0\u6cd5\u7f13\u51b2\u81f3\u672c\u5730\uff0c\u8bf7\u68c0\u67e5\u672c\u5730\u8bfb\u5199\u6743\u9650\u8bbe\u7f6e");
        break;
      case DOWNLOAD_IO_ERROR:
        CommonUtils.showShortToast("\u8d44\u6e90\u65e0\u6cd5\u7f13\u51b2\u81f3\u672c\u5730\uff0c\u8bf7\u68c0\u67e5sd\u5361");
        break;
      case GET_NETSTREAM_ERROR:
        CommonUtils.showShortToast("\u670d\u52a1\u5668\u5fd9\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        break;
      case FILE_NOT_FOUND:
        CommonUtils.showShortToast("\u672c\u5730\u7f13\u5b58\u6587\u4ef6\u51fa\u9519\uff0c\u8bf7\u5c1d\u8bd5\u6e05\u9664\u7f13\u5b58");
        break;
      case PARAM_ERROR:
        CommonUtils.showShortToast("\u8be5\u7ae0\u8282\u4fe1\u606f\u4e0d\u5168\uff0c\u65e0\u6cd5\u64ad\u653e");
        break;
      case NOT_ENOUGH_SPACE:
    	CommonUtils.showShortToast(AppConstants.TIP_NO_SPACE);
    	break;
      case NET_ERROR_404:
    	CommonUtils.showShortToast("\u8be5\u8d44\u6e90\u672a\u627e\u5230\uff0c\u6216\u5df2\u88ab\u79fb\u9664");
    	break;
      }
    }
    else
      switch (playError)
      {
      // PlayError values not listed below show no toast.
      case File_NotFound:
        CommonUtils.showShortToast("\u60a8\u64ad\u653e\u7684\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d~");
        break;
      case FileType_NotSupported:
    	  CommonUtils.showShortToast("\u4e0d\u652f\u6301\u6b64\u97f3\u9891\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d~");
    	break;
      case Network_Error:
    	CommonUtils.showShortToast("\u7f51\u7edc\u6709\u95ee\u9898\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6709\u53ef\u7528\u7f51\u7edc~");
    	break;
      case MediaPlayer_Error:
    	CommonUtils.showShortToast("\u64ad\u653e\u51fa\u73b0\u95ee\u9898\uff0c\u65e0\u6cd5\u6b63\u5e38\u64ad\u653e~");
    	break;
      case SD_Error:
    	CommonUtils.showShortToast(AppConstants.TIP_NO_SDCARD_PLAY);
    	break;
      case Not_Enough_Space:
      	CommonUtils.showShortToast(AppConstants.TIP_NO_SPACE);
      }
  }

  @Override
  public void onTrackChanged(BookInfo info)
  {
	// A null info or a missing playerBar skips both updates.
	if ((info != null) && (owner.playerBar != null))
	{
	  owner.playerBar.setTrackInfo(info);
	  owner.playerBar.refreshPlayInfo();
	}
  }

  PlayerEventHandler(MainPlayController controller)
  {
    this.owner = controller;
  }

  /**
   * Set once in the constructor; every state change and error is forwarded to it.
   */
  final MainPlayController owner;
}
