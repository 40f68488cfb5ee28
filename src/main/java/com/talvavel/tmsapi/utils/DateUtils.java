package com.talvavel.tmsapi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Now, in the format CacheUtils stores, e.g. "2022-01-01 01:01:01".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date());
    }

    /**
     * Whole hours from date2 to date1, negative when date1 is earlier.
     */
    public static long compareDate(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        try {
            return (format.parse(date1).getTime() - format.parse(date2).getTime()) / (60 * 60 * 1000);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
