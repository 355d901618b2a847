/*
 * Formats epoch milliseconds with a pattern in the default locale and time zone; a new
 * SimpleDateFormat per call means no formatter is shared between threads.
 */
package com.privitor.watershower.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringFormatUtils {
    public static final String dateFormat = "yyyy-MM-dd";
    public static final String timeFormat = "HH:mm";

    public static String getTimeFromMS(long ms, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(ms));
    }
}
