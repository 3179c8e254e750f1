package ctrip.base.ui.ctcalendar.model;

import java.io.Serializable;

/**
 * Festival banner above the calendar, read from the mobile config: an image shown between
 * startTime and endTime (epoch milliseconds as strings; no endTime means no end).
 */
public class CalendarTopFestivalConfigModel implements Serializable {
    public String imageUrl;
    public String startTime;
    public String endTime;
}
