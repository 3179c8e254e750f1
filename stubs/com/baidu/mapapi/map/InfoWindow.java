// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** A view shown above a point of the map. */
public class InfoWindow {
    /** Called when the info window is clicked. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    View view;
    LatLng position;
    int yOffset;
    BitmapDescriptor bitmapDescriptor;
    OnInfoWindowClickListener listener;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }

    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }
}
