/*
 * Callback dispatched by MainActivity.onSaveInstanceState: when notified, it casts the inherited
 * observer field to AppObserver and calls refresh.
 */
package cn.lordevia.offprint.view;

import cn.lordevia.offprint.event.EventCallback;
import cn.lordevia.offprint.listener.AppObserver;

class AppObserverListener extends EventCallback {

    final MainActivity activity;

    AppObserverListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNotify() {
        ((AppObserver) observer).refresh();
    }

}
