package ctrip.base.ui.ctcalendar.model;

import java.io.Serializable;
import java.util.Calendar;

import ctrip.base.ui.ctcalendar.flexible.model.CalendarFlexibleDateModel;

/**
 * The range and flexible entry confirmed with the confirm-describe bar's button.
 */
public class CalendarConfirmDescribeResult implements Serializable {
    public Calendar leftSelectDate;
    public Calendar rightSelectDate;
    public CalendarFlexibleDateModel selectedDateModel;
}
