/*
 * Shows the device's current position on whichever Baidu or Google map view the constructor was
 * given. It asks CTLocationManager or ContinuousLocationManager for coordinates and turns each
 * result into a current-position marker. On Baidu, once the orientation sensor is registered, the
 * position is drawn by the map's own my-location layer. onSensorChanged keeps that layer rotated,
 * using locData, mCurrentLat, mCurrentLon and mCurrentDirection, which it shares with
 * showLocationMarker. Otherwise a CBaiduMarker or CGoogleMarker is built once and then updated.
 * Clicks and performMyLocation also move the camera, while the plain show methods leave it where
 * it is, and remove() unregisters the sensor and clears the marker or layer.
 */
package ctrip.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationType;
import ctrip.android.map.CtripMapMarkerModel.MarkerColorType;
import ctrip.android.map.CtripMapMarkerModel.MarkerIconStyle;
import ctrip.android.map.CtripMapMarkerModel.MarkerIconType;
import ctrip.android.map.CtripMapMarkerModel.MarkerType;
import ctrip.android.map.baidu.CBaiduMapView;
import ctrip.android.map.baidu.CBaiduMarker;
import ctrip.android.map.google.CGoogleMapView;
import ctrip.android.map.google.CGoogleMarker;
import ctrip.android.map.util.CTMapUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.Map;

/**
 * CTrip map location.
 */
public class CMapLocation implements View.OnClickListener, SensorEventListener {

    /**
     * Hot-patch hook passed to the PatchProxy.proxy calls in this class; whenever such a call
     * reports isSupported, the method returns at once (or returns the patched result) and its own
     * body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Only one of the two map views is set, by whichever constructor ran; the other stays null,
     * and the methods check which one is present before touching it.
     */
    private CBaiduMapView mBaiduMapView;
    private CGoogleMapView mGoogleMapView;

    /**
     * Count of failures reported to gotoLocate's listener; success callbacks and onClick reset it
     * to 0, gotoLocate makes no request once it exceeds 1, and a non-zero value becomes the
     * boolean second argument of its startLocating call.
     */
    private int mLocatedFailed;
    /**
     * Receives the shown coordinate after showLocationMarker(CTCoordinate2D, boolean) or
     * addGoogleLocationMarker places a marker; it is kept until an overload taking a listener
     * replaces it, so later calls without one still notify it.
     */
    private OnLocationMarkerShowedListener locationMarkerShowedListener;
    /**
     * Created on the first fix drawn without the sensor and then reused through update(), so
     * repeated fixes move one marker instead of stacking new ones.
     */
    private CBaiduMarker mBaiduLocateMarker;
    private CGoogleMarker mGoogleLocateMarker;


    /**
     * Fetched lazily in checkSensorManager and used again by remove() to unregister this listener.
     */
    private SensorManager mSensorManager;
    //传感器读数
    private MyLocationData locData;
    /**
     * Latest orientation reading in whole degrees, truncated from the sensor value; it goes into
     * every MyLocationData built here and stays 0 until the sensor first reports.
     */
    private int mCurrentDirection = 0;
    /**
     * Previous raw orientation value, compared in onSensorChanged to skip changes of 1 degree or
     * less; it is a boxed Double but is unboxed for the arithmetic.
     */
    private Double lastX = 0.0;
    /**
     * Last position after convertBD02LatLng, reused by onSensorChanged so a rotation keeps the
     * layer where the latest fix put it; both stay 0.0 until the first fix on the location-layer
     * path.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;

    /**
     * Set through enableLocationDirection; only when true do the Baidu show and locate methods
     * call checkSensorManager, so it must be set before those calls to have any effect.
     */
    private boolean enableDirection;
    /**
     * Icon for the Baidu my-location layer, built on first need and then cached, so its image and
     * size are fixed by the sensor state at that moment; being non-null also tells the continuous
     * listeners and remove() that the layer has been used.
     */
    private BitmapDescriptor mLocationMarker;
    /**
     * True once the orientation listener has been registered; it selects the my-location layer
     * path in showLocationMarker, blocks repeat registrations and is cleared by remove().
     */
    private boolean hasSensorManagerRegistered;

    /**
     * Binds to a Baidu map only; the Google view stays null, so the Google methods do nothing on
     * this instance.
     */
    public CMapLocation(CBaiduMapView baiduMapView) {
        mBaiduMapView = baiduMapView;
        mLocatedFailed = 0;
    }

    public CMapLocation(CGoogleMapView googleMapView) {
        mGoogleMapView = googleMapView;
        mLocatedFailed = 0;
    }

