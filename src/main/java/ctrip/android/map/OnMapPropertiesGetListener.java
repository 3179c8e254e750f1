package ctrip.android.map;

import ctrip.android.map.model.CMapProperty;

/** Gets the current properties (zoom, centre, bounds...) of a map. */
public interface OnMapPropertiesGetListener {
    void onMapPropertiesGet(CMapProperty mapProperty);
}
