/*
 * Receives the loaded chapter list for loadAndPlay and starts playback at the chosen chapter and
 * offset through playAt. It then reports the outcome to an optional ProgressListener.
 */
package cn.lordevia.offprint.player;

import cn.lordevia.offprint.func.ProgressListener;
import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.entity.BookDetail;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.util.Logger;

class PlaylistLoadCallback implements ResultConsumer {

    final PlayerController owner;
    final ProgressListener callback;
    final int startItemId;
    final BookInfo book;
    final int startPosition;

    PlaylistLoadCallback(PlayerController player, ProgressListener progresslistener, int itemId, BookInfo bookinfo, int position) {
        owner = player;
        callback = progresslistener;
        startItemId = itemId;
        book = bookinfo;
        startPosition = position;
    }

    @Override
    public void onResult(Object result) {
        onLoaded((BookDetail) result);
    }

    @Override
    public void onMessage(String message) {
        Logger.warn(PlayerController.TAG, message);
        if (callback != null) {
            // A load failure message is reported as progress -1.
            callback.onProgress(-1);
        }
    }

    public void onLoaded(BookDetail bookdetail) {
        if (bookdetail != null && bookdetail.size() != 0) {
            // A start id of -1 means the first chapter: a list whose first rid is 501 starts at
            // 501.
            int itemId = startItemId == -1 ? ((SongBean) bookdetail.get(0)).rid : startItemId;
            owner.playAt(book, bookdetail, itemId, startPosition);
            if (callback != null) {
                // Completion is reported whatever playAt returned.
                callback.onComplete();
            }
        } else if (callback != null) {
            // An empty or null list is reported as progress 0.
            callback.onProgress(0);
        }
    }
}
