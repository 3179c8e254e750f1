package ctrip.base.ui.ctcalendar.v2;

import java.util.Calendar;

/**
 * Called when the start and then the end day are selected in a range calendar view.
 */
public interface CtripCalendarDateDoubleSelectListener {
    void onDateDoubleLeftSelected(Calendar calendar);

    void onDateDoubleRightSelected(Calendar calendar);
}
