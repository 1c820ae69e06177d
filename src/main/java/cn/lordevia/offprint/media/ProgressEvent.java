package cn.lordevia.offprint.media;

import cn.lordevia.offprint.listener.PlaybackListener;
import cn.lordevia.offprint.event.EventCallback;

class ProgressEvent extends EventCallback<PlaybackListener> {

    final PlayerManager owner;
    final long total;
    final long downloaded;

    /**
     * len1 is the total length and len2 the downloaded length, both in bytes, in that order.
     */
    ProgressEvent(PlayerManager owner, long len1, long len2) {
        super();
        this.owner = owner;
        this.total = len1;
        this.downloaded = len2;
    }

    @Override
    public void call() {
        observer.onDownloadProgress(total, downloaded);
    }

}
