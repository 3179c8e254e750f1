/*
 * Turns a map status into a React Native event. The constructor keeps the status. dispatch builds
 * a "region" map with the center, the zoom and the span between the bound's northeast and
 * southwest corners, then sends it under getEventName, so subclasses reuse the same payload with
 * another name.
 */
package com.lantalio.react.atom.view.mapView;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import qunar.sdk.location.QLocation;
import qunar.sdk.location.QMapStatus;

public class RegionChangeEvent extends Event<RegionChangeEvent> {

    private final QMapStatus status;

    public RegionChangeEvent(int viewID, QMapStatus status) {
        super(viewID);
        this.status = status;
    }
    
    /**
     * Returning false keeps every region change as its own event rather than merging queued ones.
     */
    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap event = new WritableNativeMap();
        WritableMap region = new WritableNativeMap();
        QLocation target = status.target;
        QLocation northeast = status.bound.northeast;
        QLocation southwest = status.bound.southwest;
        region.putDouble("latitude", target.getLatitude());
        region.putDouble("longitude", target.getLongitude());
        region.putDouble("zoom", status.zoom);
        // Each span is northeast minus southwest; for example, corner latitudes 40.0 and 39.5 give
        // a latitudeDelta of 0.5.
        region.putDouble("latitudeDelta", northeast.getLatitude() - southwest.getLatitude());
        region.putDouble("longitudeDelta", northeast.getLongitude() - southwest.getLongitude());
        event.putMap("region", region);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
    }

    @Override
    public boolean canCoalesce() {
        return false;
    }

    @Override
    public String getEventName() {
        return "topChange";
    }
}
