package cn.lordevia.offprint.player;

import cn.lordevia.offprint.download.DownloadError;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.listener.DefaultPlaybackListener;
import cn.lordevia.offprint.media.PlayError;
import cn.lordevia.offprint.media.PlayState;
import cn.lordevia.offprint.util.NetworkStateUtil;

/**
 * Engine event listener: keeps the error set up to date and queues the next chapter for download
 * when the current one ends.
 */
class PlayerListener extends DefaultPlaybackListener {

    final PlayerController owner;

    PlayerListener(PlayerController player) {
        owner = player;
    }

    @Override
    public void onStateChanged(PlayState oldState, PlayState newState) {
        // Switches on the new state; only PLAYING has an effect.
        switch (newState) {
            default:
                break;

            case PLAYING:
                PlayQueue playqueue = owner.playerCore.getPlayQueue();
                if (playqueue != null) {
                    // A chapter that starts playing is no longer counted as failed; HashSet has
                    // only remove(Object), so the rid is boxed and matched by value.
                    PlayerController.mErrorList.remove(playqueue.getCurrentItemId());
                }
                break;
        }
    }

    @Override
    public void onDownloadProgress(long total, long downloaded) {
        // Acts only once the chapter is downloaded: downloaded equal to total and nonzero.
        if (owner.playerCore != null && total == downloaded && total != 0) {
            PlayQueue queue = owner.playerCore.getPlayQueue();
            if (queue != null) {
                BookInfo book = owner.getCurrentBook();
                // Skipped for type-3 books and when there is no network.
                if (book != null && book.type != 3 && NetworkStateUtil.isConnected()) {
                    // queue the next chapter once, when the current one is fully downloaded
                    DownloadBean next = queue.getNextTrack();
                    // reportedIds keeps each next chapter from being inserted more than once per
                    // controller, even if the full length is reported repeatedly.
                    if (next != null && !owner.reportedIds.contains(next.rid)) {
                        PlaylistManager.getInstance().insertEntity(next, book.count);
                        owner.reportedIds.add(next.rid);
                    }
                }
            }
        }
    }

    @Override
    public void onPlayError(PlayError playerror, DownloadError downloaderror) {
        // Marks the current chapter rid as failed; this is -1 when nothing is current.
        PlayerController.mErrorList.add(owner.getCurrentItemId());
    }
}
