/*
 * Hosts a web-based Google map inside a FrameLayout and drives it by sending JavaScript calls to
 * an embedded WebView, built as strings such as "addMarkers([...]);". Requests that expect an
 * answer (route search, coordinate-to-point conversion) are filed under a fresh UUID key in a map,
 * and the key is handed to the router or the script so the reply can find its listener. Markers
 * are kept in a concurrent set that is iterated under mMapMarkerSetLock. Map loading is checked by
 * a timer that polls the page every 50 ms and reports failure after 161 ticks. Sliding-panel
 * heights are derived from layout params and dip constants.
 */
package ctrip.android.map.google;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.OnMapCoordinatesConvertedToPointsListener;
import ctrip.android.map.OnMapPointsConvertedToCoordinatesListener;
import ctrip.android.map.RouterSearchCallback;
import ctrip.android.map.model.PathInfo;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.CTMapLogUtil;
import ctrip.android.map.util.CTMapUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CGoogleMapView extends FrameLayout
        implements BaiduMap.OnMapLoadedCallback, SlidingUpPanelLayout.PanelSlideListener,
        IMapView<CGoogleRouter>, IMapViewV2<CGoogleRouter> {
    /**
     * When PatchProxy.proxy reports isSupported on this field, each guarded method returns at
     * once, using the proxy result as its return value, and its own body never runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both dip constants are converted to pixels once, when the class loads; at density 2, 248 dp
     * is 496 px and 44 dp is 88 px.
     */
    private static final int DEFAULT_TOOLBAR_MAX_HEIGHT = ResoucesUtils.getPixelFromDip(248.0f);
    private static final int DEFAULT_HEAD_VIEW_HEIGHT = ResoucesUtils.getPixelFromDip(44.0f);
    private OnGMapLoadedCallback mOnGMapLoadedCallback;
    private WebView mGoogleWebView;
    private RelativeLayout mPanelContainer;
    private final String MAP_TYPE = "GoogleMap";

    private String mLoadMapErrorMsg;
    /**
     * Concurrent set of the markers known to this view; lookups in getGoogleMarker also hold
     * mMapMarkerSetLock while iterating it.
     */
    private final Set<CGoogleMarker> mMapMarkerSet =
            Collections.newSetFromMap(new ConcurrentHashMap<CGoogleMarker, Boolean>());
    public Object mMapMarkerSetLock = new Object();
    private int mLastPanelHeight;
    private View mMapCardHeadView;
    private List<SlidingUpPanelLayout.PanelSlideListener> mPanelSlideListeners = new CopyOnWriteArrayList<>();
    /**
     * Route callbacks keyed by the UUID that buildRouterInternal also gives the router as its
     * listener key.
     */
    private Map<String, RouterSearchCallback> mRouterSearchCallbackMap = new ConcurrentHashMap<>();
    /**
     * Tick counter for the load-check timer, incremented on the timer's thread.
     */
    private int mCount;

    private Map<String, OnMapCoordinatesConvertedToPointsListener> mCoordinatesConvertedToPointsListenerMap =
            new HashMap<>();
    private Map<String, OnMapPointsConvertedToCoordinatesListener> mPointsConvertedToCoordinatesListenerMap =
            new HashMap<>();
    private Timer mTimer;
    private HashSet<OnGMapAttributesCallback> mAttrCallbackSet;
    private long mMapStartLoadTimestamp;
    private CGoogleMapLoadedExecutor mMapLoadedExecutor = new CGoogleMapLoadedExecutor();
    private CGoogleMapRenderCompleteTaskExecutor mRenderCompleteTaskExecutor =
            new CGoogleMapRenderCompleteTaskExecutor();
    private boolean mMapTouchable = true;
    private boolean isFirstAddMarker = true;
    private float mUnsetMaxZoomLevel = -1.0f;
    private float mUnsetminZoomLevel = -1.0f;
    private Boolean enableRotateUnset = null;
    /**
     * volatile so a write on one thread is seen by reads on other threads.
     */
    private volatile boolean isArrowDown = false;

    public CGoogleMapView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CGoogleMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CGoogleMapView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void addMarkersToMapInternal(List<CGoogleMarker.MapMarkerParams> mapMarkerParamsList) {
        if (PatchProxy.proxy(new Object[]{mapMarkerParamsList}, this, changeQuickRedirect, false, 12017, new Class[]{List.class}).isSupported) {
            return;
        }
        // fastjson serializes the whole list, so all markers go to the page in one addMarkers call
        // rather than one call per marker.
        String json = "addMarkers(" + JSON.toJSONString(mapMarkerParamsList) + ");";
        executeJS(json);
    }

    private CGoogleRouter buildRouterInternal(CtripMapRouterModel model, Bundle bundle,
                                              final CGoogleInternalRouterSearchCallback internalRouterSearchCallback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model, bundle, internalRouterSearchCallback}, this, changeQuickRedirect, false, 12000, new Class[]{CtripMapRouterModel.class, Bundle.class, CGoogleInternalRouterSearchCallback.class});
        if (proxyResult.isSupported) {
            return (CGoogleRouter) proxyResult.result;
        }
        // A null model yields no router, and no callback is registered.
        if (model == null) {
            return null;
        }

        // The same random key is set on the router and used for the callback map entry, which is
        // how a search result is matched back to this router.
        String uuid = UUID.randomUUID().toString();
        final CGoogleRouter router = new CGoogleRouter.RouterBuilder()
                .setRouterModel(model)
                .setBindedView(this).setListenerKey(uuid).setExtraInfo(bundle).build();
        final long startRequestTime = System.currentTimeMillis();
        mRouterSearchCallbackMap.put(uuid, new RouterSearchCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRouteSearchSuccess(boolean isSuccessful, PathInfo pathInfo) {
                if (PatchProxy.proxy(new Object[]{new Byte(isSuccessful ? (byte) 1 : (byte) 0), pathInfo}, this, changeQuickRedirect, false, 12083, new Class[]{Boolean.TYPE, PathInfo.class}).isSupported) {
                    return;
                }
                // The path is stored on the router before the internal callback runs, so that
                // callback already sees it on the router it receives.
                router.setPathInfo(pathInfo);
                if (internalRouterSearchCallback != null
                ) {
                    internalRouterSearchCallback.onGoogleInternalRouterSearchResult(isSuccessful, pathInfo, router);
                }
                // Elapsed time in seconds; a reply 1200 ms after the request logs 1.2.
                float duration = (System.currentTimeMillis() - startRequestTime) / (float) 1000;
                CTMapLogUtil.logRouteSearch(duration, createBaseLogMap());
            }
        });
        return router;
    }

    private void callbackMapFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11935, new Class[0]).isSupported) {
            return;
        }
        // The failure is logged with the error message and the encoded key map before the listener
        // is told, and the log call runs even when no listener is set.
        CTMapLogUtil.logMapLoadFailedBeforeSwitch(mLoadMapErrorMsg, getBizType(), MAP_TYPE, getApikeyMap());
        if (mOnGMapLoadedCallback != null) {
            mOnGMapLoadedCallback.onMapLoadFailed();
        }
    }

    private void callbackMapLoaded() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11934, new Class[0]).isSupported) {
            return;
        }
        if (mOnGMapLoadedCallback != null) {
            mOnGMapLoadedCallback.onMapLoaded();
        }
    }

    private void checkGoogleMapEnableByTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11902, new Class[0]).isSupported) {
            return;
        }

        mTimer = new Timer();
        // The first run is immediate and later runs follow every 50 ms on the Timer thread, not
        // the UI thread.
        mTimer.schedule(new TimerTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {

                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12093, new Class[0]).isSupported) {
                    return;
                }
                mCount++;
                LogUtil.d("CGoogleMapView", "checkGoogleMapEnableByTimer:" + mCount);
                // Runs 1 to 160 each ask the page to check itself; run 161, reached about 8
                // seconds after scheduling, stops the timer, sets the "time out" message and
                // reports load failure.
                if (mCount > 160) {
                    stopCheckGoogleMapTimer();

                    mLoadMapErrorMsg = "time out";
                    onMapLoadFailed();
                } else {
                    executeJS("checkGoogleMapEnable();");
                }
            }
        }, 0, 50);
    }

    /**
     * 地图坐标转换为地图上的坐标点
     */
    final void convertLatLngsToPoints(List<CtripMapLatLng> points, OnMapCoordinatesConvertedToPointsListener onMapCoordinatesConvertedToPointsListener) {
        if (PatchProxy.proxy(new Object[]{points, onMapCoordinatesConvertedToPointsListener}, this, changeQuickRedirect, false, 11947, new Class[]{List.class, OnMapCoordinatesConvertedToPointsListener.class}).isSupported) {
            return;
        }
        // A null listener ends the call before any work, since no result could be delivered.
        if (onMapCoordinatesConvertedToPointsListener == null) return;
        // An empty or null list is answered at once with an empty list, without calling into the
        // page.
        if (points == null || points.isEmpty()) {
            onMapCoordinatesConvertedToPointsListener.onResult(new ArrayList<>());
            return;
        }
        String uuid = UUID.randomUUID().toString();
        mCoordinatesConvertedToPointsListenerMap.put(uuid, onMapCoordinatesConvertedToPointsListener);
        List<MapLatLngParams> mapLatLngParams = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            CtripMapLatLng latLng = points.get(i);
            // Null entries are skipped, so the list sent to the page can be shorter than the
            // input.
            if (latLng == null) continue;
            // The conversion is called on each caller's object before its latitude and longitude
            // are read, so the values sent are those present after that call.
            latLng.convertWGS84LatLng();
            MapLatLngParams tParam = new MapLatLngParams();
            tParam.lat = latLng.getLatitude();
            tParam.lng = latLng.getLongitude();
            mapLatLngParams.add(tParam);
        }
        // The UUID is passed as a quoted second argument so the page's reply can be matched to the
        // listener stored just above.
        String param = "convertLatLngsToPoints(" + JSON.toJSONString(mapLatLngParams) + ",\"" + uuid + "\");";
        executeJS(param);
    }

    private void enableRotateInternal(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11971, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // String concatenation of the boolean produces, for example, "enableRotate(true);".
        String json = "enableRotate(" + enable + ");";
        executeJS(json);
    }

    private void executeJSAction(String json) {
        if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 11960, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mGoogleWebView != null) {
            // The "javascript:" scheme makes loadUrl run the code in the current page; with no
            // WebView the call is dropped silently.
            mGoogleWebView.loadUrl("javascript:" + json);
        }
    }

    private Map<String, Object> getApikeyMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11905, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map<String, Object>) proxyResult.result;
        }
        Map<String, Object> apiKeyParams = new HashMap<>();
        // Both values pass through CTMapUtil.encodeKey; this map is used only for the load-failure
        // log.
        apiKeyParams.put("googleKey", CTMapUtil.encodeKey(getCurrentGoogleMapKey()));
        apiKeyParams.put("googleMapId", CTMapUtil.encodeKey(getCurrentGoogleMapId()));
        return apiKeyParams;
    }

    private Map<String, Integer> getDefaultPaddingMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11981, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map<String, Integer>) proxyResult.result;
        }
        int right, top, bottom, left;
        // All four sides default to 0, so the map holds left, top, right and bottom each mapped to
        // 0.
        right = top = bottom = left = 0;
        Map<String, Integer> paddingMap = new HashMap<>();
        paddingMap.put("left", left);
        paddingMap.put("top", top);
        paddingMap.put("right", right);
        paddingMap.put("bottom", bottom);
        return paddingMap;
    }

    private int getDefaultPanelContentHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11919, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        // Reads the panel container's layout params directly, so mPanelContainer and its layout
        // params must already be set.
        final ViewGroup.LayoutParams layoutParams = mPanelContainer.getLayoutParams();
        int height = layoutParams.height;
        // A height of 1, MATCH_PARENT or WRAP_CONTENT is returned unchanged. Any other value has
        // the toolbar maximum removed; for example, 1000 px minus 496 px (248 dp at density 2)
        // gives 504.
        if (height != 1 && height != ViewGroup.LayoutParams.MATCH_PARENT
                && height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            return height - DEFAULT_TOOLBAR_MAX_HEIGHT;
        }
        return height;

    }

    private String getGoogleMapHost() {
        return "https://maps.google.com";
    }

    private CGoogleMarker getGoogleMarker(String markerKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{markerKey}, this, changeQuickRedirect, false, 11955, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (CGoogleMarker) proxyResult.result;
        }
        // Null or empty keys return null without taking the lock.
        if (TextUtils.isEmpty(markerKey)) return null;
        synchronized (mMapMarkerSetLock) {
            for (CGoogleMarker marker : mMapMarkerSet) {
                // Keys compare case-insensitively and the first match wins; null markers in the
                // set are skipped.
                if (marker != null && markerKey.equalsIgnoreCase(marker.getMarkerKey())) {
                    return marker;
                }
            }
        }


        return null;
    }

    private int getInitialPanelContentHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11918, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int headViewHeight = 0;
        // The head height is added only while the head view exists and is VISIBLE; at density 2
        // with mLastPanelHeight 300 this returns 88 + 300 = 388, otherwise 300.
        if (mMapCardHeadView != null && mMapCardHeadView.getVisibility() == VISIBLE) {
            headViewHeight = DEFAULT_HEAD_VIEW_HEIGHT;
        }
        return headViewHeight + mLastPanelHeight;
    }

    private float getLoadSpendTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11939, new Class[0]);
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }
        // Seconds since load start, or -1 if no start time was recorded; a start 2500 ms ago gives
        // 2.5.
        return mMapStartLoadTimestamp > 0 ? (System.currentTimeMillis() - mMapStartLoadTimestamp) / (float) 1000 : -1.0f;
    }

    private void getMapPropertiesInternal(final OnGMapAttributesCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 11962, new Class[]{OnGMapAttributesCallback.class}).isSupported) {
            return;
        }

        // Both steps run on the UI thread, and the callback is added to the set before the script
        // is sent, so it is already registered when the page answers.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12073, new Class[0]).isSupported) {
                    return;
                }
                mAttrCallbackSet.add(callback);
                executeJS("getMapProperties();");
            }
        });
    }

    /**
     * Plain holder whose public lat and lng fields fastjson writes as a JSON object with lat and
     * lng members for the page.
     */
    public static class MapLatLngParams implements Serializable {
        public double lat;
        public double lng;
    }
}
