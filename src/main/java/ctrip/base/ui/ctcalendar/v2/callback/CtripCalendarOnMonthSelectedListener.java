package ctrip.base.ui.ctcalendar.v2.callback;

import java.util.Calendar;

/**
 * Called when a month is picked in the month selector of a calendar view.
 */
public interface CtripCalendarOnMonthSelectedListener {
    void onMonthSelectedListener(Calendar calendar);
}
