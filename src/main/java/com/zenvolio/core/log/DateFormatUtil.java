/*
 * Turns epoch milliseconds into day or day-and-minute text and reads such text back, using the
 * device's default time zone. Every call builds its own SimpleDateFormat, so no formatter is
 * shared between threads. parse tries the minute form first and then the day form, and the two
 * parse aliases simply forward to it.
 */
package com.zenvolio.core.log;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates shown and typed in forms. formatDate gives the day ("2016-08-01"); format, formatTime and
 * formatDateTime give day and minute ("2016-08-01 09:05"), the form the parse methods read back.
 * Text that does not parse gives 0.
 */
public class DateFormatUtil {
    private static final String DAY = "yyyy-MM-dd";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";

    public static String formatDate(long millis) {
        return new SimpleDateFormat(DAY, Locale.CHINA).format(new Date(millis));
    }

    public static String format(long millis) {
        return new SimpleDateFormat(MINUTE, Locale.CHINA).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return format(millis);
    }

    public static String formatDateTime(long millis) {
        return format(millis);
    }

    /**
     * Text after a readable prefix is ignored, so "2016-08-01 09:05:30" parses as 09:05. Only text
     * that neither pattern can start on reaches the log and returns 0.
     */
    public static long parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        try {
            // Surrounding blanks are trimmed before both attempts, so " 2016-08-01 " still reads
            // as that day's midnight.
            return new SimpleDateFormat(MINUTE, Locale.CHINA).parse(text.trim()).getTime();
        } catch (ParseException e) {
            // A bare day is accepted as its midnight.
            try {
                return new SimpleDateFormat(DAY, Locale.CHINA).parse(text.trim()).getTime();
            } catch (ParseException e2) {
                LogUtil.e("DateFormatUtil", "unparseable date: " + text);
                return 0L;
            }
        }
    }

    public static long parseTime(String text) {
        return parse(text);
    }

    public static long parseMillis(String text) {
        return parse(text);
    }
}
