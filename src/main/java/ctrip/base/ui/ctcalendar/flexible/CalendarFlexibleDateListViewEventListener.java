package ctrip.base.ui.ctcalendar.flexible;

import java.util.Map;

import ctrip.base.ui.ctcalendar.flexible.model.CalendarFlexibleDateModel;

/**
 * Events of CalendarFlexibleDateListView.
 */
public interface CalendarFlexibleDateListViewEventListener {
    /** The calendar's base trace data, added to the list's traces. */
    Map<String, Object> getBaseLogMap();

    /** An entry was picked; it is now the only selected one. */
    void onFlexibleDateSelect(CalendarFlexibleDateModel model);
}
