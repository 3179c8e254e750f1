package ctrip.base.ui.ctcalendar;

import java.io.Serializable;
import java.util.Calendar;

/**
 * The day picked in the single-select calendar and its holiday name.
 */
public class CtripCalendarSingleSelectModel implements Serializable {
    public Calendar selectedDate;
    public String holidayName;
}
