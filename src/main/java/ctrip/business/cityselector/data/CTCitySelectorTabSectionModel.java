package ctrip.business.cityselector.data;

import java.util.List;

/**
 * Content of a custom-tab section: its tabs, each a grid of cities. A section without tabs is
 * left out of the list.
 */
public class CTCitySelectorTabSectionModel {
    public List<TabModel> tabModelList;

    /**
     * One tab: its title, its cities and the number of grid columns.
     */
    public static class TabModel {
        public String title;
        public List<CTCitySelectorCityModel> cityList;
        public int columns;
    }
}
