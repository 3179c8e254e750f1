package ctrip.base.ui.ctcalendar.v2.model;

import java.util.Map;

/**
 * Partial update for a shown calendar: day configs and month subtitles keyed by date string.
 * A null map leaves that part unchanged.
 */
public class CalendarUpdateConfig {
    public Map<String, DayConfig> dayConfig;
    public Map<String, MonthSubTitleModel> monthConfig;
}
