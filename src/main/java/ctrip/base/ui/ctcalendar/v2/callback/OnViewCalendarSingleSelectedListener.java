package ctrip.base.ui.ctcalendar.v2.callback;

import ctrip.base.ui.ctcalendar.v2.model.ViewCalendarSelectedModel;

/**
 * Called when a day is selected or unselected in a single-select calendar view.
 */
public abstract class OnViewCalendarSingleSelectedListener {
    public void onDateSingleSelected(ViewCalendarSelectedModel selectedItemModel) {
    }

    public void onDateSingleCancleSelected(ViewCalendarSelectedModel selectedItemModel) {
    }
}
