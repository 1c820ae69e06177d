package cn.lordevia.offprint.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A point in time, to the second. format() gives "yyyy-MM-dd HH:mm:ss", which the String
 * constructor parses back. add and withExpiry take a granularity in seconds and a count of it.
 */
public class DateUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    private final Calendar calendar = Calendar.getInstance();

    /** Now. */
    public DateUtil() {
    }

    /** Parses the text of format(); other text throws IllegalArgumentException. */
    public DateUtil(String text) {
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.US).parse(text));
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    public String format() {
        return format(FORMAT);
    }

    public String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /** Moves the time by granularity seconds times count, e.g. add(3600, 2) is two hours on. */
    public void add(int granularitySeconds, int count) {
        calendar.setTimeInMillis(calendar.getTimeInMillis() + 1000L * granularitySeconds * count);
    }

    /** The expiry time granularity seconds times count from this time (this object, moved). */
    public DateUtil withExpiry(int granularitySeconds, int count) {
        add(granularitySeconds, count);
        return this;
    }

    public boolean before(DateUtil other) {
        return calendar.before(other.calendar);
    }

    public boolean after(DateUtil other) {
        return calendar.after(other.calendar);
    }

    public int getHours() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinutes() {
        return calendar.get(Calendar.MINUTE);
    }

    public void setHours(int hours) {
        calendar.set(Calendar.HOUR_OF_DAY, hours);
    }

    public void setMinutes(int minutes) {
        calendar.set(Calendar.MINUTE, minutes);
    }

    /** Today as the number yyyyMMdd, e.g. 20240131; it grows from day to day. */
    public static long getToday() {
        return Long.parseLong(new DateUtil().format("yyyyMMdd"));
    }
}
