/*
 * Listener for calendar actions raised by H5 pages; extending H5EventListenerBase means
 * implementers must also return the current H5URLCommand.
 */
package ctrip.android.view.h5v2.plugin.interfaces.event;

import ctrip.android.view.h5v2.plugin.H5URLCommand;

/**
 * H5事件接口
 * address/date相关，如：日历、通知栏、地图
 *
 */
public interface H5CalendarEventListener extends H5EventListenerBase{

    /**
     *  Name: AddCalendar
     *  添加日历
     */
    public void addCalendarAfterPermission(H5URLCommand command);

    /**
     * Separate from the calendar action, this lets the implementer react when the host activity is
     * destroyed.
     */
    public void onActivityDestroyed();
}
