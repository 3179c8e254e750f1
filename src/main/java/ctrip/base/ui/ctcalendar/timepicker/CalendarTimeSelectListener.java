package ctrip.base.ui.ctcalendar.timepicker;

import java.util.Map;

/**
 * Events of the time picker shown under the range calendar.
 */
public interface CalendarTimeSelectListener {
    /** The picker was expanded (true) or collapsed (false) by its switch button. */
    void onClickExtendBtn(boolean isExpand);

    /** A wheel changed; feature is the index of the wheel. */
    void onTimePickChanged(int feature);

    /** The calendar's base trace data, added to the picker's own traces. */
    Map getCalendarBaseLog();

    void onConfirmClick();
}
