package cn.lordevia.offprint.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.lordevia.offprint.App;
import cn.lordevia.offprint.download.DownloadManager;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.media.PlayerManager;
import cn.lordevia.offprint.player.PlayerController;

/**
 * The app's background service. It owns the one PlayerController (over the PlayerManager engine)
 * and the one download PlaylistManager (over DownloadManager), both made when it is created.
 */
public class KwService extends Service {
    private static KwService service;
    private static PlayerController player;
    private static PlaylistManager playlistManager;

    /** Starts the service unless it is already up. */
    public static void ensureRunning() {
        if (service == null) {
            App app = App.getInstance();
            app.startService(new Intent(app, KwService.class));
        }
    }

    public static void ensureStarted() {
        ensureRunning();
    }

    public static boolean isReady() {
        return player != null && playlistManager != null;
    }

    public static PlayerController getPlayer() {
        return player;
    }

    public static PlaylistManager getPlaylistManager() {
        return playlistManager;
    }

    /** Releases the player and the download queue and stops the service. */
    public static void shutdown() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (playlistManager != null) {
            playlistManager.release();
            playlistManager = null;
        }
        if (service != null) {
            service.stopSelf();
            service = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
        // The download queue comes first: the player restores its last queue through it.
        if (playlistManager == null) {
            playlistManager = new PlaylistManager(DownloadManager.getInstance());
        }
        if (player == null) {
            player = new PlayerController(PlayerManager.getInstance());
        }
        EventBus.getInstance().dispatch(EventType.OBSERVER_APP, new PlayerReadyTask());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (service == this) {
            service = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
