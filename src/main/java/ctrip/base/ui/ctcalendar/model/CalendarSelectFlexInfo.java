package ctrip.base.ui.ctcalendar.model;

import java.io.Serializable;

import ctrip.base.ui.ctcalendar.flexible.model.CalendarFlexibleDateModel;

/**
 * The flexible date entry just picked under the range calendar.
 */
public class CalendarSelectFlexInfo implements Serializable {
    public CalendarFlexibleDateModel selectedDateModel;
}
