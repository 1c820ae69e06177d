/*
 * Event carrying total and downloaded byte counts from PlayerManager.notifyProgress; call passes
 * both, in that order, to the listener's onDownloadProgress.
 */
package cn.lordevia.offprint.media;

import cn.lordevia.offprint.listener.PlaybackListener;
import cn.lordevia.offprint.event.EventCallback;

class ProgressEvent extends EventCallback<PlaybackListener> {

    final PlayerManager owner;
    final long total;
    final long downloaded;

    /**
     * Both lengths are in bytes.
     */
    ProgressEvent(PlayerManager owner, long total, long downloaded) {
        super();
        this.owner = owner;
        this.total = total;
        this.downloaded = downloaded;
    }

    @Override
    public void call() {
        observer.onDownloadProgress(total, downloaded);
    }

}
