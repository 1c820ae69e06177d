/*
 * Turns wrapper callbacks into player manager actions: states other than PAUSED are stored, and
 * ERROR and exceptions become player errors. Native error codes are checked in order against SD
 * card presence, free space and network, and the first failing check raises its error and returns
 * true.
 */
package cn.lordevia.offprint.media;

import cn.lordevia.offprint.download.DownloadError;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.NetworkStateUtil;

class PlayerStateCallback implements PlayerCallback
{
    /**此处特别注意对外部的强引用*/
    final PlayerManager manager;

    PlayerStateCallback(PlayerManager playerManager)
	{
        super();
        manager = playerManager;
	}

	@Override
	public void onPlayerState(PlayState state)
	{
		// A PAUSED report from the wrapper never changes the manager's state here.
		if (state != PlayState.PAUSED)
		{
			manager.setState(state);
			if (state == PlayState.ERROR)
				manager.handleErrorSimple(PlayError.MediaPlayer_Error);
		}

		if (state == PlayState.PLAYING)
		{
			Logger.info(PlayerManager.PLAY_TAG, "PLAYING");
			manager.bufferingFlag = true;
			manager.shortRetryCount = 0;
		}
	}

	@Override
	public void onPlayerError(Exception e)
	{
		String msg = e == null ? "" : e.getMessage();
		Logger.info(PlayerManager.PLAY_TAG, "onError1" + msg);
		// An exception first tries the next segment; a MediaPlayer error is raised only when that
		// returns false.
		if (!manager.tryLoadNextSegment())
		{

			Logger.info(PlayerManager.PLAY_TAG, "onError(Exception e)");
			manager.handleErrorSimple(PlayError.MediaPlayer_Error);
		}
	}

	@Override
	public boolean onPlayerPreconditions(int what, int extra)
	{
		// 分别处理提示是否存储卡不存在或为写保护
		if (!CommonUtils.isSdCardMounted())
		{
			manager.handleErrorSimple(PlayError.SD_Error);
			return true;
		}
		// 判断SD存储卡剩余空间是否足够
		if (CommonUtils.getSdCardAvailableSize() <= 15)
		{
			manager.handleErrorSimple(PlayError.Not_Enough_Space);
			return true;
		}
		// 网络异常时提示网络错误
		if (!NetworkStateUtil.isConnected())
		{
			manager.handleError(PlayError.Network_Error,DownloadError.NETWORK_DISCONNECTED );
			return true;
		}
		// Returning false leaves the native error unhandled, so MediaPlayer goes on to call its
		// completion listener.
		return false;
	}

}
