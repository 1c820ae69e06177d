/*
 * Contract through which MediaPlayerWrapper reports state changes, exceptions and native error
 * codes.
 */
package cn.lordevia.offprint.media;

public interface PlayerCallback {
    /** 播放状态切换 */
    void onPlayerState(PlayState state);

    /** 播放出错 */
    void onPlayerError(Exception e);

    /** 播放出错时返回是否中断播放 */
    boolean onPlayerPreconditions(int what, int extra);
}
