/*
 * Copies a device location into a caller-supplied LocationModel, but only when location permission
 * is granted and a location provider is enabled; otherwise the model is left untouched. The work
 * is handed to a LocationHelper through a listener whose last-known and live-location callbacks
 * both write through updateLocationModel, while the status and GPS-status callbacks do nothing.
 * The model is filled whenever the helper invokes those callbacks, which may happen after
 * getLocationInfo returns and more than once.
 */
package ctrip.android.sephone.apiutils.jazz

import android.content.Context
import android.location.GpsStatus
import android.location.Location
import android.os.Bundle

import com.alibaba.fastjson.JSON

import ctrip.android.sephone.apiutils.location.LocationHelper
import ctrip.android.sephone.apiutils.location.LocationModel
import ctrip.android.sephone.apiutils.location.MyLocationListener
import ctrip.android.sephone.apiutils.permission.PermissionManager

object LocationInfoUtils {
    fun getLocationInfo(context: Context, locationModel: LocationModel) {
        if (!PermissionManager.isLocationPermissionGranted(context) || !PermissionManager.isLocationProviderEnabled(context)) {
            return
        }
        initLocation(context, locationModel)
    }

    private fun initLocation(context: Context, locationModel: LocationModel) {
        var locationHelper = LocationHelper(context)
        locationHelper.initLocation(object : MyLocationListener {
            override fun updateStatus(provider: String?, status: Int, extras: Bundle?) {

            }

            override fun updateLastLocation(l: Location?) {
                updateLocationModel(l, locationModel)
            }

            override fun updateLocation(l: Location?) {
                updateLocationModel(l, locationModel)
            }

            override fun updateGpsStatus(gpsStatus: GpsStatus?) {

            }
        })
    }

    /**
     * Every field is overwritten on each call, and a null location sets them all to "", clearing
     * earlier values. Numbers are stored in their toString form, so a speed of 3.5f becomes "3.5".
     */
    private fun updateLocationModel(l: Location?, locationModel: LocationModel) {
        locationModel.setLongitude(l?.longitude?.toString() ?: "")
        locationModel.setLatitude(l?.latitude?.toString() ?: "")
        locationModel.setAltitude(l?.altitude?.toString() ?: "")
        locationModel.setSpeed(l?.speed?.toString() ?: "")
        locationModel.setHorizontalAccuracy(l?.accuracy?.toString() ?: "")
        locationModel.setTimestamp(l?.time?.toString() ?: "")
        locationModel.setCourse(l?.bearing?.toString() ?: "")
        locationModel.setVerticalAccuracy(l?.verticalAccuracyMeters?.toString() ?: "")

        Utils.doDebugLog("LocationInfoUtils", JSON.toJSONString(locationModel))
    }
}
