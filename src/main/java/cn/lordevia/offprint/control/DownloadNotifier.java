/*
 * Shows ticker notifications when a download starts or completes. getInstance stores the activity
 * in a static field that DownloadProgressListener reads. Each new instance registers the one
 * shared listener with the event bus.
 */
package cn.lordevia.offprint.control;

import android.support.v4.app.FragmentActivity;

import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.listener.DownloadObserver;

/**
 * 全局通知管理
 */
public final class DownloadNotifier {
    private static DownloadNotifier instance;
    static FragmentActivity activity;
    private DownloadNotifier() {
        EventBus.getInstance()
                .register(EventType.OBSERVER_DOWNLOAD, observer);
    }

    /**
     * One listener instance shared by all DownloadNotifier instances.
     */
    private static DownloadObserver observer = new DownloadProgressListener();

    public static DownloadNotifier getInstance(FragmentActivity activity) {
        instance = new DownloadNotifier();
        DownloadNotifier.activity = activity;
        return instance;
    }

    public void registerObserver() {
        EventBus.getInstance()
                .register(EventType.OBSERVER_DOWNLOAD, observer);
    }

}
