package ctrip.base.ui.ctcalendar.confirmdescribe;

import java.util.Map;

import ctrip.base.ui.ctcalendar.flexible.model.CalendarFlexibleDateModel;

/**
 * Events of CalendarConfirmDescribeWidget, handled by the calendar that holds it.
 */
public interface CalendarConfirmDescribeEventListener {
    /** The calendar's base trace data. */
    Map<String, Object> getBaseLogMap();

    /** Shows a toast over the calendar, e.g. when the selection is not complete. */
    void showCalendarToast(String toast);

    /** The confirm button was pressed with a complete selection; model may be null. */
    void onConfirmDescribeConfirmBtnClick(CalendarFlexibleDateModel selectedDateModel);

    void onFlexibleDateSelect(CalendarFlexibleDateModel model);
}
