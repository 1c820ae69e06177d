package cn.lordevia.offprint.control;

import cn.lordevia.offprint.event.EventCallback;
import cn.lordevia.offprint.listener.AppObserver;

/**
 * Tells each app observer that the app exits.
 */
class AppExitNotifyTask extends EventCallback<AppObserver> {

    @Override
    public void call() {
        observer.onAppExit();
    }
}
