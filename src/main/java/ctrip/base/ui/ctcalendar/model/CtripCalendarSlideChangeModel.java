package ctrip.base.ui.ctcalendar.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * The range shown while the user slides across days of the range calendar.
 */
public class CtripCalendarSlideChangeModel implements Serializable {
    public Calendar leftDate;
    public Calendar rightDate;
}
