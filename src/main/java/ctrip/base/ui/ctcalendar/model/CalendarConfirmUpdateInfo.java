package ctrip.base.ui.ctcalendar.model;

import java.io.Serializable;

/**
 * New price value and describe text for the confirm bar, sent by the caller while the calendar is
 * open.
 */
public class CalendarConfirmUpdateInfo implements Serializable {
    public String value3;
    public String describe;
}
