/*
 * Receives location fixes for the periodic updates requested by LocationUpdater and writes each
 * fix's latitude and longitude into LocationCache; the status and provider callbacks store
 * nothing.
 */
package com.jd.ad.sdk.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.jd.ad.sdk.log.LogBuilder;
import com.jd.ad.sdk.util.LocationCache;

public class LocationChangeListener implements LocationListener {

    public final LocationUpdater updater;

    public LocationChangeListener(LocationUpdater updater){
        this.updater = updater;
    }

    @Override
    public void onLocationChanged(Location location) {
        LogBuilder.create("LOCATION_LOG LocationListener onLocationChanged")
                .append("=location=").append(location.getLatitude()).append(",").append(location.getLongitude())
                .append(",thead=").append(Thread.currentThread().getName());
        // This writes to the same LocationCache that LocationUpdater.updateLocation fills from its
        // one-shot lookup, so later fixes arrive through this path rather than through
        // refreshLocation.
        LocationCache.saveLocation(location.getLatitude(),location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Thread.currentThread().getName() ;
    }

    @Override
    public void onProviderEnabled(String provider) {
        Thread.currentThread().getName() ;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
