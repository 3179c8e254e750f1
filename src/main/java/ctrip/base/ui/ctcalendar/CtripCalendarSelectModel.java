package ctrip.base.ui.ctcalendar;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Start (isLeftDate) or end day just picked in the range calendar, with the current range and
 * holiday names, passed to onLeftDateSelected / onRightDataSelected.
 */
public class CtripCalendarSelectModel implements Serializable {
    public boolean isLeftDate;
    public Calendar leftSelectDate;
    public Calendar rightSelectDate;
    public String leftHolidayName;
    public String rightHolidayName;
    /** The calendar that reported the selection. */
    public transient CtripCalendarViewForInterval ctripCalendarView;
}
