package ctrip.base.ui.ctcalendar.model;

import java.io.Serializable;

/**
 * Texts of the bar above the calendar's confirm button: the date/price keys, the describe line
 * and, for the multiple-select calendar, the selected count.
 */
public class ConfirmTopInfoModel implements Serializable {
    public String key1;
    public String key2;
    /** Price key; empty hides the price row. */
    public String key3;
    public String value3Default;
    public String describe;
    /** Colour of the describe text: 0 default, 1 and 2 the bar's alternative colours. */
    public int describeColor;
    public boolean isShowWeekName;
    /** Set only for the multiple-select calendar; hides the key rows and shows this count. */
    public Integer multipleSelectedCount;
}
