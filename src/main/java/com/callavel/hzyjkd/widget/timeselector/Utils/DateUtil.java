/*
 * Formats and parses dates in the default time zone, with a new SimpleDateFormat made for each
 * call, so no instance is shared between threads.
 */
package com.callavel.hzyjkd.widget.timeselector.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date parse(String date, String pattern) {
        try {
            // Parsing stops at the first text that matches the pattern.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
