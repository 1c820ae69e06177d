/*
 * Carries a BookInfo through the EventBus to PlaybackListener observers; when call runs, it hands
 * that book to the inherited observer's onTrackChanged.
 */
package cn.lordevia.offprint.media;

import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.listener.PlaybackListener;
import cn.lordevia.offprint.event.EventCallback;

class ChapterEvent extends EventCallback<PlaybackListener> {

    final PlayerManager owner;
    final BookInfo book;

    ChapterEvent(PlayerManager owner, BookInfo info) {
        super();
        this.owner = owner;
        this.book = info;
    }

    @Override
    public void call() {
        observer.onTrackChanged(book);
    }

}
