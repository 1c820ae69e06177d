package cn.lordevia.offprint.media;

/**
 * 播放状态
 */
public enum PlayState {
	/** 停止状态 */
	STOPPED,
	/** 暂停状态 */
	PAUSED,
	/** 播放状态 */
	PLAYING,
	/** 缓冲状态 */
	BUFFERING,
	/** 播放器准备播放状态 */
	PREPAREING,
	/** 播放器准备完毕状态 */
	PREPARED,
	/** 歌曲文件播放结束状态 */
	TRACKEND,
	/** seek播放状态 */
	SEEKING,
	/** 下载完成状态 */
	DLOADCOMPELETE,
	/** 播放发生错误 */
    ERROR,
    /** 正常播放完毕状态 */
    COMPLETED
}
