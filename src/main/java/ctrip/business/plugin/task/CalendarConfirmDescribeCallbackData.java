/*
 * Builds a Serializable callback payload for a confirmed calendar selection, tagged with the
 * calendar container id. One factory copies the selected date model and turns the left and right
 * dates of a CalendarConfirmDescribeResult into strings through
 * CtripCalendarUtil.calendar2yyyyMMdd. The other takes only the date model from a
 * CalendarSelectFlexInfo. Both consult PatchProxy first and return its result when it reports the
 * call supported.
 */
package ctrip.business.plugin.task;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.ctcalendar.flexible.model.CalendarFlexibleDateModel;
import ctrip.base.ui.ctcalendar.model.CalendarConfirmDescribeResult;
import ctrip.base.ui.ctcalendar.model.CalendarSelectFlexInfo;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;

import java.io.Serializable;

/**
 * 主动选择日期回调参数
 */
public class CalendarConfirmDescribeCallbackData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Copied from the containerId argument of either factory.
     */
    public String calendarContainerId;

    public CalendarFlexibleDateModel selectedDateModel;
    // 出发时间
    public String leftSelectDate;
    //返回时间
    public String rightSelectDate;

    /**
     * The result argument is dereferenced without a null check, so it must not be null.
     */
    public static CalendarConfirmDescribeCallbackData toCallbackData(CalendarConfirmDescribeResult calendarConfirmDescribeResult, String containerId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{calendarConfirmDescribeResult, containerId}, null,
                changeQuickRedirect, true, 41545, new Class[]{CalendarConfirmDescribeResult.class, String.class});
        if (proxyResult.isSupported) {
            return (CalendarConfirmDescribeCallbackData) proxyResult.result;
        }
        CalendarConfirmDescribeCallbackData res = new CalendarConfirmDescribeCallbackData();
        res.calendarContainerId = containerId;
        res.selectedDateModel = calendarConfirmDescribeResult.selectedDateModel;
        res.leftSelectDate = CtripCalendarUtil.calendar2yyyyMMdd(calendarConfirmDescribeResult.leftSelectDate);
        res.rightSelectDate = CtripCalendarUtil.calendar2yyyyMMdd(calendarConfirmDescribeResult.rightSelectDate);
        return res;
    }

    public static CalendarConfirmDescribeCallbackData toCallbackDataFromFlexInfo(CalendarSelectFlexInfo flexInfo, String containerId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{flexInfo, containerId}, null, changeQuickRedirect,
                true, 41546, new Class[]{CalendarSelectFlexInfo.class, String.class});
        if (proxyResult.isSupported) {
            return (CalendarConfirmDescribeCallbackData) proxyResult.result;
        }
        CalendarConfirmDescribeCallbackData res = new CalendarConfirmDescribeCallbackData();
        res.calendarContainerId = containerId;
        // Only the container id and the date model are set; leftSelectDate and rightSelectDate
        // stay null on this path.
        res.selectedDateModel = flexInfo.selectedDateModel;
        return res;
    }

}
