package ctrip.base.ui.ctcalendar.v2.model;

import java.io.Serializable;

/**
 * Scroll state reported to OnViewCalendarScrollListener; serialized to a map for React Native.
 */
public class OnCalendarScrolledModel implements Serializable {
    /** The scroll was started by the user's finger. */
    public boolean isFromUser;
    /** Scroll direction, as set by the calendar list. */
    public String direction;
    /** The list is at its top. */
    public boolean isScrollTop;
}
