/*
 * Formats dates as strings, either with a given pattern or as today's date in the stamp format.
 */
package com.welrozo.vintagecamera.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String getDateFormat(Date date, String pattern) {
        // A new formatter is built on every call, so none is shared between calls or threads.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Today's date in the stamp's first format, "MM dd yy".
     */
    public static String getCurrentDate() {
        return getDateFormat(new Date(), "MM dd yy");
    }
}
