/*
 * Event callback that tells its observer the playback history changed. The observer must be a
 * ModeListener, or call throws ClassCastException.
 */
package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.event.EventCallback;
import cn.lordevia.offprint.listener.ModeConstants;
import cn.lordevia.offprint.listener.ModeListener;

class PlaylistChangedTask extends EventCallback {
    final PlaylistManager manager;

    PlaylistChangedTask(PlaylistManager playlistManager) {
        this.manager = playlistManager;
    }

    @Override
    public void call() {
        ((ModeListener) observer).onModeChanged(ModeConstants.TYPE_HISTORY);
    }
}
