/*
 * Holds one native MediaPlayer at a time and reports its state and errors to a PlayerCallback.
 * play opens a new path and rebuilds the player, while addNextPiece rebuilds it on the same path
 * from a saved position. Both hand control to a prepared listener, which sets prepared and then
 * seeks or starts. stop, seekTo and the getters act only once prepared is true, and createPlayer
 * clears it for each new player.
 */
package cn.lordevia.offprint.media;

import android.media.MediaPlayer;

import java.io.IOException;

import cn.lordevia.offprint.util.Logger;

/**
 * 将MediaPlayer播放器的一些操作例如创建、准备、播放、停止等操作
 */
class MediaPlayerWrapper {
	private static final String TAG = "播放";
	/** 原生播放器 */
	MediaPlayer mediaPlayer;
	/** 是否已经准备完成 */
	boolean prepared = false;
	/** 当前文件的指定位置 */
	int startPosition;
	/** 下一次播放的位置 */
	int nextStartPosition = 0;
	/** 音乐的播放回调状态 */
	private PlayerCallback callback;
	/**
	 * The path stored by the last play call; addNextPiece reopens this path.
	 */
	private String dataPath;
	/** 发生错误时的回调监听 */
	private MediaPlayer.OnErrorListener errorListener = new MediaErrorListener(this);
	/** 结束滑动时的回调监听 */
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(
			this);
	/** 结束播放时的回调监听 */
	private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(
			this);
	/** 例始化后监听 */
	private MediaPlayer.OnPreparedListener firstPreparedListener = new FirstPreparedListener(
			this);
	/** 例始化后监听 */
	private MediaPlayer.OnPreparedListener nextPreparedListener = new NextPreparedListener(
			this);
	/** 播放信息监听 */
	private MediaPlayer.OnInfoListener infoListener = new MediaInfoListener(this);

	public MediaPlayerWrapper() {
		super();
	}

	/* 获取播放器 */
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * 设置播放状态回调监听
	 * @param callback 播放状态回调
	 */
	public MediaPlayerWrapper(PlayerCallback callback) {
		this();
		this.callback = callback;
	}

	public synchronized boolean checkSource(String filePath) {
		return true;
	}

	/* 播放File路径数据源 */
	public synchronized void play(String filePath, int startPosition) {
		Logger.debug(TAG, "play!!!");
		if (filePath == null) {
			return;
		}
		// The previous player is reset and released first, so the wrapper holds at most one native
		// player.
		releasePlayer();
		try {
			Thread.sleep(100);
		} catch (Exception e) {

		}
		Logger.debug(TAG, "filepath:" + filePath);
		dataPath = filePath;
		this.startPosition = startPosition;
		try {
			mediaPlayer = createPlayer(firstPreparedListener);
			if (mediaPlayer == null) {
				notifyError(new Exception("创建播放器失败"));
			} else {
				mediaPlayer.setDataSource(filePath);
				Logger.info(TAG, "set path:" + filePath);
				// Preparation is asynchronous, so play returns before the player is ready, and
				// later failures arrive through MediaErrorListener.
				mediaPlayer.prepareAsync();
			}

		} catch (IllegalArgumentException e) {
			notifyError(e);
		} catch (Exception e) {
			notifyError(e);
		}
	}

	/* 增加在播放中的文件 */
	public synchronized void queueNextPiece() {
		Logger.info(TAG, "ADD NEXT PIECE 0");
		addNextPiece(0);
	}

	/* 增加在播放中的文件 */
	public synchronized void addNextPiece(int startPosition) {
		Logger.debug("playtrace", "ADD NEXT PIECE ::" + startPosition);
		try {
			Thread.sleep(10);
		} catch (Exception e) {

		}

		try {
			// A startPosition of 0 with a live player means "continue from here": a current
			// position of 42000 ms is kept, so the rebuilt player seeks back there. Any other
			// value is used as given.
			if (startPosition == 0 && mediaPlayer != null)
				nextStartPosition = mediaPlayer.getCurrentPosition();
			else
				nextStartPosition = startPosition;

			releasePlayer();
			mediaPlayer = createPlayer(nextPreparedListener);
			if (mediaPlayer == null) {
				notifyError(new Exception("创建播放器失败"));
			} else {
				// Uses the next-prepared listener, which skips the PREPARED notification that play
				// sends.
				mediaPlayer.setDataSource(dataPath);
				Logger.info(TAG, "addNextPiece set path:" + dataPath);
				mediaPlayer.prepareAsync();
			}

		} catch (IllegalArgumentException e) {
			notifyError(e);
		} catch (IllegalStateException e) {
			notifyError(e);
		} catch (IOException e) {
			notifyError(e);
		} catch (Exception e) {
			notifyError(e);
		}
	}

