package ctrip.base.ui.ctcalendar.flexible.model;

import java.io.Serializable;
import java.util.List;

/**
 * The flexible date entries shown under the confirm-describe bar of the range calendar.
 */
public class CalendarFlexibleSearchConfig implements Serializable {
    private List<CalendarFlexibleDateModel> flexibleDateList;

    public List<CalendarFlexibleDateModel> getFlexibleDateList() {
        return flexibleDateList;
    }

    public void setFlexibleDateList(List<CalendarFlexibleDateModel> flexibleDateList) {
        this.flexibleDateList = flexibleDateList;
    }
}
