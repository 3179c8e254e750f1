package ctrip.base.ui.ctcalendar.v2.callback;

/**
 * Called when the horizontal month pager changes its height.
 */
public interface CtripCalendarPagerHightChangeListener {
    void onPagerHightChange(int height);
}
