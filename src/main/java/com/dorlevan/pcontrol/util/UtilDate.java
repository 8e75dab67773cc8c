package com.dorlevan.pcontrol.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilDate {

    /**
     * Formats a time in milliseconds with the given SimpleDateFormat pattern.
     */
    public static String getDateString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
