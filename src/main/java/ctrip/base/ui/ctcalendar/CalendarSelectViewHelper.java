/*
 * Builds and caches month-by-month grids of calendar cells and hands out slices of them to
 * calendar views. initData formats the given day into the static currentDate key and rebuilds the
 * cached arrayList only when that key changes; the getAllDates and getDatesBetween methods then
 * index into that cache by month distance from its first grid. The three-argument getAllDates
 * instead rebuilds the cache from an explicit start month and month count, and reports the build
 * cost through logCallAllDates. Every public and private method first asks PatchProxy and, when
 * the returned result reports isSupported, returns or exits with that result without running its
 * own body. Cells are shared CalendarModel objects, so decorations set by callers persist in the
 * cache until resetCalendarModel clears them.
 */
package ctrip.base.ui.ctcalendar;

import android.util.MonthDisplayHelper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Process-wide singleton reached through getInstance; the cached grids live in instance fields
 * while the date key is static, and the two stay consistent only because a single instance exists.
 */
public class CalendarSelectViewHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lazily created by getInstance; the constructor is private, so this field is the only
     * instance.
     */
    public static CalendarSelectViewHelper calendarSelectViewHelper = null;

    /**
     * Formatted day the cache was last built for; starts empty so the first initData call always
     * rebuilds, and getAllDates(null), getDatesBetween and the cell builders parse it back into a
     * Calendar.
     */
    private static String currentDate = "";
    // 默认日历数据
    private ArrayList<ArrayList<CalendarModel>> arrayList;
    /**
     * Returned as is by getPriceDates; the shown methods never assign it.
     */
    private ArrayList<ArrayList<CalendarModel>> vacationArrayList;
    /**
     * Upper bound on months built by the three-argument calAllDates; a larger requested count is
     * clamped to this value.
     */
    private final int MAX_SUPPORT_MONTH_COUNT = 50;
    /**
     * Months added to the first cached grid's month to cap the end date in getDatesBetween; with
     * the 16 grids built by initData this points one month past the last grid.
     */
    private final int mMaxMouthNum = 16;

    /**
     * Private so instances come only from getInstance.
     */
    private CalendarSelectViewHelper() {
    }

    /**
     * Synchronized so two threads cannot both see a null field and create separate instances.
     */
    public static synchronized CalendarSelectViewHelper getInstance() {
        // When PatchProxy reports the call as supported, its result replaces this method's own
        // logic; the same guard opens every method below that has a change id.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30781, new Class[0]);
        if (proxyResult.isSupported) {
            return (CalendarSelectViewHelper) proxyResult.result;
        }
        if (calendarSelectViewHelper == null) {
            calendarSelectViewHelper = new CalendarSelectViewHelper();
        }

        return calendarSelectViewHelper;
    }

    /**
     * Rebuilds the default 16-month cache only when the formatted day differs from currentDate, so
     * repeated calls for the same day reuse the existing grids and any decorations on them.
     */
    public void initData(Calendar calendar) {
        if (PatchProxy.proxy(new Object[]{calendar}, this, changeQuickRedirect, false, 30782, new Class[]{Calendar.class}).isSupported) {
            return;
        }
        // Passes the calendar's own time zone to the formatter; a null calendar passes a null
        // zone.
        TimeZone timeZone = (calendar != null) ? calendar.getTimeZone() : null;
        String calendarStr = DateUtil.getCalendarStrBySimpleDateFormat(calendar, timeZone, 6);
        // Equal keys skip the rebuild; note that the three-argument getAllDates replaces arrayList
        // without touching currentDate, so a later call with the same day keeps that replaced
        // cache.
        if (!currentDate.equals(calendarStr)) {
            currentDate = calendarStr;
            arrayList = calAllDates();
        }
    }

    /**
     * Same caching rule as initData(Calendar), but formats without an explicit time zone and
     * builds through calAllDates(boolean).
     */
    public void initData(Calendar calendar, boolean needPrice) {
        if (PatchProxy.proxy(new Object[]{calendar, new Byte(needPrice ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 30783, new Class[]{Calendar.class, boolean.class}).isSupported) {
            return;
        }
        String calendarStr = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 6);
        if (!currentDate.equals(calendarStr)) {
            currentDate = calendarStr;
            arrayList = calAllDates(needPrice);
        }
    }

    public ArrayList<ArrayList<CalendarModel>> getArrayList() {
        return arrayList;
    }

    public ArrayList<ArrayList<CalendarModel>> getPriceDates() {
        return vacationArrayList;
    }

    /**
     * Clears per-cell decorations (colors, price, label, enable and disable flags, extra data,
     * icon) on every cached cell, while date, display text, holiday, today and date type stay;
     * because slices handed out earlier share these objects, they are cleared too.
     */
    public void resetCalendarModel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30788, new Class[0]).isSupported) {
            return;
        }
        // Nothing has been built yet, so there is nothing to reset.
        if (arrayList == null) {
            return;
        }
        int outSize = arrayList.size();
        for (int i = 0; i < outSize; i++) {
            ArrayList<CalendarModel> inList = arrayList.get(i);
            int inSize = inList.size();
            for (int j = 0; j < inSize; j++) {
                CalendarModel mCalendarModel = inList.get(j);
                // Minus one is the same value CalendarModel starts with, returning the cell to its
                // initial date color.
                mCalendarModel.setDateColor(-1);
                mCalendarModel.setPriceColor(CtripWeekViewBase.PRICE_DEFAULT);
                mCalendarModel.setPrice("");
                mCalendarModel.setLabelColor(CtripWeekViewBase.LABEL_DEFAULT);
                mCalendarModel.setLabel("");
                mCalendarModel.isDisable = false;
                mCalendarModel.isEnable = false;
                mCalendarModel.extraData = null;
                mCalendarModel.setInfoIconType(0);
            }
        }
    }

    /**
     * Returns the cached months from the month of the given calendar to the end of the cache, as a
     * new outer list holding the same inner month lists.
     */
    public ArrayList<ArrayList<CalendarModel>> getAllDates(Calendar calendar) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{calendar}, this, changeQuickRedirect, false, 30784, new Class[]{Calendar.class});
        if (proxyResult.isSupported) {
            return (ArrayList<ArrayList<CalendarModel>>) proxyResult.result;
        }
        // A null calendar means currentDate's day; when the cache came from initData, which starts
        // one month earlier, this yields index 1, the current month.
        if (calendar == null) {
            calendar = DateUtil.getCalendarByDateStr(currentDate);
        }
        ArrayList<ArrayList<CalendarModel>> result = new ArrayList<>();
        int index = 0;
        Calendar firstItemCalendar = null;
        if (null != arrayList && arrayList.size() > 0) {
            // Cell 8 sits in row 1, column 1, which always falls inside the grid's own month
            // because day 1 lies in row 0 at column 6 at the latest; this gives a date in the
            // first cached month.
            firstItemCalendar = arrayList.get(0).get(8).getCalendar();
        }
        // Whole-month distance; e.g. first grid in February and calendar in May gives 3, so May is
        // the first returned month, and a null first grid gives 0.
        index = getCalenderMonthDuration(firstItemCalendar, calendar);
        // Months before the cache (negative) or past its end fall back to the whole cache; an
        // index equal to the size is allowed and returns an empty list.
        if (index < 0 || index > arrayList.size()) {
            index = 0;
        }
        result.addAll(arrayList.subList(index, arrayList.size()));
        return result;
    }

    /**
     * 获取日历配置
     *
     * @param beginCalendar 可为null
     * @param endCalendar   可为null，任一为null时返回从当前月开始的全部日历
     * @return
     */
    public ArrayList<ArrayList<CalendarModel>> getAllDates(Calendar beginCalendar, Calendar endCalendar) {
        // Returns the months from beginCalendar to endCalendar with cells before the week of the
        // begin day and after the week of the end day removed, so the first and last lists start
        // and end on whole weeks.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{beginCalendar, endCalendar}, this, changeQuickRedirect, false, 30785, new Class[]{Calendar.class, Calendar.class});
        if (proxyResult.isSupported) {
            return (ArrayList<ArrayList<CalendarModel>>) proxyResult.result;
        }
        // Either bound missing delegates to the single-argument form with null, which starts at
        // currentDate's month.
        if ((beginCalendar == null || endCalendar == null)) {
            return getAllDates(null);
        }
        // getDatesBetween copies each month's list, so the removals below change only the returned
        // lists and never the cached arrayList.
        ArrayList<ArrayList<CalendarModel>> allData = getDatesBetween(beginCalendar, endCalendar);
        if (allData.isEmpty()) {
            return allData;
        }

        // Built from the unclamped begin date; its default week layout matches the one used to
        // build the grids, so row numbers line up with the cached cell positions.
        MonthDisplayHelper monthDisplayHelper = new MonthDisplayHelper(beginCalendar.get(Calendar.YEAR), beginCalendar.get(Calendar.MONTH));
        // An empty result from getDatesBetween is returned above, so allData.size() - 1 below is
        // valid.
        ArrayList<CalendarModel> startArray = allData.get(0);
        // Row holding the begin day; e.g. day 15 in a month whose day 1 sits at column 3 gives (14
        // + 3) / 7 = 2.
        int beginRow = monthDisplayHelper.getRowOf(beginCalendar.get(Calendar.DAY_OF_MONTH));
        // 处理同月内情况
        if (beginRow > 0) {
            // Skipped when the begin day is in row 0, since that row is kept whole, including its
            // leading previous-month cells.
            for (int i = 0; i < startArray.size(); i++) {
                CalendarModel calendarModel = startArray.get(i);
                // Month distance from the begin date to the cell; negative marks cells from an
                // earlier month, the leading filler of the first grid.
                int durationMonth = getCalenderMonthDuration(beginCalendar, calendarModel.getCalendar());
                if (durationMonth < 0) {
                    // remove(Object) drops this cell and shifts the rest left, so decrementing i
                    // re-examines the slot that now holds the next cell.
                    startArray.remove(calendarModel);
                    i--;
                } else if (durationMonth == 0 && beginRow > monthDisplayHelper.getRowOf(calendarModel.getCalendar().get(Calendar.DAY_OF_MONTH))) {
                    startArray.remove(calendarModel);
                    i--;
                }
            }
        }

        // When begin and end share a month, allData holds one list, so endArray is the same list
        // already trimmed above and both trims apply to it.
        MonthDisplayHelper monthEndDisplayHelper = new MonthDisplayHelper(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH));
        ArrayList<CalendarModel> endArray = allData.get(allData.size() - 1);
        // Row holding the end day in its own month's layout.
        int endRow = monthEndDisplayHelper.getRowOf(endCalendar.get(Calendar.DAY_OF_MONTH));
        // If the end day is already in the month's last row, nothing follows it within the grid
        // and the list is kept whole, trailing next-month cells included.
        if (endRow < monthEndDisplayHelper.getRowOf(monthEndDisplayHelper.getNumberOfDaysInMonth())) {
            for (int j = 0; j < endArray.size(); j++) {
                CalendarModel calendarModel = endArray.get(j);
                // Distance from the cell to the end date; negative means the cell lies in a later
                // month, the trailing filler cells.
                int durationMonth = getCalenderMonthDuration(calendarModel.getCalendar(), endCalendar);
                if (durationMonth < 0) {
                    endArray.remove(calendarModel);
                    j--;
                } else if (durationMonth == 0 && endRow < monthEndDisplayHelper.getRowOf(calendarModel.getCalendar().get(Calendar.DAY_OF_MONTH))) {
                    endArray.remove(calendarModel);
                    j--;
                }
            }
        }
        // Month count equals the number of lists from getDatesBetween; an empty input returned
        // earlier.
        return allData;
    }

    /**
     * 按当前日期、起始日期和结束日期重新生成日历数据
     */
    public ArrayList<ArrayList<CalendarModel>> getAllDates(Calendar currentCalendar, Calendar startCalendar, Calendar endCalendar) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{currentCalendar, startCalendar, endCalendar}, this, changeQuickRedirect, false, 30791, new Class[]{Calendar.class, Calendar.class, Calendar.class});
        if (proxyResult.isSupported) {
            return (ArrayList<ArrayList<CalendarModel>>) proxyResult.result;
        }
        // Replaces the cached arrayList with a fresh build that starts at startCalendar's month,
        // marks today from currentCalendar, and covers DateUtil's month duration from start to end
        // plus one month; currentDate is left unchanged.
        TimeZone startTimeZone = (startCalendar != null) ? startCalendar.getTimeZone() : null;
        String startCalendarStr = DateUtil.getCalendarStrBySimpleDateFormat(startCalendar, startTimeZone, 6);
        TimeZone currentTimeZone = (currentCalendar != null) ? currentCalendar.getTimeZone() : null;
        return arrayList = calAllDates(DateUtil.getCalendarStrBySimpleDateFormat(currentCalendar, currentTimeZone, 6), startCalendarStr,
                DateUtil.getCalenderMonthDuration(startCalendar, endCalendar) + 1);
    }

    /**
     * Returns copies of the cached month lists from the begin month to the end month after
     * clamping both bounds to the cache; each copy is a new list holding the shared CalendarModel
     * objects.
     */
    public ArrayList<ArrayList<CalendarModel>> getDatesBetween(Calendar beginCalendar, Calendar endCalendar) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{beginCalendar, endCalendar}, this, changeQuickRedirect, false, 30786, new Class[]{Calendar.class, Calendar.class});
        if (proxyResult.isSupported) {
            return (ArrayList<ArrayList<CalendarModel>>) proxyResult.result;
        }
        ArrayList<ArrayList<CalendarModel>> result = new ArrayList<>();
        // Three separate parses of currentDate so clamping to one of them can never mutate
        // another.
        Calendar currentTemp = DateUtil.getCalendarByDateStr(currentDate);
        Calendar startTemp = DateUtil.getCalendarByDateStr(currentDate);
        Calendar endTemp = DateUtil.getCalendarByDateStr(currentDate);
        int beginIndex, endIndex;
        // A begin date at or before currentDate is replaced by currentDate's day, so months before
        // the current one are never returned through this method.
        beginCalendar = beginCalendar.getTimeInMillis() > currentTemp.getTimeInMillis() ? beginCalendar : startTemp;


        Calendar firstItemCalendar = null;
        if (null != arrayList && arrayList.size() > 0) {
            // A date inside the first cached month, chosen the same way as in
            // getAllDates(Calendar).
            firstItemCalendar = arrayList.get(0).get(8).getCalendar();
        }

        // Month index of the begin date within the cache; out-of-range values restart from the
        // first grid.
        beginIndex = getCalenderMonthDuration(firstItemCalendar, beginCalendar);
        if (beginIndex < 0 || beginIndex > arrayList.size()) {
            beginIndex = 0;
        }

        Calendar mEnd;
        // The end cap is the first grid's month plus mMaxMouthNum; without a cache it is
        // currentDate's day, and the null first calendar then makes every month distance 0.
        if (null != firstItemCalendar) {
            mEnd = (Calendar) firstItemCalendar.clone();
            mEnd.add(Calendar.MONTH, mMaxMouthNum);
        } else {
            mEnd = endTemp;
        }
        // An end date later than the cap is replaced by the cap, limiting how far past the cache
        // endIndex can point.
        endCalendar = endCalendar.getTimeInMillis() > mEnd.getTimeInMillis() ? mEnd : endCalendar;
        Calendar calendar = firstItemCalendar;

        endIndex = getCalenderMonthDuration(calendar, endCalendar);
        // An end month before the first cached month yields no months.
        if (endIndex < 0) {
            return result;
        }
        // Example: cache February to May of the next year, begin in April and end in June gives
        // indexes 2 to 4 and returns April, May and June.
        if (!arrayList.isEmpty() && endIndex >= beginIndex) {
            try {
                // The exclusive end is one past endIndex but never past the cache size, so a
                // capped end index equal to the size still slices safely.
                int tmpIndexEnd = endIndex + 1>arrayList.size()?arrayList.size():endIndex+1;
                List<ArrayList<CalendarModel>> subList = arrayList.subList(beginIndex, tmpIndexEnd);
                for (int i = 0; i < subList.size(); i++) {
                    ArrayList<CalendarModel> tempList = new ArrayList<>();
                    // Copying each month list lets callers trim or reorder cells without altering
                    // the cached grids.
                    tempList.addAll(subList.get(i));
                    result.add(tempList);
                }
            } catch (Exception e) {
                // Any failure while slicing is printed and the months collected so far are
                // returned.
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Builds 16 month grids, from the month before currentDate through 14 months after it, each
     * cell tagged with date, today flag, holiday text and date type.
     */
    private ArrayList<ArrayList<CalendarModel>> calAllDates() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30789, new Class[0]);
        if (proxyResult.isSupported) {
            return (ArrayList<ArrayList<CalendarModel>>) proxyResult.result;
        }
        ArrayList<CalendarModel> calendarList;
        // Loop runs offsets -1 to 14, giving 16 grids.
        int maxNum = 15;
        // 从上一个月开始生成
        int firstOffset = -1;
        // Today's reference, compared against each in-month cell to set the today flag.
        Calendar c = DateUtil.getCalendarByDateStr(currentDate);
        ArrayList<ArrayList<CalendarModel>> multiMouthList = new ArrayList<ArrayList<CalendarModel>>();

        long st, et;
        boolean isTrueToday = false;
        st = System.currentTimeMillis();
        // Each month is rebuilt from a fresh parse of currentDate, so the add below always offsets
        // from the same base month.
        for (int mouthOffset = firstOffset; mouthOffset < maxNum; mouthOffset++) {
            // 日历内容
            calendarList = new ArrayList<CalendarModel>(42);
            // 日历UI
            Calendar calendar = DateUtil.getCalendarByDateStr(currentDate);
            calendar.add(Calendar.MONTH, mouthOffset);
            // The three helpers share one year and month; previousMonth and nextMonth below turn
            // the second and third into the neighbouring months used for filler cells.
            MonthDisplayHelper helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));// 月日历
            MonthDisplayHelper pHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));// 上个月日历
            pHelper.previousMonth();
            MonthDisplayHelper nHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));// 下个月日历
            nHelper.nextMonth();
            // Row count of the grid; e.g. a 31-day month with day 1 at column 5 gives (30 + 5) / 7
            // + 1 = 6 rows, 42 cells, while a 28-day month starting at column 0 gives 4 rows, 28
            // cells.
            int iter = helper.getRowOf(helper.getNumberOfDaysInMonth()) + 1;
            // Cells run row by row, seven per row, so j / 7 is the row and j % 7 the column.
            for (int j = 0; j < (7 * iter); j++) {// 格子个数按月份所占行数确定
                CalendarModel model = new CalendarModel();
                int week = j / 7; // 行
                int day = j % 7;// 列
                int dat, month, year;// 日、月、年
                if (helper.isWithinCurrentMonth(week, day)) {// 月内：本月
                    model.setWithinCurrentMonth(true);
                    dat = helper.getDayAt(week, day);
                    month = helper.getMonth();
                    year = helper.getYear();
                } else {// 月外：非本月
                    model.setWithinCurrentMonth(false);
                    // Out-of-month cells before the first day's offset belong to the previous
                    // month; all others after the last day belong to the next month.
                    if (j < helper.getOffset()) {// 上月
                        // The previous month's last row carries its final days in the same columns
                        // as this month's leading blanks.
                        dat = pHelper.getDayAt(pHelper.getRowOf(pHelper.getNumberOfDaysInMonth()), day);
                        month = pHelper.getMonth();
                        year = pHelper.getYear();
                    } else {// 下月
                        // The next month's first row carries its opening days in the same columns
                        // as this month's trailing blanks.
                        dat = nHelper.getDayAt(0, day);
                        month = nHelper.getMonth();
                        year = nHelper.getYear();
                    }
                }

                // Starts from a parse of currentDate so its other fields come from that base, then
                // overwrites date and clears time to midnight so cells compare by day.
                Calendar tempCalendar = DateUtil.getCalendarByDateStr(currentDate);
                tempCalendar.set(year, month, dat, 0, 0, 0);
                tempCalendar.set(Calendar.MILLISECOND, 0);
                model.setCalendar(tempCalendar);

                // 查询节假日名称
                Calendar c2 = (Calendar) tempCalendar.clone();
                int month2 = c2.get(Calendar.MONTH) + 1;
                int year2 = c2.get(Calendar.YEAR);
                // Calendar months are zero-based, hence the plus one before building the holiday
                // lookup key.
                String dateString = CtripHolidayUtil.getdateString(year2, month2, c2.get(Calendar.DATE));
                String holiName = CtripHolidayUtil.getInstance().getHolidayName(dateString);

                // 标记今天
                if (!isTrueToday && helper.isWithinCurrentMonth(week, day)) {// 只渲染本月
                    if (year == c.get(Calendar.YEAR) && month == c.get(Calendar.MONTH)
                            && dat == c.get(Calendar.DATE)) {
                        isTrueToday = true;
                        model.setToday(true);
                    }
                }
                // A named holiday replaces the day number as display text only inside the cell's
                // own month.
                if (holiName != null && !holiName.equals("") && helper.isWithinCurrentMonth(week, day)) {
                    model.setColorlessText(holiName);
                    model.setHoliday(true);
                } else {
                    model.setColorlessText(dat + "");
                }

                // Filler cells end with empty text whichever branch ran above, so
                // neighbouring-month days show blank.
                if (!helper.isWithinCurrentMonth(week, day)) {// 非同一月 置空
                    model.setColorlessText("");
                }

                // Only in-month cells get a date type; filler cells keep the default -1.
                if (model.isWithinCurrentMonth()) {
                    int dateType = CtripHolidayUtil.getInstance().checkVacation(model.getCalendar());
                    model.setDateType(dateType);
                }

                calendarList.add(model);
            }

            multiMouthList.add(calendarList);
        }

        et = System.currentTimeMillis();
        long cost = (et - st);
        LogUtil.d("buge_test", "TimeCalAllDates = " + cost);
        return multiMouthList;
    }

    /**
     * @param needPrice
     * @return
     */
    private ArrayList<ArrayList<CalendarModel>> calAllDates(boolean needPrice) {
        // Builds the same 16 grids as calAllDates(), differing only in taking the holiday name
        // from the Calendar-based lookup.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(needPrice ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 30790, new Class[]{boolean.class});
        if (proxyResult.isSupported) {
            return (ArrayList<ArrayList<CalendarModel>>) proxyResult.result;
        }
        ArrayList<CalendarModel> calendarList;
        int maxNum = 15;
        // 从上一个月开始生成
        int firstOffset = -1;
        Calendar c = DateUtil.getCalendarByDateStr(currentDate);
        ArrayList<ArrayList<CalendarModel>> multiMouthList = new ArrayList<ArrayList<CalendarModel>>();

        long st, et;
        boolean isTrueToday = false;
        st = System.currentTimeMillis();
        for (int mouthOffset = firstOffset; mouthOffset < maxNum; mouthOffset++) {
            // 日历内容
            calendarList = new ArrayList<CalendarModel>(42);
            // 日历UI
            Calendar calendar = DateUtil.getCalendarByDateStr(currentDate);
            calendar.add(Calendar.MONTH, mouthOffset);
            MonthDisplayHelper helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));// 月日历
            MonthDisplayHelper pHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));// 上个月日历
            pHelper.previousMonth();
            MonthDisplayHelper nHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));// 下个月日历
            nHelper.nextMonth();
            int iter = helper.getRowOf(helper.getNumberOfDaysInMonth()) + 1;
            for (int j = 0; j < (7 * iter); j++) {// 格子个数按月份所占行数确定
                CalendarModel model = new CalendarModel();
                int week = j / 7; // 行
                int day = j % 7;// 列
                int dat, month, year;// 日、月、年
                if (helper.isWithinCurrentMonth(week, day)) {// 月内：本月
                    model.setWithinCurrentMonth(true);
                    dat = helper.getDayAt(week, day);
                    month = helper.getMonth();
                    year = helper.getYear();
                } else {// 月外：非本月
                    model.setWithinCurrentMonth(false);
                    if (j < helper.getOffset()) {// 上月
                        dat = pHelper.getDayAt(pHelper.getRowOf(pHelper.getNumberOfDaysInMonth()), day);
                        month = pHelper.getMonth();
                        year = pHelper.getYear();
                    } else {// 下月
                        dat = nHelper.getDayAt(0, day);
                        month = nHelper.getMonth();
                        year = nHelper.getYear();
                    }
                }

                Calendar tempCalendar = DateUtil.getCalendarByDateStr(currentDate);
                tempCalendar.set(year, month, dat, 0, 0, 0);
                tempCalendar.set(Calendar.MILLISECOND, 0);
                model.setCalendar(tempCalendar);

                // 查询节假日名称
                String holiName = CtripHolidayUtil.getHolidayName(tempCalendar);

                // 标记今天
                if (!isTrueToday && helper.isWithinCurrentMonth(week, day)) {// 只渲染本月
                    if (year == c.get(Calendar.YEAR) && month == c.get(Calendar.MONTH)
                            && dat == c.get(Calendar.DATE)) {
                        isTrueToday = true;
                        model.setToday(true);
                    }
                }
                // Any non-empty holiday name inside the cell's own month replaces the day number
                // as display text.
                if (!holiName.equals("") && helper.isWithinCurrentMonth(week, day)) {
                    model.setColorlessText(holiName);
                    model.setHoliday(true);
                } else {
                    model.setColorlessText(dat + "");
                }

                if (!helper.isWithinCurrentMonth(week, day)) {// 非同一月 置空
                    model.setColorlessText("");
                }

                if (model.isWithinCurrentMonth()) {
                    int dateType = CtripHolidayUtil.getInstance().checkVacation(model.getCalendar());
                    model.setDateType(dateType);
                }

                calendarList.add(model);
            }

            multiMouthList.add(calendarList);
        }

        et = System.currentTimeMillis();
        long cost = (et - st);
        LogUtil.d("buge_test", "TimeCalAllDates = " + cost);
        return multiMouthList;
    }

    /*******************************************************************************************************
     * 从起始日期所在月开始生成指定月数的日历数据
     *
     * @param todayPrice 当前日期字符串
     * @param dueDate    起始日期字符串
     * @param maxSize    月数
     *******************************************************************************************************/
    private ArrayList<ArrayList<CalendarModel>> calAllDates(String todayPrice, String dueDate, int maxSize) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{todayPrice, dueDate, new Integer(maxSize)}, this, changeQuickRedirect, false, 30792, new Class[]{String.class, String.class, int.class});
        if (proxyResult.isSupported) {
            return (ArrayList<ArrayList<CalendarModel>>) proxyResult.result;
        }
        // Negative counts become zero, which builds no months and returns an empty list.
        if (maxSize < 0) {
            maxSize = 0;
        }
        if (maxSize > MAX_SUPPORT_MONTH_COUNT) {
            maxSize = MAX_SUPPORT_MONTH_COUNT;
        }

        ArrayList<CalendarModel> calendarList;
        // Loaded once per build; when it reports incomplete, no holiday names are looked up and
        // in-month date types are set to -1.
        boolean isHolidayInfoLoadComplete = CtripHolidayUtil.getInstance().initHolidayInfo(true);
        // Parsed once and used both for today marking and as the template for every cell's
        // calendar.
        Calendar todayPriceCalendar = DateUtil.getCalendarByDateStr(todayPrice);
        // 日历存取数组
        ArrayList<ArrayList<CalendarModel>> multiMouthList = new ArrayList<ArrayList<CalendarModel>>();
        // 进行相关计时
        long st, et, cost;
        st = System.currentTimeMillis();
        // 标识：是否打出今天标识
        boolean isTrueToday = false;
        // 循环产生每个月数量的日期集合列表
        for (int mouthOffset = 0; mouthOffset < maxSize; mouthOffset++) {
            // Capacity 42 covers the largest grid of six rows.
            calendarList = new ArrayList<CalendarModel>(42);
            // 日历当月对象、上一个月对象、下一个月对象
            Calendar calendar = DateUtil.getCalendarByDateStr(dueDate);
            // An unparseable start string skips the month, so the result can hold fewer than
            // maxSize months.
            if (calendar == null) {
                continue;
            }
            calendar.add(Calendar.MONTH, mouthOffset);
            MonthDisplayHelper helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));// 月日历
            MonthDisplayHelper pHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));// 上个月日历
            pHelper.previousMonth();
            MonthDisplayHelper nHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));// 下个月日历
            nHelper.nextMonth();
            // 依次循环对每个月数据列表进行数据赋值
            for (int cellCount = 0; cellCount < ((helper.getRowOf(helper.getNumberOfDaysInMonth()) + 1) * 7); cellCount++) {// 格子个数按月份所占行数确定
                // 日期实体model
                CalendarModel model = new CalendarModel();
                // row:行 col:列数值
                int row = cellCount / 7, col = cellCount % 7;
                // date:日、month:月、year:年
                int date, month, year;
                if (helper.isWithinCurrentMonth(row, col)) {// 月内：本月
                    model.setWithinCurrentMonth(true);
                    date = helper.getDayAt(row, col);
                    month = helper.getMonth();
                    year = helper.getYear();
                } else {// 月外：非本月
                    model.setWithinCurrentMonth(false);
                    if (cellCount < helper.getOffset()) {// 上月
                        date = pHelper.getDayAt(pHelper.getRowOf(pHelper.getNumberOfDaysInMonth()), col);
                        month = pHelper.getMonth();
                        year = pHelper.getYear();
                    } else {
                        // 下月
                        date = nHelper.getDayAt(0, col);
                        month = nHelper.getMonth();
                        year = nHelper.getYear();
                    }
                }
                // 封装日历实体
                Calendar tempCalendar = DateUtil.getCalendarByDateStr(todayPrice);
                // Same midnight normalisation as the default builder, so cells compare by day
                // only.
                tempCalendar.set(year, month, date, 0, 0, 0);
                tempCalendar.set(Calendar.MILLISECOND, 0);
                model.setCalendar(tempCalendar);
                // 查询节假日名称
                Calendar c2 = (Calendar) tempCalendar.clone();
                int month2 = c2.get(Calendar.MONTH) + 1;
                int year2 = c2.get(Calendar.YEAR);
                // Null when holiday data is incomplete, which the text check below treats like an
                // empty name.
                String holiName = isHolidayInfoLoadComplete ? CtripHolidayUtil.getInstance().
                        getHolidayName(CtripHolidayUtil.getdateString(year2, month2, c2.get(Calendar.DATE))) : null;
                // 标记今天
                if (!isTrueToday && helper.isWithinCurrentMonth(row, col)) {// 只渲染本月
                    // Today is judged against todayPrice rather than the start date, so a range
                    // starting after today carries no today cell.
                    if (year == todayPriceCalendar.get(Calendar.YEAR) && month == todayPriceCalendar.get(Calendar.MONTH)
                            && date == todayPriceCalendar.get(Calendar.DATE)) {
                        isTrueToday = true;
                        model.setToday(true);
                    }
                }
                // Holiday text wins only for in-month cells; filler cells are blanked just after.
                if (holiName != null && !holiName.equals("") && helper.isWithinCurrentMonth(row, col)) {
                    model.setColorlessText(holiName);
                    model.setHoliday(true);
                } else {
                    model.setColorlessText(date + "");
                }

                if (!helper.isWithinCurrentMonth(row, col)) {// 非同一月 置空
                    model.setColorlessText("");
                }

                if (model.isWithinCurrentMonth()) {
                    // -1 matches the model's default and marks cells built before holiday data was
                    // ready.
                    int dateType = isHolidayInfoLoadComplete ? CtripHolidayUtil.getInstance().checkVacation(model.getCalendar()) : -1;
                    model.setDateType(dateType);
                }

                // 日历实体存入集合
                calendarList.add(model);
            }

            // 把月份添加数据进行打包
            multiMouthList.add(calendarList);
        }

        et = System.currentTimeMillis();
        cost = (et - st);
        // Cost is converted from milliseconds to seconds, e.g. 250 ms is reported as 0.25.
        logCallAllDates(todayPrice, dueDate, maxSize, isHolidayInfoLoadComplete, cost / 1000.0f, multiMouthList);
        // 返回最终封装数组
        return multiMouthList;
    }

    /**
     * Counts whole months between two calendars ignoring days; e.g. November of one year to
     * February of the next gives (Y+1)*12+1 - (Y*12+10) = 3, and the reverse order gives -3.
     */
    private static int getCalenderMonthDuration(Calendar calendar1, Calendar calendar2) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{calendar1, calendar2}, null, changeQuickRedirect, true, 30787, new Class[]{Calendar.class, Calendar.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int durationMonth = 0;
        // Either calendar null yields 0, which callers treat as the first cached month.
        if (calendar1 != null && calendar2 != null) {
            int year1 = calendar1.get(Calendar.YEAR);
            int year2 = calendar2.get(Calendar.YEAR);
            int month1 = calendar1.get(Calendar.MONTH);
            int month2 = calendar2.get(Calendar.MONTH);
            durationMonth = year2 * 12 + month2 - (year1 * 12 + month1);
        }
        return durationMonth;
    }

    /**
     * One cell of a month grid: its date, display texts, colors and flags; instances are shared
     * between the cache and every slice handed out.
     */
    public static class CalendarModel {
        /**
         * Value of infoIconType that asks for an icon, matching the 1 in that field's comment.
         */
        public static final int SHOW_CELL_ICON = 1;
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Caller-owned payload, cleared to null by resetCalendarModel.
         */
        public Object extraData; // 扩展字段
        // 日历对象
        private Calendar calendar;
        // 完整显示的日期
        private String showDayText;

        private String firstLineText; // 第一行的说明文字
        // 价格
        private String price = "";
        // 属性
        private String label = "";
        /**
         * Minus one is the starting value and the value resetCalendarModel restores.
         */
        private int dateColor = -1; // day
        private int priceColor = CtripWeekViewBase.PRICE_DEFAULT;
        private int labelColor = CtripWeekViewBase.LABEL_DEFAULT;
        // 日历数据类型（-1=默认）
        private int dateType = -1;

        // 是否禁用
        private boolean isDisable = false;

        // 是否可选
        private boolean isEnable = false;

        // 是否节假日
        private boolean isHoliday = false;

        // 是否今天
        private boolean isToday = false;

        // 是否当前月
        private boolean isWithinCurrentMonth = true;

        // 字符，节日或者每一块上面的数据
        private String colorlessText = "";

        /**
         * Reset to 0 by resetCalendarModel.
         */
        private int infoIconType; //0: 不显示icon 1: 显示icon

        /**
         * Read and written through this pair; resetCalendarModel leaves it as is.
         */
        public boolean isAllowSelectDisable() {
            return allowSelectDisable;
        }

        public void setAllowSelectDisable(boolean allowSelectDisable) {
            this.allowSelectDisable = allowSelectDisable;
        }

        // 禁用状态下是否仍允许选择
        private boolean allowSelectDisable = false;

        public int getInfoIconType() {
            return infoIconType;
        }

        public void setInfoIconType(int iconType) {
            this.infoIconType = iconType;
        }

        public String getShowDayText() {
            return showDayText;
        }

        public void setShowDayText(String showDayText) {
            this.showDayText = showDayText;
        }

        public String getFirstLineText() {
            return firstLineText;
        }

        public void setFirstLineText(String firstLineText) {
            this.firstLineText = firstLineText;
        }

        public String getColorlessText() {
            return colorlessText;
        }

        public void setColorlessText(String colorlessText) {
            this.colorlessText = colorlessText;
        }

        public boolean isToday() {
            return isToday;
        }

        public void setToday(boolean isToday) {
            this.isToday = isToday;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getDateColor() {
            return dateColor;
        }

        public void setDateColor(int dateColor) {
            this.dateColor = dateColor;
        }

        public int getPriceColor() {
            return priceColor;
        }

        public void setPriceColor(int priceColor) {
            this.priceColor = priceColor;
        }

        public int getLabelColor() {
            return labelColor;
        }

        public void setLabelColor(int labelColor) {
            this.labelColor = labelColor;
        }

        public boolean isDisable() {
            return isDisable;
        }

        /**
         * Disable and enable each have a pair of one-way setters instead of a boolean setter.
         */
        public void setDisableFalse() {
            isDisable = false;
        }

        public void disable() {
            isDisable = true;
        }
        public boolean isEnable() {
            return isEnable;
        }

        public void setEnableFalse() {
            isEnable = false;
        }

        public void enable() {
            isEnable = true;
        }

        public boolean isHoliday() {
            return isHoliday;
        }

        public void setHoliday(boolean holiday) {
            isHoliday = holiday;
        }

        public boolean isWithinCurrentMonth() {
            return isWithinCurrentMonth;
        }

        public void setWithinCurrentMonth(boolean withinCurrentMonth) {
            isWithinCurrentMonth = withinCurrentMonth;
        }

        public Calendar getCalendar() {
            return calendar;
        }

        public void setCalendar(Calendar calendar) {
            this.calendar = calendar;
        }

        public int getDateType() {
            return dateType;
        }

        public void setDateType(int dateType) {
            this.dateType = dateType;
        }

        /**
         * Dumps the cell's state as a map string for logging, including the holiday name looked up
         * again from the cell's calendar rather than the stored text.
         */
        public String toLogString() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30794, new Class[0]);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            // A HashMap is used, so the key order in the output string is not fixed.
            Map<String, Object> map = new HashMap<>();
            map.put("isWithinCurrentMonth", isWithinCurrentMonth);
            map.put("calendar", CtripCalendarUtil.calendar2yyyyMMdd(calendar));
            map.put("calendarGetHolidayName",
                    CtripHolidayUtil.getHolidayName(calendar));

            map.put("dateType", dateType);
            map.put("isHoliday", isHoliday);
            map.put("price", price);
            map.put("label", label);
            map.put("showDayText", showDayText);

            map.put("firstLineText", firstLineText);
            map.put("colorlessText", colorlessText);
            map.put("isToday", isToday);
            map.put("dateColor", dateColor);
            map.put("priceColor", priceColor);

            map.put("labelColor", labelColor);
            map.put("isDisable", isDisable);
            map.put("isEnable", isEnable);
            map.put("infoIconType", infoIconType);
            return map.toString();
        }
    }

    // 上报日历数据生成的耗时与结果
    private void logCallAllDates(String todayPrice, String dueDate, int maxSize, boolean isHolidayInfoLoadComplete, float costTime, ArrayList<ArrayList<CalendarModel>> multiMouthList) {
        // Reports one metric per three-argument build: the build time in seconds plus inputs,
        // holiday load state, calling thread and per-month cell counts.
        if (PatchProxy.proxy(new Object[]{todayPrice, dueDate, new Integer(maxSize), new Byte(isHolidayInfoLoadComplete ? (byte) 1 : (byte) 0), new Float(costTime), multiMouthList},
                this, changeQuickRedirect, false, 30793,
                new Class[]{String.class, String.class, int.class, boolean.class, float.class, ArrayList.class}).isSupported) {
            return;
        }
        Map<String, Object> metric = new HashMap<>();
        metric.put("currentCalendarStr", todayPrice);
        metric.put("startCalendarStr", dueDate);
        metric.put("monthCount", maxSize);
        metric.put("isHolidayLoadComplete", isHolidayInfoLoadComplete);
        // Records whether the build ran on the main thread, since a build of up to 50 months runs
        // synchronously on the calling thread.
        metric.put("isMainThread", ThreadUtils.isMainThread());
        // Months actually built, which can be fewer than monthCount when the start string did not
        // parse.
        metric.put("allDatesCount", multiMouthList.size());

        // Builds one entry per month: the first cell's month formatted by calendar2yyyyMM, then
        // the cell count in parentheses and a comma.
        StringBuilder dayCount = new StringBuilder();
        for (ArrayList<CalendarModel> items : multiMouthList) {
            // A failure to format the month is ignored so the cell count is still appended for
            // that month.
            try {
                dayCount.append(CtripCalendarUtil.calendar2yyyyMM(items.get(0).getCalendar()));
            } catch (Exception e) {
            }
            dayCount.append("(").append(items.size()).append("),");
        }

        metric.put("itemMonthDayCount", dayCount.toString());

        // Sends the build time as the metric value with the map above as its attributes.
        UBTLogUtil.logMetric("o_platform_create_calendar_alldates", Float.valueOf(costTime), metric);
    }

}
