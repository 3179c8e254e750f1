package ctrip.foundation.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The app's clock: the current time as a Calendar, and whether the device is in China's time zone.
 */
public class CtripTime {

    private static final int CHINA_OFFSET_MILLIS = 8 * 60 * 60 * 1000;

    /** A calendar at the current time in the device's time zone. */
    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    /** True when the device's time zone is at UTC+8 now (China Standard Time). */
    public static boolean isCurrentTimeZoneInChian() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) == CHINA_OFFSET_MILLIS;
    }
}
