/*
 * Formats and parses dates with a new SimpleDateFormat on each call, fixed to Locale.CHINA and the
 * default time zone, so no formatter is shared between threads.
 */
package com.callavel.hzyjkd.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Turns a "yyyy-MM-dd-HH-mm" time into the given pattern; text in another form is returned
     * as it is.
     */
    public static String format(String time, String pattern) {
        try {
            // Parsing reads from the start of the text and ignores anything after the matched
            // part; only text whose start does not fit throws.
            return format(parse(time, "yyyy-MM-dd-HH-mm"), pattern);
        } catch (ParseException e) {
            return time;
        }
    }

    public static Date parse(String time, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
    }
}
