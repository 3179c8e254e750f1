package ctrip.android.view.h5.interfaces;

import ctrip.android.view.h5.plugin.H5URLCommand;

/**
 * GeoLocation
 *
 */

public interface H5HyGeoLocationEventListener extends H5EventListenerBase {

    /* locate */
    void startLocate(H5URLCommand command);
}
