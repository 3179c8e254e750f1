package ctrip.base.ui.ctcalendar.v2.callback;

import ctrip.base.ui.ctcalendar.v2.model.OnCalendarScrolledModel;

/**
 * Called when a calendar view scrolls. Subclasses override what they need.
 */
public abstract class OnViewCalendarScrollListener {
    public void onScrolled(OnCalendarScrolledModel onScrolledModel) {
    }
}
