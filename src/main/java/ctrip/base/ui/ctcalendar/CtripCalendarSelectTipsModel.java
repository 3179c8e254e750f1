package ctrip.base.ui.ctcalendar;

import java.io.Serializable;

/**
 * Tip text a caller asks the range calendar to show over the date picked last. Parsed from the
 * CRN, H5 and Flutter plugins' JSON.
 */
public class CtripCalendarSelectTipsModel implements Serializable {
    public String tips;
}
