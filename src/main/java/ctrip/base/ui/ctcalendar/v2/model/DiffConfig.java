package ctrip.base.ui.ctcalendar.v2.model;

/**
 * Tells the calendar views what a refresh is about, so they can skip work that is not needed.
 */
public class DiffConfig {
    /** The calendar is hosted in a React Native view. */
    public boolean isCRNView;
    /** The refresh comes from new options for the whole calendar, not from a partial update. */
    public boolean isFromGlobalRefresh;
    /** The month range or start month changed since the previous options. */
    public boolean isMonthChange;
}
