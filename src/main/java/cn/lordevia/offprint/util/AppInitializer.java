package cn.lordevia.offprint.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Start-up work and the refresh of the online config values (forced, or when the given number of
 * seconds has passed), plus the count of downloads finished today against the daily limit.
 */
public class AppInitializer {
    /** Online config value: downloads allowed per day; 0 or less turns the limit off. */
    private static final String KEY_DAILY_LIMIT = "DownloadDailyLimit";
    private static final int DEFAULT_DAILY_LIMIT = 50;
    private static final String KEY_COUNT = "download_count";
    private static final String KEY_COUNT_DAY = "download_count_day";
    private static AppInitializer instance = new AppInitializer();
    private long lastUpdate;
    private int dailyLimit;

    public static AppInitializer getInstance() {
        return instance;
    }

    public void start() {
        update();
    }

    /** Re-reads the config values now. */
    public synchronized void update() {
        lastUpdate = System.currentTimeMillis();
        try {
            dailyLimit = Integer.parseInt(PrefUtil.get(KEY_DAILY_LIMIT, String.valueOf(DEFAULT_DAILY_LIMIT)));
        } catch (NumberFormatException e) {
            dailyLimit = DEFAULT_DAILY_LIMIT;
        }
    }

    public synchronized void updateIfDue(int seconds) {
        if (lastUpdate == 0 || System.currentTimeMillis() - lastUpdate >= seconds * 1000L) {
            update();
        }
    }

    public boolean isLimitEnabled() {
        return getDailyLimit() > 0;
    }

    public synchronized int getDailyLimit() {
        if (lastUpdate == 0) {
            update();
        }
        return dailyLimit;
    }

    public synchronized boolean isDownloadLimited() {
        return isLimitEnabled() && getTodayCount() >= getDailyLimit();
    }

    public synchronized void addDownloadCount(int count) {
        int total = getTodayCount() + count;
        CacheStore.putString(KEY_COUNT_DAY, today());
        CacheStore.putInt(KEY_COUNT, total);
    }

    /** The count belongs to the day it was written on; on another day it starts again at 0. */
    private int getTodayCount() {
        return today().equals(CacheStore.getString(KEY_COUNT_DAY)) ? CacheStore.getInt(KEY_COUNT, 0) : 0;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