    /**
     * The clicked view is ignored, which lets performMyLocation pass null; a click resets the
     * failure count and locates, moving the camera to the fix.
     */
    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10977, new Class[]{View.class}).isSupported) {
            return;
        }
        // With no map view bound there is nothing to draw on, so no location request is made.
        if (mBaiduMapView != null || mGoogleMapView != null) {
            mLocatedFailed = 0;
            gotoLocate();
        }
    }

    /**
     * Programmatic equivalent of tapping the locate control.
     */
    public void performMyLocation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10976, new Class[0]).isSupported) {
            return;
        }
        onClick(null);
    }

    /**
     * Stores the listener in the shared field and then runs the matching request without a
     * listener; the overloads that follow use the same pattern.
     */
    public void showCurrentLocationMarkOnBaiduMap(OnLocationMarkerShowedListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 10980, new Class[]{OnLocationMarkerShowedListener.class}).isSupported) {
            return;
        }
        locationMarkerShowedListener = listener;
        showCurrentLocationMarkOnBaiduMap();
    }

    public void showCurrentLocationMarkOnGoogleMap(OnLocationMarkerShowedListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 10985, new Class[]{OnLocationMarkerShowedListener.class}).isSupported) {
            return;
        }
        locationMarkerShowedListener = listener;
        showCurrentLocationMarkOnGoogleMap();
    }

    public void showCurrentLocationMarkOnBaiduMap(boolean fromCache, OnLocationMarkerShowedListener listener) {
        if (PatchProxy.proxy(new Object[]{new Byte(fromCache ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 10981, new Class[]{Boolean.TYPE, OnLocationMarkerShowedListener.class}).isSupported) {
            return;
        }
        locationMarkerShowedListener = listener;
        showCurrentLocationMarkOnBaiduMap(fromCache);
    }

    public void showCurrentLocationMarkOnGoogleMap(boolean fromCache, OnLocationMarkerShowedListener listener) {
        if (PatchProxy.proxy(new Object[]{new Byte(fromCache ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 10986, new Class[]{Boolean.TYPE, OnLocationMarkerShowedListener.class}).isSupported) {
            return;
        }
        locationMarkerShowedListener = listener;
        showCurrentLocationMarkOnGoogleMap(fromCache);
    }

    public void showCurrentLocationMarkOnBaiduMap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10982, new Class[0]).isSupported) {
            return;
        }
        if (mBaiduMapView != null) {
            // The sensor is registered before the request so that, if registration succeeds, the
            // fix arriving later is drawn on the direction-aware my-location layer rather than as
            // a plain marker.
            if (enableDirection) {
                checkSensorManager();
            }
            // One-shot request with the Default location type; a successful fix resets the failure
            // count and places the marker without moving the camera.
            CTLocationManager.getInstance(FoundationContextHolder.getContext()).startLocating(
                    "Base_Business-d91c2a4c-f051-4e46-9819-d2d12972c423", new CTLocationListener() {
                        // Each anonymous listener carries its own hook, so its callbacks can be
                        // patched apart from the outer class.
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onCoordinateSuccess(CTCoordinate2D coordinate) {
                            if (PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 11004, new Class[]{CTCoordinate2D.class}).isSupported) {
                                return;
                            }
                            mLocatedFailed = 0;
                            if (coordinate != null && mBaiduMapView != null) {
                                showLocationMarker(coordinate, false);
                            }
                        }

                        @Override
                        public void onGeoAddressSuccess(CTGeoAddress geoAddress) {

                        }

                        @Override
                        public void onLocationFail(CTLocation.CTLocationFailType failType) {
                            if (PatchProxy.proxy(new Object[]{failType}, this, changeQuickRedirect, false, 11005, new Class[]{CTLocation.CTLocationFailType.class}).isSupported) {
                                return;
                            }
                            switch (failType) {
                                case CTLocationFailTypeNotEnabled:
                                case CTLocationFailTypeCoordinate:
                                case CTLocationFailTypeTimeout:
                                case CTLocationFailTypeGeoAddress:
                                case CTLocationFailTypeCtripCity:
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onLocationCtripCity(CTCtripCity curCtripCity) {
                        }
                    }, CTLocationType.Default);
        }
    }

    public void showCurrentLocationMarkOnGoogleMap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10987, new Class[0]).isSupported) {
            return;
        }
        // Google version of the request above; no sensor is registered because direction is only
        // applied to the Baidu location layer.
        if (mGoogleMapView != null) {
            CTLocationManager.getInstance(FoundationContextHolder.getContext()).startLocating(
                    "Base_Business-d91c2a4c-f051-4e46-9819-d2d12972c423", new CTLocationListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onCoordinateSuccess(CTCoordinate2D coordinate) {
                            if (PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 11010, new Class[]{CTCoordinate2D.class}).isSupported) {
                                return;
                            }
                            mLocatedFailed = 0;
                            if (coordinate != null && mGoogleMapView != null) {
                                // addGoogleLocationMarker also drops the fix if the Google map has
                                // not finished loading.
                                addGoogleLocationMarker(coordinate, false);
                            }
                        }

                        @Override
                        public void onGeoAddressSuccess(CTGeoAddress geoAddress) {

                        }

                        @Override
                        public void onLocationFail(CTLocation.CTLocationFailType failType) {
                            if (PatchProxy.proxy(new Object[]{failType}, this, changeQuickRedirect, false, 11011, new Class[]{CTLocation.CTLocationFailType.class}).isSupported) {
                                return;
                            }
                            switch (failType) {
                                case CTLocationFailTypeNotEnabled:
                                case CTLocationFailTypeCoordinate:
                                case CTLocationFailTypeTimeout:
                                case CTLocationFailTypeGeoAddress:
                                case CTLocationFailTypeCtripCity:
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onLocationCtripCity(CTCtripCity curCtripCity) {

                        }
                    }, CTLocationType.Default);
        }
    }

    public void showCurrentLocationMarkOnGoogleMap(boolean fromCache) {
        if (PatchProxy.proxy(new Object[]{new Byte(fromCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10988, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mGoogleMapView != null) {
            // Same flow as the Google method without arguments, except that the request uses the
            // Manual location type.
            CTLocationManager.getInstance(FoundationContextHolder.getContext()).startLocating(
                    "Base_Business-d91c2a4c-f051-4e46-9819-d2d12972c423", new CTLocationListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onCoordinateSuccess(CTCoordinate2D coordinate) {
                            if (PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 11012, new Class[]{CTCoordinate2D.class}).isSupported) {
                                return;
                            }
                            mLocatedFailed = 0;
                            if (coordinate != null && mGoogleMapView != null) {
                                addGoogleLocationMarker(coordinate, false);
                            }
                        }

                        @Override
                        public void onGeoAddressSuccess(CTGeoAddress geoAddress) {

                        }

                        @Override
                        public void onLocationFail(CTLocation.CTLocationFailType failType) {
                            if (PatchProxy.proxy(new Object[]{failType}, this, changeQuickRedirect, false, 11013, new Class[]{CTLocation.CTLocationFailType.class}).isSupported) {
                                return;
                            }
                            switch (failType) {
                                case CTLocationFailTypeNotEnabled:
                                case CTLocationFailTypeCoordinate:
                                case CTLocationFailTypeTimeout:
                                case CTLocationFailTypeGeoAddress:
                                case CTLocationFailTypeCtripCity:
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onLocationCtripCity(CTCtripCity curCtripCity) {

                        }
                    }, CTLocationType.Manual);
        }
    }

    public void showCurrentLocationMarkOnBaiduMap(boolean fromCache) {
        if (PatchProxy.proxy(new Object[]{new Byte(fromCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10983, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mBaiduMapView != null) {
            if (enableDirection) {
                checkSensorManager();
            }
            // Same flow as the Baidu method without arguments, except that the request uses the
            // Manual location type.
            CTLocationManager.getInstance(FoundationContextHolder.getContext()).startLocating(
                    "Base_Business-d91c2a4c-f051-4e46-9819-d2d12972c423", new CTLocationListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onCoordinateSuccess(CTCoordinate2D coordinate) {
                            if (PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 11006, new Class[]{CTCoordinate2D.class}).isSupported) {
                                return;
                            }
                            mLocatedFailed = 0;
                            if (coordinate != null && mBaiduMapView != null) {
                                showLocationMarker(coordinate, false);
                            }
                        }

                        @Override
                        public void onGeoAddressSuccess(CTGeoAddress geoAddress) {

                        }

                        @Override
                        public void onLocationFail(CTLocation.CTLocationFailType failType) {
                            if (PatchProxy.proxy(new Object[]{failType}, this, changeQuickRedirect, false, 11007, new Class[]{CTLocation.CTLocationFailType.class}).isSupported) {
                                return;
                            }
                            switch (failType) {
                                case CTLocationFailTypeNotEnabled:
                                case CTLocationFailTypeCoordinate:
                                case CTLocationFailTypeTimeout:
                                case CTLocationFailTypeGeoAddress:
                                case CTLocationFailTypeCtripCity:
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onLocationCtripCity(CTCtripCity curCtripCity) {

                        }
                    }, CTLocationType.Manual);
        }
    }

    /**
     * Show certain location marker on mapview.
     */
    private void showLocationMarker(CTCoordinate2D ctCoordinate2D, boolean needAdjust) {
        if (PatchProxy.proxy(new Object[]{ctCoordinate2D, new Byte(needAdjust ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10990, new Class[]{CTCoordinate2D.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Returns without effect when there is no map view, no coordinate or no BaiduMap yet, so
        // callers may pass a null fix.
        if (mBaiduMapView == null || ctCoordinate2D == null || mBaiduMapView.getBaiduMap() == null) {
            return;
        }

        // The model describes a normal-colored current-position icon; the coordinate keeps its
        // original values and a coordinate type mapped from the CTCoordinate2D type's name, so
        // conversion happens later.
        CtripMapMarkerModel markerModel = new CtripMapMarkerModel();
        markerModel.mMakerColorType = MarkerColorType.NORMAL;
        markerModel.mType = MarkerType.ICON;
        markerModel.mIconType = MarkerIconType.CURRENT_POS;
        markerModel.mIconStyle = MarkerIconStyle.DEFAULT;
        CtripMapLatLng ctripMapLatLng = new CtripMapLatLng();
        ctripMapLatLng.setLatLng(ctCoordinate2D.latitude, ctCoordinate2D.longitude);
        ctripMapLatLng.setCoordinateType(CtripMapLatLng.getMapTypeFromString(ctCoordinate2D.coordinateType.getName()));
        markerModel.mCoordinate = ctripMapLatLng;

        // With the orientation sensor registered, the fix goes to the map's built-in my-location
        // layer so that direction can be drawn; otherwise a regular marker is used and the
        // sensor-shared fields are left untouched.
        if (hasSensorManagerRegistered) {
            // The sensor icon is built only once; true selects the image meant for direction
            // display.
            if (mLocationMarker == null) {
                mLocationMarker = getResizeImageBitmapDescriptor(true);
            }
            // Stored after conversion because MyLocationData takes plain latitude and longitude,
            // and onSensorChanged rebuilds that data from these two fields.
            LatLng curLatLng = markerModel.mCoordinate.convertBD02LatLng();
            mCurrentLat = curLatLng.latitude;
            mCurrentLon = curLatLng.longitude;
            // Turns the layer on; the continuous listeners switch it off just before calling here,
            // so each fix on this path enables it again.
            mBaiduMapView.getBaiduMap().setMyLocationEnabled(true);
            // Accuracy comes from the fix and direction from the latest sensor reading, so a fresh
            // fix keeps the current heading.
            locData = new MyLocationData.Builder().accuracy((float) ctCoordinate2D.accuracy).latitude(mCurrentLat).longitude(mCurrentLon).direction(mCurrentDirection).build();

            mBaiduMapView.getBaiduMap().setMyLocationData(locData);

            // NORMAL mode leaves the camera alone, true enables direction drawing and the cached
            // icon replaces the default one; the color string is the accuracy circle fill, with 0
            // as the stroke color.
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mLocationMarker, Color.parseColor("#1A0099FF"), 0);
            mBaiduMapView.getBaiduMap().setMyLocationConfiguration(config);
        } else {
            // The first fix creates and adds the marker; later fixes only update its model.
            if (mBaiduLocateMarker == null) {
                mBaiduLocateMarker =
                        new CBaiduMarker.MarkerBuilder()
                                .setMapMarkerModel(markerModel)
                                .setBindedMapView(mBaiduMapView)
                                .build();
                mBaiduLocateMarker.add();
            } else {
                mBaiduLocateMarker.update(markerModel);
            }
        }

        // Only the click path passes true; the camera then animates to the model coordinate, which
        // carries its own coordinate type.
        if (needAdjust) {
            mBaiduMapView.animateToCoordinate(markerModel.mCoordinate);
        }
        // Notified on both branches with the coordinate as received, before conversion.
        if (locationMarkerShowedListener != null) {
            locationMarkerShowedListener.onMarkerShowed(ctripMapLatLng);
        }
    }

    /**
     * Show certain location marker on mapview.
     */
    private void showLocationMarker(CTCoordinate2D ctCoordinate2D, Map<String, Integer> paddingMap) {
        if (PatchProxy.proxy(new Object[]{ctCoordinate2D, paddingMap}, this, changeQuickRedirect, false, 10991, new Class[]{CTCoordinate2D.class, Map.class}).isSupported) {
            return;
        }
        // Padding variant used by showCurrentLocationMarkOnBaiduMapWithPadding: it always draws
        // through the my-location layer, even without the sensor, and does not notify
        // locationMarkerShowedListener.
        if (mBaiduMapView == null || ctCoordinate2D == null || mBaiduMapView.getBaiduMap() == null) {
            return;
        }

        CtripMapMarkerModel markerModel = new CtripMapMarkerModel();
        markerModel.mMakerColorType = MarkerColorType.NORMAL;
        markerModel.mType = MarkerType.ICON;
        markerModel.mIconType = MarkerIconType.CURRENT_POS;
        markerModel.mIconStyle = MarkerIconStyle.DEFAULT;
        CtripMapLatLng ctripMapLatLng = new CtripMapLatLng();
        ctripMapLatLng.setLatLng(ctCoordinate2D.latitude, ctCoordinate2D.longitude);
        ctripMapLatLng.setCoordinateType(CtripMapLatLng.getMapTypeFromString(ctCoordinate2D.coordinateType.getName()));
        markerModel.mCoordinate = ctripMapLatLng;

        // Without a registered sensor this caches the default icon, and a later sensor
        // registration keeps that icon because it is only built while the field is null.
        if (mLocationMarker == null) {
            mLocationMarker = getResizeImageBitmapDescriptor(hasSensorManagerRegistered);
        }
        LatLng curLatLng = markerModel.mCoordinate.convertBD02LatLng();
        mCurrentLat = curLatLng.latitude;
        mCurrentLon = curLatLng.longitude;
        mBaiduMapView.getBaiduMap().setMyLocationEnabled(true);
        locData = new MyLocationData.Builder().accuracy((float) ctCoordinate2D.accuracy).latitude(mCurrentLat).longitude(mCurrentLon).direction(mCurrentDirection).build();

        mBaiduMapView.getBaiduMap().setMyLocationData(locData);

        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mLocationMarker, Color.parseColor("#1A0099FF"), 0);
        mBaiduMapView.getBaiduMap().setMyLocationConfiguration(config);

        // Frames a bounds that holds just the converted point, applying the caller's padding map
        // with 200 as the last argument; a null map skips the camera move.
        if (paddingMap != null) {
            LatLngBounds latLngBounds = new LatLngBounds.Builder().include(curLatLng).build();
            mBaiduMapView.animateToRegionWithPadding(latLngBounds, paddingMap, 200);
        }
    }

    public void showCurrentContinuousLocationOnBaiduMap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10994, new Class[0]).isSupported) {
            return;
        }
        if (mBaiduMapView != null) {
            if (enableDirection) {
                checkSensorManager();
            }
            // Starts repeated locating through ContinuousLocationManager with these three numbers
            // passed unchanged; each success redraws the position without moving the camera.
            ContinuousLocationManager.getInstance().startLocating(5000, 10000, 10,
                    new ContinuousLocationManager.OnContinuousLocationListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onLocationSuccess(CTCoordinate2D coordinate) {
                            if (PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 11014, new Class[]{CTCoordinate2D.class}).isSupported) {
                                return;
                            }
                            if (coordinate != null && mBaiduMapView != null && mBaiduMapView.getBaiduMap() != null) {
                                // If the layer icon exists, the layer is switched off first;
                                // showLocationMarker turns it back on when the sensor is
                                // registered, and otherwise it stays off while the plain marker
                                // shows the position.
                                if (mLocationMarker != null) {
                                    mBaiduMapView.getBaiduMap().setMyLocationEnabled(false);
                                }
                                showLocationMarker(coordinate, false);
                            }
                        }

                        @Override
                        public void onLocationFailed() {

                        }
                    });
        }
    }

    public void showCurrentContinuousLocationOnBaiduMap(boolean fromCache) {
        if (PatchProxy.proxy(new Object[]{new Byte(fromCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10995, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mBaiduMapView != null) {
            if (enableDirection) {
                checkSensorManager();
            }
            // Same as the method above, except that fromCache is forwarded to
            // ContinuousLocationManager.
            ContinuousLocationManager.getInstance().startLocating(5000, 10000, 10, fromCache,
                    new ContinuousLocationManager.OnContinuousLocationListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onLocationSuccess(CTCoordinate2D coordinate) {
                            if (PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 11015, new Class[]{CTCoordinate2D.class}).isSupported) {
                                return;
                            }
                            if (coordinate != null && mBaiduMapView != null && mBaiduMapView.getBaiduMap() != null) {
                                if (mLocationMarker != null) {
                                    mBaiduMapView.getBaiduMap().setMyLocationEnabled(false);
                                }
                                showLocationMarker(coordinate, false);
                            }
                        }

                        @Override
                        public void onLocationFailed() {

                        }
                    });
        }
    }

    public void stopContinuousLocationOnBaiduMap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10996, new Class[0]).isSupported) {
            return;
        }
        // Stops the instance returned by getInstance; the marker stays on the map until remove()
        // is called.
        ContinuousLocationManager.getInstance().stop();
    }

    /**
     * Show certain location marker on mapview.
     */
    private void addBaiduLocationMarker(CTCoordinate2D ctCoordinate2D, boolean needAdjust) {
        if (PatchProxy.proxy(new Object[]{ctCoordinate2D, new Byte(needAdjust ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10989, new Class[]{CTCoordinate2D.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Plain-marker Baidu path: unlike showLocationMarker it ignores the sensor state, does not
        // require getBaiduMap(), logs the converted position and does not notify the listener.
        if (mBaiduMapView == null || ctCoordinate2D == null) {
            return;
        }
        CtripMapMarkerModel markerModel = new CtripMapMarkerModel();
        markerModel.mMakerColorType = MarkerColorType.NORMAL;
        markerModel.mType = MarkerType.ICON;
        markerModel.mIconType = MarkerIconType.CURRENT_POS;
        markerModel.mIconStyle = MarkerIconStyle.DEFAULT;
        CtripMapLatLng ctripMapLatLng = new CtripMapLatLng();
        ctripMapLatLng.setLatLng(ctCoordinate2D.latitude, ctCoordinate2D.longitude);
        ctripMapLatLng.setCoordinateType(CtripMapLatLng.getMapTypeFromString(ctCoordinate2D.coordinateType.getName()));
        markerModel.mCoordinate = ctripMapLatLng;
        if (mBaiduLocateMarker == null) {
            mBaiduLocateMarker =
                    new CBaiduMarker.MarkerBuilder()
                            .setMapMarkerModel(markerModel)
                            .setBindedMapView(mBaiduMapView)
                            .build();
            mBaiduLocateMarker.add();
        } else {
            mBaiduLocateMarker.update(markerModel);
        }
        // The camera move uses this converted LatLng rather than the model coordinate; the
        // conversion also runs when needAdjust is false, for the log line alone.
        LatLng latLng = markerModel.mCoordinate.convertBD02LatLng();
        LogUtil.d("animateToCoordinate", latLng.latitude + "," + latLng.longitude);
        if (needAdjust) {
            mBaiduMapView.animateToCoordinate(latLng);
        }
    }

    /**
     * Add google marker.
     */
    private void addGoogleLocationMarker(CTCoordinate2D ctCoordinate2D, boolean needAdjust) {
        if (PatchProxy.proxy(new Object[]{ctCoordinate2D, new Byte(needAdjust ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10993, new Class[]{CTCoordinate2D.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Google fixes are dropped until the map reports that it has loaded; an early fix is not
        // queued.
        if (mGoogleMapView == null || ctCoordinate2D == null || !mGoogleMapView.isMapLoaded()) {
            return;
        }
        CtripMapMarkerModel markerModel = new CtripMapMarkerModel();
        markerModel.mMakerColorType = MarkerColorType.NORMAL;
        markerModel.mType = MarkerType.ICON;
        // Google uses the CURRENT_POS2 icon, while the Baidu paths use CURRENT_POS.
        markerModel.mIconType = MarkerIconType.CURRENT_POS2;
        markerModel.mIconStyle = MarkerIconStyle.DEFAULT;
        CtripMapLatLng ctripMapLatLng = new CtripMapLatLng();
        ctripMapLatLng.setLatLng(ctCoordinate2D.latitude, ctCoordinate2D.longitude);
        ctripMapLatLng.setCoordinateType(CtripMapLatLng.getMapTypeFromString(ctCoordinate2D.coordinateType.getName()));
        markerModel.mCoordinate = ctripMapLatLng;
        // Created on the first drawn fix and updated afterwards, as the Baidu marker is.
        if (mGoogleLocateMarker == null) {
            mGoogleLocateMarker =
                    new CGoogleMarker.MarkerBuilder()
                            .setMapMarkerModel(markerModel)
                            .setBindedMapView(mGoogleMapView)
                            .build();
            mGoogleLocateMarker.add();
        } else {
            mGoogleLocateMarker.update(markerModel);
        }
        if (needAdjust) {
            mGoogleMapView.animateToCoordinate(ctripMapLatLng);
        }

        // The listener gets the unconverted coordinate, as on the Baidu path.
        if (locationMarkerShowedListener != null) {
            locationMarkerShowedListener.onMarkerShowed(ctripMapLatLng);
        }

    }

    /**
     * Check sensor manager.
     */
    private void checkSensorManager() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10978, new Class[0]).isSupported) {
            return;
        }
        // The system service is looked up once and kept for remove().
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) FoundationContextHolder.getContext()
                    .getSystemService(Context.SENSOR_SERVICE);
        }
        try {
            // Registers at most once until remove() clears the flag, after which a later call can
            // register again.
            if (mSensorManager != null && !hasSensorManagerRegistered) {
                // In privacy-restricted mode no sensor is requested, so the flag stays false and
                // the Baidu paths use the plain marker.
                if (!CTMapUtil.isPrivacyRestrictedMode()) {
                    // Both the sensor lookup and the registration go through
                    // CMapLocationSensorHook, whose privacy check decides whether the real
                    // SensorManager calls run; readings then arrive in onSensorChanged at UI rate.
                    CMapLocationSensorHook.registerListener(mSensorManager, this, CMapLocationSensorHook.getDefaultSensor(mSensorManager, Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
                    hasSensorManagerRegistered = true;
                }
            }
        } catch (Exception e) {
            // An exception leaves the flag false, so the next show or locate call tries to
            // register again.
            e.printStackTrace();
        }
    }

    /**
     * Resize image bitmap descriptor.
     */
    private BitmapDescriptor getResizeImageBitmapDescriptor(boolean hasSensor) {
        // A supported patch supplies the descriptor directly.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(hasSensor ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10998, new Class[]{Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (BitmapDescriptor) proxyResult.result;
        }
        Bitmap bitmap;
        int desWidth;
        // The sensor image and its width dimension go with direction display; otherwise the
        // default location image and width are used.
        if (hasSensor) {
            desWidth = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.c_map_location_sensor_width);
            bitmap = BitmapFactory.decodeResource(FoundationContextHolder.context.getResources(), R.drawable.cmap_marker_location_with_sensor);
        } else {
            desWidth = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.c_map_location_default_width);
            bitmap = BitmapFactory.decodeResource(FoundationContextHolder.context.getResources(), R.drawable.cmap_marker_location2);
        }
        // On screens where one dip is more than 3 pixels, the resource width is replaced by 12.5
        // dip; at 4 pixels per dip, for example, the target becomes about 50 pixels.
        int pixel = DeviceUtil.getPixelFromDip(1.0f);
        if (pixel > 3) {
            desWidth = DeviceUtil.getPixelFromDip(12.5f);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Scaling is skipped when the image is already within 2 pixels of the target width.
        if (Math.abs(w - desWidth) > 2) {
            // Height keeps the aspect ratio with integer division: a 60x80 image scaled to width
            // 45 gives 80*45/60 = 60.
            int desHeight = h * desWidth / w;
            try {
                Bitmap bm = Bitmap.createScaledBitmap(bitmap, desWidth, desHeight, true);
                // If createScaledBitmap throws or hands back the same bitmap, the unscaled image
                // is used.
                if (bm != null && bitmap != bm) {
                    bitmap = bm;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return BitmapDescriptorFactory.fromBitmap(bitmap); // 这里传入bitmap
    }

    /**
     * Goto locate actual operation.
     */
    private void gotoLocate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10979, new Class[0]).isSupported) {
            return;
        }
        // No request is made once two or more failures have been counted.
        if (mLocatedFailed > 1) {
            return;
        }
        // Direction only applies to Baidu, so the sensor is registered only when that map is bound
        // and direction is enabled.
        if ((mBaiduMapView != null) && enableDirection) {
            checkSensorManager();
        }
        // Manual location request; the boolean built from mLocatedFailed is true when a failure
        // has been counted.
        CTLocationManager.getInstance(FoundationContextHolder.getContext())
                .startLocating("Base_Business-d91c2a4c-f051-4e46-9819-d2d12972c423", mLocatedFailed > 0 ? true : false, new CTLocationListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onCoordinateSuccess(CTCoordinate2D coordinate) {
                        if (PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 11002, new Class[]{CTCoordinate2D.class}).isSupported) {
                            return;
                        }
                        // A success clears the failure count even when the coordinate is null.
                        mLocatedFailed = 0;
                        if (coordinate == null) {
                            return;
                        }
                        // The Baidu view is used if both are bound; both paths pass true, so the
                        // camera animates to the fix.
                        if (mBaiduMapView != null) {
                            showLocationMarker(coordinate, true);
                        } else if (mGoogleMapView != null) {
                            addGoogleLocationMarker(coordinate, true);
                        }
                    }

                    @Override
                    public void onGeoAddressSuccess(CTGeoAddress geoAddress) {
                    }

                    @Override
                    public void onLocationFail(CTLocation.CTLocationFailType failType) {
                        if (PatchProxy.proxy(new Object[]{failType}, this, changeQuickRedirect, false, 11003, new Class[]{CTLocation.CTLocationFailType.class}).isSupported) {
                            return;
                        }
                        switch (failType) {
                            case CTLocationFailTypeNotEnabled:
                            case CTLocationFailTypeCoordinate:
                            case CTLocationFailTypeTimeout:
                            case CTLocationFailTypeGeoAddress:
                            case CTLocationFailTypeCtripCity:
                                break;
                            default:
                                break;
                        }
                        // Each failure, whatever its type, adds one to the count that gotoLocate
                        // checks before it makes a request.
                        mLocatedFailed++;
                    }

                    @Override
                    public void onLocationCtripCity(CTCtripCity curCtripCity) {

                    }
                }, true, CTLocationType.Manual);
    }

    /**
     * Only records the flag, which takes effect on the next show or locate call; turning it off
     * does not unregister a sensor that is already registered.
     */
    public void enableLocationDirection(boolean enableDirection) {
        this.enableDirection = enableDirection;
    }

    public boolean isEnableDirection() {
        return enableDirection;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (PatchProxy.proxy(new Object[]{sensorEvent}, this, changeQuickRedirect, false, 10992, new Class[]{SensorEvent.class}).isSupported) {
            return;
        }
        // Only the Baidu my-location layer takes a direction, so readings are dropped when no
        // BaiduMap is available.
        if (mBaiduMapView == null || mBaiduMapView.getBaiduMap() == null) {
            return;
        }
        /**
         * 处理方向的改变
         */
        double x = sensorEvent.values[SensorManager.DATA_X];
        // A reading is applied only when it differs by more than 1 degree from the previous one:
        // with lastX at 10.0, a reading of 10.8 is skipped, while 11.5 sets the direction to 11
        // after truncation.
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
            // Rebuilt rather than edited, keeping the last accuracy (0 before any fix) and the
            // last converted position.
            locData = new MyLocationData.Builder()
                    .accuracy(locData != null ? locData.accuracy : 0)
                    .direction(mCurrentDirection)
                    .latitude(mCurrentLat)
                    .longitude(mCurrentLon)
                    .build();
            mBaiduMapView.getBaiduMap().setMyLocationData(locData);
        }
        // Updated on every event, so the 1-degree threshold compares consecutive readings rather
        // than the last applied one.
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Tears down what the show methods set up: the sensor listener, the plain markers and, if its
     * icon was created, the Baidu my-location layer.
     */
    public void remove() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10997, new Class[0]).isSupported) {
            return;
        }
        if (hasSensorManagerRegistered) {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
            }
            hasSensorManagerRegistered = false;
        }
        if (mBaiduLocateMarker != null) {
            mBaiduLocateMarker.remove();
        }
        if (mGoogleLocateMarker != null) {
            mGoogleLocateMarker.remove();
        }
        // A non-null icon shows that the my-location layer path ran, so only then is the layer
        // switched off.
        if (mLocationMarker != null) {
            if (mBaiduMapView != null && mBaiduMapView.getBaiduMap() != null) {
                mBaiduMapView.getBaiduMap().setMyLocationEnabled(false);
            }
        }
    }

    public void showCurrentLocationMarkOnBaiduMapWithPadding(Map<String, Integer> paddingMap) {
        if (PatchProxy.proxy(new Object[]{paddingMap}, this, changeQuickRedirect, false, 10984, new Class[]{Map.class}).isSupported) {
            return;
        }
        // Like the plain Baidu request, but the fix goes to the padding overload of
        // showLocationMarker, which frames the point using paddingMap.
        if (mBaiduMapView != null) {
            if (enableDirection) {
                checkSensorManager();
            }
            CTLocationManager.getInstance(FoundationContextHolder.getContext()).startLocating(
                    "Base_Business-d91c2a4c-f051-4e46-9819-d2d12972c423", new CTLocationListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onCoordinateSuccess(CTCoordinate2D coordinate) {
                            if (PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 11008, new Class[]{CTCoordinate2D.class}).isSupported) {
                                return;
                            }
                            mLocatedFailed = 0;
                            if (coordinate != null && mBaiduMapView != null) {
                                // paddingMap is captured by the anonymous listener, so the map is
                                // read when the fix arrives, and changes the caller makes before
                                // then are seen.
                                showLocationMarker(coordinate, paddingMap);
                            }
                        }

                        @Override
                        public void onGeoAddressSuccess(CTGeoAddress geoAddress) {

                        }

                        @Override
                        public void onLocationFail(CTLocation.CTLocationFailType failType) {
                            if (PatchProxy.proxy(new Object[]{failType}, this, changeQuickRedirect, false, 11009, new Class[]{CTLocation.CTLocationFailType.class}).isSupported) {
                                return;
                            }
                            switch (failType) {
                                case CTLocationFailTypeNotEnabled:
                                case CTLocationFailTypeCoordinate:
                                case CTLocationFailTypeTimeout:
                                case CTLocationFailTypeGeoAddress:
                                case CTLocationFailTypeCtripCity:
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onLocationCtripCity(CTCtripCity curCtripCity) {

                        }
                    }, CTLocationType.Manual);
        }
    }

    /**
     * Callback for a placed current-position marker; it receives the coordinate in its original
     * coordinate type.
     */
    public interface OnLocationMarkerShowedListener {
        void onMarkerShowed(CtripMapLatLng ctripMapLatLng);
    }
}
