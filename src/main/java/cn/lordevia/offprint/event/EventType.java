package cn.lordevia.offprint.event;

/**
 * Observer channels of the event bus; the observer type of each is AppObserver (APP),
 * PlaybackListener (PLAYER), DownloadObserver (DOWNLOAD) and ModeListener (PLAYLIST).
 */
public enum EventType {
    OBSERVER_APP, OBSERVER_PLAYER, OBSERVER_DOWNLOAD, OBSERVER_PLAYLIST
}
