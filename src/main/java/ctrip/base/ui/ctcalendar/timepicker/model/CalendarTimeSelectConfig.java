package ctrip.base.ui.ctcalendar.timepicker.model;

import java.io.Serializable;
import java.util.List;

/**
 * Settings of the time picker under the range calendar: titles, the selected times ("HH:mm"),
 * the wheel values, the confirm bar texts and the tip. Filled from JSON by the CRN, H5 and Flutter
 * calendar plugins, so the field names are the JSON keys.
 */
public class CalendarTimeSelectConfig implements Serializable {
    public String startTitle;
    public String endTitle;
    public String startTime;
    public String endTime;
    /** Selected duration of the V2 picker, one of endDurationData. */
    public String endDuration;
    public List<String> startHourData;
    public List<String> startMinData;
    public List<String> endHourData;
    public List<String> endMinData;
    public List<String> endDurationData;
    /** Html texts of the confirm bar. */
    public String startKey;
    public String endKey;
    public String calculateKey;
    public String confirmTitle;
    public String tips;
    public String tipsIconUrl;
}
