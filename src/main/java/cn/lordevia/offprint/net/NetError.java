/*
 * Holds a shared last-exception slot and integer error codes: zero for success and negatives for
 * failures. Two helpers turn the stored exception into text. The slot is a public static field, so
 * whatever code assigned it last decides what the helpers return.
 */
package cn.lordevia.offprint.net;

import java.io.PrintWriter;
import java.io.StringWriter;

public class NetError {

    public static Exception EXCEPTION = null;


    public static final int SUCCESS = 0;
    public static final int UNKNOWN = -1;
    public static final int CONNECT_TIMEOUT_FOR_CONN = -2;
    public static final int NOT_FOUND_404 = -3;
    public static final int CONNECT_TIMEOUT_FOR_IO_ERROR = -4;
    public static final int CANCEL = -5;
    public static final int NO_AVALIABLE_NETWORK_BEFORE_CONN = -6;
    public static final int HOST_NAME_RESOLVE_ERROR = -7;
    public static final int UNCOMPRESS_ERROR = -8;
    public static final int OPEN_CONN_ERROR = -9;
    public static final int CONNECT_ERROR = -10;

    /**
     * Returns "EXCEPTION=" followed by the full stack trace, or an empty string when nothing is
     * stored; getErrorText returns only the exception's toString.
     */
    public static String getStackTraceText() {
        String text = "";
        if (EXCEPTION != null) {
            StringWriter strWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(strWriter);
            EXCEPTION.printStackTrace(printWriter);
            text = "EXCEPTION=" + strWriter.toString();
        } else {
            text = "";
        }

        return text;
    }

    public static String getErrorText() {
        return EXCEPTION == null ? "" : EXCEPTION.toString();
    }


}
