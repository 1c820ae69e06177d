package cn.lordevia.offprint.service;

import cn.lordevia.offprint.event.EventCallback;
import cn.lordevia.offprint.listener.AppStateListener;

/**
 * Tells each app observer that the player is ready, so a book that arrived before it plays now.
 */
class PlayerReadyTask extends EventCallback<AppStateListener> {

    @Override
    public void call() {
        observer.onNetworkRestored();
    }
}
