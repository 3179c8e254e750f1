/*
 * Wraps one provider map view, Baidu or Google, inside a FrameLayout and forwards the IMapViewV2
 * calls to whichever view is current. The provider is picked once at construction by
 * getInitMapType, and the Baidu SDK is initialized first in every case. Most setters record their
 * argument in a CtripUnitedSwitchMapReBinder before forwarding it. When the Google view reports a
 * load failure, initMapViewWithMapType rebuilds the view as Baidu and replays those recorded
 * settings onto it. Marker helpers build provider-specific marker objects from shared models, and
 * a type check keeps one provider's markers away from the other provider's view.
 */
package ctrip.android.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.baidu.CBaiduMapUtil;
import ctrip.android.map.baidu.CBaiduMapView;
import ctrip.android.map.baidu.CBaiduMarker;
import ctrip.android.map.baidu.MarkerAnimationExecuteListener;
import ctrip.android.map.google.CGoogleMapProps;
import ctrip.android.map.google.CGoogleMapView;
import ctrip.android.map.google.CGoogleMarker;
import ctrip.android.map.google.OnGMapClickListener;
import ctrip.android.map.google.OnGMapLoadedCallback;
import ctrip.android.map.model.CMapLogoPosition;
import ctrip.android.map.model.Line;
import ctrip.android.map.model.MapType;
import ctrip.android.map.model.OnPointInScreenResultListener;
import ctrip.android.map.model.OnPointsInScreenResultListener;
import ctrip.android.map.model.Point;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.CMapDebugSwitchMapUtil;
import ctrip.android.map.util.CTMapUtil;
import ctrip.android.map.util.GeoUtils;
import ctrip.geo.convert.GeoType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every public call goes through the mMapView field. A Google load failure replaces that field
 * with a new Baidu view, so callers should keep talking to this container rather than holding on
 * to the inner view. Methods that go past the IMapViewV2 interface check the concrete class with
 * instanceof. For the other provider they do nothing, or return null, false or -1.
 */
public class CtripUnitedMapView extends FrameLayout implements IMapViewV2<BaseRouter> {
    private static final String TAG = CtripUnitedMapView.class.getSimpleName();
    /**
     * Static hook read by every Robust PatchProxy guard in this class, including the guards inside
     * the anonymous listeners. When a guard reports isSupported, the redirected implementation has
     * already produced the result and the method body below it is skipped; otherwise the body runs
     * as written.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Provider view currently shown as this layout's only child. It stays null only if
     * initMapViewWithMapType reaches its default case. Every forwarding method null-checks it, so
     * calls made in that state are dropped.
     */
    private IMapViewV2 mMapView;

    /**
     * Read by the provider's load callback when the map finishes loading, not when the callback is
     * installed. Setting it after construction therefore still works, and it carries over to the
     * Baidu fallback without needing the rebinder.
     */
    private OnMapLoadedCallback mMapLoadedCallback;
    /**
     * Read in the same late way as mMapLoadedCallback: both providers' click listeners look this
     * field up when a click arrives, so replacing it takes effect on the next click.
     */
    private OnMapTouchListener mOnMapTouchListener;

    /**
     * Holds the last value passed to each recorded setter, and reBindListenersAndProperties
     * replays them onto this container after a fallback. Each setter overwrites its own slot, so
     * only the latest call survives. For example, setZoomLevel(12) followed by setZoomLevel(15)
     * replays only 15.
     */
    private CtripUnitedSwitchMapReBinder mSwitchMapReBinder = new CtripUnitedSwitchMapReBinder();
    /**
     * Location helper bound to the current provider view. It is rebuilt together with mMapView
     * every time a view is created, so it always targets the view on screen and never the replaced
     * one.
     */
    private CMapLocation mMapLocation;

    private Context mContext;
    /**
     * Construction options shared by both provider branches; an empty CMapProps is created when
     * none was given. The object is kept by reference, so the Google branch's write of the
     * converted center also lands in the caller's props.
     */
    private CMapProps mInitMapProps;
    /**
     * Kept outside the rebinder because the Baidu rebuild reapplies it explicitly through
     * setCustomMapStyleId after the replay.
     */
    private String mCustomMapStyleId;



    /**
     * Passes a null map type, which getInitMapType turns into BAIDU unless the debug switch names
     * a type.
     */
    public CtripUnitedMapView(@NonNull Context context) {
        super(context);
        mContext = context;
        initMapView(null);
    }

