package cn.lordevia.offprint.listener;

import cn.lordevia.offprint.callback.PlayerCallback;
import cn.lordevia.offprint.download.DownloadError;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.media.PlayError;
import cn.lordevia.offprint.media.PlayState;

/**
 * Playback event callbacks; DefaultPlaybackListener supplies empty versions of all five, so
 * implementers can override only some.
 */
public interface PlaybackListener extends PlayerCallback {
    void onPositionChanged(long bufferedMs, long totalMs);

    void onTrackChanged(BookInfo bookInfo);

    void onSizeChanged(PlayState sessionType, PlayState captionType);

    void onSourceChanged(PlayError streamType,
                                DownloadError subtitleTrackIndex);

    void onBufferChanged(long timeMs, long playbackOffsetMs);
}
