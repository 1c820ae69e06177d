package cn.lordevia.offprint.util;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Log over android.util.Log. Nothing is written until setLogEnabled(true); below the level set
 * with setLevel (an android.util.Log priority) nothing is written either. With file logging on,
 * each line is also appended to log.txt in the app's home folder.
 */
public class Logger {
    private static final Logger instance = new Logger();
    private static boolean logEnabled = false;
    private static boolean fileLogEnabled = false;
    private static int level = Log.VERBOSE;

    public static Logger getInstance() {
        return instance;
    }

    public void setLevel(int level) {
        Logger.level = level;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setFileLogEnabled(boolean enabled) {
        fileLogEnabled = enabled;
    }

    private static void write(int priority, String tag, String msg) {
        if (!logEnabled || priority < level) {
            return;
        }
        Log.println(priority, tag, String.valueOf(msg));
        if (fileLogEnabled) {
            try {
                FileWriter writer = new FileWriter(StorageUtil.getPath(1) + "/log.txt", true);
                try {
                    writer.write(new DateUtil().format() + " " + tag + ": " + msg + "\n");
                } finally {
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public static void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        error(tag, Log.getStackTraceString(t));
    }

    public static void logException(String tag, Throwable t) {
        error(tag, t);
    }

    public static void logException(Throwable t) {
        error("Exception", t);
    }

    public static void logError(Throwable t) {
        logException(t);
    }

    public static void printException(Throwable t) {
        logException(t);
    }

    /** Logs the class and method that called it. */
    public static void trace() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        debug("trace", caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
    }
}
