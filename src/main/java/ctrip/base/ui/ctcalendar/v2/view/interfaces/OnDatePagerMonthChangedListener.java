/*
 * Calendar callbacks that supply the header height and report month page changes by position.
 */
package ctrip.base.ui.ctcalendar.v2.view.interfaces;

public interface OnDatePagerMonthChangedListener {
    /**
     * 獲取日曆頭部視圖高度
     */
    float getCalendarHeadViewHight();

    void onDatePagerMonthChanged(int position);
}
