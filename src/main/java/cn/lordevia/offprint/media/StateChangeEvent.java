/*
 * Event holding the previous and new PlayState, posted by PlayerManager.notifyStateChanged; call
 * hands both to the listener's onStateChanged.
 */
package cn.lordevia.offprint.media;

import cn.lordevia.offprint.listener.PlaybackListener;
import cn.lordevia.offprint.event.EventCallback;

class StateChangeEvent extends EventCallback<PlaybackListener> {

    final PlayerManager owner;
    final PlayState oldState;
    final PlayState newState;

    StateChangeEvent(PlayerManager owner,PlayState oldState,PlayState newState) {
        super();
        this.owner = owner;
        this.oldState = oldState;
        this.newState = newState;
    }

    @Override
    public void call() {
        observer.onStateChanged(oldState, newState);
    }

}