	/* 暂停播放 */
	public boolean pause() {
		// Returns true whenever a player exists and the calls succeed, even if it was already
		// paused; PAUSED is reported only when it was playing.
		boolean bPause = false;
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					notifyState(PlayState.PAUSED);
				}
				bPause = true;
			} catch (Exception e) {

			}
		}
		return bPause;
	}

	/* 恢复播放 */
	public boolean resume() {
		boolean bResume = false;
		if (mediaPlayer != null) {
			try {
				// As with pause, true does not mean the state changed; PLAYING is reported only
				// when the player was not already playing.
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
					notifyState(PlayState.PLAYING);
				}
				bResume = true;
			} catch (Exception e) {

			}
		}
		return bResume;
	}

	/* 停止播放 */
	public void stop() {
		// Does nothing before preparation finishes; once prepared, STOPPED is reported even when
		// stop throws.
		if (mediaPlayer != null && prepared) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				Logger.debug(TAG, "播放器还没有初始化：" + e.getMessage());
			}
			notifyState(PlayState.STOPPED);
		}
	}

	/**
	 * 进行进度条播放跳转
	 * @param msec 到第几毫秒执行
	 */
	public void seekTo(int msec) {
		if (mediaPlayer != null && prepared)
			try {
				// Completion of this seek runs SeekCompleteListener, which starts playback, so
				// seeking also resumes a paused player.
				this.mediaPlayer.seekTo(msec);
			} catch (IllegalStateException e) {
				Logger.debug(TAG, "播放器还没有初始化：" + e.getMessage());
			}

	}

	public int getDuration() {
		try {
			if (mediaPlayer != null && prepared) {
				return mediaPlayer.getDuration();
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
		// 0 stands for no player, not prepared, and a failed query alike.
		return 0;
	}

	public int getCurrentPosition() {
		try {
			if (mediaPlayer != null && prepared) {
				return mediaPlayer.getCurrentPosition();
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
		return 0;
	}

	public int getProgressPercent() {
		int duration = getDuration();
		if (duration == 0)
			return 0;
		int position = getCurrentPosition();
		// Position 30000 ms of a 120000 ms track gives 25; the duration check above prevents
		// division by 0.
		return position * 100 / duration;
	}

	private synchronized void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void stopAndRelease() {
		releasePlayer();
		notifyState(PlayState.STOPPED);
	}

	void notifyState(PlayState state) {
		if (callback != null)
			callback.onPlayerState(state);
	}

	void notifyError(Exception e) {
		if (e != null) {
			Logger.info(TAG,"" + e.getMessage());
		}
		if (callback != null)
			callback.onPlayerError(e);
	}

	/**
	 * Without a callback the error counts as unhandled, and MediaErrorListener passes that to
	 * MediaPlayer as false.
	 */
	boolean handleError(int what, int extra) {
		if (callback != null)
			return callback.onPlayerPreconditions(what, extra);
		return false;
	}
	private MediaPlayer createPlayer(MediaPlayer.OnPreparedListener listener) {
		MediaPlayer mp = null;
		try {
			// Cleared before construction so the old flag never applies to the new player; the
			// given prepared listener sets it again.
			prepared = false;
			mp = new MediaPlayer();
			mp.setOnCompletionListener(completionListener);
			mp.setOnPreparedListener(listener);
			mp.setOnSeekCompleteListener(seekCompleteListener);
			mp.setOnErrorListener(errorListener);
			mp.setOnInfoListener(infoListener);
		} catch (Exception e) {
			notifyError(e);
			mp = null;
		}
		return mp;
	}

}
