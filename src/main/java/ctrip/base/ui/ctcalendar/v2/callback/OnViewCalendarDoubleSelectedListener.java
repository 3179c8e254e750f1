package ctrip.base.ui.ctcalendar.v2.callback;

import ctrip.base.ui.ctcalendar.v2.model.ViewCalendarSelectedModel;

import java.util.List;

/**
 * Called when the start day, then the start and end days, are selected in a range calendar view.
 */
public abstract class OnViewCalendarDoubleSelectedListener {
    public void onLeftDateSelected(ViewCalendarSelectedModel beginCalendarSelectedItemModel) {
    }

    public void onRightDateSelected(List<ViewCalendarSelectedModel> selectedItemModelsList) {
    }
}
