package ctrip.base.ui.ctcalendar.flexible.model;

import java.io.Serializable;

/**
 * One entry of the flexible date list under the range calendar (for example "±3 days"). Comes
 * from the caller's JSON and is sent back to it when picked.
 */
public class CalendarFlexibleDateModel implements Serializable {
    /** Text shown in the entry. */
    private String display;
    /** 1 selected, 0 not selected. */
    private int status;
    private boolean disable;
    /** Caller's value for the entry, returned unchanged. */
    private String value;

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
