package ctrip.base.ui.ctcalendar.model;

import java.io.Serializable;

/**
 * Tabs shown at the top of the calendar page (CalendarTopTabLayout), as given by the CRN caller.
 * Carried by CtripCalendarModel to the calendar page; its fields are read there.
 */
public class CalendarTopTabConfig implements Serializable {
}
