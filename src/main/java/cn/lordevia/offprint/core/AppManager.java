package cn.lordevia.offprint.core;

import cn.lordevia.offprint.cache.CacheManager;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.player.PlayerController;

/**
 * App-level teardown at exit: releases the player and the downloads and writes the file cache's
 * expiry index, so cached answers stay valid after a restart.
 */
public class AppManager {
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void release() {
        PlayerController.getInstance().release();
        PlaylistManager.getInstance().release();
        CacheManager.getInstance().saveIndex();
    }
}
