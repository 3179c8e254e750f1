// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.map;

/** Gesture and control switches of a map. */
public final class UiSettings {
    boolean allGestures = true, compass = true, overlooking = true, rotate = true, scroll = true, zoom = true, doubleClickCenter;

    /**
     * These flags are only stored; the map views here detect no pan, zoom, rotate or tilt gesture
     * for them to allow or block, as they do in the SDK.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        allGestures = enabled;
        overlooking = rotate = scroll = zoom = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public void setEnlargeCenterWithDoubleClickEnable(boolean enabled) {
        doubleClickCenter = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scroll;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoom;
    }
}
