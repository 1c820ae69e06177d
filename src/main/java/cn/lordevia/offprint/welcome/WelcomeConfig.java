/*
 * Constants for a welcome-image configuration: lines split on CRLF, attributes split on tab, a
 * digits-only date pattern, an http URL pattern, the file name and picture types. CUR_PIC_FILE is
 * the only mutable field and stays null until assigned.
 */
package cn.lordevia.offprint.welcome;

import java.io.File;

public class WelcomeConfig{
    /**
     * Tag
     */
    public static final String TAG = "WelcomeConfig";

    /**
     * 分隔符，用于分割欢迎图配置信息的行
     */
    public static final String INFO_SPLIT_LINE = "\r\n";

    /**
     * 分隔符，用于分割欢迎图属性
     */
    public static final String INFO_SPLIT_ATTR = "\t";

    /**
     * 启动广告匹配日期正则表达式
     */
    public static final String EXPRESSION_DATE = "[0-9]*";

    /**
     * 启动广告匹配URL正则表达式
     */
    public static final String EXPRESSION_URL = "http://.*";

    /**
     * 最小配置行
     */
    public static final int MIN_INFO_COUNT = 4;

    /**
     * 配置默认的欢迎页文件名
     */
    public static final String FILE_NAME = "welcome.cfg";

    /**
     * 当前欢迎广告的图
     */
    public static File CUR_PIC_FILE = null;

    public static final int DATE_LOAD_DURATION = 7;

    /**
     * 配置信息更新频率10分钟获取一次
     */
    public static final long FETCH_CONFIG_DELAY = 10 * 60 * 1000;

    /**
     * OT临时图
     */
    public static final String PIC_TYPE_OT = "OT";

    /**
     * 广告图
     */
    public static final String PIC_TYPE_AD = "MOBILEAD";

}
