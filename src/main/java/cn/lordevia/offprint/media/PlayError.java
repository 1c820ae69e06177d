/*
 * Playback failure kinds passed to PlayerManager.handleError, such as Network_Error after a failed
 * download.
 */
package cn.lordevia.offprint.media;

/**
 * 播放错误类型
 */
public enum PlayError {
    Network_Error, File_NotFound, FileType_NotSupported, MediaPlayer_Error, SD_Error, Not_Enough_Space, RETRY_FAILED
}
