/*
 * Mutable value holder filled through its setters; until then zoom is 0 and centre and bounds are
 * null.
 */
package ctrip.android.map.model;

import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;

/** A map's camera in vendor-neutral form: zoom, centre and visible bounds. */
public class CMapStatus {
    /**
     * A float level, so fractional zooms between whole levels are kept.
     */
    private float zoom;
    private CtripMapLatLng center;
    private CtripMapLatLngBounds bounds;

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public CtripMapLatLng getCenter() {
        return center;
    }

    public void setCenter(CtripMapLatLng center) {
        this.center = center;
    }

    public CtripMapLatLngBounds getBounds() {
        return bounds;
    }

    public void setBounds(CtripMapLatLngBounds bounds) {
        this.bounds = bounds;
    }
}
