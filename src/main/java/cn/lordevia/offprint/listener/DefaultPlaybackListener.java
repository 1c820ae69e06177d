package cn.lordevia.offprint.listener;

import cn.lordevia.offprint.download.DownloadError;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.media.PlayError;
import cn.lordevia.offprint.media.PlayState;

/**
 * Every callback does nothing, so a subclass overrides only the events it needs.
 */
public class DefaultPlaybackListener implements PlaybackListener {

    @Override
    public void onDownloadProgress(long totalBytes, long downloadedBytes) {
        // no-op
    }

    @Override
    public void onTrackChanged(BookInfo bookInfo) {
        // no-op
    }

    @Override
    public void onStateChanged(PlayState oldState, PlayState newState) {
        // no-op
    }

    @Override
    public void onPlayError(PlayError playError, DownloadError downloadError) {
        // no-op
    }

    @Override
    public void onPositionChanged(long durationMs, long positionMs) {
        // no-op
    }
}
