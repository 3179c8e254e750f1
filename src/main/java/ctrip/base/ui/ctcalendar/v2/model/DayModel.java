/*
 * Describes one cell of the month grid. CtripCalendarViewData fills in the calendar, weekend flag,
 * holiday name and dateType, or makes a placeholder through getEmptyModel for the blank leading
 * cells. DatePagerDayView reads the selection fields and dayConfig to choose text and colors.
 * toLogString dumps the fields as a map string for debugging.
 */
package ctrip.base.ui.ctcalendar.v2.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.ctcalendar.CtripHolidayUtil;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

public class DayModel implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public Calendar calendar;
    /**
     * Null when the day has no per-day settings; readers check for null.
     */
    public DayConfig dayConfig;
    public String holiday;
    public boolean isAble;
    public boolean isEmpty = false;
    public boolean isSelect;
    public boolean isWeekend;
    /**
     * Stays -1 until it is set from CtripHolidayUtil.checkVacation; DatePagerDayView treats 1 as a
     * working day and 2 as a day off.
     */
    public int dateType = -1;
    public boolean isStartDay;
    public boolean isEndDay;
    public boolean isSelectLight;

    /**
     * Placeholder with isEmpty set and no calendar; DatePagerDayView hides such cells.
     */
    public static DayModel getEmptyModel() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31376, new Class[0]);
        if (proxyResult.isSupported) {
            return (DayModel) proxyResult.result;
        }
        DayModel dayModel = new DayModel();
        dayModel.isEmpty = true;
        return dayModel;
    }

    public String toLogString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31377, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("calendar", CtripCalendarUtil.calendar2yyyyMMdd(this.calendar));
        // Logs the holiday name computed again from the calendar next to the stored holiday, so
        // the two can be compared.
        hashMap.put("calendarGetHolidayName", CtripHolidayUtil.getHolidayName(this.calendar));
        hashMap.put("dateType", Integer.valueOf(this.dateType));
        hashMap.put("holiday", this.holiday);
        hashMap.put("isWeekend", Boolean.valueOf(this.isWeekend));
        hashMap.put("isAble", Boolean.valueOf(this.isAble));
        hashMap.put("isEmpty", Boolean.valueOf(this.isEmpty));
        DayConfig dayConfig = this.dayConfig;
        // Config fields are added only when dayConfig is set; HashMap gives no fixed key order in
        // the output.
        if (dayConfig != null) {
            hashMap.put("price", dayConfig.getPrice());
            hashMap.put("label", this.dayConfig.getLabel());
            hashMap.put("isDisable", this.dayConfig.isDisable());
        }
        return hashMap.toString();
    }
}
