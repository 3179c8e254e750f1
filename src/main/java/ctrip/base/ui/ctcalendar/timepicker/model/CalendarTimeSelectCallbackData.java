package ctrip.base.ui.ctcalendar.timepicker.model;

import java.io.Serializable;

/**
 * Time picker state sent back to the calendar's caller: dates as yyyyMMdd, times as "HH:mm".
 * number is the index of the changed wheel, 0 for the confirm button.
 */
public class CalendarTimeSelectCallbackData implements Serializable {
    public String startDate;
    public String endDate;
    public String startTime;
    public String endTime;
    public String endDuration;
    public int number;
}
