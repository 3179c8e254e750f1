package ctrip.base.ui.ctcalendar.v2;

import java.util.Calendar;

/**
 * Called when a day is selected or unselected in a single-select calendar view.
 */
public interface CtripCalendarDateSingleSelectListener {
    void onDateSingleSelected(Calendar calendar);

    void onDateSingleCancleSelected(Calendar calendar);
}
