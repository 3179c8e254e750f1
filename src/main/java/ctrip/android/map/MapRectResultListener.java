package ctrip.android.map;

import ctrip.android.map.model.MapRect;

/** Gets the size of the visible map area. */
public interface MapRectResultListener {
    void onMapRectResult(MapRect rect);
}