    /**
     * Inflation entry point. The XML attributes carry no map type, so this view also starts as
     * Baidu unless the debug switch overrides it.
     */
    public CtripUnitedMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initMapView(null);
    }

    /**
     * Only constructor that can ask for Google. mapProps must be stored before initMapView runs,
     * because initMapViewWithMapType reads mInitMapProps to build either provider.
     */
    public CtripUnitedMapView(@NonNull Context context, MapType mapType, @NonNull CMapProps mapProps) {
        super(context);
        mContext = context;
        mInitMapProps = mapProps;
        initMapView(mapType);
    }

    /**
     * Same as the two-argument constructor; the style attribute goes to FrameLayout only and has
     * no effect on the provider choice.
     */
    public CtripUnitedMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initMapView(null);
    }

    /**
     * Indoor floor switching exists only on the Baidu view. With a Google view the call is dropped
     * and the listener is never invoked, so callers waiting on it get no result.
     */
    public void switchIndoorMapFloor(String floorId, OnIndoorMapFloorSwitchListener listener) {
        if (PatchProxy.proxy(new Object[]{floorId, listener}, this, changeQuickRedirect, false, 11360, new Class[]{String.class, OnIndoorMapFloorSwitchListener.class}).isSupported) {
            return;
        }
        if (mMapView instanceof CBaiduMapView) {
            ((CBaiduMapView) mMapView).switchIndoorMapFloor(floorId, listener);
        }
    }

    /**
     * Baidu-only, like switchIndoorMapFloor: with a Google view the listener never fires and
     * nothing is focused.
     */
    public void targetToIndoorMapRegion(CtripMapLatLng location, boolean markSelected, OnIndoorMapInfoObtainedListener listener) {
        if (PatchProxy.proxy(new Object[]{location, new Byte(markSelected ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 11359, new Class[]{CtripMapLatLng.class, boolean.class, OnIndoorMapInfoObtainedListener.class}).isSupported) {
            return;
        }
        if (mMapView instanceof CBaiduMapView) {
            ((CBaiduMapView) mMapView).targetToIndoorMapRegion(location, markSelected, listener);
        }
    }

    /**
     * Chooses the provider. A non-null debug override wins outright. Otherwise Google is returned
     * only when it was requested, Google services are available and the network is judged to be
     * overseas. Every other case yields BAIDU, including a null request, so the result is never
     * null. Example: a GOOGLE request on a domestic network returns BAIDU.
     */
    public static MapType getInitMapType(MapType mapType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mapType}, null, changeQuickRedirect, true, 11247, new Class[]{MapType.class});
        if (result.isSupported) {
            return (MapType) result.result;
        }
        MapType mapTypeForDebug = CMapDebugSwitchMapUtil.getMapTypeFroDebug();
        if (mapTypeForDebug != null) return mapTypeForDebug;
        if (mapType == MapType.GOOGLE && CGoogleMapView.isGoogleMapServiceEnable() && CTMapUtil.isNetworkOversea()) {
            return mapType;
        } else {
            return MapType.BAIDU;
        }
    }

    private void initMapView(MapType mapType) {
        if (PatchProxy.proxy(new Object[]{mapType}, this, changeQuickRedirect, false, 11248, new Class[]{MapType.class}).isSupported) {
            return;
        }
        // Runs before either branch, so the Baidu SDK is ready even when Google is chosen and a
        // later load failure switches this container to Baidu.
        CBaiduMapUtil.initBaiduSdk();
        initMapViewWithMapType(getInitMapType(mapType), false);
    }


    /**
     * Builds the provider view, makes it this layout's only child and wires the provider's load
     * and click events to this container's listener fields. needCacheMapProp is true only on the
     * Google-failure path, where the settings recorded so far must be replayed onto the fresh
     * Baidu view.
     */
    private void initMapViewWithMapType(MapType mapType, boolean needCacheMapProp) {
        if (PatchProxy.proxy(new Object[]{mapType, new Byte(needCacheMapProp ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11249, new Class[]{MapType.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // The constructors that take no props leave this null, so an empty CMapProps supplies the
        // defaults for both branches.
        if (mInitMapProps == null) mInitMapProps = new CMapProps();
        // getInitMapType never returns null, so the switch always gets a value. Any enum value
        // other than BAIDU or GOOGLE goes to default and leaves mMapView and mMapLocation unset,
        // which turns every forwarding method into a no-op.
        switch (mapType) {
            case BAIDU:
                // 初始化百度Map
                CBaiduMapView bdMapView = new CBaiduMapView(mContext, mInitMapProps.isUseTextureMapView());
                // mMapView and mMapLocation are reassigned before the child swap, so calls made
                // during setup, including the rebinder replay below, reach the new view rather
                // than the old one.
                mMapView = bdMapView;
                mMapLocation = new CMapLocation(bdMapView);
                // On the fallback path this detaches the failed Google view; on first creation the
                // layout is already empty. The old view is only removed here, not paused or
                // destroyed.
                removeAllViews();
                addView(bdMapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // Initialized after it is attached, from the same props object. After a fallback
                // those props hold the center that the Google branch has already converted.
                bdMapView.initBaiduMapView(mInitMapProps);
                // The provider's load event is passed on to whatever mMapLoadedCallback holds at
                // that moment; a null callback means the event is dropped.
                bdMapView.setMapLoadedCallbackListener(new BaiduMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11368, new Class[0]).isSupported) {
                            return;
                        }
                        if (mMapLoadedCallback != null) mMapLoadedCallback.onMapLoaded();
                    }
                });
                bdMapView.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        if (PatchProxy.proxy(new Object[]{latLng}, this, changeQuickRedirect, false, 11410, new Class[]{LatLng.class}).isSupported) {
                            return;
                        }
                        // Baidu reports clicks as its own LatLng. That value is wrapped as a BD09
                        // CtripMapLatLng so listeners receive a coordinate tagged with its system.
                        // A null LatLng is ignored.
                        if (latLng != null) {
                            CtripMapLatLng ctLatLng = new CtripMapLatLng(GeoType.BD09, latLng.latitude, latLng.longitude);
                            if (mOnMapTouchListener != null) mOnMapTouchListener.onMapTouch(ctLatLng);
                        }
                    }

                    // POI taps are not passed to mOnMapTouchListener; only plain map clicks reach
                    // it.
                    @Override
                    public void onMapPoiClick(MapPoi mapPoi) {

                    }
                });
                // Replay happens only after the click and load callbacks are installed, and it is
                // followed by the custom style id, which setCustomMapStyleId keeps in its own
                // field rather than in the rebinder.
                if (needCacheMapProp) {
                    mSwitchMapReBinder.reBindListenersAndProperties(this);
                    if (mCustomMapStyleId != null) {
                        setCustomMapStyleId(mCustomMapStyleId);
                    }

                }
                break;
            case GOOGLE:
                // The initial center is converted to the coordinate system used for Google and
                // written back into mInitMapProps before it is copied into the Google props.
                CtripMapLatLng mapLatLng = mInitMapProps.getMapLatLng();
                mapLatLng = GeoUtils.convertGeoType(mapLatLng, MapType.GOOGLE);
                mInitMapProps.setMapLatLng(mapLatLng);
                // Only the fields listed below are copied. Props read only by the Baidu branch,
                // such as the texture-view flag, are not passed to Google.
                CGoogleMapProps googleMapProps = new CGoogleMapProps();
                googleMapProps.setInitalCenter(mInitMapProps.getMapLatLng());
                googleMapProps.setInitalZoomLevel(mInitMapProps.getInitalZoomLevel());
                googleMapProps.setMaxZoomLevel(mInitMapProps.getMaxZoomLevel());
                googleMapProps.setMinZoomLevel(mInitMapProps.getMinZoomLevel());
                googleMapProps.setBizType(mInitMapProps.getBizType());
                googleMapProps.setLanguageReg(mInitMapProps.getLanguageReg());
                googleMapProps.setGoogleKeys(mInitMapProps.getGoogleKeys());
                googleMapProps.setGoogleMapId(mInitMapProps.getGoogleMapId());
                googleMapProps.setCountryCode(mInitMapProps.getCountryCode());


                CGoogleMapView googleMapView = new CGoogleMapView(mContext, googleMapProps);
                // The provider's own POI info window is switched off before the view is attached.
                googleMapView.disableGooglePOIInfoWindow();
                mMapView = googleMapView;
                mMapLocation = new CMapLocation(googleMapView);
                removeAllViews();
                addView(googleMapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // The load outcome settles the provider. Success notifies mMapLoadedCallback.
                // Failure rebuilds this container as Baidu with needCacheMapProp set, which
                // replaces mMapView, mMapLocation and the child view.
                googleMapView.setGMapLoadCallback(new OnGMapLoadedCallback() {
                    @Override
                    public void onMapLoadFailed() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11412, new Class[0]).isSupported) {
                            return;
                        }
                        // 谷歌地图加载失败时切换为百度地图并重新绑定属性
                        initMapViewWithMapType(MapType.BAIDU, true);
                    }

                    @Override
                    public void onMapLoaded() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11411, new Class[0]).isSupported) {
                            return;
                        }
                        if (mMapLoadedCallback != null) mMapLoadedCallback.onMapLoaded();
                    }
                });
                googleMapView.setOnMapClickListener(new OnGMapClickListener() {
                    @Override
                    public void onGMapClick(CtripMapLatLng latLng) {
                        if (PatchProxy.proxy(new Object[]{latLng}, this, changeQuickRedirect, false, 11413, new Class[]{CtripMapLatLng.class}).isSupported) {
                            return;
                        }
                        // Google already delivers a CtripMapLatLng, so it is passed on unchanged,
                        // unlike the Baidu branch, which wraps a raw LatLng as BD09.
                        if (latLng != null) {
                            if (mOnMapTouchListener != null) mOnMapTouchListener.onMapTouch(latLng);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Not recorded in the rebinder, so this span is not replayed after a fallback. The padded
     * two-corner variant below is recorded.
     */
    @Override
    public void zoomToSpan(CtripMapLatLng swLatLng, CtripMapLatLng neLatLng) {
        if (PatchProxy.proxy(new Object[]{swLatLng, neLatLng}, this, changeQuickRedirect, false, 11315, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.zoomToSpan(swLatLng, neLatLng);
    }

    /**
     * The whole call, including needRecord, is stored as one model before the null check, so it is
     * kept for replay even when no view exists yet.
     */
    @Override
    public void zoomToSpanWithPadding(CtripMapLatLng swLatLng, CtripMapLatLng neLatLng, Map<String, Integer> padding, boolean needRecord) {
        if (PatchProxy.proxy(new Object[]{swLatLng, neLatLng, padding, new Byte(needRecord ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11316, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, Map.class, Boolean.TYPE}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mZoomToSpanWithPaddingModel = new CtripUnitedSwitchMapReBinder.ZoomToSpanWithPaddingModel(swLatLng, neLatLng, padding, needRecord);
        if (mMapView != null) mMapView.zoomToSpanWithPadding(swLatLng, neLatLng, padding, needRecord);
    }

    /**
     * The list-based padded zoom is only forwarded; it does not touch the rebinder slot used by
     * the two-corner variant.
     */
    @Override
    public void zoomToSpanWithPadding(List<CtripMapLatLng> list, Map<String, Integer> padding, boolean needRecord) {
        if (PatchProxy.proxy(new Object[]{list, padding, new Byte(needRecord ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11317, new Class[]{List.class, Map.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.zoomToSpanWithPadding(list, padding, needRecord);
    }

    /**
     * The plain center and the center-with-zoom are kept in separate rebinder slots, so a call to
     * one leaves the other's recorded value in place.
     */
    @Override
    public void setMapCenter(CtripMapLatLng place) {
        if (PatchProxy.proxy(new Object[]{place}, this, changeQuickRedirect, false, 11319, new Class[]{CtripMapLatLng.class}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mMapCenter = place;
        if (mMapView != null) mMapView.setMapCenter(place);
    }

    /**
     * Center, zoom level and needRecord are stored together, so a replay repeats exactly this
     * call.
     */
    @Override
    public void setMapCenterWithZoomLevel(CtripMapLatLng place, double zoomLevel, boolean needRecord) {
        if (PatchProxy.proxy(new Object[]{place, new Double(zoomLevel), new Byte(needRecord ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11320, new Class[]{CtripMapLatLng.class, Double.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mMapCenterWithZoomLevelModel = new CtripUnitedSwitchMapReBinder.MapCenterWithZoomLevelModel(place, zoomLevel, needRecord);
        if (mMapView != null) mMapView.setMapCenterWithZoomLevel(place, zoomLevel, needRecord);
    }

    /**
     * Animation to a single point is only forwarded and not recorded, unlike animateToRegion
     * below.
     */
    @Override
    public void animateToCoordinate(CtripMapLatLng place) {
        if (PatchProxy.proxy(new Object[]{place}, this, changeQuickRedirect, false, 11279, new Class[]{CtripMapLatLng.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.animateToCoordinate(place);
    }


    /**
     * The caller's list is stored as the same reference, so changes the caller later makes to that
     * list are what the replay sees.
     */
    @Override
    public void animateToRegion(List<CtripMapLatLng> locations) {
        if (PatchProxy.proxy(new Object[]{locations}, this, changeQuickRedirect, false, 11274, new Class[]{List.class}).isSupported) {
            return;
        }
        mSwitchMapReBinder.bounds_animateToRegion = locations;
        if (mMapView != null) mMapView.animateToRegion(locations);
    }

    /**
     * Locations and padding are stored together as one model in their own slot, separate from the
     * unpadded animateToRegion slot.
     */
    @Override
    public void animateToRegionWithPadding(List<CtripMapLatLng> locations, Map<String, Integer> padding) {
        if (PatchProxy.proxy(new Object[]{locations, padding}, this, changeQuickRedirect, false, 11275, new Class[]{List.class, Map.class}).isSupported) {
            return;
        }
        mSwitchMapReBinder.animateToRegionWithPaddingModel = new CtripUnitedSwitchMapReBinder.AnimateToRegionWithPaddingModel(locations, padding);
        if (mMapView != null) mMapView.animateToRegionWithPadding(locations, padding);
    }


    /**
     * Style files are applied only on Baidu and are not remembered. A file set while Google is
     * showing is therefore not applied, even after a fallback to Baidu.
     */
    public void setCustomMapStyleFile(Context context, String fileName) {
        if (PatchProxy.proxy(new Object[]{context, fileName}, this, changeQuickRedirect, false, 11341, new Class[]{Context.class, String.class}).isSupported) {
            return;
        }
        if (mMapView != null && mMapView instanceof CBaiduMapView) {
            CBaiduMapView baiduMapView = (CBaiduMapView) mMapView;
            baiduMapView.setCustomMapStyleFileV2(context, fileName);
        }
    }

    /**
     * The id is stored before the provider check, so a Google view that later falls back to Baidu
     * can apply it during the rebuild. The Baidu setter called here is static, so the id is set at
     * class level rather than on this instance's view.
     */
    public void setCustomMapStyleId(String mCustomMapStyleId) {
        if (PatchProxy.proxy(new Object[]{mCustomMapStyleId}, this, changeQuickRedirect, false, 11342, new Class[]{String.class}).isSupported) {
            return;
        }
        this.mCustomMapStyleId = mCustomMapStyleId;
        if (mMapView != null && mMapView instanceof CBaiduMapView) {
            CBaiduMapView baiduMapView = (CBaiduMapView) mMapView;
            CBaiduMapView.setMapCustomStyleId(mCustomMapStyleId);
        }
    }


    /**
     * Rotation, compass, zoom limits and zoom level are each recorded in their own slot before
     * being forwarded.
     */
    @Override
    public void enableRotate(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11264, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mEnableRotate = enable;
        if (mMapView != null) mMapView.enableRotate(enable);
    }

    /**
     * Max and min are stored as one model, so a replay applies both bounds together rather than
     * only the last one changed.
     */
    @Override
    public void setMaxAndMinZoomLevel(float maxZoomLevel, float minZoomLevel) {
        if (PatchProxy.proxy(new Object[]{new Float(maxZoomLevel), new Float(minZoomLevel)}, this, changeQuickRedirect, false, 11263, new Class[]{Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mMaxAndMinZoomLevelModel = new CtripUnitedSwitchMapReBinder.MaxAndMinZoomLevelModel(maxZoomLevel, minZoomLevel);
        if (mMapView != null) mMapView.setMaxAndMinZoomLevel(maxZoomLevel, minZoomLevel);
    }

    @Override
    public void setCompassEnable(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11261, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mCompassEnable = enable;
        if (mMapView != null) mMapView.setCompassEnable(enable);
    }

    /**
     * Returns 0.0f when no view exists.
     */
    @Override
    public float getAnchorPoint() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11265, new Class[0]);
        if (result.isSupported) {
            return ((Float) result.result).floatValue();
        }
        return mMapView != null ? mMapView.getAnchorPoint() : 0.0f;
    }


    /**
     * Nav bar and toolbar visibility are recorded in separate slots, so a replay restores each one
     * independently.
     */
    @Override
    public void setNavBarVisibility(boolean visibility) {
        if (PatchProxy.proxy(new Object[]{new Byte(visibility ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11254, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mNavBarVisibility = visibility;
        if (mMapView != null) mMapView.setNavBarVisibility(visibility);
    }

    @Override
    public void setToolBarVisibility(boolean visibility) {
        if (PatchProxy.proxy(new Object[]{new Byte(visibility ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11255, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mToolBarVisibility = visibility;
        if (mMapView != null) mMapView.setToolBarVisibility(visibility);
    }

    /**
     * Forwarded only; the expanded height is not recorded for replay.
     */
    @Override
    public void setExpandedHeight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11260, new Class[0]).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.setExpandedHeight();
    }

    /**
     * Head visibility is recorded, but the head text set through setPanelHeadText is not.
     */
    @Override
    public void setPanelHeadVisibility(boolean b) {
        if (PatchProxy.proxy(new Object[]{new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11259, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mPanelHeadVisibility = b;
        if (mMapView != null) mMapView.setPanelHeadVisibility(b);
    }

    /**
     * Only the last zoom level set here is replayed; zoom applied through
     * setMapCenterWithZoomLevel is kept in that method's own slot.
     */
    @Override
    public void setZoomLevel(double zoomLevel) {
        if (PatchProxy.proxy(new Object[]{new Double(zoomLevel)}, this, changeQuickRedirect, false, 11262, new Class[]{Double.TYPE}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mZoomLevel = zoomLevel;
        if (mMapView != null) mMapView.setZoomLevel(zoomLevel);
    }

    /**
     * The Point object is stored by reference for replay, so later changes to it by the caller are
     * seen then.
     */
    @Override
    public void setupScaleControlPoint(android.graphics.Point point) {
        if (PatchProxy.proxy(new Object[]{point}, this, changeQuickRedirect, false, 11362, new Class[]{android.graphics.Point.class}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mScaleControlPoint = point;
        if (mMapView != null) mMapView.setupScaleControlPoint(point);
    }

    /**
     * Scale-control visibility is recorded separately from the control's position above.
     */
    @Override
    public void enableMapScaleControl(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11361, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mEnableMapScaleControl = enable;
        if (mMapView != null) mMapView.enableMapScaleControl(enable);
    }

    /**
     * Returns null when no view exists.
     */
    @Override
    public Size getScaleControlViewSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11363, new Class[0]);
        if (result.isSupported) {
            return (Size) result.result;
        }
        return mMapView != null ? mMapView.getScaleControlViewSize() : null;
    }


    /**
     * Panel content, scrollable view, height, anchor point, state and slide listeners are only
     * forwarded; none of them is written to the rebinder in this class.
     */
    @Override
    public void setPanelContentView(@NonNull View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 11267, new Class[]{View.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.setPanelContentView(view);
    }

    @Override
    public void setPanelScrollableView(@NonNull View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 11268, new Class[]{View.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.setPanelScrollableView(view);
    }

    @Override
    public void setPanelHeight(int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, 11269, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.setPanelHeight(height);
    }

    @Override
    public void setPanelAnchorPoint(float anchorPoint) {
        if (PatchProxy.proxy(new Object[]{new Float(anchorPoint)}, this, changeQuickRedirect, false, 11270, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.setPanelAnchorPoint(anchorPoint);
    }

    /**
     * Panel state changes are passed through as given and are not stored for replay.
     */
    @Override
    public void setPanelState(SlidingUpPanelLayout.PanelState state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 11271, new Class[]{SlidingUpPanelLayout.PanelState.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.setPanelState(state);
    }

    @Override
    public void addCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11272, new Class[]{SlidingUpPanelLayout.PanelSlideListener.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.addCardSlidingListener(listener);
    }

    @Override
    public void removeCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11273, new Class[]{SlidingUpPanelLayout.PanelSlideListener.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.removeCardSlidingListener(listener);
    }

    /**
     * Returns null when no view exists; after a fallback it is the new view's panel.
     */
    @Override
    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11266, new Class[0]);
        if (result.isSupported) {
            return (SlidingUpPanelLayout) result.result;
        }
        return mMapView != null ? mMapView.getSlidingUpPanelLayout() : null;
    }

    @Override
    public void setPanelHeadText(String headText) {
        if (PatchProxy.proxy(new Object[]{headText}, this, changeQuickRedirect, false, 11258, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.setPanelHeadText(headText);
    }

    /**
     * Lifecycle calls reach only the current view. A view replaced by a fallback is just removed
     * from the layout, so it receives no later lifecycle calls from here.
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11251, new Class[0]).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.onResume();
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11252, new Class[0]).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.onPause();
    }

    /**
     * Teardown order: the location helper is removed first, then the custom style is switched off
     * if the view reports it as enabled, and only then is the view destroyed, so both steps run
     * against a live view.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11253, new Class[0]).isSupported) {
            return;
        }
        if (mMapLocation != null) mMapLocation.remove();
        if (mMapView != null && isMapCustomStyleEnable()) mMapView.enableMapCustomStyle(false);
        if (mMapView != null) mMapView.onDestroy();
    }

    /**
     * The listener is never called when no view exists.
     */
    @Override
    public void getMapProperties(OnMapPropertiesGetListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11250, new Class[]{OnMapPropertiesGetListener.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.getMapProperties(listener);
    }

    /**
     * Both bar getters return null when no view exists.
     */
    @Override
    public CtripMapToolBarView getMapToolBarView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11257, new Class[0]);
        if (result.isSupported) {
            return (CtripMapToolBarView) result.result;
        }
        return mMapView != null ? mMapView.getMapToolBarView() : null;
    }

    @Override
    public CtripMapNavBarView getMapNavBarView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11256, new Class[0]);
        if (result.isSupported) {
            return (CtripMapNavBarView) result.result;
        }
        return mMapView != null ? mMapView.getMapNavBarView() : null;

    }


    /**
     * Synchronous check that works only on Baidu; any other view, or none, returns false. The
     * listener-based overload further down works for either provider.
     */
    public boolean isPointInScreen(CtripMapLatLng location) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, 11345, new Class[]{CtripMapLatLng.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (mMapView != null && mMapView instanceof CBaiduMapView) {
            CBaiduMapView baiduMapView = (CBaiduMapView) mMapView;
            return baiduMapView.isPointInScreen(location);
        }
        return false;

    }

    /**
     * Not routed through the PatchProxy guard; returns null when no view exists.
     */
    @Deprecated
    @Override
    public LatLngBounds getMapVisibleBounds() {
        return mMapView != null ? mMapView.getMapVisibleBounds() : null;
    }


    /**
     * Both geometry helpers return null when no view exists, and their result comes straight from
     * the current provider.
     */
    @Override
    public CtripMapLatLng getCenterFromRegion(List<android.graphics.Point> points) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 11353, new Class[]{List.class});
        if (result.isSupported) {
            return (CtripMapLatLng) result.result;
        }
        return mMapView != null ? mMapView.getCenterFromRegion(points) : null;
    }

    @Override
    public CtripMapLatLng getBoundsCenter(List<CtripMapLatLng> latLngs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{latLngs}, this, changeQuickRedirect, false, 11347, new Class[]{List.class});
        if (result.isSupported) {
            return (CtripMapLatLng) result.result;
        }
        return mMapView != null ? mMapView.getBoundsCenter(latLngs) : null;
    }


    /**
     * Route search, path info and midpoint queries are forwarded with their callbacks; with no
     * view the callbacks are never invoked.
     */
    @Override
    public void searchRoute(CtripMapRouterModel mapRouterParamsModel, CMapRouterCallback<BaseRouter> callback) {
        if (PatchProxy.proxy(new Object[]{mapRouterParamsModel, callback}, this, changeQuickRedirect, false, 11322, new Class[]{CtripMapRouterModel.class, CMapRouterCallback.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.searchRoute(mapRouterParamsModel, callback);
    }

    @Override
    public void searchRoute(CtripMapRouterModel mapRouterParamsModel) {
        if (PatchProxy.proxy(new Object[]{mapRouterParamsModel}, this, changeQuickRedirect, false, 11321, new Class[]{CtripMapRouterModel.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.searchRoute(mapRouterParamsModel);
    }

    @Override
    public void isPointsInScreen(List<CtripMapLatLng> list, OnPointsInScreenResultListener listener) {
        if (PatchProxy.proxy(new Object[]{list, listener}, this, changeQuickRedirect, false, 11344, new Class[]{List.class, OnPointsInScreenResultListener.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.isPointsInScreen(list, listener);
    }

    /**
     * The asynchronous point and polygon checks are forwarded to either provider, unlike the
     * synchronous isPointInScreen above.
     */
    @Override
    public void isPointInScreen(CtripMapLatLng latLng, OnPointInScreenResultListener listener) {
        if (PatchProxy.proxy(new Object[]{latLng, listener}, this, changeQuickRedirect, false, 11343, new Class[]{CtripMapLatLng.class, OnPointInScreenResultListener.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.isPointInScreen(latLng, listener);
    }

    @Override
    public void isPolygonContainsPointV2(List<android.graphics.Point> list, CtripMapLatLng latLng, OnPolygonContainsPointResult result) {
        if (PatchProxy.proxy(new Object[]{list, latLng, result}, this, changeQuickRedirect, false, 11352, new Class[]{List.class, CtripMapLatLng.class, OnPolygonContainsPointResult.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.isPolygonContainsPointV2(list, latLng, result);
    }

    @Override
    public void calculatePathInfo(CtripMapRouterModel paramsModel, RouterSearchCallback callback) {
        if (PatchProxy.proxy(new Object[]{paramsModel, callback}, this, changeQuickRedirect, false, 11335, new Class[]{CtripMapRouterModel.class, RouterSearchCallback.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.calculatePathInfo(paramsModel, callback);
    }

    @Override
    public void getMidLatlng(CtripMapLatLng start, CtripMapLatLng end, OnMidLatlngResultListener listener) {
        if (PatchProxy.proxy(new Object[]{start, end, listener}, this, changeQuickRedirect, false, 11336, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, OnMidLatlngResultListener.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.getMidLatlng(start, end, listener);
    }

    /**
     * Synchronous midpoint exists only on Baidu; a Google view, or none, returns null.
     */
    public CtripMapLatLng getMidLatlng(CtripMapLatLng start, CtripMapLatLng end) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{start, end}, this, changeQuickRedirect, false, 11338, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class});
        if (result.isSupported) {
            return (CtripMapLatLng) result.result;
        }
        if (mMapView instanceof CBaiduMapView) {
            return ((CBaiduMapView) mMapView).getMidLatlng(start, end);
        }
        return null;
    }

    @Override
    public void getMidLatlngs(List<CtripMapLatLng[]> arrayList, OnMidLatlngsResultListener listener) {
        if (PatchProxy.proxy(new Object[]{arrayList, listener}, this, changeQuickRedirect, false, 11337, new Class[]{List.class, OnMidLatlngsResultListener.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.getMidLatlngs(arrayList, listener);
    }

    /**
     * Recorded for replay. onDestroy relies on isMapCustomStyleEnable to decide whether to switch
     * the style off before destroying the view.
     */
    @Override
    public void enableMapCustomStyle(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11339, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mEnableMapCustomStyle = enable;
        if (mMapView != null) mMapView.enableMapCustomStyle(enable);
    }

    /**
     * false when no view exists.
     */
    @Override
    public boolean isMapCustomStyleEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11340, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return mMapView != null && mMapView.isMapCustomStyleEnable();
    }

    /**
     * Marker and route clearing, and the drawing calls below, act only on the current provider
     * view and are not written to the rebinder here.
     */
    @Override
    public void clearMarker() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11313, new Class[0]).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.clearMarker();
    }

    @Override
    public void clearRouter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11314, new Class[0]).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.clearRouter();
    }

    @Override
    public void removeMarker(CMapMarker mapMarker) {
        if (PatchProxy.proxy(new Object[]{mapMarker}, this, changeQuickRedirect, false, 11311, new Class[]{CMapMarker.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.removeMarker(mapMarker);
    }

    /**
     * The listener is not invoked when no view exists.
     */
    @Override
    public void removeMarkers(List<CMapMarker> mapMarkers, OnMarkersHandleListener listener) {
        if (PatchProxy.proxy(new Object[]{mapMarkers, listener}, this, changeQuickRedirect, false, 11312, new Class[]{List.class, OnMarkersHandleListener.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.removeMarkers(mapMarkers, listener);
    }

    @Override
    public void clearCircle(String identify) {
        if (PatchProxy.proxy(new Object[]{identify}, this, changeQuickRedirect, false, 11334, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.clearCircle(identify);
    }

    /**
     * Circle, polygon, polyline and arc arguments are passed through unchanged; colors and widths
     * are interpreted by the provider view.
     */
    @Override
    public void drawCircle(String key, CtripMapLatLng latlng, int radius, int strokeColor, int fillColor, int strokeWidth, Map argsMap) {
        if (PatchProxy.proxy(new Object[]{key, latlng, new Integer(radius), new Integer(strokeColor), new Integer(fillColor), new Integer(strokeWidth), argsMap}, this, changeQuickRedirect, false, 11333, new Class[]{String.class, CtripMapLatLng.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Map.class}).isSupported) {
            return;
        }
        if (mMapView != null)
            mMapView.drawCircle(key, latlng, radius, strokeColor, fillColor, strokeWidth, argsMap);
    }

    @Override
    public void clearPolygons() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11329, new Class[0]).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.clearPolygons();
    }

    @Override
    public void clearPolygonById(String id) {
        if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 11330, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.clearPolygonById(id);
    }

    @Override
    public void drawPolygon(List<CtripMapLatLng> latLngs, int strokeColor, int fillColor, int strokeWidth, boolean dotted) {
        if (PatchProxy.proxy(new Object[]{latLngs, new Integer(strokeColor), new Integer(fillColor), new Integer(strokeWidth), new Byte(dotted ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11325, new Class[]{List.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapView != null)
            mMapView.drawPolygon(latLngs, strokeColor, fillColor, strokeWidth, dotted);
    }

    @Override
    public void drawPolygonWithId(String id, List<CtripMapLatLng> latLngs, int strokeColor, int fillColor, int strokeWidth, boolean dotted) {
        if (PatchProxy.proxy(new Object[]{id, latLngs, new Integer(strokeColor), new Integer(fillColor), new Integer(strokeWidth), new Byte(dotted ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11328, new Class[]{String.class, List.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapView != null)
            mMapView.drawPolygonWithId(id, latLngs, strokeColor, fillColor, strokeWidth, dotted);
    }

    @Override
    public void drawPolyline(List<CtripMapLatLng> latLngs, int strokeColor, int strokeWidth, boolean isPreview, boolean isTrain) {
        if (PatchProxy.proxy(new Object[]{latLngs, new Integer(strokeColor), new Integer(strokeWidth), new Byte(isPreview ? (byte) 1 : (byte) 0), new Byte(isTrain ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11324, new Class[]{List.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapView != null)
            mMapView.drawPolyline(latLngs, strokeColor, strokeWidth, isPreview, isTrain);
    }

    @Override
    public void drawArcLine(CtripMapLatLng a, CtripMapLatLng b, int strokeColor, int strokeWidth, boolean arrowAtEnd, boolean isTrain) {
        if (PatchProxy.proxy(new Object[]{a, b, new Integer(strokeColor), new Integer(strokeWidth), new Byte(arrowAtEnd ? (byte) 1 : (byte) 0), new Byte(isTrain ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11326, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapView != null)
            mMapView.drawArcLine(a, b, strokeColor, strokeWidth, arrowAtEnd, isTrain);
    }

    /**
     * The needDisplayExtraOverlay flag is passed through unchanged to the provider view.
     */
    @Override
    public void drawPolylinesWithIdentifyAndDisplayPriority(List<Line> lines, boolean needDisplayExtraOverlay) {
        if (PatchProxy.proxy(new Object[]{lines, new Byte(needDisplayExtraOverlay ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11331, new Class[]{List.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapView != null)
            mMapView.drawPolylinesWithIdentifyAndDisplayPriority(lines, needDisplayExtraOverlay);
    }

    @Override
    public void removeLineByIdentify(String identify) {
        if (PatchProxy.proxy(new Object[]{identify}, this, changeQuickRedirect, false, 11332, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.removeLineByIdentify(identify);
    }

    @Override
    public void clearAllPolyLineForProxyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11327, new Class[0]).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.clearAllPolyLineForProxyView();
    }

    /**
     * Adapts the list conversion to the older listener type by handing it the whole result list; a
     * null listener drops the result. This outer method has no PatchProxy guard, only the inner
     * callback does.
     */
    @Deprecated
    public void convertPointsToLatLngsV2(List<Point> pointList, OnMapPointConvertedToCoordinateListener listener) {
        convertPointsToLatLngs(pointList, new OnMapPointsConvertedToCoordinatesListener() {
            @Override
            public void onResult(List<CtripMapLatLng> list) {
                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 11409, new Class[]{List.class}).isSupported) {
                    return;
                }
                if (listener != null) listener.onResult(list);
            }
        });
    }

    /**
     * Both conversions do nothing, and never call the listener, when no view exists.
     */
    @Override
    public void convertPointToLatLng(Point point, OnMapPointConvertedToCoordinateListener listener) {
        if (PatchProxy.proxy(new Object[]{point, listener}, this, changeQuickRedirect, false, 11348, new Class[]{Point.class, OnMapPointConvertedToCoordinateListener.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.convertPointToLatLng(point, listener);
    }

    @Override
    public void convertPointsToLatLngs(List<Point> pointList, OnMapPointsConvertedToCoordinatesListener listener) {
        if (PatchProxy.proxy(new Object[]{pointList, listener}, this, changeQuickRedirect, false, 11349, new Class[]{List.class, OnMapPointsConvertedToCoordinatesListener.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.convertPointsToLatLngs(pointList, listener);
    }

    /**
     * Returns the live inner view. After a fallback this is a different object, so a reference
     * obtained earlier points at a view that has been detached.
     */
    @Deprecated
    public IMapViewV2 getMapView() {
        return mMapView;
    }


    /**
     * Coordinate conversion is delegated to the current provider, so the target system follows the
     * view that is showing.
     */
    @Override
    public void convertCoordinate(CtripMapLatLng coordinate, OnConvertCoordinateCallback callback) {
        if (PatchProxy.proxy(new Object[]{coordinate, callback}, this, changeQuickRedirect, false, 11356, new Class[]{CtripMapLatLng.class, OnConvertCoordinateCallback.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.convertCoordinate(coordinate, callback);
    }

    @Override
    public void convertCoordinates(List<CtripMapLatLng> coordinates, OnConvertCoordinatesCallback callback) {
        if (PatchProxy.proxy(new Object[]{coordinates, callback}, this, changeQuickRedirect, false, 11357, new Class[]{List.class, OnConvertCoordinatesCallback.class}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.convertCoordinates(coordinates, callback);
    }

    /**
     * Returns null when no view exists; otherwise returns whatever router the provider builds.
     */
    @Override
    public BaseRouter buildRouter(CtripMapRouterModel mapRouterParamsModel, Bundle extraInfo, CMapRouterCallback<BaseRouter> callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mapRouterParamsModel, extraInfo, callback}, this, changeQuickRedirect, false, 11323, new Class[]{CtripMapRouterModel.class, Bundle.class, CMapRouterCallback.class});
        if (result.isSupported) {
            return (BaseRouter) result.result;
        }
        return mMapView != null ? mMapView.buildRouter(mapRouterParamsModel, extraInfo, callback) : null;
    }

    /**
     * No guard and no rebinder slot: the listener is kept in a field that both providers' click
     * listeners read, so it keeps working after a fallback.
     */
    public void setOnMapClickListener(OnMapTouchListener onMapTouchListener) {
        mOnMapTouchListener = onMapTouchListener;
    }


    /**
     * Same late-read pattern as the click listener. If it is set after the map has already loaded,
     * it is not called for that earlier load.
     */
    public void setMapLoadedCallbackListener(OnMapLoadedCallback listener) {
        mMapLoadedCallback = listener;
    }

    /**
     * Status-change and long-click listeners are recorded for replay and then forwarded.
     */
    @Override
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11350, new Class[]{OnMapStatusChangeListener.class}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mOnMapStatusChangeListener = listener;
        if (mMapView != null) mMapView.setOnMapStatusChangeListener(listener);
    }


    @Override
    public void setOnCMapLongClickListener(OnCMapLongClickListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11366, new Class[]{OnCMapLongClickListener.class}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mOnCMapLongClickListener = listener;
        if (mMapView != null) mMapView.setOnCMapLongClickListener(listener);
    }

    /**
     * Deprecated setter without a PatchProxy guard; the listener is still recorded for replay.
     */
    @Deprecated
    @Override
    public void setOnCMakerClickAndCancelSingleMarkClickListener(OnCMakerClickAndCancelSingleMarkClickListener listener) {
        mSwitchMapReBinder.mOnCMakerClickAndCancelSingleMarkClickListener = listener;
        if (mMapView != null) mMapView.setOnCMakerClickAndCancelSingleMarkClickListener(listener);
    }


    /**
     * Baidu-only cluster add. Each bean becomes a CBaiduMarker whose callbacks pass events on to
     * the bean's own callbacks, with an optional bubble marker attached. A null or empty list
     * returns at once, and a Google view adds nothing.
     */
    public void addClusterItems(List<CMapMarkerBean> markerBeanList, boolean hideOthers) {
        if (PatchProxy.proxy(new Object[]{markerBeanList, new Byte(hideOthers ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11290, new Class[]{List.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (markerBeanList == null || markerBeanList.isEmpty()) return;
        if (mMapView instanceof CBaiduMapView) {
            List<CMapMarker> mapMarkers = new ArrayList<>(markerBeanList.size());
            for (CMapMarkerBean markerBean : markerBeanList) {
                CtripMapMarkerModel mapMarkerModel = markerBean.getMarkerModel();
                CtripMapMarkerModel bubbleModel = markerBean.getBubbleModel();
                CMapMarkerCallback markerCallback = markerBean.getMarkerCallback();
                CMapMarkerCallback bubbleCallback = markerBean.getBubbleCallback();
                // A single bean without a marker model ends the whole call and discards markers
                // already built. With beans A, B (no model) and C, nothing is added to the map.
                if (mapMarkerModel == null) return;
                // The wrapper callbacks null-check the bean's callbacks when an event arrives, so
                // a bean without a callback still yields a marker that responds without error.
                CMapMarker mapMarker = new CBaiduMarker.MarkerBuilder()
                        .setMapMarkerModel(mapMarkerModel)
                        .setBindedMapView((CBaiduMapView) mMapView)
                        .addWithAnimation(markerBean.isAddWithAnimation())
                        .setMarkerCallback(new CMapMarkerCallback<CBaiduMarker>() {
                            @Override
                            public void onMarkerClick(CBaiduMarker baiduMarker) {
                                if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11393, new Class[]{CBaiduMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerClick(baiduMarker);
                            }

                            @Override
                            public void onMarkerDrag(CBaiduMarker baiduMarker) {
                                if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11394, new Class[]{CBaiduMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerDrag(baiduMarker);
                            }

                            @Override
                            public void onMarkerDragEnd(CBaiduMarker baiduMarker) {
                                if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11395, new Class[]{CBaiduMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerDragEnd(baiduMarker);
                            }

                            @Override
                            public void onMarkerDragStart(CBaiduMarker baiduMarker) {
                                if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11396, new Class[]{CBaiduMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerDragStart(baiduMarker);

                            }
                        })
                        .build();
                if (bubbleModel != null) {
                    CMapMarker bubbleMarker = new CBaiduMarker.MarkerBuilder()
                            .setMapMarkerModel(bubbleModel)
                            .setBindedMapView((CBaiduMapView) mMapView)
                            .setMarkerCallback(new CMapMarkerCallback<CBaiduMarker>() {
                                @Override
                                public void onMarkerClick(CBaiduMarker baiduMarker) {
                                    if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11401, new Class[]{CBaiduMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerClick(baiduMarker);
                                }

                                @Override
                                public void onMarkerDrag(CBaiduMarker baiduMarker) {
                                    if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11402, new Class[]{CBaiduMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerDrag(baiduMarker);
                                }

                                @Override
                                public void onMarkerDragEnd(CBaiduMarker baiduMarker) {
                                    if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11403, new Class[]{CBaiduMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerDragEnd(baiduMarker);
                                }

                                @Override
                                public void onMarkerDragStart(CBaiduMarker baiduMarker) {
                                    if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11404, new Class[]{CBaiduMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerDragStart(baiduMarker);
                                }
                            })
                            .build();
                    // The bubble is flagged and given the call's hideOthers value before it is
                    // attached to its marker.
                    bubbleMarker.isBubble = true;
                    bubbleMarker.hideOthers = hideOthers;
                    mapMarker.setBubble(bubbleMarker);
                }
                // The bubble behaviour flags are copied from the bean whether or not the bean has
                // a bubble.
                mapMarker.needShowBubbleImmediately = markerBean.isNeedShowBubbleImmediately();
                mapMarker.disableResetBubbleWhileMarkerUpdate = markerBean.isDisableResetBubbleWhileMarkerUpdate();
                mapMarkers.add(mapMarker);
            }
            ((CBaiduMapView) mMapView).addClusterItems(mapMarkers);
        }
    }


    /**
     * Camera moves and marker movement are only forwarded and are not recorded for replay.
     */
    @Override
    public void moveToPosition(CtripMapLatLng position, boolean isAnimate) {
        if (PatchProxy.proxy(new Object[]{position, new Byte(isAnimate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11280, new Class[]{CtripMapLatLng.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapView != null) mMapView.moveToPosition(position, isAnimate);
    }

    @Override
    public void moveMarker(CMapMarker marker, List<CtripMapLatLng> latLngs, List<Integer> durations, int delayTime, MarkerAnimationExecuteListener listener) {
        if (PatchProxy.proxy(new Object[]{marker, latLngs, durations, new Integer(delayTime), listener}, this, changeQuickRedirect, false, 11358, new Class[]{CMapMarker.class, List.class, List.class, Integer.TYPE, MarkerAnimationExecuteListener.class}).isSupported) {
            return;
        }
        if (mMapView != null)
            mMapView.moveMarker(marker, latLngs, durations, delayTime, listener);
    }

    /**
     * Logo position and product name are recorded for replay before forwarding.
     */
    @Override
    public void setLogoPosition(CMapLogoPosition cMapLogoLocation) {
        if (PatchProxy.proxy(new Object[]{cMapLogoLocation}, this, changeQuickRedirect, false, 11354, new Class[]{CMapLogoPosition.class}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mCMapLogoPosition = cMapLogoLocation;
        if (mMapView != null) mMapView.setLogoPosition(cMapLogoLocation);
    }

    @Override
    public void setProductName(String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, this, changeQuickRedirect, false, 11355, new Class[]{String.class}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mProductName = productName;
        if (mMapView != null) mMapView.setProductName(productName);
    }

    /**
     * Forwarded only, so a replacement view after a fallback keeps its default info-window
     * behaviour.
     */
    @Override
    public void disableInfoWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11309, new Class[0]).isSupported) {
            return;
        }
        if (mMapView != null) {
            mMapView.disableInfoWindow();
        }
    }

    /**
     * Touchability is recorded for replay even when no view exists yet.
     */
    @Override
    public void setMapTouchable(boolean touchable) {
        if (PatchProxy.proxy(new Object[]{new Byte(touchable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11351, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        mSwitchMapReBinder.mMapTouchable = touchable;
        if (mMapView != null) {
            mMapView.setMapTouchable(touchable);
        }
    }

    /**
     * Takes markers that are already built. The bean-based overloads further down build them with
     * generateMarkersFromMarkerBeans and then call this method.
     */
    @Override
    public void addMarkersWithBubbles(List<CMapMarker> list, OnMarkersHandleListener listener) {
        if (PatchProxy.proxy(new Object[]{list, listener}, this, changeQuickRedirect, false, 11364, new Class[]{List.class, OnMarkersHandleListener.class}).isSupported) {
            return;
        }
        if (mMapView != null) {
            mMapView.addMarkersWithBubbles(list, listener);
        }
    }


    /**
     * Each showCurrentLocation overload picks CMapLocation's Baidu or Google method from the
     * current view's class. Without a location helper, without a view, or with another view type,
     * it does nothing.
     */
    public void showCurrentLocation(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11302, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapLocation != null && mMapView != null) {
            if (mMapView instanceof CBaiduMapView)
                mMapLocation.showCurrentLocationMarkOnBaiduMap(isShow);
            else if (mMapView instanceof CGoogleMapView)
                mMapLocation.showCurrentLocationMarkOnGoogleMap(isShow);
        }
    }

    public void showCurrentLocation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11301, new Class[0]).isSupported) {
            return;
        }
        if (mMapLocation != null && mMapView != null) {
            if (mMapView instanceof CBaiduMapView) mMapLocation.showCurrentLocationMarkOnBaiduMap();
            else if (mMapView instanceof CGoogleMapView)
                mMapLocation.showCurrentLocationMarkOnGoogleMap();
        }
    }


    public void showCurrentLocation(CMapLocation.OnLocationMarkerShowedListener locationMarkerShowedListener) {
        if (PatchProxy.proxy(new Object[]{locationMarkerShowedListener}, this, changeQuickRedirect, false, 11303, new Class[]{CMapLocation.OnLocationMarkerShowedListener.class}).isSupported) {
            return;
        }
        if (mMapLocation != null && mMapView != null) {
            if (mMapView instanceof CBaiduMapView)
                mMapLocation.showCurrentLocationMarkOnBaiduMap(locationMarkerShowedListener);
            else if (mMapView instanceof CGoogleMapView)
                mMapLocation.showCurrentLocationMarkOnGoogleMap(locationMarkerShowedListener);
        }
    }

    public void showCurrentLocation(boolean isShow, CMapLocation.OnLocationMarkerShowedListener locationMarkerShowedListener) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0), locationMarkerShowedListener}, this, changeQuickRedirect, false, 11304, new Class[]{Boolean.TYPE, CMapLocation.OnLocationMarkerShowedListener.class}).isSupported) {
            return;
        }
        if (mMapLocation != null && mMapView != null) {
            if (mMapView instanceof CBaiduMapView)
                mMapLocation.showCurrentLocationMarkOnBaiduMap(isShow, locationMarkerShowedListener);
            else if (mMapView instanceof CGoogleMapView)
                mMapLocation.showCurrentLocationMarkOnGoogleMap(isShow, locationMarkerShowedListener);
        }
    }

    /**
     * 百度地图专用：带边距显示当前位置
     */
    public void showCurrentLocationWithPadding(Map<String, Integer> padding) {
        if (PatchProxy.proxy(new Object[]{padding}, this, changeQuickRedirect, false, 11305, new Class[]{Map.class}).isSupported) {
            return;
        }
        // With a Google view this does nothing, and the padding map is handed unchanged to the
        // location helper.
        if (mMapLocation != null && mMapView != null) {
            if (mMapView instanceof CBaiduMapView)
                mMapLocation.showCurrentLocationMarkOnBaiduMapWithPadding(padding);
        }
    }

    /**
     * 是否显示用户方向
     */
    public void showUserLocationDirection(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11318, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // Needs only the location helper, not a particular provider, so direction display is
        // passed on for either view.
        if (mMapLocation != null) {
            mMapLocation.enableLocationDirection(isShow);
        }
    }

    /**
     * 开始连续定位（仅百度地图）
     */
    public void showCurrentContinuousLocation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11306, new Class[0]).isSupported) {
            return;
        }
        if (mMapLocation != null && mMapView != null) {
            if (mMapView instanceof CBaiduMapView) {
                mMapLocation.showCurrentContinuousLocationOnBaiduMap();
            }
        }
    }

    /**
     * 开始连续定位（仅百度地图）
     */
    public void showCurrentContinuousLocation(boolean isFast) {
        if (PatchProxy.proxy(new Object[]{new Byte(isFast ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11307, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapLocation != null && mMapView != null) {
            if (mMapView instanceof CBaiduMapView) {
                mMapLocation.showCurrentContinuousLocationOnBaiduMap(isFast);
            }
        }
    }

    /**
     * 关闭连续定位功能
     */
    public void stopContinuousLocation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11308, new Class[0]).isSupported) {
            return;
        }
        // On a Google view stopping does nothing, which matches the continuous-location starters
        // above.
        if (mMapLocation != null && mMapView != null) {
            if (mMapView instanceof CBaiduMapView) {
                mMapLocation.stopContinuousLocationOnBaiduMap();
            }
        }
    }

    /**
     * Acts on the marker itself rather than through the view, after checkIfMarkerMatchedMap has
     * confirmed that marker and view belong to the same provider.
     */
    public void updateSelectedStatus(CMapMarker marker, boolean isSelected) {
        if (PatchProxy.proxy(new Object[]{marker, new Byte(isSelected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11299, new Class[]{CMapMarker.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // A null marker, or one built for the other provider, is rejected here. For example, a
        // CGoogleMarker kept from before a fallback to Baidu is ignored.
        if (!checkIfMarkerMatchedMap(marker)) {
            return;
        }
        marker.updateSelectedStatus(isSelected);
    }

    public void setToTop(CMapMarker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11300, new Class[]{CMapMarker.class}).isSupported) {
            return;
        }
        if (!checkIfMarkerMatchedMap(marker)) {
            return;
        }
        marker.setToTop();
    }


    /**
     * Forwarded to the view, unlike the per-marker bubble methods further down, which call the
     * marker directly.
     */
    @Override
    public void hideAllBubbles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11310, new Class[0]).isSupported) {
            return;
        }
        if (mMapView != null) {
            mMapView.hideAllBubbles();
        }
    }

    /**
     * Builds markers for either provider but adds them only on Baidu. For a Google view the built
     * markers are never added and null is returned. On Baidu, even a null list from the builder is
     * passed on.
     */
    public List<CMapMarker> addMarkersWithBubblesSync(List<CMapMarkerBean> markerBeanList, boolean hideOthers) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{markerBeanList, new Byte(hideOthers ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11285, new Class[]{List.class, Boolean.TYPE});
        if (result.isSupported) {
            return (List) result.result;
        }
        List<CMapMarker> mapMarkers = generateMarkersFromMarkerBeans(markerBeanList, hideOthers);
        if (mMapView instanceof CBaiduMapView) {
            return ((CBaiduMapView) mMapView).addMarkersWithBubblesSync(mapMarkers);
        }
        return null;
    }


    /**
     * Same as the three-argument builder with no extra-info bundles, so every marker gets a fresh
     * empty Bundle.
     */
    private List<CMapMarker> generateMarkersFromMarkerBeans(List<CMapMarkerBean> markerBeanList, boolean hideOthers) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{markerBeanList, new Byte(hideOthers ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11288, new Class[]{List.class, Boolean.TYPE});
        if (result.isSupported) {
            return (List) result.result;
        }
        return generateMarkersFromMarkerBeans(markerBeanList, null, hideOthers);
    }

    public void addMarkersWithBubbles(List<CMapMarkerBean> markerBeanList, boolean hideOthers, OnMarkersHandleListener listener) {
        if (PatchProxy.proxy(new Object[]{markerBeanList, new Byte(hideOthers ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 11286, new Class[]{List.class, Boolean.TYPE, OnMarkersHandleListener.class}).isSupported) {
            return;
        }
        // Delegates with a null bundle list, so every marker gets an empty Bundle as extra info.
        addMarkersWithBubbles(markerBeanList, null, hideOthers, listener);
    }

    public void addMarkersWithBubbles(List<CMapMarkerBean> markerBeanList, List<Bundle> bundleList, boolean hideOthers, OnMarkersHandleListener listener) {
        if (PatchProxy.proxy(new Object[]{markerBeanList, bundleList, new Byte(hideOthers ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 11287, new Class[]{List.class, List.class, Boolean.TYPE, OnMarkersHandleListener.class}).isSupported) {
            return;
        }
        // makerList can be null (empty input, a bean without a marker model, or a view of neither
        // type) and is forwarded as it is.
        List<CMapMarker> makerList = generateMarkersFromMarkerBeans(markerBeanList, bundleList, hideOthers);
        addMarkersWithBubbles(makerList, listener);
    }

    /**
     * Turns beans into markers for the current provider without adding them to the map. It returns
     * null for a null or empty list, for any bean that lacks a marker model, or when the view is
     * neither provider.
     */
    private List<CMapMarker> generateMarkersFromMarkerBeans(List<CMapMarkerBean> markerBeanList, List<Bundle> bundleList, boolean hideOthers) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{markerBeanList, bundleList, new Byte(hideOthers ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11289, new Class[]{List.class, List.class, Boolean.TYPE});
        if (result.isSupported) {
            return (List) result.result;
        }
        if (markerBeanList == null || markerBeanList.isEmpty()) return null;
        if (mMapView instanceof CBaiduMapView) {
            List<CMapMarker> mapMarkers = new ArrayList<>(markerBeanList.size());
            for (int i = 0; i < markerBeanList.size(); i++) {
                // Bundles pair with beans by index, and a shorter or null bundle list leaves the
                // remaining markers with a fresh empty Bundle. Example: three beans and one bundle
                // give bean 0 that bundle and beans 1 and 2 new empty ones.
                Bundle bundle = new Bundle();
                if (bundleList != null && bundleList.size() > i) bundle = bundleList.get(i);
                CMapMarkerBean markerBean = markerBeanList.get(i);
                CtripMapMarkerModel mapMarkerModel = markerBean.getMarkerModel();
                CtripMapMarkerModel bubbleModel = markerBean.getBubbleModel();
                CMapMarkerCallback markerCallback = markerBean.getMarkerCallback();
                CMapMarkerCallback bubbleCallback = markerBean.getBubbleCallback();
                if (mapMarkerModel == null) return null;
                // Extra info goes on the main marker only; the bubble built below gets none.
                CMapMarker mapMarker = new CBaiduMarker.MarkerBuilder()
                        .setMapMarkerModel(mapMarkerModel)
                        .setExtraInfo(bundle)
                        .setBindedMapView((CBaiduMapView) mMapView)
                        .addWithAnimation(markerBean.isAddWithAnimation())
                        .setMarkerCallback(new CMapMarkerCallback<CBaiduMarker>() {
                            @Override
                            public void onMarkerClick(CBaiduMarker baiduMarker) {
                                if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11446, new Class[]{CBaiduMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerClick(baiduMarker);
                            }

                            @Override
                            public void onMarkerDrag(CBaiduMarker baiduMarker) {
                                if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11447, new Class[]{CBaiduMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerDrag(baiduMarker);
                            }

                            @Override
                            public void onMarkerDragEnd(CBaiduMarker baiduMarker) {
                                if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11448, new Class[]{CBaiduMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerDragEnd(baiduMarker);
                            }

                            @Override
                            public void onMarkerDragStart(CBaiduMarker baiduMarker) {
                                if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11449, new Class[]{CBaiduMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerDragStart(baiduMarker);

                            }
                        })
                        .build();
                // The bubble is flagged and given hideOthers after it is built, then attached to
                // the main marker.
                if (bubbleModel != null) {
                    CMapMarker bubbleMarker = new CBaiduMarker.MarkerBuilder()
                            .setMapMarkerModel(bubbleModel)
                            .setBindedMapView((CBaiduMapView) mMapView)
                            .setMarkerCallback(new CMapMarkerCallback<CBaiduMarker>() {
                                @Override
                                public void onMarkerClick(CBaiduMarker baiduMarker) {
                                    if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11369, new Class[]{CBaiduMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerClick(baiduMarker);
                                }

                                @Override
                                public void onMarkerDrag(CBaiduMarker baiduMarker) {
                                    if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11370, new Class[]{CBaiduMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerDrag(baiduMarker);
                                }

                                @Override
                                public void onMarkerDragEnd(CBaiduMarker baiduMarker) {
                                    if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11371, new Class[]{CBaiduMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerDragEnd(baiduMarker);
                                }

                                @Override
                                public void onMarkerDragStart(CBaiduMarker baiduMarker) {
                                    if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11372, new Class[]{CBaiduMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerDragStart(baiduMarker);
                                }
                            })
                            .build();
                    bubbleMarker.isBubble = true;
                    bubbleMarker.hideOthers = hideOthers;
                    mapMarker.setBubble(bubbleMarker);
                }
                mapMarker.needShowBubbleImmediately = markerBean.isNeedShowBubbleImmediately();
                mapMarker.disableResetBubbleWhileMarkerUpdate = markerBean.isDisableResetBubbleWhileMarkerUpdate();
                mapMarkers.add(mapMarker);
            }
            return mapMarkers;
        } else if (mMapView instanceof CGoogleMapView) {
            List<CMapMarker> mapMarkers = new ArrayList<>(markerBeanList.size());
            for (int i = 0; i < markerBeanList.size(); i++) {
                Bundle bundle = new Bundle();
                if (bundleList != null && bundleList.size() > i) bundle = bundleList.get(i);
                CMapMarkerBean markerBean = markerBeanList.get(i);
                CtripMapMarkerModel mapMarkerModel = markerBean.getMarkerModel();
                CtripMapMarkerModel bubbleModel = markerBean.getBubbleModel();
                CMapMarkerCallback markerCallback = markerBean.getMarkerCallback();
                CMapMarkerCallback bubbleCallback = markerBean.getBubbleCallback();
                if (mapMarkerModel == null) return null;
                CMapMarker mapMarker = new CGoogleMarker.MarkerBuilder()
                        .setMapMarkerModel(mapMarkerModel)
                        .setExtraInfo(bundle)
                        .setBindedMapView((CGoogleMapView) mMapView)
                        .setMarkerCallback(new CMapMarkerCallback<CGoogleMarker>() {
                            @Override
                            public void onMarkerClick(CGoogleMarker googleMarker) {
                                if (PatchProxy.proxy(new Object[]{googleMarker}, this, changeQuickRedirect, false, 11377, new Class[]{CGoogleMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerClick(googleMarker);
                            }

                            @Override
                            public void onMarkerDrag(CGoogleMarker googleMarker) {
                                if (PatchProxy.proxy(new Object[]{googleMarker}, this, changeQuickRedirect, false, 11378, new Class[]{CGoogleMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerDrag(googleMarker);
                            }

                            @Override
                            public void onMarkerDragEnd(CGoogleMarker googleMarker) {
                                if (PatchProxy.proxy(new Object[]{googleMarker}, this, changeQuickRedirect, false, 11379, new Class[]{CGoogleMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerDragEnd(googleMarker);
                            }

                            @Override
                            public void onMarkerDragStart(CGoogleMarker googleMarker) {
                                if (PatchProxy.proxy(new Object[]{googleMarker}, this, changeQuickRedirect, false, 11380, new Class[]{CGoogleMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerDragStart(googleMarker);

                            }
                        })
                        .build();
                if (bubbleModel != null) {
                    CMapMarker bubbleMarker = new CGoogleMarker.MarkerBuilder()
                            .setMapMarkerModel(bubbleModel)
                            .setBindedMapView((CGoogleMapView) mMapView)
                            .setMarkerCallback(new CMapMarkerCallback<CGoogleMarker>() {
                                @Override
                                public void onMarkerClick(CGoogleMarker googleMarker) {
                                    if (PatchProxy.proxy(new Object[]{googleMarker}, this, changeQuickRedirect, false, 11385, new Class[]{CGoogleMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerClick(googleMarker);
                                }

                                @Override
                                public void onMarkerDrag(CGoogleMarker googleMarker) {
                                    if (PatchProxy.proxy(new Object[]{googleMarker}, this, changeQuickRedirect, false, 11386, new Class[]{CGoogleMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerDrag(googleMarker);
                                }

                                @Override
                                public void onMarkerDragEnd(CGoogleMarker googleMarker) {
                                    if (PatchProxy.proxy(new Object[]{googleMarker}, this, changeQuickRedirect, false, 11387, new Class[]{CGoogleMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerDragEnd(googleMarker);
                                }

                                @Override
                                public void onMarkerDragStart(CGoogleMarker googleMarker) {
                                    if (PatchProxy.proxy(new Object[]{googleMarker}, this, changeQuickRedirect, false, 11388, new Class[]{CGoogleMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerDragStart(googleMarker);
                                }
                            })
                            .build();
                    bubbleMarker.isBubble = true;
                    bubbleMarker.hideOthers = hideOthers;
                    mapMarker.setBubble(bubbleMarker);
                }
                mapMarker.needShowBubbleImmediately = markerBean.isNeedShowBubbleImmediately();
                mapMarker.disableResetBubbleWhileMarkerUpdate = markerBean.isDisableResetBubbleWhileMarkerUpdate();
                mapMarkers.add(mapMarker);
            }
            return mapMarkers;
        }
        return null;
    }

    /**
     * Returns the helper for the current view; after a fallback this is a new instance.
     */
    public CMapLocation getMapLocation() {
        return mMapLocation;
    }

    /**
     * Derived from the live view's class, so it changes from GOOGLE to BAIDU after a fallback;
     * null when neither provider is showing.
     */
    public MapType getMapType() {
        if (mMapView instanceof CBaiduMapView) return MapType.BAIDU;
        else if (mMapView instanceof CGoogleMapView) return MapType.GOOGLE;
        return null;
    }

    /**
     * Shows the bubble already attached to the marker; nothing happens for a mismatched or null
     * marker.
     */
    public void showBubble(CMapMarker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11291, new Class[]{CMapMarker.class}).isSupported) {
            return;
        }
        if (!checkIfMarkerMatchedMap(marker)) {
            return;
        }
        marker.showBubble();
    }

    /**
     * force is passed straight to the marker's showBubble.
     */
    public void showBubble(CMapMarker marker, boolean force) {
        if (PatchProxy.proxy(new Object[]{marker, new Byte(force ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11293, new Class[]{CMapMarker.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (!checkIfMarkerMatchedMap(marker)) {
            return;
        }
        marker.showBubble(force);
    }

    /**
     * hideBubble calls the marker's hideBubbleV2, while hideAllBubble below calls the marker's
     * hideBubble. Both return early through checkIfMarkerMatchedMap.
     */
    public void hideBubble(CMapMarker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11298, new Class[]{CMapMarker.class}).isSupported) {
            return;
        }
        if (!checkIfMarkerMatchedMap(marker)) {
            return;
        }
        marker.hideBubbleV2();
    }

    public void hideAllBubble(CMapMarker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11297, new Class[]{CMapMarker.class}).isSupported) {
            return;
        }
        if (!checkIfMarkerMatchedMap(marker)) {
            return;
        }
        marker.hideBubble();
    }

    /**
     * Marker lookups return null when no view exists.
     */
    @Override
    public CMapMarker findMarkerByKey(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 11277, new Class[]{String.class});
        if (result.isSupported) {
            return (CMapMarker) result.result;
        }
        return mMapView != null ? mMapView.findMarkerByKey(key) : null;
    }

    @Override
    public CMapMarker findMarkerByIdentify(String identify) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{identify}, this, changeQuickRedirect, false, 11278, new Class[]{String.class});
        if (result.isSupported) {
            return (CMapMarker) result.result;
        }
        return mMapView != null ? mMapView.findMarkerByIdentify(identify) : null;
    }

    /**
     * Returns null, not an empty list, when no view exists.
     */
    @Override
    public List<CMapMarker> getAllAnnotations() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11276, new Class[0]);
        if (result.isSupported) {
            return (List) result.result;
        }
        return mMapView != null ? mMapView.getAllAnnotations() : null;
    }

    /**
     * Reapplies a marker's own params model. Only matching pairs are updated, a Google marker on a
     * Google view or a Baidu marker on a Baidu view; anything else, including null, is ignored.
     */
    public void updateMarker(CMapMarker mapMarker) {
        if (PatchProxy.proxy(new Object[]{mapMarker}, this, changeQuickRedirect, false, 11292, new Class[]{CMapMarker.class}).isSupported) {
            return;
        }
        if (mapMarker == null) return;
        if (mMapView instanceof CGoogleMapView && mapMarker instanceof CGoogleMarker) {
            CGoogleMarker googleMarker = (CGoogleMarker) mapMarker;
            googleMarker.update(mapMarker.mParamsModel);
        } else if (mMapView instanceof CBaiduMapView && mapMarker instanceof CBaiduMarker) {
            CBaiduMarker baiduMarker = (CBaiduMarker) mapMarker;
            baiduMarker.update(mapMarker.getParamsModel());
        }
    }

    /**
     * Delegates with no bubble extra info.
     */
    public CMapMarker showBubble(CMapMarker marker, CtripMapMarkerModel bubbleModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{marker, bubbleModel}, this, changeQuickRedirect, false, 11294, new Class[]{CMapMarker.class, CtripMapMarkerModel.class});
        if (result.isSupported) {
            return (CMapMarker) result.result;
        }
        return showBubble(marker, bubbleModel, null);
    }

    /**
     * Attaches a bubble built from bubbleModel to a marker that is already on the map. It returns
     * the marker now on the map, or null when the marker is null, no view exists, or a Baidu view
     * is given a non-Baidu marker.
     */
    public CMapMarker showBubble(CMapMarker marker, CtripMapMarkerModel bubbleModel, Bundle bubbleExtraInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{marker, bubbleModel, bubbleExtraInfo}, this, changeQuickRedirect, false, 11295, new Class[]{CMapMarker.class, CtripMapMarkerModel.class, Bundle.class});
        if (result.isSupported) {
            return (CMapMarker) result.result;
        }
        if (marker == null) return null;
        // Converts the marker's own params model in place to the current provider's coordinate
        // type. The conversion happens even when the method later returns null, and the bubble
        // then shares that coordinate object.
        GeoUtils.convertGeoTypeForModel(mMapView, marker.mParamsModel);
        if (bubbleModel != null) {
            bubbleModel.mCoordinate = marker.mParamsModel.mCoordinate;
        }
        if (mMapView != null) {
            if (mMapView instanceof CGoogleMapView) {
                // 谷歌地图需要删除之前的marker，重新添加Info Window
                removeMarker(marker);
                // The replacement comes from the two-argument addMarkerWithBubble, so it has no
                // click or drag callbacks and bubbleExtraInfo is not used. Callers must swap their
                // reference for the returned marker, because the old one has been removed.
                CMapMarker mapMarker = addMarkerWithBubble(marker.mParamsModel, bubbleModel);
                mapMarker.showBubble();
                return mapMarker;
            } else if (mMapView instanceof CBaiduMapView) {
                if (marker instanceof CBaiduMarker) {
                    CBaiduMarker baiduMarker = (CBaiduMarker) marker;
                    // Built with buildV2 and no callback, then flagged as a bubble before it is
                    // shown.
                    CMapMarker bubbleMarker = new CBaiduMarker.MarkerBuilder()
                            .setBindedMapView((CBaiduMapView) mMapView)
                            .setMapMarkerModel(bubbleModel)
                            .setExtraInfo(bubbleExtraInfo)
                            .buildV2();
                    bubbleMarker.isBubble = true;
                    // 弹出Bubble
                    baiduMarker.showBubbleForCRNMap(bubbleMarker);
                    // On Baidu the original marker stays on the map and is returned as it is.
                    return marker;
                }
            }
        }
        return null;
    }

    /**
     * Adds a marker with a callback and no bubble. It ends in the seven-argument
     * addMarkerWithBubble with no bundle and both flags false.
     */
    public CMapMarker addMarker(CtripMapMarkerModel markerModel, CMapMarkerCallback<CMapMarker> markerCallback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{markerModel, markerCallback}, this, changeQuickRedirect, false, 11281, new Class[]{CtripMapMarkerModel.class, CMapMarkerCallback.class});
        if (result.isSupported) {
            return (CMapMarker) result.result;
        }
        return addMarkerWithBubble(markerModel, null, markerCallback, null);
    }

    /**
     * Passes the bundle and both flags to the seven-argument addMarkerWithBubble with no bubble
     * model.
     */
    public CMapMarker addMarker(CtripMapMarkerModel markerModel, Bundle extraBundle, boolean updateImmediately, boolean scaleWhileUpdate, CMapMarkerCallback<CMapMarker> markerCallback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{markerModel, extraBundle, new Byte(updateImmediately ? (byte) 1 : (byte) 0), new Byte(scaleWhileUpdate ? (byte) 1 : (byte) 0), markerCallback}, this, changeQuickRedirect, false, 11282, new Class[]{CtripMapMarkerModel.class, Bundle.class, Boolean.TYPE, Boolean.TYPE, CMapMarkerCallback.class});
        if (result.isSupported) {
            return (CMapMarker) result.result;
        }
        return addMarkerWithBubble(markerModel, null, extraBundle, updateImmediately, scaleWhileUpdate, markerCallback, null);
    }

    /**
     * Adds a marker and an optional bubble without callbacks. Unlike the seven-argument form, it
     * first converts markerModel's coordinate in place to the current view's type, and the bubble
     * model is given that same coordinate object. Returns null for a null model, no view, or a
     * view of neither type.
     */
    public CMapMarker addMarkerWithBubble(CtripMapMarkerModel markerModel, CtripMapMarkerModel bubbleModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{markerModel, bubbleModel}, this, changeQuickRedirect, false, 11296, new Class[]{CtripMapMarkerModel.class, CtripMapMarkerModel.class});
        if (result.isSupported) {
            return (CMapMarker) result.result;
        }
        if (markerModel == null) return null;
        GeoUtils.convertGeoTypeForModel(mMapView, markerModel);
        if (bubbleModel != null) {
            bubbleModel.mCoordinate = markerModel.mCoordinate;
        }
        if (mMapView != null) {
            if (mMapView instanceof CGoogleMapView) {
                CGoogleMarker marker = new CGoogleMarker.MarkerBuilder()
                        .setBindedMapView((CGoogleMapView) mMapView)
                        .setMapMarkerModel(markerModel)
                        .build();
                // On Google the bubble is attached before it is flagged, and add() then places the
                // marker.
                if (bubbleModel != null) {
                    bubbleModel.mCoordinate = markerModel.mCoordinate;
                    CMapMarker bubbleMarker = new CGoogleMarker.MarkerBuilder()
                            .setBindedMapView((CGoogleMapView) mMapView)
                            .setMapMarkerModel(bubbleModel)
                            .build();
                    marker.setBubble(bubbleMarker);
                    bubbleMarker.isBubble = true;
                }
                marker.add();
                return marker;
            } else if (mMapView instanceof CBaiduMapView) {
                CBaiduMapView baiduMapView = (CBaiduMapView) mMapView;
                // Baidu uses buildV2 here, while the paths that carry callbacks use build.
                CBaiduMarker marker = new CBaiduMarker.MarkerBuilder()
                        .setBindedMapView(baiduMapView)
                        .setMapMarkerModel(markerModel)
                        .buildV2();
                if (bubbleModel != null) {
                    CMapMarker bubbleMarker = new CBaiduMarker.MarkerBuilder()
                            .setBindedMapView(baiduMapView)
                            .setMapMarkerModel(bubbleModel)
                            .buildV2();
                    marker.setBubble(bubbleMarker);
                    bubbleMarker.isBubble = true;
                }
                marker.add();
                return marker;
            }
        }
        return null;
    }

    /**
     * Delegates with no bundle and both flags false, so no bitmap caching and no add animation on
     * Baidu.
     */
    public CMapMarker addMarkerWithBubble(CtripMapMarkerModel markerModel, CtripMapMarkerModel bubbleModel, CMapMarkerCallback<CMapMarker> markerCallback, CMapMarkerCallback<CMapMarker> bubbleCallback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{markerModel, bubbleModel, markerCallback, bubbleCallback}, this, changeQuickRedirect, false, 11283, new Class[]{CtripMapMarkerModel.class, CtripMapMarkerModel.class, CMapMarkerCallback.class, CMapMarkerCallback.class});
        if (result.isSupported) {
            return (CMapMarker) result.result;
        }
        return addMarkerWithBubble(markerModel, bubbleModel, null, false, false, markerCallback, bubbleCallback);
    }

    /**
     * Full marker add with callbacks. No coordinate conversion runs here, so markerModel is used
     * in whatever coordinate type the caller supplied, and the bubble model shares that
     * coordinate. On Baidu, updateImmediately maps to canCacheBitmap and scaleWhileUpdate maps to
     * addWithAnimation; the Google builder receives neither flag. Returns null for a null model,
     * no view, or a view of neither type.
     */
    public CMapMarker addMarkerWithBubble(CtripMapMarkerModel markerModel, CtripMapMarkerModel bubbleModel, Bundle extraBundle, boolean updateImmediately, boolean scaleWhileUpdate, CMapMarkerCallback<CMapMarker> markerCallback, CMapMarkerCallback<CMapMarker> bubbleCallback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{markerModel, bubbleModel, extraBundle, new Byte(updateImmediately ? (byte) 1 : (byte) 0), new Byte(scaleWhileUpdate ? (byte) 1 : (byte) 0), markerCallback, bubbleCallback}, this, changeQuickRedirect, false, 11284, new Class[]{CtripMapMarkerModel.class, CtripMapMarkerModel.class, Bundle.class, Boolean.TYPE, Boolean.TYPE, CMapMarkerCallback.class, CMapMarkerCallback.class});
        if (result.isSupported) {
            return (CMapMarker) result.result;
        }
        if (markerModel == null) return null;
        if (bubbleModel != null) {
            bubbleModel.mCoordinate = markerModel.mCoordinate;
        }
        if (mMapView != null) {
            if (mMapView instanceof CBaiduMapView) {
                CBaiduMarker marker = new CBaiduMarker.MarkerBuilder()
                        .setMapMarkerModel(markerModel)
                        .setBindedMapView((CBaiduMapView) mMapView)
                        .setExtraInfo(extraBundle)
                        .canCacheBitmap(updateImmediately)
                        .addWithAnimation(scaleWhileUpdate)
                        .setMarkerCallback(new CMapMarkerCallback<CBaiduMarker>() {
                            @Override
                            public void onMarkerClick(CBaiduMarker baiduMarker) {
                                if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11414, new Class[]{CBaiduMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerClick(baiduMarker);
                            }

                            @Override
                            public void onMarkerDrag(CBaiduMarker baiduMarker) {
                                if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11415, new Class[]{CBaiduMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerDrag(baiduMarker);
                            }

                            @Override
                            public void onMarkerDragEnd(CBaiduMarker baiduMarker) {
                                if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11416, new Class[]{CBaiduMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerDragEnd(baiduMarker);
                            }

                            @Override
                            public void onMarkerDragStart(CBaiduMarker baiduMarker) {
                                if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11417, new Class[]{CBaiduMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerDragStart(baiduMarker);

                            }
                        })
                        .build();
                if (bubbleModel != null) {
                    CMapMarker bubbleMarker = new CBaiduMarker.MarkerBuilder()
                            .setMapMarkerModel(bubbleModel)
                            .setBindedMapView((CBaiduMapView) mMapView)
                            .setMarkerCallback(new CMapMarkerCallback<CBaiduMarker>() {
                                @Override
                                public void onMarkerClick(CBaiduMarker baiduMarker) {
                                    if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11422, new Class[]{CBaiduMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerClick(baiduMarker);
                                }

                                @Override
                                public void onMarkerDrag(CBaiduMarker baiduMarker) {
                                    if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11423, new Class[]{CBaiduMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerDrag(baiduMarker);
                                }

                                @Override
                                public void onMarkerDragEnd(CBaiduMarker baiduMarker) {
                                    if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11424, new Class[]{CBaiduMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerDragEnd(baiduMarker);
                                }

                                @Override
                                public void onMarkerDragStart(CBaiduMarker baiduMarker) {
                                    if (PatchProxy.proxy(new Object[]{baiduMarker}, this, changeQuickRedirect, false, 11425, new Class[]{CBaiduMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerDragStart(baiduMarker);
                                }
                            })
                            .build();
                    // Flagged before it is attached. hideOthers is not set on this path, unlike in
                    // the bean-based builders.
                    bubbleMarker.isBubble = true;
                    marker.setBubble(bubbleMarker);
                }
                // add() runs after the bubble is attached, so the bubble is already in place when
                // the marker is added.
                marker.add();
                return marker;
            } else if (mMapView instanceof CGoogleMapView) {
                CGoogleMarker marker = new CGoogleMarker.MarkerBuilder()
                        .setMapMarkerModel(markerModel)
                        .setBindedMapView((CGoogleMapView) mMapView)
                        .setExtraInfo(extraBundle)
                        .setMarkerCallback(new CMapMarkerCallback<CGoogleMarker>() {
                            @Override
                            public void onMarkerClick(CGoogleMarker googleMarker) {
                                if (PatchProxy.proxy(new Object[]{googleMarker}, this, changeQuickRedirect, false, 11430, new Class[]{CGoogleMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerClick(googleMarker);
                            }

                            @Override
                            public void onMarkerDrag(CGoogleMarker googleMarker) {
                                if (PatchProxy.proxy(new Object[]{googleMarker}, this, changeQuickRedirect, false, 11431, new Class[]{CGoogleMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerDrag(googleMarker);
                            }

                            @Override
                            public void onMarkerDragEnd(CGoogleMarker googleMarker) {
                                if (PatchProxy.proxy(new Object[]{googleMarker}, this, changeQuickRedirect, false, 11432, new Class[]{CGoogleMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerDragEnd(googleMarker);
                            }

                            @Override
                            public void onMarkerDragStart(CGoogleMarker googleMarker) {
                                if (PatchProxy.proxy(new Object[]{googleMarker}, this, changeQuickRedirect, false, 11433, new Class[]{CGoogleMarker.class}).isSupported) {
                                    return;
                                }
                                if (markerCallback != null) markerCallback.onMarkerDragStart(googleMarker);

                            }
                        })
                        .build();
                if (bubbleModel != null) {
                    CMapMarker bubbleMarker = new CGoogleMarker.MarkerBuilder()
                            .setMapMarkerModel(bubbleModel)
                            .setBindedMapView((CGoogleMapView) mMapView)
                            .setMarkerCallback(new CMapMarkerCallback<CGoogleMarker>() {
                                @Override
                                public void onMarkerClick(CGoogleMarker googleMarker) {
                                    if (PatchProxy.proxy(new Object[]{googleMarker}, this, changeQuickRedirect, false, 11438, new Class[]{CGoogleMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerClick(googleMarker);
                                }

                                @Override
                                public void onMarkerDrag(CGoogleMarker googleMarker) {
                                    if (PatchProxy.proxy(new Object[]{googleMarker}, this, changeQuickRedirect, false, 11439, new Class[]{CGoogleMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerDrag(googleMarker);
                                }

                                @Override
                                public void onMarkerDragEnd(CGoogleMarker googleMarker) {
                                    if (PatchProxy.proxy(new Object[]{googleMarker}, this, changeQuickRedirect, false, 11440, new Class[]{CGoogleMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerDragEnd(googleMarker);
                                }

                                @Override
                                public void onMarkerDragStart(CGoogleMarker googleMarker) {
                                    if (PatchProxy.proxy(new Object[]{googleMarker}, this, changeQuickRedirect, false, 11441, new Class[]{CGoogleMarker.class}).isSupported) {
                                        return;
                                    }
                                    if (bubbleCallback != null) bubbleCallback.onMarkerDragStart(googleMarker);
                                }
                            })
                            .build();
                    // Same ordering as the Baidu branch: flagged, attached, then the marker is
                    // added.
                    bubbleMarker.isBubble = true;
                    marker.setBubble(bubbleMarker);
                }
                marker.add();
                return marker;
            }
        }
        return null;
    }

    /**
     * Integer zoom level from Baidu only; -1 means no Baidu view, which includes a Google view.
     */
    public int getMapLevel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11365, new Class[0]);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        if (mMapView != null && mMapView instanceof CBaiduMapView) {
            CBaiduMapView baiduMapView = (CBaiduMapView) mMapView;
            return baiduMapView.getMapLevel();
        }
        return -1;
    }

    /**
     * true only when the marker and the view belong to the same provider; a null marker or view
     * gives false. Every method that calls a marker directly is guarded by this check.
     */
    private boolean checkIfMarkerMatchedMap(CMapMarker marker) {
        return mMapView != null && marker != null &&
                ((mMapView instanceof CBaiduMapView && marker instanceof CBaiduMarker)
                        ||
                        (mMapView instanceof CGoogleMapView && marker instanceof CGoogleMarker));
    }
}
