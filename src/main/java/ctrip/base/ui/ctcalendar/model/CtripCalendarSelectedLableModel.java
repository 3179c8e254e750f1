package ctrip.base.ui.ctcalendar.model;

import java.io.Serializable;

/**
 * Labels drawn under the selected start day, end day and a same-day selection of the range
 * calendar. A null label keeps the current one.
 */
public class CtripCalendarSelectedLableModel implements Serializable {
    public String leftSelectedLable;
    public String rightSelectedLable;
    public String smeSelectedLabel;
}
