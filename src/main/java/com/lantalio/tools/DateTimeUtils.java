package com.lantalio.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time helpers on Calendar. The current time is the device time corrected by tslgapm,
 * the gap in milliseconds between server and local time.
 */
public class DateTimeUtils {

    /** Server time minus local time, in milliseconds. */
    public static volatile long tslgapm = 0;

    private DateTimeUtils() {
    }

    /** Now, corrected by tslgapm. */
    public static Calendar getCurrentDateTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis() + tslgapm);
        return cal;
    }

    /** A copy of the calendar moved by the given number of days. */
    public static Calendar getDateAdd(Calendar cal, int days) {
        if (cal == null) {
            return null;
        }
        Calendar result = (Calendar) cal.clone();
        result.add(Calendar.DAY_OF_MONTH, days);
        return result;
    }

    /** The calendar formatted with a SimpleDateFormat pattern, or "" for no calendar. */
    public static String printCalendarByPattern(Calendar cal, String pattern) {
        if (cal == null || pattern == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(cal.getTimeZone());
        return format.format(cal.getTime());
    }
}
