package ctrip.base.ui.ctcalendar;

import java.io.Serializable;

/**
 * Label and toast for the start (isLeft) or end day of the range calendar, and how far above the
 * cell the toast sits.
 */
public class CtripCalendarSelectedTipsDataModel implements Serializable {
    public String lable;
    public String toast;
    public boolean isLeft;
    public int toastBottomDistance;
}
