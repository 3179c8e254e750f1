/*
 * Calendar helpers for the calendar views: day, month and year comparisons, month counting between
 * a start and an end, month and week navigation that returns fresh Calendar copies, zero-padded
 * date strings, logging parameters and Activity lookup from a Context. Each method that calls
 * PatchProxy passes its arguments with its own numeric id and returns the patched result when one
 * is supported; otherwise it runs the body shown. The month counters use dayBeforeOtherByDay to
 * turn reversed ranges into zero. The string builders share tranInt for two-digit padding.
 */
package ctrip.base.ui.ctcalendar.v2;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.DateUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CtripCalendarUtil {

    /**
     * Patch lookup target passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Divides pixels by the display density and adds 0.5 while staying a float: 30 px at density
     * 2.0 gives 15.5.
     */
    public static float px2dp(Context context, float f) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Float(f)}, null, changeQuickRedirect, true, 31345, new Class[]{Context.class, Float.TYPE});
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        return (f / context.getResources().getDisplayMetrics().density) + 0.5f;
    }

    /**
     * Months from calendar's month to calendar2's month, ignoring days, or 0 when either is null
     * or calendar2 falls on an earlier day. Example: calendar in March (index 2) and calendar2 in
     * February (index 1) of the next year gives 1 * 12 + (1 - 2) = 11.
     */
    public static int getCalendarMonthMinus(Calendar calendar, Calendar calendar2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendar, calendar2}, null, changeQuickRedirect, true, 31337, new Class[]{Calendar.class, Calendar.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        } else if (calendar == null || calendar2 == null) {
            return 0;
        } else {
            // A reversed range counts as zero; the same day returns false here and goes on to the
            // month math.
            if (dayBeforeOtherByDay(calendar2, calendar)) {
                return 0;
            }

            int i = calendar2.get(2) - calendar.get(2);
            return Math.abs((((calendar2.get(1) - calendar.get(1)) * 12) + i));
        }
    }

    /**
     * Inclusive month count for the span, one more than getCalendarMonthMinus: two dates in the
     * same month give 1, and March to February of the next year gives 12. Null or reversed input
     * gives 0.
     */
    public static int getAllCalendarMonthCount(Calendar calendar, Calendar calendar2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendar, calendar2}, null, changeQuickRedirect, true, 31338, new Class[]{Calendar.class, Calendar.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        } else if (calendar == null || calendar2 == null) {
            return 0;
        } else {
            if (dayBeforeOtherByDay(calendar2, calendar)) {
                return 0;
            }
            return Math.abs((((calendar2.get(1) - calendar.get(1)) * 12) + (calendar2.get(2) - calendar.get(2)) + 1));
        }
    }

    /**
     * Same calendar day by YEAR and DAY_OF_YEAR; the time of day is ignored, and null on either
     * side gives false.
     */
    public static boolean calendarsIsSameDay(Calendar calendar, Calendar calendar2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendar, calendar2}, null, changeQuickRedirect, true, 31339, new Class[]{Calendar.class, Calendar.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (calendar != null && calendar2 != null && calendar.get(1) == calendar2.get(1) && calendar.get(6) == calendar2.get(6)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Like calendarsIsSameDay, except that the same reference, including two nulls, counts as
     * equal first.
     */
    public static boolean calendarsIsSameDayOrObject(Calendar calendar, Calendar calendar2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendar, calendar2}, null, changeQuickRedirect, true, 31340, new Class[]{Calendar.class, Calendar.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (calendar == calendar2) {
            return true;
        } else {
            if (calendar != null && calendar2 != null && calendar.get(1) == calendar2.get(1) && calendar.get(6) == calendar2.get(6)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Compares only YEAR and MONTH; null on either side gives false.
     */
    public static boolean calendarsIsSameMonth(Calendar calendar, Calendar calendar2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendar, calendar2}, null, changeQuickRedirect, true, 31341, new Class[]{Calendar.class, Calendar.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (calendar != null && calendar2 != null && calendar.get(1) == calendar2.get(1) && calendar.get(2) == calendar2.get(2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when calendar's day is strictly before calendar2's. The year decides first, then
     * DAY_OF_YEAR within the same year. Equal days, later days and null input all give false, and
     * hours are not compared.
     */
    public static boolean dayBeforeOtherByDay(Calendar calendar, Calendar calendar2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendar, calendar2}, null, changeQuickRedirect, true, 31342, new Class[]{Calendar.class, Calendar.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (calendar == null || calendar2 == null) {
            return false;
        } else {
            if (calendar.get(1) < calendar2.get(1)) {
                return true;
            }
            if (calendar2.get(1) < calendar.get(1)) {
                return false;
            }
            if (calendar.get(6) < calendar2.get(6)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Parameter map for the calendar trace logs. "mode" is always "embed". "biztype" and "scroll"
     * ("h" for HORIZONTAL, "v" for any other style) are added only when options are given, so null
     * options yield a map with just "mode".
     */
    public static Map<String, Object> getEmbedLogBase(CtripCalendarOptions ctripCalendarOptions) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ctripCalendarOptions}, null, changeQuickRedirect, true, 31343, new Class[]{CtripCalendarOptions.class});
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        HashMap hashMap = new HashMap();
        if (ctripCalendarOptions != null) {
            hashMap.put("biztype", ctripCalendarOptions.getBiztype());
            hashMap.put("scroll", ctripCalendarOptions.getCalendarStyle() == CtripCalendarOptions.CalendarStyle.HORIZONTAL ? "h" : "v");
        }
        hashMap.put("mode", "embed");
        return hashMap;
    }

    /**
     * Copies year, month and day into a fresh calendar from DateUtil.getLocalCalendar at
     * 00:00:00.000, leaving the input untouched; null gives null.
     */
    public static Calendar calendarInitClone(Calendar calendar) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendar}, null, changeQuickRedirect, true, 31344, new Class[]{Calendar.class});
        if (proxy.isSupported) {
            return (Calendar) proxy.result;
        } else if (calendar == null) {
            return null;
        } else {
            Calendar localCalendar = DateUtil.getLocalCalendar();
            localCalendar.set(calendar.get(1), calendar.get(2), calendar.get(5), 0, 0, 0);
            // The six-argument set does not touch MILLISECOND, so it is cleared here to make the
            // result exactly midnight.
            localCalendar.set(14, 0);
            return localCalendar;
        }
    }

    /**
     * Returns a copy shifted by i months (negative moves back); the input must not be null and is
     * not changed. Calendar.add clamps the day, so the 31st shifted into a 30-day month becomes
     * the 30th.
     */
    public static Calendar getCalendarByPosition(Calendar calendar, int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendar, new Integer(i)}, null, changeQuickRedirect, true, 31346, new Class[]{Calendar.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (Calendar) proxy.result;
        }
        Calendar calendar2 = (Calendar) calendar.clone();
        calendar2.add(2, i);
        return calendar2;
    }

    public static String calendar2yyyyMMdd(Calendar calendar) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendar}, null, changeQuickRedirect, true, 31347, new Class[]{Calendar.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        } else if (calendar == null) {
            return "";
        } else {
            // MONTH is zero-based, hence the +1: month index 2 and day 5 give the year followed by
            // "03" and "05". Null gives an empty string.
            return "" + calendar.get(1) + tranInt(calendar.get(2) + 1) + tranInt(calendar.get(5));
        }
    }

    public static String calendar2yyyyMM(Calendar calendar) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendar}, null, changeQuickRedirect, true, 31348, new Class[]{Calendar.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        } else if (calendar == null) {
            return "";
        } else {
            // Same as calendar2yyyyMMdd without the day: month index 11 gives the year followed by
            // "12".
            return "" + calendar.get(1) + tranInt(calendar.get(2) + 1);
        }
    }

    /**
     * Pads values below 10 with one leading zero: 7 gives "07", 12 gives "12".
     */
    private static String tranInt(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, null, changeQuickRedirect, true, 31349, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        } else if (i >= 10) {
            return "" + i;
        } else {
            return "0" + i;
        }
    }

    public static int getWeekCountOfMonth(Calendar calendar) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendar}, null, changeQuickRedirect, true, 31350, new Class[]{Calendar.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        } else if (calendar == null) {
            return 0;
        } else {
            // getActualMaximum of WEEK_OF_MONTH, so the count depends on the calendar's
            // first-day-of-week and minimal-days settings.
            return calendar.getActualMaximum(4);
        }
    }

    /**
     * First date of the week before the given date's week within its month. It returns null for
     * null input or when the date is already in week 1. For weeks 3 and later, a copy moves back
     * one week.
     */
    public static Calendar getPreviousWeekFirstDate(Calendar calendar) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendar}, null, changeQuickRedirect, true, 31351, new Class[]{Calendar.class});
        if (proxy.isSupported) {
            return (Calendar) proxy.result;
        } else if (calendar == null) {
            return null;
        } else {
            int i = calendar.get(4);
            if (i == 1) {
                return null;
            }

            // Week 1 holds the 1st of the month and may be partial, so its first date in the month
            // is day 1, kept on a copy with the same time of day.
            if (i == 2) {
                Calendar calendar2 = (Calendar) calendar.clone();
                calendar2.set(5, 1);
                return calendar2;
            }
            Calendar calendar3 = (Calendar) calendar.clone();
            calendar3.add(4, -1);
            // The day is set within the week one step back.
            calendar3.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            return calendar3;
        }
    }

    /**
     * Copy of the input moved to day 1 of its month, keeping the time of day; null gives null.
     */
    public static Calendar getFirstDayOfMonth(Calendar calendar) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendar}, null, changeQuickRedirect, true, 31352, new Class[]{Calendar.class});
        if (proxy.isSupported) {
            return (Calendar) proxy.result;
        } else if (calendar == null) {
            return null;
        } else {
            Calendar calendar2 = (Calendar) calendar.clone();
            calendar2.set(5, 1);
            return calendar2;
        }
    }

    /**
     * Returns the Context itself when it is an Activity, or the current Activity of a React Native
     * ThemedReactContext, which can be null. Any other Context type gives null.
     */
    public static Activity scanForActivity(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 31353, new Class[]{Context.class});
        if (proxy.isSupported) {
            return (Activity) proxy.result;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else {
            if (context instanceof ThemedReactContext) {
                return ((ThemedReactContext) context).getCurrentActivity();
            }
            return null;
        }
    }
}
