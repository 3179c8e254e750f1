package ctrip.android.map.navigation.model;

/** What the user picked in the navigation map chooser: the map's English name, or "" for none. */
public class MapSelectedResultModel {
    private final String mapName;

    public MapSelectedResultModel(String mapName) {
        this.mapName = mapName;
    }

    public String getMapName() {
        return mapName;
    }
}
