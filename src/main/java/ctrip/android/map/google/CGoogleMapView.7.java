/*
 * Shows a Google map inside a WebView and connects it to the app's map interfaces. The page calls
 * back through the @JavascriptInterface methods, which run on a WebView background thread. Each
 * one parses a JSON payload, updates shared state such as the zoom, the load flags and the last
 * reported map status, and then passes the result to listeners on a thread reached through
 * ThreadUtils. Commands to the page go the other way as JavaScript strings through executeJS.
 * Route-search and point-conversion results are matched to their callbacks by a string key, and
 * markers live in a set guarded by a separate lock object.
 */
package ctrip.android.map.google;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.OnCMakerClickAndCancelSingleMarkClickListener;
import ctrip.android.map.OnMapPointsConvertedToCoordinatesListener;
import ctrip.android.map.OnMarkersHandleListener;
import ctrip.android.map.RouterSearchCallback;
import ctrip.android.map.google.model.CGoogleMapStatus;
import ctrip.android.map.google.model.CGoogleRouteParams;
import ctrip.android.map.google.model.CGoogleSimpleCoordinate;
import ctrip.android.map.model.PathInfo;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.CTMapLogUtil;
import ctrip.android.map.util.CTMapSlidingPanelConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

public class CGoogleMapView extends FrameLayout implements BaiduMap.OnMapLoadedCallback, SlidingUpPanelLayout.PanelSlideListener, IMapView<CGoogleRouter>, IMapViewV2<CGoogleRouter> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed part of the panel container height, converted from 248dp to pixels once when the class
     * loads; setExpandedHeight adds the expanded content height to it.
     */
    private static final int DEFAULT_TOOLBAR_MAX_HEIGHT = ResoucesUtils.getPixelFromDip(248.0F);
    private RelativeLayout mPanelContainer;
    private WebView mGoogleWebView;
    private List<SlidingUpPanelLayout.PanelSlideListener> mPanelSlideListeners;
    /**
     * Load flags that are set once and never cleared, so each load callback is handled at most
     * once per view.
     */
    private boolean mMapLoadedFailed;
    private boolean mMapLoaded;
    private CGoogleMapLoadedExecutor mMapLoadedExecutor;
    private HashSet<OnGMapAttributesCallback> mAttrCallbackSet;
    private CGoogleMapRenderCompleteTaskExecutor mRenderCompleteTaskExecutor;
    private CGoogleMapStatus mLastCallbackCGoogleMapStatus;
    private OnGMapStatusChangeFinishListener mOnGMapStatusChangeFinishListener;
    /**
     * Pending route searches, keyed by the listenerKey that the page echoes back in
     * onRouteLineCallback.
     */
    private Map<String, RouterSearchCallback> mRouterSearchCallbackMap;
    /**
     * Pending screen-point conversions, keyed by the key echoed back in the result; entries are
     * looked up but not removed here.
     */
    private Map<String, OnMapPointsConvertedToCoordinatesListener> mPointsConvertedToCoordinatesListenerMap;
    private boolean mIsMapRenderComplete;
    private OnCMakerClickAndCancelSingleMarkClickListener mOnCMakerClickAndCancelSingleMarkClickListener;
    /**
     * Volatile because the JS bridge thread and other threads read and clear it through
     * removeSelectedMarker.
     */
    private volatile CGoogleMarker mCurSelectedIconMarker;
    private Set<CGoogleRouter> mRouterSet;
    private OnGMapZoomChangeListener mZoomChangeListener;
    private CGoogleDrawBorderOverlayHelper mDrawBorderOverlayHelper;
    /**
     * Written from the JS bridge thread in onMapIdle and onMapZoomChanged, so it is volatile. It
     * stays 0 until the first zoom is reported.
     */
    private volatile float mCurrentZoom;
    /**
     * Every access must hold mMapMarkerSetLock rather than the set itself, as
     * removeMarkerFromMarkerSet does.
     */
    private final Set<CGoogleMarker> mMapMarkerSet;
    public Object mMapMarkerSetLock;

    @Override
    @JavascriptInterface
    public void onMapLoaded() {
        // When the patch proxy reports that it handled the call, the original body is skipped;
        // each method and runnable below begins with the same check.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11940, new Class[0]).isSupported) {
            return;
        }
        if (mMapLoaded) return;
        mMapLoaded = true;
        // handleMapLoaded runs before the executor, so state set up on load exists before any work
        // queued while the map was loading.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12113, new Class[0]).isSupported) {
                    return;
                }
                handleMapLoaded();
                mMapLoadedExecutor.execute();
            }
        });
    }

    @JavascriptInterface
    public void onMapLoadFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11941, new Class[0]).isSupported) {
            return;
        }
        // Independent of mMapLoaded, so one load can report both a success and a failure.
        if (mMapLoadedFailed) return;
        mMapLoadedFailed = true;
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12114, new Class[0]).isSupported) {
                    return;
                }
                LogUtil.d("CGoogleMapView", "onMapLoadFailed--0");
                handleMapLoadFailed();
            }
        });
    }

    @JavascriptInterface
    public void onTilesloaded() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11942, new Class[0]).isSupported) {
            return;
        }
        // The render-complete flag is checked and set only on the UI thread, so the executor runs
        // once, at the first tiles-loaded event, even if several events arrive together.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12115, new Class[0]).isSupported) {
                    return;
                }
                if (!mIsMapRenderComplete) {
                    mIsMapRenderComplete = true;
                    mRenderCompleteTaskExecutor.execute();
                }
            }
        });
    }

    @JavascriptInterface
    public void printNativeLog(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 11958, new Class[]{String.class}).isSupported) {
            return;
        }
        LogUtil.d("CGoogleMapView", "mapLog: " + msg);
    }

    @JavascriptInterface
    public void onMapProperties(String result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 11957, new Class[]{String.class}).isSupported) {
            return;
        }
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12070, new Class[0]).isSupported) {
                    return;
                }
                // Each waiting callback is served once and then removed, so later property results
                // reach only callbacks registered afterwards.
                Iterator<OnGMapAttributesCallback> iterator = mAttrCallbackSet.iterator();
                while (iterator.hasNext()) {
                    JSONObject map = null;
                    try {
                        // The payload is parsed again for each callback, so no two callbacks share
                        // a JSONObject. If parsing fails, each callback receives null.
                        map = new JSONObject(result);
                    } catch (Exception e) {
                        LogUtil.e("onMapProperties", e);
                    }
                    iterator.next().onMapProperties(map);
                    iterator.remove();
                }
            }
        });
    }

    @JavascriptInterface
    public void onMapIdle(String mapStatusStr) {
        if (PatchProxy.proxy(new Object[]{mapStatusStr}, this, changeQuickRedirect, false, 11954, new Class[]{String.class}).isSupported) {
            return;
        }
        LogUtil.d("onMapIdle MockActivity: " + mapStatusStr);
        CGoogleMapStatus cGoogleMapStatus = null;
        try {
            // A payload that cannot be parsed leaves the status null: the zoom is not updated and
            // no listener fires, but the border overlay below still uses the last known zoom.
            cGoogleMapStatus = JSON.parseObject(mapStatusStr, CGoogleMapStatus.class);
        } catch (Exception e) {
        }
        final CGoogleMapStatus finalCGoogleMapStatus = cGoogleMapStatus;
        if (finalCGoogleMapStatus != null) {
            mCurrentZoom = finalCGoogleMapStatus.zoom;
            CTMapLogUtil.logMapStatusChangeFinish(finalCGoogleMapStatus.convertCMapStatus());
        }

        //显示基础分割线overlay
        if (mDrawBorderOverlayHelper != null && mCurrentZoom > 0) {
            // The check mCurrentZoom > 0 skips the overlay until a real zoom has been reported,
            // because the field starts at 0.
            mDrawBorderOverlayHelper.setBorderLineVisibleByZoom(mCurrentZoom);
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12067, new Class[0]).isSupported) {
                    return;
                }
                //状态未变化时不重复回调
                if (mLastCallbackCGoogleMapStatus != null && CGoogleMapStatus.isValueEquals(mLastCallbackCGoogleMapStatus, finalCGoogleMapStatus)) {
                    return;
                }
                if (mOnGMapStatusChangeFinishListener != null && finalCGoogleMapStatus != null) {
                    // The last status is recorded only when a listener receives it, so with no
                    // listener set, every later status counts as new.
                    mLastCallbackCGoogleMapStatus = finalCGoogleMapStatus;
                    mOnGMapStatusChangeFinishListener.onGMapStatusChangeFinish(finalCGoogleMapStatus);
                }
            }
        });
    }

    @JavascriptInterface
    public void onMapZoomChanged(String result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 11952, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(result)) {
            // -1 means no zoom was found. Example: {"zoom":12.5} sets mCurrentZoom and the
            // listener to 12.5, while {} leaves mCurrentZoom as it was and the listener is
            // skipped.
            float zoom = -1;
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("zoom")) {
                    zoom = (float) jsonObject.getDouble("zoom");
                    mCurrentZoom = zoom;
                }
            } catch (Exception e) {
            }
            if (mDrawBorderOverlayHelper != null) {
                // Runs even when the payload held no zoom, using the previous mCurrentZoom.
                mDrawBorderOverlayHelper.setBorderLineVisibleByZoom(mCurrentZoom);
            }
            final float finalZoom = zoom;
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12065, new Class[0]).isSupported) {
                        return;
                    }
                    if (mZoomChangeListener != null && finalZoom != -1) {
                        mZoomChangeListener.gMapZoomChange(finalZoom);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void onMarkerClick(String result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 11956, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(result)) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12069, new Class[0]).isSupported) {
                        return;
                    }
                    // With no markerId in the payload, the lookup uses the empty string.
                    String markerId = "";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("markerId")) {
                            markerId = jsonObject.getString("markerId");
                        }
                    } catch (Exception e) {
                    }
                    CGoogleMarker marker = findMarkerById(markerId);
                    if (marker != null && marker.enableMarkerClick()) {
                        // The selected look is applied only when the marker asks for it, is not
                        // already the selected marker and is not a cluster item, so clicking the
                        // current selection again does not redraw it.
                        if (marker.updateViewWhileSelected() && marker != mCurSelectedIconMarker
                                && !marker.isClusterItem()) {
                            marker.updateSelectedStatus(true);
                        }
                        // A view-wide click listener takes priority over the marker's own click
                        // handling; only one of the two runs.
                        if (mOnCMakerClickAndCancelSingleMarkClickListener != null) {
                            mOnCMakerClickAndCancelSingleMarkClickListener.onCMakerClick(marker);
                        } else {
                            marker.onMarkerClick(marker);
                        }
                        // This trace is sent only for a marker that was found and accepts clicks,
                        // with the key "biztype". The trace below is sent for every non-empty
                        // payload and adds the map type.
                        Map<String, Object> clickTraceMap = new HashMap<>();
                        clickTraceMap.put("biztype", getBizType());
                        UBTLogUtil.logTrace("o_map_component_dot_click", clickTraceMap);
                    }
                }
            });
            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("bizType", getBizType());
            traceMap.put("mapType", "GoogleMap");
            UBTLogUtil.logTrace("o_map_component_dot_click", traceMap);
        }
    }

    @JavascriptInterface
    public void onScreenPointsConvertedToCoordinates(String result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 11951, new Class[]{String.class}).isSupported) {
            return;
        }
        if (StringUtil.isEmpty(result)) {
            return;
        }
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
        if (jsonObject == null) {
            return;
        }

        String key = jsonObject.getString("key");
        String latlngStr = jsonObject.getString("latlngs");
        if (StringUtil.isEmpty(key)) {
            return;
        }
        final OnMapPointsConvertedToCoordinatesListener pointsConvertedToCoordinatesListener = mPointsConvertedToCoordinatesListenerMap.get(key);
        // Results with an unknown key are dropped, and the listener stays in the map after it is
        // called.
        if (pointsConvertedToCoordinatesListener == null) {
            return;
        }
        List<CGoogleSimpleCoordinate> latlngs = null;
        try {
            latlngs = (List<CGoogleSimpleCoordinate>) JSON.parseArray(latlngStr, CGoogleSimpleCoordinate.class);
        } catch (Exception e) {

        }
        List<CtripMapLatLng> points = new ArrayList<>();
        // A missing, empty or unparsable coordinate list reaches the listener as null, not as an
        // empty list.
        if (latlngs != null && latlngs.size() > 0) {
            for (CGoogleSimpleCoordinate latlng : latlngs) {
                points.add(latlng.toCtripMapLatLng());
            }
        } else {
            points = null;
        }
        final List<CtripMapLatLng> finalCoordinates = points;
        // The listener runs on the UI thread, so it can update views directly.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12064, new Class[0]).isSupported) {
                    return;
                }
                pointsConvertedToCoordinatesListener.onResult(finalCoordinates);
            }
        });

    }

    /** 从web端回调javascript数据 **/
    @JavascriptInterface
    public void onRouteLineCallback(String result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 11943, new Class[]{String.class}).isSupported) {
            return;
        }
        LogUtil.d("CGoogleMapView", "onRouteLineCallback = " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing listenerKey or status field throws and is caught by the outer handler,
            // which logs it; no callback then runs.
            String listenerKey = jsonObject.getString("listenerKey");
            final RouterSearchCallback routerSearchCallback = mRouterSearchCallbackMap.get(listenerKey);
            if (routerSearchCallback == null) {
                return;
            }
            boolean status = jsonObject.getBoolean("status");
            PathInfo pathInfo = null;
            // On failure the callback receives status false and a null PathInfo.
            if (status) {
                float distance = (float) jsonObject.getDouble("distance");
                float duration = (float) jsonObject.getDouble("duration");
                String routeJson = jsonObject.optString("route");
                List<CtripMapLatLng> points = new ArrayList<>();
                try {
                    // Points are taken from the steps of the first leg only, in order. If route
                    // parsing fails, the PathInfo still carries distance and duration, with
                    // whatever points were collected before the error.
                    Iterator<CGoogleRouteParams.Steps> iterator = JSON.parseObject(routeJson, CGoogleRouteParams.class).legs
                            .get(0).steps.iterator();
                    while (iterator.hasNext()) {
                        for (CGoogleSimpleCoordinate coordinate : iterator.next().path) {
                            points.add(coordinate.toCtripMapLatLng());
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("onRouteLineCallback routeJson", e);
                }
                pathInfo = new PathInfo(distance, duration, points);
            }
            final PathInfo finalPathInfo = pathInfo;
            final boolean finalStatus = status;
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12058, new Class[0]).isSupported) {
                        return;
                    }
                    RouterSearchCallback callback = routerSearchCallback;
                    if (callback != null) {
                        callback.onRouteSearchSuccess(finalStatus, finalPathInfo);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("onRouteLineCallback", e);
        }
    }

    @Override
    public void onPanelSlide(View view, float v) {
        if (PatchProxy.proxy(new Object[]{view, new Float(v)}, this, changeQuickRedirect, false, 11937, new Class[]{View.class, Float.TYPE}).isSupported) {
            return;
        }
        // Slide offsets outside 0..1 are ignored. The arrow shows the expanded state only at
        // exactly 1, so 0.99 still counts as not expanded.
        if (v < 0 || v > 1) return;
        if (v == 1) {
            updateArrowStatus(true);
        } else {
            updateArrowStatus(false);
        }
        // Notifying while holding the list's monitor stops removeCardSlidingListener from changing
        // the list during the loop.
        synchronized (mPanelSlideListeners) {
            for (SlidingUpPanelLayout.PanelSlideListener listener : mPanelSlideListeners) {
                if (null != listener) {
                    listener.onPanelSlide(view, v);
                }
            }
        }
    }

    @Override
    public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState panelState, SlidingUpPanelLayout.PanelState panelState1) {
        if (PatchProxy.proxy(new Object[]{view, panelState, panelState1}, this, changeQuickRedirect, false, 11938, new Class[]{View.class, SlidingUpPanelLayout.PanelState.class, SlidingUpPanelLayout.PanelState.class}).isSupported) {
            return;
        }
        LogUtil.d("onPanelStateChanged", "previousState=" + panelState + "  newState=" + panelState1);
        // The first state is the previous one, as the log line shows. When the panel leaves
        // EXPANDED and the height config ignores the anchored state, the panel is forced to
        // COLLAPSED.
        if (SlidingUpPanelLayout.PanelState.EXPANDED == panelState) {
            if (CTMapSlidingPanelConfig.getGoogleMapHeightConfig() != null && CTMapSlidingPanelConfig.getGoogleMapHeightConfig().ignoreAnchored()) {
                setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }
        // Listeners still receive the original state pair, even when a collapse was just requested
        // above.
        synchronized (mPanelSlideListeners) {
            for (SlidingUpPanelLayout.PanelSlideListener listener : mPanelSlideListeners) {
                if (null != listener) {
                    listener.onPanelStateChanged(view, panelState, panelState1);
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11931, new Class[0]).isSupported) {
            return;
        }
        // Forwards the host lifecycle to the WebView, which pauses or resumes the map page.
        if (mGoogleWebView != null) mGoogleWebView.onPause();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11930, new Class[0]).isSupported) {
            return;
        }
        if (mGoogleWebView != null) mGoogleWebView.onResume();
    }

    /**
     * Removes a marker from the tracked set only; the marker on the page is left as it is.
     */
    void removeMarkerFromMarkerSet(CGoogleMarker cMapMarker) {
        if (PatchProxy.proxy(new Object[]{cMapMarker}, this, changeQuickRedirect, false, 11991, new Class[]{CGoogleMarker.class}).isSupported) {
            return;
        }
        if (cMapMarker != null) {
            synchronized (mMapMarkerSetLock) {
                mMapMarkerSet.remove(cMapMarker);
            }
        }
    }

    void removeRouter(CGoogleRouter cMapRouterOverlayView) {
        if (PatchProxy.proxy(new Object[]{cMapRouterOverlayView}, this, changeQuickRedirect, false, 11996, new Class[]{CGoogleRouter.class}).isSupported) {
            return;
        }
        // A null router or one that is not tracked leaves the set unchanged.
        if (cMapRouterOverlayView != null && mRouterSet.contains(cMapRouterOverlayView)) {
            mRouterSet.remove(cMapRouterOverlayView);
        }
    }

    /**
     * Clears the selection only when the given marker is the currently selected instance, compared
     * by reference.
     */
    void removeSelectedMarker(CGoogleMarker ctripMapMarker) {
        if (ctripMapMarker == mCurSelectedIconMarker) {
            mCurSelectedIconMarker = null;
        }
    }

    @Override
    public void setCompassEnable(boolean enable) {

    }

    @Override
    public void removeRouterByIdentify(String routerIdentify) {

    }

    @Override
    public void removeLineByIdentify(String lineIdentify) {
        if (PatchProxy.proxy(new Object[]{lineIdentify}, this, changeQuickRedirect, false, 12021, new Class[]{String.class}).isSupported) {
            return;
        }
        // JSONObject.quote turns the id into a JavaScript string literal, so quotes or backslashes
        // in it cannot break the script; a null id becomes the text "null".
        executeJS("removeAllPolyLineById(" + JSONObject.quote(String.valueOf(lineIdentify)) + ");");
    }

    @Override
    public void removeMarkers(List<CMapMarker> ctripMapMarkers, OnMarkersHandleListener listener) {
        if (PatchProxy.proxy(new Object[]{ctripMapMarkers, listener}, this, changeQuickRedirect, false, 12025, new Class[]{List.class, OnMarkersHandleListener.class}).isSupported) {
            return;
        }
        if (ctripMapMarkers != null) {
            for (CMapMarker ctripMapMarker : ctripMapMarkers) {
                // Each marker goes through removeMarker one at a time.
                removeMarker(ctripMapMarker);
            }
        }
        if (listener != null) {
            // The listener gets back the same list it was given, which may be null, after all
            // removals have been started.
            listener.onComplete(ctripMapMarkers);
        }
    }

    @Override
    public void removeCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener panelSlideListener) {
        if (PatchProxy.proxy(new Object[]{panelSlideListener}, this, changeQuickRedirect, false, 11925, new Class[]{SlidingUpPanelLayout.PanelSlideListener.class}).isSupported) {
            return;
        }
        synchronized (mPanelSlideListeners) {
            if (null != mPanelSlideListeners) {
                mPanelSlideListeners.remove(panelSlideListener);
            }
        }
    }

    @Override
    public void setExpandedHeight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11921, new Class[0]).isSupported) {
            return;
        }
        // Uses the configured expanded height when a Google map height config exists, and
        // otherwise the default panel content height.
        float expandedHeight = CTMapSlidingPanelConfig.getGoogleMapHeightConfig() != null
                ? CTMapSlidingPanelConfig.getGoogleMapHeightConfig().getExpandedHeight()
                : getDefaultPanelContentHeight();
        // Heights below the initial content height leave the layout unchanged. Example: with the
        // toolbar part at 496px on a 2x screen and an expanded height of 600, the container
        // becomes 1096px tall.
        if (expandedHeight >= getInitialPanelContentHeight()) {
            ViewGroup.LayoutParams layoutParams = mPanelContainer.getLayoutParams();
            layoutParams.height = (int) (DEFAULT_TOOLBAR_MAX_HEIGHT + expandedHeight);
            mPanelContainer.setLayoutParams(layoutParams);
            mPanelContainer.requestLayout();
        }
    }

}
