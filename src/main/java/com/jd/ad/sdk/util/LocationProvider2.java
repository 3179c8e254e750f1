/*
 * Supplies a coordinate pair to LocationCache. It chooses between a location set on the
 * controller, the cached last location and a fresh device reading. The cache duration from
 * AdInstanceCache and the last request time kept by LocationUpdater decide whether a new reading
 * is taken.
 */
package com.jd.ad.sdk.util;

import androidx.core.content.ContextCompat;

import com.jd.ad.sdk.JadLocation;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.cache.AdInstanceCache;
import com.jd.ad.sdk.common.StringUtils;
import com.jd.ad.sdk.location.LocationUpdater;

import java.util.Arrays;

public final class LocationProvider2 implements LocationCache.ValueProvider<double[]> {

    @Override
    public double[] getValue() {
        // When the controller forbids location use, no device reading is made. The controller's
        // JadLocation is returned, or {0.0, 0.0} when none is set.
        if (!JadYunSdk.getController().isCanUseLocation()) {
            JadLocation jadLocation = JadYunSdk.getController().getJadLocation();
            if (jadLocation != null) {
                return jadLocation.toDoubleArray();
            } else {
                return new double[]{0.0d, 0.0d};
            }
        }

        // Below 30 minutes (1,800,000 ms) of cache duration, the cached location is returned
        // without any request.
        long lastLocationTime = AdInstanceCache.getCacheMillis();
        if (lastLocationTime < 30 * 60 * 1000) {
            StringUtils.builder("LOCATION_LOG META_LOCATION getAction 444 lastLoc: ").append(Arrays.toString(LocationCache.lastLocation.toDoubleArray()));
            return LocationCache.lastLocation.toDoubleArray();
        }

        LocationUpdater locationUpdater = LocationUpdater.Holder.INSTANCE;
        long lastRequestTime = locationUpdater.getLastRequestTime();
        // Math.abs keeps the elapsed time non-negative. With a one-hour duration (3,600,000 ms), a
        // request 90 minutes ago leads to a refresh, while one 10 minutes ago returns the cache.
        long time = Math.abs(System.currentTimeMillis() - lastRequestTime);
        if (time > lastLocationTime) {
            // Either fine or coarse permission is enough (0 is PERMISSION_GRANTED). With neither,
            // the cache is returned and the request time is left unchanged.
            if (ContextCompat.checkSelfPermission(AppContext.getContext(), "android.permission.ACCESS_FINE_LOCATION")
                    == 0
                    || ContextCompat.checkSelfPermission(AppContext.getContext(), "android.permission.ACCESS_COARSE_LOCATION")
                    == 0) {
                double[] ds = LocationHelper2.getLocation(AppContext.getContext());
                // The request time is recorded even for a zero reading, so no new reading is
                // attempted until the cache duration passes again.
                locationUpdater.saveLastRequestTime(System.currentTimeMillis());
                // A reading replaces the cache only if both values are nonzero; a zero in either
                // returns the cached pair instead.
                if (Double.compare(ds[0], 0) != 0
                        && Double.compare(ds[1], 0) != 0) {
                    // Update
                    LocationCache.setLastLocation(ds[0], ds[1]);
                } else {
                    // Keep unchanged
                    ds = LocationCache.lastLocation.toDoubleArray();
                }
                return ds;
            }
            return LocationCache.lastLocation.toDoubleArray();
        } else {
            StringUtils.builder("LOCATION_LOG META_LOCATION getAction 555 lastLoc: ").append(Arrays.toString(LocationCache.lastLocation.toDoubleArray()));
            return LocationCache.lastLocation.toDoubleArray();
        }
    }

    @Override
    public boolean accepts(LocationCache.Callback2<double[]> cb) {
        return true;
    }

}
