/*
 * Formats epoch-millisecond time stamps and durations for display, always with Locale.CHINA.
 * formatTime chooses between relative phrases and absolute patterns by comparing the stamp with
 * the current clock in the default time zone. The duration helpers share formatDuration. The
 * formatting methods build a new SimpleDateFormat on each call, so they never touch the shared
 * fields.
 */
package com.zenvolio.core.log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps (milliseconds since the epoch) as display text. The shared formats are for the UI
 * thread only, as SimpleDateFormat is not thread-safe.
 */
public class TimeUtil {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * These lowercase fields hold the same patterns as the constants above, but as separate
     * objects.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The day of the time stamp, e.g. "2016-08-01".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Day and minute of the time stamp, e.g. "2016-08-01 09:05".
     */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * How long ago the time stamp was: "刚刚" under a minute, then minutes and hours, "昨天 09:05"
     * for yesterday, "08-01 09:05" within this year and the full date before. A time in the future
     * counts as just now.
     */
    public static String formatTime(long millis) {
        long now = System.currentTimeMillis();
        long diff = now - millis;
        // A negative difference, that is a future stamp, also counts as under a minute.
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Whole minutes, rounded down: 59 min 59 s gives 59.
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        boolean sameYear = today.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        // Hours apply only on the same calendar day. A stamp at 08:00 read at 09:30 gives 1, since
        // 90 minutes divided by 60 truncates to 1.
        if (diff < 24 * 60 * 60 * 1000L
                && sameYear && today.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(now);
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // This is compared with yesterday's year, so on the first day of a year a stamp from the
        // previous year's last day still reads as yesterday, even though sameYear is false. A
        // stamp at 23:30 seen at 00:30 also lands here, because it is an hour old but on the
        // previous day.
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        }
        // Older than yesterday but still within this calendar year.
        if (sameYear) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
        }
        return formatDate(millis);
    }

    /**
     * A length in seconds as "mm:ss", or "h:mm:ss" from one hour on: 75 gives "01:15", 3725 gives
     * "1:02:05". Negative lengths count as 0.
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        // Minutes within the hour: for 3725 s, 3725 % 3600 = 125, and 125 / 60 = 2.
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            // Hours are not padded, so 10 hours shows as 10:00:00 and 100 hours as 100:00:00.
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, secs);
    }

    /**
     * A length in milliseconds, in the same form as formatDuration: 75000 gives "01:15".
     */
    public static String formatMillis(long millis) {
        // Sub-second remainders are dropped: 75999 ms gives 75 s, which still shows as 01:15.
        return formatDuration(millis / 1000);
    }

    /**
     * Whole minutes left in a span of milliseconds, rounded up, never below 0: 90000 gives "2".
     */
    public static String formatMinutes(long millis) {
        if (millis <= 0) {
            return "0";
        }
        // Adding one minute less one millisecond before dividing rounds up: 60000 gives 1 and
        // 60001 gives 2.
        return String.valueOf((millis + 60 * 1000L - 1) / (60 * 1000L));
    }
}
