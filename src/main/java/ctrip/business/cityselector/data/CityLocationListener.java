/*
 * Receives the outcome of one locating request and turns it into a location status on the data
 * source and a result for the caller's callback. A failure is mapped straight to a status and
 * reported with no city. A success records SUCCESS under this request's tag and hands the address
 * and city to a CityTransformTask on a background thread, which builds the city model and calls
 * the callback later through this listener's fields.
 */
package ctrip.business.cityselector.data;

import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.business.cityselector.custom.CTCitySelectorCityLocationHandler;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CityLocationListener extends CTLocationListener {
    final DefaultCTCitySelectorDataSource source;
    /**
     * Tag of the request that created this listener; setLastLocationStatus drops writes carrying
     * it once a newer request has replaced the source's tag.
     */
    final String requestTag;
    final CTCitySelectorCityLocationHandler.Callback callback;

    CityLocationListener(DefaultCTCitySelectorDataSource source,
                         String token,
                         CTCitySelectorCityLocationHandler.Callback callback) {
        this.source = source;
        this.requestTag = token;
        this.callback = callback;
    }

    @Override
    public void onLocationFail(CTLocation.CTLocationFailType ctLocationFailType) {
        if (ctLocationFailType != null) {
            LogUtil.d("DefaultCTCitySelectorDataSource", "location failed: " + ctLocationFailType.toString());
        }
        LocationStatus status;
        // Only a disabled location service maps to NO_PERMISSION; any other fail type, null
        // included, maps to FAIL.
        if (ctLocationFailType == CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled) {
            status = LocationStatus.NO_PERMISSION;
        } else {
            status = LocationStatus.FAIL;
        }
        source.mLastLocationStatus = status;
        callback.onResult(status, null);
    }

    @Override
    public void onLocationGeoAddressAndCtripCity(CTGeoAddress ctGeoAddress, CTCtripCity ctCity) {
        if (ctCity != null) {
            LogUtil.d("DefaultCTCitySelectorDataSource", "location city success: " + ctCity.toString());
        }
        if (ctGeoAddress != null) {
            LogUtil.d("DefaultCTCitySelectorDataSource", "location geo address success: " + ctGeoAddress.toString());
        }

        source.setLastLocationStatus(LocationStatus.SUCCESS, requestTag);
        ThreadUtils.runOnBackgroundThread(new CityTransformTask(this, ctGeoAddress, ctCity));
    }
}
