package cn.lordevia.offprint.listener;

import cn.lordevia.offprint.download.DownloadError;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.media.PlayError;
import cn.lordevia.offprint.media.PlayState;

/**
 * Every callback does nothing. Parameter names differ from the interface, which Java ignores when
 * overriding, so subclasses may rename them freely.
 */
public class DefaultPlaybackListener implements PlaybackListener {

    @Override
    public void onPositionChanged(long bufferedMs, long totalMs) {
        // no-op
    }

    @Override
    public void onTrackChanged(BookInfo bookInfo) {
        // no-op
    }

    @Override
    public void onSizeChanged(PlayState sessionId, PlayState captionState) {
        // no-op
    }

    @Override
    public void onSourceChanged(PlayError streamType, DownloadError trackInfo) {
        // no-op
    }

    @Override
    public void onBufferChanged(long timeMs, long trackOffsetMs) {
        // no-op
    }
}
