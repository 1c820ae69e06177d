/*
 * Event callback that tells its observer the local book list changed. The observer must be a
 * ModeListener, or call throws ClassCastException.
 */
package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.event.EventCallback;
import cn.lordevia.offprint.listener.ModeConstants;
import cn.lordevia.offprint.listener.ModeListener;

class LocalBooksChangedTask extends EventCallback {
    final LocalDataManager manager;

    LocalBooksChangedTask(LocalDataManager localDataManager) {
        this.manager = localDataManager;
    }

    @Override
    public void call() {
        ((ModeListener) observer).onModeChanged(ModeConstants.TYPE_LOCAL);
    }
}
