/*
 * Rebuilds the saved queue once the chapters for a stored PlayProgress have loaded, then installs
 * it on the engine without starting playback.
 */
package cn.lordevia.offprint.player;

import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.entity.BookDetail;
import cn.lordevia.offprint.entity.PlayProgress;
import cn.lordevia.offprint.util.Logger;

class ProgressLoadCallback implements ResultConsumer {

    final PlayerController owner;
    final PlayProgress progress;

    ProgressLoadCallback(PlayerController player, PlayProgress playprogress) {
        owner = player;
        progress = playprogress;
    }

    @Override
    public void onResult(Object result) {
        onLoaded((BookDetail) result);
    }

    @Override
    public void onMessage(String message) {
        Logger.warn(PlayerController.TAG, message);
    }

    public void onLoaded(BookDetail bookdetail) {
        if (bookdetail != null && bookdetail.size() > 0) {
            // A saved index past the end restarts at the beginning: with 10 chapters and index 12,
            // playback starts at chapter 0 with offset 0. The progress object itself is changed.
            if (bookdetail.size() <= progress.chapterIndex) {
                progress.chapterIndex = 0;
                progress.position = 0;
            }
            // The progress object serves as the queue's book.
            PlayQueue queue = new PlayQueue(progress, bookdetail, progress.chapterIndex);
            queue.startPosition = progress.position;
            owner.playerCore.setPlayQueue(queue);
        } else {
            Logger.warn(PlayerController.TAG, "Empty list");
        }
    }
}
