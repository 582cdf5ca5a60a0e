/*
 * Formats epoch milliseconds in the default time zone with a Chinese locale, building a new
 * SimpleDateFormat on each call.
 */
package com.android.base_ls_library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static String getTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String getTimeStringType(long millis, String pattern) {
        return getTime(millis, pattern);
    }

    public static String getTime2(long millis) {
        // Year, month and day, then 24-hour time to the second.
        return getTime(millis, "yyyy-MM-dd HH:mm:ss");
    }
}
