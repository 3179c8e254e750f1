package ctrip.base.ui.ctcalendar;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import ctrip.base.ui.ctcalendar.model.CtripCalendarDateModel;

/**
 * The selection passed to onConfirmButtonClickCallBack when the calendar's confirm button is
 * pressed: left/right dates for single and range calendars, the date list for the multiple one.
 */
public class CtripCalendarConfirmSelectModel implements Serializable {
    public Calendar leftSelectDate;
    public Calendar rightSelectDate;
    public String leftHolidayName;
    public String rightHolidayName;
    public List<CtripCalendarDateModel> selectDateModels;
}
