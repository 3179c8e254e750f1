package ctrip.base.ui.ctcalendar.model;

import java.io.Serializable;

/**
 * What the multiple-select calendar reports when a date is selected or deselected.
 */
public class CtripCalendarReturnInfo implements Serializable {
    /** The date just tapped. */
    public CtripCalendarDateModel currentDateModel;
}
