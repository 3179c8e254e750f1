package ctrip.base.ui.ctcalendar.v2.model;

import java.io.Serializable;

/**
 * Tip text shown above the selected end day of a calendar view.
 */
public class ViewCalendarSelectTipsModel implements Serializable {
    public String tips;
}
