package cn.lordevia.offprint.util;

import java.util.HashSet;
import java.util.Set;

public class AppConstants {
    // Toast texts
    public static final String TIP_PLAYING_NONE = "当前没有可播放的内容";
    public static final String TIP_PLAYING_FIRST = "已经是第一集了";
    public static final String TIP_PLAYING_END = "已经是最后一集了";
    public static final String TIP_NO_SPACE = "存储空间不足";
    public static final String TIP_NO_SDCARD_PLAY = "没有检测到SD卡，无法播放";
    public static final String TIP_NO_SDCARD_INIT = "没有检测到SD卡";
    public static final String TIP_CHECK_NETWORK = "网络连接失败，请检查网络";
    public static final String TIP_NO_NETWORD = "当前没有网络连接";
    public static final String TIP_NOTICE_NET = "正在使用手机网络，请注意流量";
    public static final String TIP_START_DOWNLOAD = "开始下载";
    public static final String TIP_SEARCH_NONETWORK = "没有网络，无法搜索";
    public static final String TIP_SEARCH_TIP = "请输入搜索内容";
    public static final String TIP_CLEAR_HISTORY = "清除搜索历史";
    /** Shown as BEFORE + minutes + END when a sleep timer is set. */
    public static final String TIP_CANCEL_SLEEP_BEFORE = "将在";
    public static final String TIP_CANCEL_SLEEP_END = "分钟后停止播放";

    /** Outcome label of the "Play" and "Download" events. */
    public static final String SUCCESS = "SUCCESS";

    // SettingStore key: the last seen version name
    public static final String CONFIG_VERSION_GUIDE = "config_version_guide";
    // CacheStore keys (DateUtil.format() text)
    public static final String UPDATE_TIME = "update_time";
    public static final String PUSH_TIME = "push_time";
    // Intent extra name and value of the update notification
    public static final String PUSH_MESSAGE = "push_message";
    public static final String OPEN_DETAIL = "open_detail";
    // CacheStore keys of the push server's address, and the defaults
    public static final String PUSH_IP_KEY = "push_server_ip";
    public static final String PUSH_PORT_KEY = "push_server_port";
    public static final String DEFAULT_PUSH_SERVER_IP = "push.audio.example";
    public static final int DEFAULT_PUSH_SERVER_PORT = 8001;

    // Set by MainActivity.applyStartupConfig from the online config
    /** CacheStore key of the first start's minute count (versionName + "sp_start_mills"). */
    public static String SP_START_MINS = "sp_start_mills";
    /** Minutes after the first start during which the book filter applies. */
    public static int FLITER_EXPIRE_TIME = 0;
    public static boolean HAS_FILTER = false;
    public static final Set<Integer> FILTER_BOOKS = new HashSet<Integer>();
    public static String[] FILTER_BOOKTEXT;
}
