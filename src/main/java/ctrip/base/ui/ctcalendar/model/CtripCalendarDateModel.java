package ctrip.base.ui.ctcalendar.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A date picked in the multiple-select calendar, with its holiday name and the id of the calendar
 * container it came from.
 */
public class CtripCalendarDateModel implements Serializable {
    public Calendar calendar;
    public String holidayName;
    public String calendarContainerId;
}
