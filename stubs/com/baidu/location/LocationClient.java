// Stand-in for the Baidu Location SDK (com.baidu.location, not served by any registry); called members only.
// The SDK's location service is not in this build; each start or request is answered on the main thread
// with the device's own position: the newest last known fix of Android's LocationManager ("gps" gives
// TypeGpsLocation 61, "network" TypeNetWorkLocation 161), converted from WGS84 into the coordinate type
// asked for by the app's GeoConvert (points abroad stay WGS84 and are labelled so). Without a fix it answers
// TypeServerError (167) with no coordinate, and a diagnostic message saying why.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ctrip.geo.convert.ConvertResult;
import ctrip.geo.convert.GeoConvert;
import ctrip.geo.convert.GeoType;

/** Client of the Baidu location service. */
public final class LocationClient {
    private static boolean agreePrivacy;

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean indoorMode;

    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("The privacy policy has not been agreed: call LocationClient.setAgreePrivacy(true) first");
        }
        this.context = context;
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) return 6;
        report();
        return 0;
    }

    public boolean startIndoorMode() {
        indoorMode = true;
        return false;
    }

    public boolean stopIndoorMode() {
        indoorMode = false;
        return true;
    }

    private void report() {
        handler.post(() -> {
            if (!started) return;
            BDLocation location = locate();
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
                if (location.getLocType() == BDLocation.TypeServerError) {
                    l.onLocDiagnosticMessage(BDLocation.TypeServerError, 0, "Baidu location SDK is not part of this build and the device has no fix");
                }
            }
        });
    }

    /** The device's newest GPS or network fix in the asked coordinate type, or TypeServerError. */
    private BDLocation locate() {
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeServerError);
        location.setCoorType(option.getCoorType());
        Location fix = null;
        boolean fromGps = false;
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = manager == null ? null : manager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                    fromGps = LocationManager.GPS_PROVIDER.equals(provider);
                }
            }
        } catch (SecurityException noPermission) {
            fix = null;
        }
        if (fix == null) return location;
        String asked = option.getCoorType();
        GeoType target = "wgs84".equalsIgnoreCase(asked) ? GeoType.WGS84 : "bd09ll".equalsIgnoreCase(asked) ? GeoType.BD09 : GeoType.GCJ02;
        ConvertResult converted = GeoConvert.convertByGeoPoint(fix.getLatitude(), fix.getLongitude(), GeoType.WGS84, target);
        if (converted.geoPoint == null) return location;
        location.setLocType(fromGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        location.setLatitude(converted.geoPoint.latitude);
        location.setLongitude(converted.geoPoint.longitude);
        location.setCoorType(converted.geoPoint.geoType == GeoType.BD09 ? "bd09ll" : converted.geoPoint.geoType.getName());
        location.setRadius(fix.getAccuracy());
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime())));
        return location;
    }
}
