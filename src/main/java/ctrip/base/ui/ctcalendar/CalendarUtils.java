/*
 * Static helpers for a calendar view: day arithmetic on java.util.Calendar values (same-day tests,
 * inclusive day counts, previous-week starts, finding and removing dates in lists), theme colour
 * and icon lookups keyed by an int calendar type, scrolling a list so an item sits at its top,
 * building toast-style text views, and turning a CtripCalendarModel into JSON. Most methods first
 * pass their arguments to PatchProxy.proxy, and when the returned result reports isSupported they
 * return that result and skip their own body. isContainsCalendar and removeOneDayFromCalendarList
 * both delegate to calendarsIsSameDay, so they ignore time of day. The two row heights are read
 * once, when the class loads.
 */
package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.schema.CtripSchemaUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CalendarUtils {
    /**
     * Handed to the PatchProxy.proxy calls in this class; the anonymous listener and runnables
     * below declare their own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Resolved during class initialisation through FoundationContextHolder.context, so that
     * context must be set before anything in this class is first touched, or initialisation fails
     * with a NullPointerException. getDimensionPixelOffset truncates the dimension to whole
     * pixels.
     */
    private static final int threeLineItemHight = FoundationContextHolder.context.getResources().getDimensionPixelOffset(R.dimen.calendar_cell_three_line_hight);
    private static final int fourLineItemHight = FoundationContextHolder.context.getResources().getDimensionPixelOffset(R.dimen.calendar_cell_four_line_hight);


    /**
     * Returns the four-line row height when isFourLine is true and the three-line height
     * otherwise; both come from the cached fields, so resource changes at runtime are not picked
     * up.
     */
    public static int getCurrLineHeight(boolean isFourLine) {
        return isFourLine ? fourLineItemHight : threeLineItemHight;
    }

    public static int getThreeLineHeight() {
        return threeLineItemHight;
    }

    public static int getFourLineHeight() {
        return fourLineItemHight;
    }

    /**
     * Clones before setting DAY_OF_MONTH so the caller's Calendar is left unchanged; time of day
     * is kept, e.g. 17 March 14:30 becomes 1 March 14:30.
     */
    static Calendar getFirstDayOfMonth(Calendar calendar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{calendar}, null, changeQuickRedirect, true, 30809, new Class[]{Calendar.class});
        if (result.isSupported) {
            return (Calendar) result.result;
        }
        Calendar tempCal = (Calendar) calendar.clone();
        tempCal.set(Calendar.DAY_OF_MONTH, 1);
        return tempCal;
    }

    /**
     * Estimates the unused vertical space below the rows: the list's measured height minus the sum
     * of each row's measured height plus one divider. It returns 0 when either total is not
     * positive or when anything in the loop throws, and can go negative when the rows are taller
     * than the list.
     */
    static int getListViewBlankHeight(ListView listview) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{listview}, null, changeQuickRedirect, true, 30807, new Class[]{ListView.class});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        try {
            int totalHeight = 0;
            if (listview.getAdapter() != null) {
                for (int i = 0; i < listview.getCount(); i++) {
                    View listItem = listview.getChildAt(i);
                    int dividerHeight = listview.getDividerHeight();
                    totalHeight += listItem.getMeasuredHeight() + dividerHeight;
                }
            }
            int listHeight = listview.getMeasuredHeight();
            if (listHeight > 0 && totalHeight > 0) {
                return listHeight - totalHeight;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns the first date of the week before the one holding calendar, within the same month.
     * Week 1 has no earlier week in the month, so it gives null; for week 2 the earlier week is
     * the month's first, possibly partial, week, so the 1st is returned instead of a Sunday that
     * could fall in the previous month.
     */
    static Calendar getPreviousWeekFirstDate(Calendar calendar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{calendar}, null, changeQuickRedirect, true, 30808, new Class[]{Calendar.class});
        if (result.isSupported) {
            return (Calendar) result.result;
        }
        int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        if (weekOfMonth == 1) {
            return null;
        }
        if (weekOfMonth == 2) {
            Calendar tempCal = (Calendar) calendar.clone();
            tempCal.set(Calendar.DAY_OF_MONTH, 1);
            return tempCal;
        }
        // From week 3 onward the clone steps back one week and then moves to that week's Sunday,
        // keeping its time of day.
        Calendar preWeekFirstDateCal = (Calendar) calendar.clone();
        preWeekFirstDateCal.add(Calendar.WEEK_OF_MONTH, -1);
        // The result moves within the week by the calendar's first-day-of-week setting.
        preWeekFirstDateCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return preWeekFirstDateCal;
    }

    /**
     * Counts days inclusively: the same day gives 1, and 1 to 3 January gives 3.
     */
    static long getDiffDayCount(Calendar startCalendar, Calendar endCalendar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{startCalendar, endCalendar}, null, changeQuickRedirect, true, 30810, new Class[]{Calendar.class, Calendar.class});
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        // Null inputs, or an end that dayBeforeOtherByDay reports as before the start, yield 0
        // rather than a negative count.
        if (startCalendar == null || endCalendar == null || CtripCalendarUtil.dayBeforeOtherByDay(endCalendar, startCalendar)) {
            return 0;
        }
        // Both dates are rebuilt at midnight in the default time zone, so the time of day drops
        // out; set leaves MILLISECOND at whatever getInstance captured.
        Calendar startC = Calendar.getInstance();
        startC.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        Calendar endC = Calendar.getInstance();
        endC.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // Dividing by the milliseconds in a day and rounding absorbs 23- or 25-hour
        // daylight-saving days and stray milliseconds: 1 to 3 January gives 172800000 / 86400000 =
        // 2, plus 1 for the inclusive end makes 3.
        return Math.round((endC.getTimeInMillis() - startC.getTimeInMillis()) / 86400000.0) + 1;
    }

    /**
     * Works on a clone, so the argument is unchanged; add rolls over month and year ends, e.g. 31
     * December becomes 1 January of the next year.
     */
    static Calendar getTomorrowDay(Calendar calendar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{calendar}, null, changeQuickRedirect, true, 30814, new Class[]{Calendar.class});
        if (result.isSupported) {
            return (Calendar) result.result;
        }
        if (calendar == null) {
            return null;
        }
        Calendar tmp = (Calendar) calendar.clone();
        tmp.add(Calendar.DAY_OF_MONTH, 1);
        return tmp;
    }

    /**
     * Same as getTomorrowDay but two days ahead, so 30 December gives 1 January.
     */
    static Calendar getAfterTomorrowDay(Calendar calendar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{calendar}, null, changeQuickRedirect, true, 30815, new Class[]{Calendar.class});
        if (result.isSupported) {
            return (Calendar) result.result;
        }
        if (calendar == null) {
            return null;
        }
        Calendar tmp = (Calendar) calendar.clone();
        tmp.add(Calendar.DAY_OF_MONTH, 2);
        return tmp;
    }

    /**
     * Converts each non-null date with calendar2yyyyMMdd. Because the result is a HashSet, dates
     * that format to the same string collapse into one entry and order is lost. A null list gives
     * null, while a list holding only nulls gives an empty set.
     */
    static Set<String> getDateStrSetFromCalendarList(List<Calendar> calendarList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{calendarList}, null, changeQuickRedirect, true, 30816, new Class[]{List.class});
        if (result.isSupported) {
            return (Set) result.result;
        }
        if (calendarList == null) {
            return null;
        }
        Set<String> resuiltSet = new HashSet<>();
        for (Calendar calendar : calendarList) {
            if (calendar != null) {
                String calendarStr = CtripCalendarUtil.calendar2yyyyMMdd(calendar);
                resuiltSet.add(calendarStr);
            }
        }
        return resuiltSet;
    }

    /**
     * Linear scan that matches by year and day of year, ignoring time; a null list or date gives
     * false.
     */
    public static boolean isContainsCalendar(List<Calendar> calendarList, Calendar calendar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{calendarList, calendar}, null, changeQuickRedirect, true, 30811, new Class[]{List.class, Calendar.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (calendar == null || calendarList == null) {
            return false;
        }
        for (Calendar tmp : calendarList) {
            if (calendarsIsSameDay(tmp, calendar)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every entry on the same day as calendar, not only the first. Removing through the
     * iterator avoids the ConcurrentModificationException that calling list.remove inside a
     * for-each loop would raise, and the list must support removal.
     */
    public static void removeOneDayFromCalendarList(List<Calendar> calendarList, Calendar calendar) {
        if (PatchProxy.proxy(new Object[]{calendarList, calendar}, null, changeQuickRedirect, true, 30812, new Class[]{List.class, Calendar.class}).isSupported) {
            return;
        }
        if (calendar == null || calendarList == null) {
            return;
        }
        for (Iterator<Calendar> it = calendarList.iterator(); it.hasNext(); ) {
            Calendar tmp = it.next();
            if (calendarsIsSameDay(tmp, calendar)) {
                it.remove();
            }
        }
    }

    public static void openUrl(Context context, String url) {
        if (PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 30813, new Class[]{Context.class, String.class}).isSupported) {
            return;
        }
        CtripSchemaUtil.openUrl(context, url, null);
    }

    /**
     * Compares full instants with before, so time of day counts. On ties the entry listed first is
     * kept, because only a strictly earlier date replaces minCal. A null or empty list gives null,
     * and the result is one of the list's own instances.
     */
    static Calendar findMinDateFromCalendarList(List<Calendar> calendarList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{calendarList}, null, changeQuickRedirect, true, 30817, new Class[]{List.class});
        if (result.isSupported) {
            return (Calendar) result.result;
        }
        if (calendarList == null || calendarList.size() == 0) {
            return null;
        }
        Calendar minCal = calendarList.get(0);
        for (Calendar calendar : calendarList) {
            if (calendar.before(minCal)) {
                minCal = calendar;
            }
        }
        return minCal;
    }

    /**
     * MONTH is zero-based, hence the + 1: 5 March gives "3月5日", with no zero padding. A null date
     * gives an empty string.
     */
    public static String calendarToDisplayMMdd(Calendar calendar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{calendar}, null, changeQuickRedirect, true, 30818, new Class[]{Calendar.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (calendar == null) {
            return "";
        }
        return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    public static String calendarToWeekName(Calendar calendar) {
        String weekName;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{calendar}, null, changeQuickRedirect, true, 30819, new Class[]{Calendar.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (calendar == null) {
            return "";
        }
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 indexes this
        // Sunday-first array: Monday (2) maps to index 1, "周一". The bounds check returns an empty
        // string for anything outside 0 to 6.
        String[] arr = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (index >= 0 && index < 7) {
            weekName = arr[index];
        } else {
            weekName = "";
        }
        return weekName;
    }

    /**
     * Type 1 selects orange, type 2 the alizarin red colour, and any other value, including 0 or
     * negatives, falls back to the default theme colour. getThemeLightColorByType and
     * getSliderLineThemeColorByType use the same mapping, so a new type has to be added to all
     * three.
     */
    public static int getThemeColorByType(int calendarType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(calendarType)}, null, changeQuickRedirect, true, 30800, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        int color = CtripCalendarTheme.mDefalutThemeColor;
        if (calendarType == 1) {
            color = CtripCalendarTheme.mOrangeThemeColor;
        } else if (calendarType == 2) {
            color = CtripCalendarTheme.AlizarinRedThemeColor();
        }
        return color;
    }

    public static int getThemeLightColorByType(int calendarType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(calendarType)}, null, changeQuickRedirect, true, 30801, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        int color = CtripCalendarTheme.mDefalutThemeLightColor;
        if (calendarType == 1) {
            color = CtripCalendarTheme.mOrangeThemeLightColor;
        } else if (calendarType == 2) {
            color = CtripCalendarTheme.AlizarinRedThemeLightColor();
        }
        return color;
    }

    public static int getSliderLineThemeColorByType(int calendarType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(calendarType)}, null, changeQuickRedirect, true, 30802, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        int color = CtripCalendarTheme.DefaultThemeSliderLineColor();
        if (calendarType == 1) {
            color = CtripCalendarTheme.OrangeThemeSliderLineColor();
        } else if (calendarType == 2) {
            color = CtripCalendarTheme.AlizarinRedThemeSliderLineColor();
        }
        return color;
    }

    /**
     * Only type 1 gets the orange unselected icon; every other type, including 2, gets the blue
     * one. Unlike its neighbours, this method does not go through PatchProxy.
     */
    public static int getIconResIdByType(int calendarType) {
        int iconResId = R.drawable.common_calendar_blue_tip_icon_unselected;
        if (calendarType == 1) {
            return R.drawable.common_calendar_orange_tip_icon_unselected;
        }
        return iconResId;
    }

    /**
     * Element 0 is the selected icon, shared by all types. Element 1 is the unselected icon,
     * orange for type 1 and blue otherwise, matching getIconResIdByType.
     */
    public static Integer[] getIconResIdArrayByType(int calenderType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(calenderType)}, null, changeQuickRedirect, true, 30799, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (Integer[]) result.result;
        }
        if (calenderType == 1) {
            return new Integer[]{Integer.valueOf(R.drawable.common_calendar_tip_icon_selected), Integer.valueOf(R.drawable.common_calendar_orange_tip_icon_unselected)};
        }
        return new Integer[]{Integer.valueOf(R.drawable.common_calendar_tip_icon_selected), Integer.valueOf(R.drawable.common_calendar_blue_tip_icon_unselected)};
    }

    /**
     * Scrolls so the row at position ends up at the top edge of view. Nothing happens when that
     * row is visible and either its top is exactly 0, or it sits lower but the list cannot scroll
     * further down, since then no scroll could lift it. Otherwise the scroll listener is installed
     * before the smooth scroll is posted, so the listener is in place when scrolling starts.
     */
    static void smoothScrollToPositionFromTop(final AbsListView view, final int position, final int duration) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(position), new Integer(duration)}, null, changeQuickRedirect, true, 30796, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        View child = getChildAtPosition(view, position);
        if (child == null || (child.getTop() != 0 && (child.getTop() <= 0 || view.canScrollVertically(1)))) {
            // setOnScrollListener replaces any listener the caller had set on this list, and that
            // listener is not restored; the list is left with none once scrolling stops.
            view.setOnScrollListener(new AbsListView.OnScrollListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onScrollStateChanged(final AbsListView absListView, int scrollState) {
                    if (PatchProxy.proxy(new Object[]{absListView, new Integer(scrollState)}, this, changeQuickRedirect, false, 30820, new Class[]{AbsListView.class, Integer.TYPE}).isSupported) {
                        return;
                    }
                    // The listener removes itself and then snaps with setSelection, so the list
                    // ends exactly on the item wherever the smooth scroll stopped.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        absListView.setOnScrollListener(null);
                        // Posting defers setSelection until the current scroll-state callback has
                        // returned. new Handler() binds to the calling thread's Looper, so this
                        // has to run on a thread that has one, such as the UI thread.
                        new Handler().post(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30821, new Class[0]).isSupported) {
                                    return;
                                }
                                absListView.setSelection(position);
                            }
                        });
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
            // Posting lets pending layout finish before the scroll starts. A duration of 0 or less
            // uses the overload with the framework's default duration.
            new Handler().post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30822, new Class[0]).isSupported) {
                        return;
                    }
                    if (duration <= 0) {
                        view.smoothScrollToPositionFromTop(position, 0);
                    } else {
                        view.smoothScrollToPositionFromTop(position, 0, duration);
                    }
                }
            });
        }
    }

    /**
     * Maps an adapter position to a child index by subtracting the first visible position: with
     * row 10 first on screen, position 12 is child 2. Rows above or below the visible range give
     * null.
     */
    private static View getChildAtPosition(AdapterView view, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, new Integer(position)}, null, changeQuickRedirect, true, 30797, new Class[]{AdapterView.class, Integer.TYPE});
        if (result.isSupported) {
            return (View) result.result;
        }
        int index = position - view.getFirstVisiblePosition();
        if (index < 0 || index >= view.getChildCount()) {
            return null;
        }
        return view.getChildAt(index);
    }

    /**
     * get(1) is Calendar.YEAR and get(6) is Calendar.DAY_OF_YEAR, so two dates match when they
     * share year and day of year, whatever their times; a null on either side gives false. Each
     * Calendar's fields are read in its own time zone.
     */
    public static boolean calendarsIsSameDay(Calendar calender1, Calendar calender2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{calender1, calender2}, null, changeQuickRedirect, true, 30798, new Class[]{Calendar.class, Calendar.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return (calender1 == null || calender2 == null || calender1.get(1) != calender2.get(1) || calender1.get(6) != calender2.get(6)) ? false : true;
    }

    public static TextView createToastView(Context context, String msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, msg}, null, changeQuickRedirect, true, 30803, new Class[]{Context.class, String.class});
        if (result.isSupported) {
            return (TextView) result.result;
        }
        // Builds a centred label with 15dp text, 14dp side and 12dp vertical padding, and 2dp of
        // extra line spacing. setTextColor(-1) is opaque white and gravity 17 is Gravity.CENTER.
        // The background drawable comes from FoundationContextHolder.context rather than from the
        // context argument.
        TextView textView = new TextView(context);
        textView.setTextColor(-1);
        textView.setGravity(17);
        textView.setBackground(FoundationContextHolder.context.getResources().getDrawable(R.drawable.common_calendar_toast_bg));
        textView.setTextSize(1, 15.0f);
        textView.setLineSpacing(DeviceUtil.getPixelFromDip(2.0f), 1.0f);
        textView.setPadding(DeviceUtil.getPixelFromDip(14.0f), DeviceUtil.getPixelFromDip(12.0f), DeviceUtil.getPixelFromDip(14.0f), DeviceUtil.getPixelFromDip(12.0f));
        textView.setText(msg);
        return textView;
    }

    /**
     * Stacks a smaller toast label above an inflated triangle view in a vertical LinearLayout. The
     * triangle gets gravity 1, CENTER_HORIZONTAL, which centres it under the label, and both
     * children use WRAP_CONTENT (-2).
     */
    public static LinearLayout createTriangleToastView(Context context, String msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, msg}, null, changeQuickRedirect, true, 30804, new Class[]{Context.class, String.class});
        if (result.isSupported) {
            return (LinearLayout) result.result;
        }
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(1);
        TextView tv = getTriangleToastTextView(context, msg);
        // Inflating with a null parent drops any layout parameters on the layout's root, so the
        // ones passed to addView below are used.
        View inflate = LayoutInflater.from(context).inflate(R.layout.common_calendar_trangle_view, null);
        ll.addView(tv, new LinearLayout.LayoutParams(-2, -2));
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        linearLayoutParams.gravity = 1;
        ll.addView(inflate, linearLayoutParams);
        return ll;
    }

    /**
     * Same styling as createToastView but with 12dp text, 10dp padding on every side and no extra
     * line spacing, and the background is read from the context argument.
     */
    private static TextView getTriangleToastTextView(Context context, String msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, msg}, null, changeQuickRedirect, true, 30805, new Class[]{Context.class, String.class});
        if (result.isSupported) {
            return (TextView) result.result;
        }
        TextView textView = new TextView(context);
        textView.setTextColor(-1);
        textView.setGravity(17);
        textView.setBackground(context.getResources().getDrawable(R.drawable.common_calendar_toast_bg));
        textView.setTextSize(1, 12.0f);
        textView.setPadding(DeviceUtil.getPixelFromDip(10.0f), DeviceUtil.getPixelFromDip(10.0f), DeviceUtil.getPixelFromDip(10.0f), DeviceUtil.getPixelFromDip(10.0f));
        textView.setText(msg);
        return textView;
    }

    /**
     * Writes the model's dates as yyyyMMdd strings under startDate, endDate and currentDate. A
     * null model gives an empty string, not "{}".
     */
    public static String getConfigurationString(CtripCalendarModel calendarModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{calendarModel}, null, changeQuickRedirect, true, 30806, new Class[]{CtripCalendarModel.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (calendarModel == null) {
            return "";
        }
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("startDate", CtripCalendarUtil.calendar2yyyyMMdd(calendarModel.getmMinDate()));
        jSONObject.put("endDate", CtripCalendarUtil.calendar2yyyyMMdd(calendarModel.getmMaxDate()));
        jSONObject.put("currentDate", CtripCalendarUtil.calendar2yyyyMMdd(calendarModel.getCurrentDate()));
        // When both the selected and the return date are set, they go into a two-element
        // selectedDates array with the selected date first. If either is missing, only the
        // selected date is written, under selectedDate, so a return date on its own is left out.
        if (calendarModel.getmSelectedDate() != null && calendarModel.getmReturnSelectedDate() != null) {
            List<String> selectedDates = new ArrayList<>();
            selectedDates.add(CtripCalendarUtil.calendar2yyyyMMdd(calendarModel.getmSelectedDate()));
            selectedDates.add(CtripCalendarUtil.calendar2yyyyMMdd(calendarModel.getmReturnSelectedDate()));
            jSONObject.put("selectedDates", (Object) selectedDates);
        } else {
            jSONObject.put("selectedDate", CtripCalendarUtil.calendar2yyyyMMdd(calendarModel.getmSelectedDate()));
        }
        return JSON.toJSONString(jSONObject);
    }
}
