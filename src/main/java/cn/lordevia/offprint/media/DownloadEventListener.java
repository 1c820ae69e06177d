/*
 * Drives the player manager from download events, acting only on the entry that is the play
 * queue's current item. It records the file length and downloaded bytes on the manager and starts
 * playback once enough data lies beyond the played position. While the player is still waiting for
 * data, it turns a failed download into a network error.
 */
package cn.lordevia.offprint.media;

import cn.lordevia.offprint.download.DownloadError;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.listener.DownloadObserver;
import cn.lordevia.offprint.util.Logger;

class DownloadEventListener implements DownloadObserver
{
    final PlayerManager manager;

    DownloadEventListener(PlayerManager playerManager)
    {
        super();
        manager = playerManager;
    }

    @Override
    public void onBookUpdated(int bookId)
    {
        // A bookId of -1 applies to any book; any other value must match the current chapter's
        // book id.
        if (manager.playQueue != null
                && (bookId == -1 || manager.playQueue.getBookId() == bookId))
        {
            int rid =
                    manager.playQueue.getCurrentItemId();
            DownloadBean currentFile =
                    PlaylistManager.getInstance()
                        .getEntry(rid);
            // A failure is reported only while the manager is BUFFERING or PREPAREING; in any
            // other state it just clears retrying.
            if (null != currentFile
                    && currentFile.status == TaskState.FAILED)
            {
                manager.retrying = false;
                // 播放下载失败，提示网络异常
                if (manager.state == PlayState.BUFFERING
                        || manager.state == PlayState.PREPAREING)
                    manager.handleError(PlayError.Network_Error, DownloadError.NETWORK_DISCONNECTED);
            }
        }
    }

    @Override
    public void onFileLength(DownloadBean file, int fileSize)
    {
        if (manager.playQueue != null && file.rid == manager.playQueue.getCurrentItemId())
        {
            // totalLength stays 0 until this event arrives, and onTaskProgress reports no progress
            // while it is 0.
            manager.totalLength = fileSize;
            Logger.debug(PlayerManager.PLAY_TAG, "FILELENGTH:" + fileSize);
            manager.setBufferSize(file.bitrate);

            // A pending seek sets playedLength to the byte count calcBufferBytes derives from the
            // bitrate and seek, so the start threshold in onTaskProgress is measured from the seek
            // point rather than from zero.
            if (manager.pendingSeek != 0)
            {
                manager.playedLength  = manager.calcBufferBytes(file.bitrate,
                        manager.pendingSeek);
            }
        }
    }

    @Override
    public void onTaskProgress(DownloadBean file, int progress)
    {
        if (manager.playQueue != null && file.rid == manager.playQueue.getCurrentItemId())
        {
            // 缓存被处理了
            manager.retrying = true;

            manager.downloadedLength = file.downloadLen;
            if (manager.totalLength != 0)
                manager.notifyProgress(file.totalLen, manager.downloadedLength);

            // 可以播放
            if (!manager.playStarted && manager.state != PlayState.PAUSED
                    && manager.downloadedLength - manager.playedLength > PlayerManager.BUFFER_START_LEN)
            {
                // Reached when the downloaded bytes beyond playedLength exceed BUFFER_START_LEN,
                // playStarted is false and the manager is not PAUSED; pendingSeek is narrowed to
                // int as the start position.
                manager.playFile(file.cachePath, (int) manager.pendingSeek);
                // Records how much of the file was downloaded at the moment playback was
                // requested.
                manager.bufferedPosition = manager.downloadedLength;
            }
        }

    }

    @Override
    public void onTaskStateChanged(DownloadBean file, TaskState state)
    {
        // Events for other files are dropped; the manager decides what a state change means for
        // the current item.
        if (manager.playQueue != null && file.rid == manager.playQueue.getCurrentItemId())
        {
            manager.onDownloadStateChanged(file, state);
        }
    }
}
