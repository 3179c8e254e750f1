/*
 * Answers yes/no questions about location, network, phone-state and storage access by asking
 * ContextCompat for runtime permission results and LocationManager for provider state; each call
 * is independent and holds no state.
 */
package ctrip.android.sephone.apiutils.permission

import android.Manifest
import android.content.Context
import android.location.LocationManager

import androidx.core.content.ContextCompat

object PermissionManager {
    /**
     * Comparing against 0 matches PackageManager.PERMISSION_GRANTED, so either fine or coarse
     * location is enough for true.
     */
    fun isLocationPermissionGranted(context: Context): Boolean {
        return (ContextCompat.checkSelfPermission(context,
            Manifest.permission.ACCESS_FINE_LOCATION) == 0
                || ContextCompat.checkSelfPermission(context,
            Manifest.permission.ACCESS_COARSE_LOCATION) == 0)
    }

    /**
     * True if either the GPS or the network provider is on, whether or not location permission was
     * granted.
     */
    fun isLocationProviderEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Either network permission alone gives true.
     */
    fun isNetWorkPermissionGranted(context: Context): Boolean {
        return (ContextCompat.checkSelfPermission(context,
            Manifest.permission.ACCESS_NETWORK_STATE) == 0
                || ContextCompat.checkSelfPermission(context,
            Manifest.permission.CHANGE_NETWORK_STATE) == 0)
    }

    fun isReadPhoneSTATEPermissionGranted(context: Context): Boolean {
        return (ContextCompat.checkSelfPermission(context,
            Manifest.permission.READ_PHONE_STATE) == 0)
    }

    fun isReadExternalStoragePermissionGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context,
            Manifest.permission.READ_EXTERNAL_STORAGE) == 0
    }
}
