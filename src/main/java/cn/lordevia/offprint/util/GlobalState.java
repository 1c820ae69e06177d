/*
 * Holds process-wide mutable flags, counters and sleep-timer state as public static fields, with
 * no synchronization and no behaviour of its own. The sleep modes and SLEEP_TIME_LEFT start at -1,
 * while SLEEP_CHP_LEFT starts at 0.
 */
package cn.lordevia.offprint.util;

public class GlobalState {
    public static int SUB_FILE_COUNT = 0;

    public static boolean DOWNLOAD_MOBILE_TIP = false;// 标志是否点击下载按钮检测到为手机网络so是否提示用户

    public static boolean PLAY_MOBILE_TIP = false;// 标志是否点击播放检测到为手机网络so是否提示用户

    public static boolean SEARCH_RESULT_CLOSED = true;// 标识搜索结果界面是否关闭，确保返回键关闭一级功能界面不进行跳转

    public static boolean IS_CLICK_BOOKDETAIL_DOWNLOAD = true;

    public static boolean IS_CLICK_PAUSE = false;

    public static boolean VIEW_MENU_SHOWED = false;
    public static boolean VIEW_LIST_SHOWED = false;

    public static boolean INIT_SHOWED = false;

    public static int SLEEP_TIME_MODE = -1;
    public static int SLEEP_CHP_MODE = -1;

    /**
     * 剩余睡眠定时时间, 单位为秒
     */
    public static int SLEEP_TIME_LEFT = -1;
    /**
     * 剩余睡眠定时章节数
     */
    public static int SLEEP_CHP_LEFT = 0;
    public static boolean SEND_HEADSET_MSG = false;
}
