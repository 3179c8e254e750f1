// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/** Options for a marker. */
public final class MarkerOptions extends OverlayOptions {
    /** How a marker comes onto the map. */
    public enum MarkerAnimateType {
        none, drop, grow, jump
    }

    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorX = 0.5f;
    private float anchorY = 1f;
    private boolean draggable;
    private int zIndex;
    private Bundle extraInfo;
    private String title;
    private float rotate;
    private float alpha = 1f;
    private boolean visible = true;
    private boolean flat;
    private boolean perspective;
    private MarkerAnimateType animateType = MarkerAnimateType.none;
    private int xOffset;
    private int yOffset;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    /**
     * Stored but not copied by createOverlay, so markers from this stub do not drop, grow or jump
     * onto the map as they do in the SDK.
     */
    public MarkerOptions animateType(MarkerAnimateType type) {
        this.animateType = type;
        return this;
    }

    /** Shifts the icon by pixels on screen. */
    public MarkerOptions xOffset(int xOffset) {
        this.xOffset = xOffset;
        return this;
    }

    public MarkerOptions yOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    @Override
    Overlay createOverlay() {
        Marker marker = new Marker();
        marker.position = position;
        marker.icon = icon;
        marker.anchorX = anchorX;
        marker.anchorY = anchorY;
        marker.draggable = draggable;
        marker.zIndex = zIndex;
        marker.extraInfo = extraInfo;
        marker.title = title;
        marker.rotate = rotate;
        marker.alpha = alpha;
        marker.visible = visible;
        marker.flat = flat;
        marker.perspective = perspective;
        marker.xOffset = xOffset;
        marker.yOffset = yOffset;
        return marker;
    }
}
