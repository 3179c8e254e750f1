package ctrip.base.ui.ctcalendar.model;

import java.io.Serializable;

/**
 * Where the calendar should scroll to when it opens, as given by the CRN/H5 caller. Carried by
 * CtripCalendarModel to the calendar page; its fields are read there.
 */
public class CalendarLocateInfo implements Serializable {
}
