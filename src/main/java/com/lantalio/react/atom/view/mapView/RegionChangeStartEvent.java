/*
 * Sends the same region payload as its parent, but under the event name onChangeStart instead of
 * topChange.
 */
package com.lantalio.react.atom.view.mapView;

import qunar.sdk.location.QMapStatus;

public class RegionChangeStartEvent extends RegionChangeEvent {

    public RegionChangeStartEvent(int viewID, QMapStatus status) {
        super(viewID, status);
    }
    
    @Override
    public String getEventName() {
        return "onChangeStart";
    }
}
