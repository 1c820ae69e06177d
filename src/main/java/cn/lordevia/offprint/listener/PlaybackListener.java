/*
 * Observer callbacks for playback: download progress in bytes, a track change with its BookInfo, a
 * state change from old to new, an error as a playback and download error pair, and position
 * against duration in milliseconds.
 */
package cn.lordevia.offprint.listener;

import cn.lordevia.offprint.callback.EventObserver;
import cn.lordevia.offprint.download.DownloadError;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.media.PlayError;
import cn.lordevia.offprint.media.PlayState;

public interface PlaybackListener extends EventObserver {
    void onDownloadProgress(long totalBytes, long downloadedBytes);

    void onTrackChanged(BookInfo bookInfo);

    void onStateChanged(PlayState oldState, PlayState newState);

    void onPlayError(PlayError playError,
                                DownloadError downloadError);

    void onPositionChanged(long durationMs, long positionMs);
}
