/*
 * Gets a device position from the Android LocationManager in two ways. The no-argument
 * startLocating returns the last known fix from the best enabled provider, or null. The listener
 * variant arms a stop message on the main-thread handler and registers GPS and network listeners
 * through the privacy hooks. It keeps the better fix in mLocation via isBetterLocation.
 * stopLocating then reports that fix or a failure, removes both listeners and clears any pending
 * stop. A GPS-side stop is sent as soon as any fix exists; otherwise the 5 s timeout triggers it.
 */
package ctrip.android.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.PermissionChecker;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class CTSystemLocationClient {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Milliseconds until MSG_STOP fires and the listener gets whatever fix exists.
     */
    private static long CLIENT_TIMEOUT = 5000;
    /**
     * Minimum interval of 2000 ms and distance of 10 m, passed to requestLocationUpdates for both
     * providers.
     */
    private static long MIN_TIME = 2000;
    private static float MIN_DISTANCE = 10.0f;
    /**
     * What-code for the stop message; the handler ignores every other message.
     */
    private static int MSG_STOP = 2184;
    private static final int TWO_MINUTES = 120000;
    private Context mContext;
    /**
     * Best fix so far, written by both listeners and read by stopLocating; nothing here resets it,
     * so a later run starts from the previous best.
     */
    private Location mLocation;
    private SimpleLocationListener mLocationListener;
    private LocationManager mLocationManager;
    /**
     * Bound to the main looper, so stopLocating, and with it the caller's success or failure
     * callback, runs on the main thread wherever the message was sent from.
     */
    private Handler mLocationHandler = new Handler(Looper.getMainLooper()) {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message message) {
            if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 10949, new Class[]{Message.class}).isSupported) {
                return;
            }
            if (message.what == CTSystemLocationClient.MSG_STOP) {
                CTSystemLocationClient.this.stopLocating();
            }
        }
    };
    /**
     * Network updates only refine mLocation. This listener unregisters itself once any fix exists
     * but never sends the stop message, so a run that gets only network fixes ends at the timeout.
     */
    private LocationListener networkListener = new LocationListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onLocationChanged(Location location) {
            if (PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, 10950, new Class[]{Location.class}).isSupported) {
                return;
            }
            if (CTSystemLocationClient.this.isBetterLocation(location, CTSystemLocationClient.this.mLocation)) {
                CTSystemLocationClient.this.mLocation = location;
            }
            if (CTSystemLocationClient.this.mLocation != null) {
                CTSystemLocationClient.this.mLocationManager.removeUpdates(this);
            }
        }

        @Override
        public void onProviderDisabled(String str) {
        }

        @Override
        public void onProviderEnabled(String str) {
        }

        @Override
        public void onStatusChanged(String str, int i, Bundle bundle) {
        }
    };
    private LocationListener gpsLocationListener = new LocationListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onLocationChanged(Location location) {
            if (PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, 10951, new Class[]{Location.class}).isSupported) {
                return;
            }
            // A better GPS fix also cancels network updates, so later network fixes cannot replace
            // it.
            if (CTSystemLocationClient.this.isBetterLocation(location, CTSystemLocationClient.this.mLocation)) {
                CTSystemLocationClient.this.mLocation = location;
                CTSystemLocationClient.this.mLocationManager.removeUpdates(CTSystemLocationClient.this.networkListener);
            }
            // Any fix, even a kept network one, ends GPS updates, and the stop is posted at once,
            // but only when a caller listener was given.
            if (CTSystemLocationClient.this.mLocation != null) {
                CTSystemLocationClient.this.mLocationManager.removeUpdates(this);
                if (CTSystemLocationClient.this.mLocationListener != null) {
                    CTSystemLocationClient.this.mLocationHandler.sendEmptyMessage(CTSystemLocationClient.MSG_STOP);
                }
            }
        }

        @Override
        public void onProviderDisabled(String str) {
        }

        @Override
        public void onProviderEnabled(String str) {
        }

        @Override
        public void onStatusChanged(String str, int i, Bundle bundle) {
        }
    };

    /**
     * Synchronous path that requests no updates. It gives up with null when GPS is disabled.
     * Otherwise it picks the best enabled provider under fine-accuracy, low-power criteria and
     * converts that provider's cached fix to a coordinate.
     */
    public CTCoordinate2D startLocating() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10942, new Class[0]);
        if (result.isSupported) {
            return (CTCoordinate2D) result.result;
        }
        if (this.mLocationManager == null) {
            // The system service is fetched lazily and kept, so later calls of either
            // startLocating reuse it.
            this.mLocationManager = (LocationManager) this.mContext.getSystemService("location");
        }
        if (this.mLocationManager != null) {
            // GPS must be enabled even though the provider chosen next may be a different one.
            if (!this.mLocationManager.isProviderEnabled("gps")) {
                LocationLogUtil.e("GPS is not available");
                return null;
            }
            String bestProvider = CTSystemLocationClient$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_location_LocationManagerHook_getBestProvider(this.mLocationManager, getCriteria(), true);
            // 0 is PERMISSION_GRANTED; without coarse permission the method falls through to null.
            if (PermissionChecker.checkSelfPermission(this.mContext, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                Location lastKnownLocation = CTSystemLocationClient$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_location_LocationManagerHook_getLastKnownLocation(this.mLocationManager, bestProvider);
                if (lastKnownLocation != null) {
                    return CTLocationUtil.getCoordinateFromLocation(lastKnownLocation);
                }
            }
        }
        return null;
    }

    @SuppressLint({"MissingPermission"})
    public void startLocating(SimpleLocationListener simpleLocationListener) {
        List allProviders;
        if (PatchProxy.proxy(new Object[]{simpleLocationListener}, this, changeQuickRedirect, false, 10943, new Class[]{SimpleLocationListener.class}).isSupported) {
            return;
        }
        if (this.mLocationManager == null) {
            this.mLocationManager = (LocationManager) this.mContext.getSystemService("location");
        }
        this.mLocationListener = simpleLocationListener;
        // Any earlier pending stop is dropped and a fresh timeout is armed before registration, so
        // the listener is answered even when no provider is registered or no fix arrives.
        this.mLocationHandler.removeMessages(MSG_STOP);
        this.mLocationHandler.sendEmptyMessageDelayed(MSG_STOP, CLIENT_TIMEOUT);
        // Registration needs a manager, coarse permission, location services on and a non-null
        // provider list. If any of these is missing, only the timeout runs, and the listener gets
        // onLocationFailed unless mLocation still holds an earlier fix.
        if (this.mLocationManager != null && PermissionChecker.checkSelfPermission(this.mContext, "android.permission.ACCESS_COARSE_LOCATION") == 0 && CTLocationUtil.isLocationServiceAvailable() && (allProviders = CTSystemLocationClient$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_location_LocationManagerHook_getAllProviders(this.mLocationManager)) != null) {
            // Both providers can be registered together; each has its own listener so that a GPS
            // fix can cancel network updates.
            if (allProviders.contains("gps")) {
                CTSystemLocationClient$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_location_LocationManagerHook_requestLocationUpdates(this.mLocationManager, "gps", MIN_TIME, MIN_DISTANCE, this.gpsLocationListener);
            }
            if (allProviders.contains("network")) {
                CTSystemLocationClient$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_location_LocationManagerHook_requestLocationUpdates(this.mLocationManager, "network", MIN_TIME, MIN_DISTANCE, this.networkListener);
            }
        }
    }

    public CTSystemLocationClient(Context context) {
        this.mContext = context;
    }

    private Criteria getCriteria() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10944, new Class[0]);
        if (result.isSupported) {
            return (Criteria) result.result;
        }
        Criteria criteria = new Criteria();
        // In Criteria, 1 is ACCURACY_FINE here and POWER_LOW below, with speed, bearing and
        // altitude not required and cost allowed.
        criteria.setAccuracy(1);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setPowerRequirement(1);
        return criteria;
    }

    /**
     * Null-safe equality: two nulls count as the same provider, while exactly one null does not.
     */
    private boolean isSameProvider(String str, String str2) {
        boolean same = true;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 10946, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (str == null) {
            if (str2 != null) {
                same = false;
            }
            return same;
        }
        return str.equals(str2);
    }

    /**
     * Reports to the stored listener first, then removes both location listeners, then drops any
     * queued stop so the timeout cannot send a second report after an early GPS stop.
     */
    private void stopLocating() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10947, new Class[0]).isSupported) {
            return;
        }
        SimpleLocationListener simpleLocationListener = this.mLocationListener;
        if (simpleLocationListener != null) {
            Location location = this.mLocation;
            if (location != null) {
                simpleLocationListener.onLocationSuccess(CTLocationUtil.getCoordinateFromLocation(location));
            } else {
                simpleLocationListener.onLocationFailed();
            }
        }
        LocationManager locationManager = this.mLocationManager;
        if (locationManager != null) {
            locationManager.removeUpdates(this.networkListener);
            this.mLocationManager.removeUpdates(this.gpsLocationListener);
        }
        this.mLocationHandler.removeMessages(MSG_STOP);
    }

    /**
     * Decides whether a new fix replaces the current best, checking time first and accuracy
     * second. For example, a fix 30 s newer at 50 m against one at 40 m is 10 worse, so it wins
     * only when both come from the same provider.
     */
    public boolean isBetterLocation(Location location, Location location2) {
        boolean isSignificantlyLessAccurate = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{location, location2}, this, changeQuickRedirect, false, 10945, new Class[]{Location.class, Location.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (location2 == null) {
            return true;
        }
        // Beyond plus or minus 120000 ms (two minutes), the timestamp alone decides and accuracy
        // is ignored.
        long time = location.getTime() - location2.getTime();
        boolean isSignificantlyNewer = time > 120000;
        boolean isSignificantlyOlder = time < -120000;
        boolean isNewer = time > 0;
        if (isSignificantlyNewer) {
            return true;
        }
        if (isSignificantlyOlder) {
            return false;
        }
        // The difference is truncated to int, so 20.5 against 20.0 gives 0, which is neither more
        // nor less accurate, and then any newer fix wins.
        int accuracy = (int) (location.getAccuracy() - location2.getAccuracy());
        boolean isLessAccurate = accuracy > 0;
        boolean isMoreAccurate = accuracy < 0;
        // Being more than 200 m worse is significantly less accurate, which rejects even a newer
        // fix from the same provider.
        if (accuracy > 200) {
            isSignificantlyLessAccurate = true;
        }
        boolean isSameProvider = isSameProvider(location.getProvider(), location2.getProvider());
        if (isMoreAccurate) {
            return true;
        }
        if (isNewer && !isLessAccurate) {
            return true;
        }
        if (isNewer && !isSignificantlyLessAccurate && isSameProvider) {
            return true;
        }
        return false;
    }
}
