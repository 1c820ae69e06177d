/*
 * Bundles a PlayError with an optional DownloadError for the EventBus, and call passes both to the
 * listener's onPlayError. PlayerManager.handleErrorSimple builds it with a null DownloadError.
 */
package cn.lordevia.offprint.media;

import cn.lordevia.offprint.download.DownloadError;
import cn.lordevia.offprint.listener.PlaybackListener;
import cn.lordevia.offprint.event.EventCallback;

class ErrorEvent extends EventCallback<PlaybackListener> {

    final PlayerManager owner;
    final PlayError error;
    final DownloadError downloadError;

    ErrorEvent(PlayerManager owner,PlayError error,DownloadError downloadError) {
        super();
        this.owner = owner;
        this.error = error;
        this.downloadError = downloadError;
    }

    @Override
    public void call() {
        observer.onPlayError(error, downloadError);
    }

}
