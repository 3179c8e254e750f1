// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.map;

import java.util.ArrayList;

/** The indoor map (building and floors) shown by the base map. */
public final class MapBaseIndoorMapInfo {
    String id;
    String curFloor;
    ArrayList<String> floors = new ArrayList<>();

    public String getID() {
        return id;
    }

    public String getCurFloor() {
        return curFloor;
    }

    public ArrayList<String> getFloors() {
        return floors;
    }

    /** Result of a floor switch. */
    public enum SwitchFloorError {
        SWITCH_OK, FLOOR_INFO_ERROR, FLOOR_OVERLFLOW, FOCUSED_ID_ERROR, SWITCH_ERROR
    }
}
