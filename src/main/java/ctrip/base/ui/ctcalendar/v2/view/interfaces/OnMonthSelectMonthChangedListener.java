/*
 * Callback reporting the position of a newly selected month in the month selector.
 */
package ctrip.base.ui.ctcalendar.v2.view.interfaces;

public interface OnMonthSelectMonthChangedListener {
    void onMonthSelectChanged(int position);
}
