package ctrip.foundation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Date helpers on the app's compact date strings ("yyyyMMdd", "yyyyMMddHHmmss"): format a
 * calendar by a numbered pattern, parse back, compare at a level (year .. second), relative day
 * names, week day names and fixed-date holiday names.
 */
public class DateUtil {

    /** Pattern 1: compact date and time, as in log lines. */
    public static final int SIMPLEFORMATTYPE_DATETIME_COMPACT = 1;
    /** Pattern 2: readable date and time. */
    public static final int SIMPLEFORMATTYPE_DATETIME = 2;
    /** Pattern 6: compact date, the key used for days (holidays, calendars). */
    public static final int SIMPLEFORMATTYPE_DATE_COMPACT = 6;
    /** Pattern 12: time of day, as in debug log lines. */
    public static final int SIMPLEFORMATTYPE_TIME = 12;

    /** Comparison levels for compareDateStringByLevel. */
    public static final int LEVEL_YEAR = 0;
    public static final int LEVEL_MONTH = 1;
    public static final int LEVEL_DAY = 2;
    public static final int LEVEL_HOUR = 3;
    public static final int LEVEL_MINUTE = 4;
    public static final int LEVEL_SECOND = 5;

    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] RELATIVE_DAY_NAMES = {"今天", "明天", "后天"};
    private static final Map<String, String> FIXED_HOLIDAYS = new HashMap<>();

    static {
        FIXED_HOLIDAYS.put("0101", "元旦");
        FIXED_HOLIDAYS.put("0214", "情人节");
        FIXED_HOLIDAYS.put("0308", "妇女节");
        FIXED_HOLIDAYS.put("0501", "劳动节");
        FIXED_HOLIDAYS.put("0601", "儿童节");
        FIXED_HOLIDAYS.put("1001", "国庆");
        FIXED_HOLIDAYS.put("1225", "圣诞");
    }

    private static String patternOf(int type) {
        switch (type) {
            case SIMPLEFORMATTYPE_DATETIME_COMPACT:
                return "yyyyMMddHHmmss";
            case SIMPLEFORMATTYPE_DATETIME:
                return "yyyy-MM-dd HH:mm:ss";
            case SIMPLEFORMATTYPE_DATE_COMPACT:
                return "yyyyMMdd";
            case SIMPLEFORMATTYPE_TIME:
                return "HH:mm:ss";
            default:
                return "yyyyMMddHHmmss";
        }
    }

    /** The current time (the app's clock). */
    public static Calendar getCurrentCalendar() {
        return CtripTime.getCurrentCalendar();
    }

    /** The current time on the device's own clock and zone. */
    public static Calendar getLocalCalendar() {
        return Calendar.getInstance();
    }

    /** Now as "yyyyMMddHHmmss". */
    public static String getCurrentTime() {
        return getCalendarStrBySimpleDateFormat(getCurrentCalendar(), SIMPLEFORMATTYPE_DATETIME_COMPACT);
    }

    /** Today as "yyyyMMdd". */
    public static String getCurrentDate() {
        return getCalendarStrBySimpleDateFormat(getCurrentCalendar(), SIMPLEFORMATTYPE_DATE_COMPACT);
    }

    /** The same day next month as "yyyyMMdd". */
    public static String getNextMonth() {
        Calendar calendar = getCurrentCalendar();
        calendar.add(Calendar.MONTH, 1);
        return getCalendarStrBySimpleDateFormat(calendar, SIMPLEFORMATTYPE_DATE_COMPACT);
    }

    /** The calendar formatted with numbered pattern type; "" for a null calendar. */
    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, int type) {
        return getCalendarStrBySimpleDateFormat(calendar, calendar == null ? null : calendar.getTimeZone(), type);
    }

    /** The calendar formatted with numbered pattern type in the given zone (the device's when null). */
    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, TimeZone timeZone, int type) {
        if (calendar == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(patternOf(type), Locale.US);
        format.setTimeZone(timeZone == null ? TimeZone.getDefault() : timeZone);
        return format.format(calendar.getTime());
    }

    /**
     * Parses "yyyyMMdd", "yyyyMMddHH", "yyyyMMddHHmm" or "yyyyMMddHHmmss" (other characters than
     * digits are ignored); null when it isn't such a date.
     */
    public static Calendar getCalendarByDateStr(String dateStr) {
        if (dateStr == null) {
            return null;
        }
        String digits = dateStr.replaceAll("[^0-9]", "");
        String pattern;
        switch (digits.length()) {
            case 8:
                pattern = "yyyyMMdd";
                break;
            case 10:
                pattern = "yyyyMMddHH";
                break;
            case 12:
                pattern = "yyyyMMddHHmm";
                break;
            case 14:
                pattern = "yyyyMMddHHmmss";
                break;
            default:
                return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(digits);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * first minus second in milliseconds, both cut down to the level (0 year, 1 month, 2 day,
     * 3 hour, 4 minute, 5 second); 0 when either can't be parsed.
     */
    public static long compareDateStringByLevel(String first, String second, int level) {
        Calendar a = getCalendarByDateStr(first);
        Calendar b = getCalendarByDateStr(second);
        if (a == null || b == null) {
            return 0;
        }
        return truncate(a, level).getTimeInMillis() - truncate(b, level).getTimeInMillis();
    }

    /** True when the date is after now at the level. */
    public static boolean dateStringAfterToday(String dateStr, int level) {
        Calendar date = getCalendarByDateStr(dateStr);
        if (date == null) {
            return false;
        }
        return truncate(date, level).getTimeInMillis() > truncate(getCurrentCalendar(), level).getTimeInMillis();
    }

    /** True when the date is before now at the level. */
    public static boolean dateStringBeforeToday(String dateStr, int level) {
        Calendar date = getCalendarByDateStr(dateStr);
        if (date == null) {
            return false;
        }
        return truncate(date, level).getTimeInMillis() < truncate(getCurrentCalendar(), level).getTimeInMillis();
    }

    private static Calendar truncate(Calendar source, int level) {
        Calendar c = (Calendar) source.clone();
        c.set(Calendar.MILLISECOND, 0);
        if (level < LEVEL_SECOND) {
            c.set(Calendar.SECOND, 0);
        }
        if (level < LEVEL_MINUTE) {
            c.set(Calendar.MINUTE, 0);
        }
        if (level < LEVEL_HOUR) {
            c.set(Calendar.HOUR_OF_DAY, 0);
        }
        if (level < LEVEL_DAY) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        if (level < LEVEL_MONTH) {
            c.set(Calendar.MONTH, Calendar.JANUARY);
        }
        return c;
    }

    private static int daysFromToday(String dateStr) {
        Calendar date = getCalendarByDateStr(dateStr);
        if (date == null) {
            return Integer.MIN_VALUE;
        }
        long diff = truncate(date, LEVEL_DAY).getTimeInMillis() - truncate(getCurrentCalendar(), LEVEL_DAY).getTimeInMillis();
        return (int) Math.round(diff / (24d * 60 * 60 * 1000));
    }

    /** "今天", "明天" or "后天" for today and the next two days, else "". */
    public static String getDateStrCompareToDay(String dateStr) {
        int days = daysFromToday(dateStr);
        return days >= 0 && days < RELATIVE_DAY_NAMES.length ? RELATIVE_DAY_NAMES[days] : "";
    }

    /** Like getDateStrCompareToDay, with the day after as "大后天"... within five days: "" beyond. */
    public static String getFiveDateStrCompareToDay(String dateStr) {
        int days = daysFromToday(dateStr);
        if (days >= 0 && days < RELATIVE_DAY_NAMES.length) {
            return RELATIVE_DAY_NAMES[days];
        }
        if (days >= RELATIVE_DAY_NAMES.length && days < 5) {
            Calendar date = getCalendarByDateStr(dateStr);
            return date == null ? "" : getShowWeekByCalendar2(date);
        }
        return "";
    }

    /** The week day name, e.g. "周一". */
    public static String getShowWeekByCalendar2(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Name of a fixed-date holiday on the "yyyyMMdd" day, or "" when none. */
    public static String getHolidayString(String dateStr) {
        if (dateStr == null || dateStr.length() < 8) {
            return "";
        }
        String name = FIXED_HOLIDAYS.get(dateStr.substring(4, 8));
        return name == null ? "" : name;
    }

    /** Whole months from start's month to end's month (0 for the same month). */
    public static int getCalenderMonthDuration(Calendar start, Calendar end) {
        if (start == null || end == null) {
            return 0;
        }
        return (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
    }
}
