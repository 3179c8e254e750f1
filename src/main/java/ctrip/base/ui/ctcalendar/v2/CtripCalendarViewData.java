/*
 * Builds and caches the cell lists that a month-grid calendar draws. initCalendarViewData walks
 * forward month by month from the start calendar, for the count that
 * CtripCalendarUtil.getAllCalendarMonthCount returns. For each month it appends the yyyyMM key to
 * dateMonthList in order, and initOneMonthMetaData fills dataMap under the same key. Each list
 * starts with empty placeholder DayModels so that day 1 falls in its weekday column, then has one
 * DayModel per day with weekend, holiday and vacation data. Both collections are public and are
 * read by whatever renders them.
 */
package ctrip.base.ui.ctcalendar.v2;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.ctcalendar.CtripHolidayUtil;
import ctrip.base.ui.ctcalendar.v2.model.DayModel;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtripCalendarViewData {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keyed by the yyyyMM string and never cleared here, so months from earlier calls stay cached.
     */
    public Map<String, ArrayList<DayModel>> dataMap = new HashMap();
    /**
     * Display order of the months; it is rebuilt on each call to initCalendarViewData that passes
     * the count check.
     */
    public List<String> dateMonthList = new ArrayList();

    private void initOneMonthMetaData(Calendar calendar) {
        if (PatchProxy.proxy(new Object[]{calendar}, this, changeQuickRedirect, false, 31371, new Class[]{Calendar.class}).isSupported || calendar == null) {
            return;
        }
        // Works on a clone set to day 1, so the caller's calendar is not moved; field 5 is
        // Calendar.DAY_OF_MONTH.
        Calendar calendars = (Calendar) calendar.clone();
        calendars.set(5, 1);
        String calendar2yyyyMM = CtripCalendarUtil.calendar2yyyyMM(calendars);
        // A month that is already built is kept as it is and not rebuilt.
        if (this.dataMap.get(calendar2yyyyMM) != null) {
            return;
        }
        ArrayList<DayModel> arrayList = new ArrayList();
        // empty cells before the first day of the month, week starting on Sunday
        int leadingEmptyDays = calendars.get(7) - 1;
        for (int i = 0; i < leadingEmptyDays; i++) {
            arrayList.add(DayModel.getEmptyModel());
        }
        int actualMaximum = calendars.getActualMaximum(5);
        for (int day = 1; day <= actualMaximum; day++) {
            calendars.set(5, day);
            // Each day gets its own clone because calendars keeps moving as the loop runs.
            Calendar dayCalendar = (Calendar) calendars.clone();
            DayModel dayModel = new DayModel();
            dayModel.calendar = dayCalendar;
            boolean isWeekend = true;
            // A day counts as weekend only for Sunday (1) or Saturday (7).
            if (dayCalendar.get(7) != 1 && dayCalendar.get(7) != 7) {
                isWeekend = false;
            }
            dayModel.isWeekend = isWeekend;
            dayModel.holiday = CtripHolidayUtil.getHolidayName(dayCalendar);
            dayModel.dateType = CtripHolidayUtil.getInstance().checkVacation(dayCalendar);
            arrayList.add(dayModel);
        }
        this.dataMap.put(calendar2yyyyMM, arrayList);
    }

    public void initCalendarViewData(Calendar calendar, Calendar endCalendar) {
        if (PatchProxy.proxy(new Object[]{calendar, endCalendar}, this, changeQuickRedirect, false, 31370, new Class[]{Calendar.class, Calendar.class}).isSupported) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        int allCalendarMonthCount = CtripCalendarUtil.getAllCalendarMonthCount(calendar, endCalendar);
        // A count of zero or less returns before dateMonthList is cleared, so the previous list
        // stays.
        if (allCalendarMonthCount <= 0) {
            return;
        }
        Calendar monthCalendar = (Calendar) calendar.clone();
        // Setting day 1 keeps the month step from clamping: Jan 31 plus one month gives Feb 28 and
        // then Mar 28, while Jan 1 steps to Feb 1 and then Mar 1.
        monthCalendar.set(5, 1);
        this.dateMonthList.clear();
        for (int i = 0; i < allCalendarMonthCount; i++) {
            this.dateMonthList.add(CtripCalendarUtil.calendar2yyyyMM(monthCalendar));
            initOneMonthMetaData(monthCalendar);
            // Field 2 is Calendar.MONTH.
            monthCalendar.add(2, 1);
        }
        LogUtil.d((System.currentTimeMillis() - currentTimeMillis) + "  initCalendarViewData time");
    }
}
