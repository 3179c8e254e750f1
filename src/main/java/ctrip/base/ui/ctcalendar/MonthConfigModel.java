package ctrip.base.ui.ctcalendar;

import java.io.Serializable;

/**
 * Per-month display settings of the calendar page, keyed by month in CtripCalendarModel's
 * monthConfig map. Read by the calendar page.
 */
public class MonthConfigModel implements Serializable {
}
