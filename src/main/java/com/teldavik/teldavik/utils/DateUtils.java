/*
 * Formats durations and epoch times as the Chinese-locale strings shown in the app. The duration
 * helpers split a count into day, hour, minute and second parts and print from the first non-zero
 * unit down. The date helpers each build a SimpleDateFormat with a fixed pattern.
 */
package com.teldavik.teldavik.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static String format(String pattern, Date date) {
        // A new formatter is built for each call because SimpleDateFormat keeps mutable state and
        // is not safe to share across threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Seconds as "x天x小时x分x秒", leading zero units left out. */
    public static String getdhms(long seconds) {
        // 3725 gives d 0, h 1, m 2 and s 5, so "1小时2分5秒". Once a unit is printed, the smaller ones
        // follow even when zero, so 3605 gives "1小时0分5秒".
        long d = seconds / 86400, h = seconds % 86400 / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (d > 0) sb.append(d).append("天");
        if (d > 0 || h > 0) sb.append(h).append("小时");
        if (d > 0 || h > 0 || m > 0) sb.append(m).append("分");
        return sb.append(s).append("秒").toString();
    }

    /** Milliseconds as "x天x小时x分", leading zero units left out. */
    public static String getdhm(long ms) {
        // Negative input counts as zero and seconds are dropped: 90,000,000 ms is 1500 minutes,
        // which gives "1天1小时0分".
        long minutes = Math.max(0, ms) / 60000;
        long d = minutes / 1440, h = minutes % 1440 / 60, m = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (d > 0) sb.append(d).append("天");
        if (d > 0 || h > 0) sb.append(h).append("小时");
        return sb.append(m).append("分").toString();
    }

    /** Milliseconds as a countdown "mm:ss". */
    public static String getM(long ms) {
        long s = Math.max(0, ms) / 1000;
        // 125000 ms gives "02:05"; minutes are not wrapped into hours.
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    public static String getTimestampString(Date date) {
        return format("yyyy-MM-dd HH:mm", date);
    }

    public static String getTimestampString1(Date date) {
        return format("HH:mm", date);
    }

    /** Epoch milliseconds in a string as "yyyy-MM-dd HH:mm"; other text is returned as is. */
    public static String getString(String millis) {
        try {
            return getTimestampString(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    public static String getTimestamp(Long millis) {
        return millis == null ? "" : format("yyyy-MM-dd", new Date(millis));
    }

    public static String dateToStrDownLoad(Date date) {
        return format("yyyy年MM月dd日", date);
    }

    public static String getTimeShortDownLoad(long millis) {
        return format("HH:mm", new Date(millis));
    }

    public static String getTimeShortMDownLoaded(long millis) {
        return format("MM-dd", new Date(millis));
    }

    /**
     * Compares the year and the day of year in the device's default time zone.
     */
    public static boolean isSameDate(long a, long b) {
        Calendar ca = Calendar.getInstance(), cb = Calendar.getInstance();
        ca.setTimeInMillis(a);
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
