/*
 * Holds a process-wide singleton that decides when to refresh the device location and then does
 * so. refreshLocation checks the updated flag, the SDK controller's location switch, a cache
 * duration from AdInstanceCache of at least 30 minutes, and the time since the last request stored
 * in shared preferences. updateLocation then saves a one-shot location to LocationCache, requests
 * two-hourly updates from the best provider through LocationUpdater$_boostWeave, and posts
 * refreshTask after ten seconds. While updated is true, refreshLocation returns at once.
 */
package com.jd.ad.sdk.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.cache.AdInstanceCache;
import com.jd.ad.sdk.config.AdConstants;
import com.jd.ad.sdk.log.LogBuilder;
import com.jd.ad.sdk.util.DelayedTaskScheduler;
import com.jd.ad.sdk.util.LocationCache;
import com.jd.ad.sdk.util.LocationHelper2;
import com.jd.ad.sdk.util.SpUtils;

import java.util.Arrays;

public class LocationUpdater {

    public long lastRequestTime;
    /**
     * Marked volatile so that a value written on one thread is seen by other threads.
     */
    public volatile boolean updated = false;
    public LocationManager locationManager;
    public final Runnable refreshTask = new RefreshTask(this);
    /**
     * The same listener instance is passed to requestLocationUpdatesHook and to removeUpdates, so
     * removal matches the registration.
     */
    public final LocationListener locationListener = new LocationChangeListener(this);


    public LocationUpdater(){
    }
    public static LocationUpdater getInstance(){
        // INSTANCE is created once, by class initialisation, the first time this touches
        // SingletonHolder.
        return SingletonHolder.INSTANCE;
    }
    public static class SingletonHolder{
        public static final LocationUpdater INSTANCE = new LocationUpdater();
        public static LocationUpdater getInstance(){
            return INSTANCE;
        }
    }


    @SuppressLint("MissingPermission")
    private boolean updateLocation(Context context) {
        // Either fine or coarse location permission is enough; with neither, the method returns
        // false and nothing is cached or requested.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            double[] location = LocationHelper2.getLocation(context);
            LogBuilder.create("LOCATION_LOG updateLocationImp location: ").append(Arrays.toString(location));
            // Entries 0 and 1 are read as latitude and longitude, so getLocation must return at
            // least two values.
            LocationCache.saveLocation(location[0], location[1]);
            if (null == locationManager){
                locationManager = (LocationManager)  context.getSystemService(Context.LOCATION_SERVICE);
            }
            if (null == locationManager){
                return false;
            }
            // If neither the network nor the GPS provider is enabled, the method returns false,
            // but the one-shot location has already been saved above.
            if (!isProviderAvailable(locationManager)){
                return false;
            }
            // enabledOnly is true, so only enabled providers that match the fine-accuracy criteria
            // are considered.
            final String bestLocationProvider = LocationUpdater$_boostWeave.getBestProviderHook(locationManager, createCriteria(), true);
            if (null == bestLocationProvider) {
                return false;
            }
            //获取精确的经纬度坐标，每2小时更新一次
            LocationUpdater$_boostWeave.requestLocationUpdatesHook(locationManager,
                    bestLocationProvider,
                    2 * 1000 * 60 * 60L,
                    0,
                    locationListener);

            // This returns true whether or not the privacy check let the update request through,
            // because requestLocationUpdatesHook returns nothing.
            scheduleRefresh();
            return true;
        }
        return false;
    }
    /**
     * Only the network and GPS providers are checked; any other provider enabled on its own gives
     * false.
     */
    public boolean isProviderAvailable(LocationManager locationManager){
        boolean isNetWorkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isNetWorkEnabled || isGPSEnabled;
    }
    public static Criteria createCriteria() {
        Criteria criteria = new Criteria();
        //设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        //设置是否需要方位信息
        criteria.setBearingRequired(false);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        //设置对电源的需求
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        return criteria;
    }
    @MainThread
    public void refreshLocation(@NonNull Context context) {
        try{
            // After one successful update, every later call stops here.
            if (updated) {
                return;
            }
            if (!JadYunSdk.getController().isCanUseLocation()) {
                //没有权限
                return;
            }

            long locationCacheMinutes = AdInstanceCache.getCacheMillis();
            // The value is compared in milliseconds: 1000*60*30 = 1,800,000, so any cache duration
            // under 30 minutes turns refreshing off entirely.
            if (locationCacheMinutes < 1000 * 60 * 30) {//最短定位缓存时长,30minute
                return;
            }

            boolean shouldUpdate = false;
            // This reads the persisted "loc_last_req" value, not the field of the same name, so
            // the interval survives process restarts.
            long lastRequestTime = getLastRequestTime();
            //是否距离够久了
            if (Math.abs(System.currentTimeMillis() - lastRequestTime) > locationCacheMinutes) {
                // Example: with a one-hour cache (3,600,000 ms), a request stored 90 minutes ago
                // gives 5,400,000 > 3,600,000, so an update runs; abs also counts a stored time
                // that lies in the future by its distance.
                shouldUpdate = true;
            }
            if (Math.abs(System.currentTimeMillis() - lastRequestTime) > locationCacheMinutes) {
                shouldUpdate = true;
            }

            if (!shouldUpdate) {
                return;
            }

            // The application context is passed so that the LocationManager cached in the field
            // comes from it and not from the caller's context.
            updated = updateLocation(context.getApplicationContext());

            if (updated) {
                // The time is saved only on success, so a failed attempt is retried on the next
                // call.
                saveLastRequestTime(System.currentTimeMillis());
            }
        }catch (Throwable t){
            // Any Throwable is caught here and never reaches the main-thread caller; updated keeps
            // its old value if the failure comes before it is assigned.
            t.printStackTrace();
            String stackTraceString = android.util.Log.getStackTraceString(t);
        }

    }

    public long getLastRequestTime() {
        // The getter and the setter share the "loc_last_req" key in the AdConstants.spName
        // preferences.
        return SpUtils.getInstance(AdConstants.spName).getLong("loc_last_req");
    }

    public void saveLastRequestTime(long lastRequestTime) {
        SpUtils.getInstance(AdConstants.spName).putLong("loc_last_req", lastRequestTime);
    }

    @SuppressLint("MissingPermission")
    private void removeLocationUpdates() {
        try {
            // Nothing is removed if no LocationManager was ever obtained by updateLocation.
            if (locationManager == null) {
                return;
            }
            locationManager.removeUpdates(locationListener);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    private void scheduleRefresh() {
        // The same Runnable instance is posted after 10,000 ms on each successful update.
        DelayedTaskScheduler.postDelayed(refreshTask, 10 * 1000L);
    }
}
