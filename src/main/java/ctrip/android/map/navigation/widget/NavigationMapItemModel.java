package ctrip.android.map.navigation.widget;

import ctrip.android.map.navigation.type.NavigationMapType;

/** A row of the navigation map chooser; a null map type is the cancel row. */
public class NavigationMapItemModel {
    public final NavigationMapType mapType;

    public NavigationMapItemModel(NavigationMapType mapType) {
        this.mapType = mapType;
    }
}
