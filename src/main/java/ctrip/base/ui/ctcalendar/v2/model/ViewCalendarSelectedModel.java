package ctrip.base.ui.ctcalendar.v2.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A day selected in a calendar view, with its holiday name if any.
 */
public class ViewCalendarSelectedModel implements Serializable {
    public Calendar calendar;
    public String holidayName;
}
