/*
 * Hosts a Baidu map inside a FrameLayout and implements the app's map-view interfaces on it.
 * CtripMapLatLng input is converted to Baidu LatLng before shapes are handed to BaiduMap. Circles
 * and polygons are added directly to mBaiduMap and remembered by identifier in concurrent maps.
 * Polylines go either through a CBaiduRouter bound to this view or through one batched addOverlays
 * call. Toolbar button calls are forwarded to mToolbarBtnController when one is set, and markers
 * are found by scanning mMapMarkerSet. Each method first asks PatchProxy whether the call is
 * redirected, and returns early with the redirected result if so.
 */
package ctrip.android.map.baidu;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleDottedStrokeType;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.IToolbarBtnController;
import ctrip.android.map.OnMapActionListener;
import ctrip.android.map.OnMapStatusChangeListener;
import ctrip.android.map.baidu.clusterutil.clustering.OnClusterMarkerAddedListener;
import ctrip.android.map.model.Line;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.MapUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.geo.convert.GeoType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the Baidu map, marker, status, click, render and cluster callbacks itself, alongside
 * the app's map-view interfaces. useTextureMapView decides whether mTextureMapView or
 * mBaiduMapView backs view-level calls.
 */
public class CBaiduMapView extends FrameLayout implements IMapView<CBaiduRouter>,
        IMapViewV2<CBaiduRouter>,
        BaiduMap.OnMapLoadedCallback,
        SlidingUpPanelLayout.PanelSlideListener,
        BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMarkerDragListener,
        BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMapClickListener,
        BaiduMap.OnMapLongClickListener,
        BaiduMap.OnMapRenderValidDataListener,
        OnClusterMarkerAddedListener
{
    /**
     * Hook passed to every PatchProxy.proxy call below. When a call is reported as supported, the
     * method returns the proxied result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private BaiduMap mBaiduMap;
    private MapView mBaiduMapView;
    private TextureMapView mTextureMapView;
    /** LBS开放平台初始化状态 */
    private boolean    isMapValid;
    /** 地图加载完成 */
    private boolean mMapLoaded;

    private IToolbarBtnController mToolbarBtnController;

    /**
     * Circle overlays keyed by the caller's identify. The map is created lazily on the first
     * circle that the SDK actually adds.
     */
    private ConcurrentHashMap<String,Overlay> circleOver;

    /**
     * Requested custom-style state. It is applied immediately only if the map has already loaded.
     */
    private boolean isCustomMapEnable;
    /**
     * Static, so a style file, id and channel set through one instance are seen by every
     * CBaiduMapView. enableMapCustomStyleForCRN(false) clears all three.
     */
    private static String customStyleFileName;
    private static String customStyleId;
    private static String customStyleChannelName;

    /**
     * Records the last scale-control visibility that was actually applied to an existing view.
     */
    private boolean enableScaleControl;
    private OnMapActionListener onMapActionListener;
    /**
     * ANDed with the result of super.dispatchTouchEvent. When false, this view reports every touch
     * as not handled.
     */
    private boolean mMapTouchable;
    /**
     * Scanned linearly by findMarkerByIdentify and findMarkerByKey, which read its size without a
     * null check, so it must be set before they are called.
     */
    public Set<CBaiduMarker> mMapMarkerSet;
    /**
     * Overlays produced by batch polyline drawing. Every entry is passed to addLine after each
     * batch.
     */
    private List<Overlay> lineOverlays;
    /**
     * Polygon overlays keyed by identify, or by a random UUID when none is given, so unnamed
     * polygons never overwrite each other.
     */
    private ConcurrentHashMap<String,Overlay> polygonsMap;

    /**
     * Chooses whether mTextureMapView or mBaiduMapView receives view-level calls such as
     * showScaleControl.
     */
    private boolean useTextureMapView;
    Map<String,Object> createBaseLogMap(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11650, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // A new map is built on each call, so callers can add their own keys without affecting
        // other log entries.
        Map<String,Object> logMap = new HashMap<String,Object>();
        logMap.put("isMapValid", isMapValid);
        logMap.put("mapprovider", "BaiduMap");
        logMap.put("bizType", getBizType());
        logMap.put("isUseTextureMapView", useTextureMapView);
        return logMap;
    }

    public void disableChangeBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11497, new Class[0]).isSupported) {
            return;
        }
        // Does nothing when no toolbar controller is attached. The other button methods below
        // follow the same rule.
        if (mToolbarBtnController != null){
            mToolbarBtnController.disableChangeBtn();
        }
    }

    /**
     * Has no effect for this map implementation.
     */
    @Override
    public void disableInfoWindow() {

    }

    public void disableReviewBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11499, new Class[0]).isSupported) {
            return;
        }
        if (mToolbarBtnController != null){
            mToolbarBtnController.disableReviewBtn();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 11622,
                new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Every touch event is formatted and logged at error level before any other handling.
        String pointStr = "point:\n"+
                "x:"+ev.getX()+"\n"+
                ev.getY();
        LogUtil.e(pointStr);
        // Down and up are reported to the listener before dispatch, whether or not the map is
        // touchable.
        if(onMapActionListener != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                onMapActionListener.onActionDown();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                onMapActionListener.onActionUp();
            }
        }
        // super runs first, so child views still receive the event. The returned value is forced
        // to false whenever mMapTouchable is false.
        return super.dispatchTouchEvent(ev)&&mMapTouchable;
    }

    @Override
    public void drawArcLine(CtripMapLatLng mapLatLngOne, CtripMapLatLng mapLatLngTwo,
                            int lineWidth, int lineColor, boolean isDash, boolean isRemoveExist) {
        if (PatchProxy.proxy(new Object[]{mapLatLngOne, mapLatLngTwo, lineWidth, lineColor,
                        new Byte(isDash ? (byte) 1 : (byte) 0), new Byte(isRemoveExist ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 11617,
                new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, int.class, int.class, boolean.class, boolean.class}).isSupported) {
            return;
        }
        // Both endpoints are required; if either is null, nothing is drawn and the camera does not
        // move.
        if (mapLatLngOne == null || mapLatLngTwo == null) {
            return;
        }
        List<CtripMapLatLng> latLngs = new ArrayList<>();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        latLngs.add(mapLatLngOne);

        // The bounds start with the first endpoint and grow with each sampled point, so the final
        // camera move fits the whole arc.
        builder.include(mapLatLngOne.convertBD02LatLng());

        // Without a projection, no curve points are sampled, and the result is a straight
        // two-point polyline between the endpoints.
        if (mBaiduMap != null && mBaiduMap.getProjection() != null) {

            // The curve is computed in screen pixels. The first endpoint is passed to
            // MapUtil.getLatLngOnCurve as the centre and the second as the start.
            Point centerPoint = mBaiduMap.getProjection().toScreenLocation(
                    mapLatLngOne.convertBD02LatLng());

            Point startPoint = mBaiduMap.getProjection().toScreenLocation(
                    mapLatLngTwo.convertBD02LatLng());

            double zf = 0.0;

            // arc精度
            double accuracy = 0.001;

            // zf starts at 0 and rises in steps of 0.001 while below 1, giving about a thousand
            // samples. Floating-point accumulation can shift the exact count by one.
            while (zf < 1) {

                ctrip.android.map.model.Point rotationPoint = MapUtil.getLatLngOnCurve(
                        ctrip.android.map.model.Point
                                .createFromPoint(centerPoint),
                        ctrip.android.map.model.Point
                                .createFromPoint(startPoint), zf);

                // Each sample is truncated to whole pixels and converted back to a map position.
                // It is dropped when the projection returns null.
                LatLng cpPoint = mBaiduMap.getProjection().fromScreenLocation(
                        new Point((int) rotationPoint.x,
                                (int) rotationPoint.y));
                if (cpPoint != null) {
                    latLngs.add(new CtripMapLatLng(GeoType.BD09,cpPoint.latitude,cpPoint.longitude));
                    builder.include(cpPoint);
                }

                zf += accuracy;
            }
        }

        latLngs.add(mapLatLngTwo);
        builder.include(mapLatLngTwo.convertBD02LatLng());
        // The polyline is drawn before the camera animates to the bounds. isRemoveExist is
        // forwarded, so it clears existing routes, not circles or polygons.
        drawPolyline(latLngs, lineWidth, lineColor, isDash, isRemoveExist);
        animateToRegion(builder.build());
    }

    @Override
    public void drawCircle(String identify,CtripMapLatLng center, int radius, int fillColor, int strokeWidth, int strokeColor,Map extraInfo) {
        if (PatchProxy.proxy(new Object[]{identify, center, radius, fillColor, strokeWidth, strokeColor, extraInfo},
                this, changeQuickRedirect, false, 11596,
                new Class[]{String.class, CtripMapLatLng.class, int.class, int.class, int.class, int.class, Map.class}).isSupported) {
            return;
        }
        // A missing map, a null centre or an empty identify skips drawing, because identify is the
        // key under which the circle is stored.
        if(mBaiduMap == null){
            return;
        }
        if(center == null){
            return;
        }
        if(TextUtils.isEmpty(identify)){
            return;
        }

        CircleDottedStrokeType dottedStrokeType = null;

        boolean isDash = false;
        if(extraInfo != null){

            // The lineDashType value must be an Integer, or the cast throws. A value of 1 selects
            // a square-dotted stroke type, 2 selects a dashed stroke via dottedStroke(true), and
            // any other value leaves a solid stroke. Example: {lineDashType: 2} leaves
            // dottedStrokeType null and sets isDash true.
            if(extraInfo.containsKey("lineDashType")) {
                int dashType = (int) extraInfo.get("lineDashType");
                if ( 1 == dashType ){
                    dottedStrokeType = CircleDottedStrokeType.DOTTED_LINE_SQUARE;
                }else if(2 == dashType){
                    isDash = true;
                }
            }

        }

        // 以中心点的方式画圆
        LatLng baiduLatLng = center.convertBD02LatLng();
        CircleOptions polygonOption = new CircleOptions().center(baiduLatLng).radius(radius).fillColor(fillColor).stroke(
                new Stroke(strokeWidth, strokeColor));
        // A dotted stroke type takes precedence over the dash flag; only one of the two is
        // applied.
        if(dottedStrokeType != null){
            polygonOption.dottedStrokeType(dottedStrokeType);
        }else{
            polygonOption.dottedStroke(isDash);
        }
        Overlay circleOverlay = null;
        // SDK failures are logged and swallowed, and in that case the circle is not recorded.
        try{
            circleOverlay = mBaiduMap.addOverlay(polygonOption);
        }catch (Throwable e){
            logCatchBaiduSDKException(e);
        }
        if(circleOverlay != null){
            if(circleOver == null){
                circleOver = new ConcurrentHashMap<>();
            }
            // Reusing an identify replaces the stored reference. The earlier overlay is not
            // removed by this method.
            circleOver.put(identify, circleOverlay);
        }
    }

    @Override
    public void drawPolygon(List<CtripMapLatLng> list, int strokeColor, int strokeWidth, int fillColor,boolean isRemoveExist) {
        if (PatchProxy.proxy(new Object[]{list, strokeColor, strokeWidth, fillColor,
                        new Byte(isRemoveExist ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 11618,
                new Class[]{List.class, int.class, int.class, int.class, boolean.class}).isSupported) {
            return;
        }
        // Delegates with a null identify, so the polygon is stored under a random UUID.
        drawPolygonWithId(null,list,strokeColor,strokeWidth,fillColor,isRemoveExist);
    }

    @Override
    public void drawPolygonWithId(String identify, List<CtripMapLatLng> list, int strokeColor, int strokeWidth, int fillColor, boolean isRemoveExist) {
        if (PatchProxy.proxy(new Object[]{identify, list, strokeColor, strokeWidth, fillColor,
                        new Byte(isRemoveExist ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 11619,
                new Class[]{String.class, List.class, int.class, int.class, int.class, boolean.class}).isSupported) {
            return;
        }
        // A null or empty list returns before any clearing, so isRemoveExist has no effect in that
        // case.
        if(list == null || list.size()<1){
            return;
        }
        if(isRemoveExist){
            // Existing polygons are cleared even when mBaiduMap is null and nothing new can be
            // added.
            clearPolygons();
        }
        List<LatLng> latLngList = new ArrayList<LatLng>();
        for (CtripMapLatLng l :list){
            latLngList.add(l.convertBD02LatLng());
        }
        PolygonOptions polygonOption = new PolygonOptions().points(latLngList).fillColor(fillColor).stroke(
                new Stroke(strokeWidth, strokeColor));

        if(mBaiduMap != null){
            Overlay polygon = null;
            try{
                polygon = mBaiduMap.addOverlay(polygonOption);
            }catch (Throwable e){
                logCatchBaiduSDKException(e);
            }
            // polygonsMap is created on first use, even when the add failed and nothing is stored.
            if(polygonsMap == null){
                polygonsMap = new ConcurrentHashMap<>();
            }
            if(polygon != null){
                polygonsMap.put(identify==null?UUID.randomUUID().toString():identify, polygon);
            }
        }
    }

    @Override
    public void drawPolyline(List<CtripMapLatLng> latLngs, int width,int color, boolean isDash,boolean isRemoveExist) {
        if (PatchProxy.proxy(new Object[]{latLngs, width, color,
                        new Byte(isDash ? (byte) 1 : (byte) 0), new Byte(isRemoveExist ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 11595,
                new Class[]{List.class, int.class, int.class, boolean.class, boolean.class}).isSupported) {
            return;
        }
        // Delegates with no identify, which in turn uses priority 0, and a router then does the
        // actual drawing.
        drawPolylineWithIdentify(null,latLngs,width,color,isDash,isRemoveExist);
    }

    public void drawPolylineWithIdentify(String identify, List<CtripMapLatLng> latLngs,
                                         int width, int color, boolean isDash, boolean isRemoveExist) {
        if (PatchProxy.proxy(new Object[]{identify, latLngs, width, color,
                        new Byte(isDash ? (byte) 1 : (byte) 0), new Byte(isRemoveExist ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 11599,
                new Class[]{String.class, List.class, int.class, int.class, boolean.class, boolean.class}).isSupported) {
            return;
        }
        drawPolylineWithIdentifyAndDisplayPriority(identify,0,latLngs,width,color,isDash,isRemoveExist);
    }

    public void drawPolylineWithIdentifyAndDisplayPriority(String identify, int priority, List<CtripMapLatLng> latLngs, int width, int color, boolean isDash, boolean isRemoveExist) {
        if (PatchProxy.proxy(new Object[]{identify, priority, latLngs, width, color,
                        new Byte(isDash ? (byte) 1 : (byte) 0), new Byte(isRemoveExist ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 11600,
                new Class[]{String.class, int.class, List.class, int.class, int.class, boolean.class, boolean.class}).isSupported) {
            return;
        }
        // Null or empty input draws nothing and also leaves existing routes in place.
        if(latLngs != null && !latLngs.isEmpty()){
            if (isRemoveExist) {
                clearRouter();
            }
            // A new router bound to this view is built for every call. It receives the points
            // already converted to BD09.
            CBaiduRouter router = new CBaiduRouter.RouterBuilder()
                    .setBindedView(this)
                    .build();
            List<LatLng> baiduLatLngs = new ArrayList<>();
            for(CtripMapLatLng l: latLngs){
                baiduLatLngs.add(l.convertBD02LatLng());
            }
            router.drawPolylineWithIdentifyAndDisplayPriority(identify,priority,baiduLatLngs,width,color,isDash);
        }
    }

    @Override
    public void drawPolylinesWithIdentifyAndDisplayPriority(List<Line> lines, boolean isRemoveExist) {
        if (PatchProxy.proxy(new Object[]{lines, new Byte(isRemoveExist ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 11601,
                new Class[]{List.class, boolean.class}).isSupported) {
            return;
        }
        // Unlike the single-line path, all valid lines are added to the map in one addOverlays
        // call.
        if(lines != null && !lines.isEmpty()){
            if(isRemoveExist){
                clearRouter();
            }
            List<OverlayOptions> ops = new ArrayList<>();
            for(Line line: lines){
                List<CtripMapLatLng> ctripMapLatLngs = line.getPoints();
                List<LatLng> baiduLatLngs = new ArrayList<>();
                for(CtripMapLatLng ctripMapLatLng : ctripMapLatLngs){
                    baiduLatLngs.add(ctripMapLatLng.convertBD02LatLng());
                }
                // Lines with fewer than two converted points are skipped. size() >= 2 already
                // implies the list is non-empty.
                if(!baiduLatLngs.isEmpty() && baiduLatLngs.size() >= 2){
                    Bundle bundle = new Bundle();
                    // The identify is stored in the overlay's extra bundle so it can be read back
                    // from the overlays the SDK returns.
                    bundle.putString("line_identify",line.getIdentify());
                    // The drawn width is the line's width plus 5, so width 3 is drawn as 8. The
                    // line's priority becomes its zIndex.
                    OverlayOptions op = new PolylineOptions()
                            .points(baiduLatLngs).width(line.getWidth()+5)
                            .color(line.getLineColor()).dottedLine(line.isDash())
                            .zIndex(line.getPriority()).extraInfo(bundle);
                    ops.add(op);
                }
            }
            if(!ops.isEmpty()){
                try{
                    lineOverlays.addAll(mBaiduMap.addOverlays(ops));
                }catch (Throwable e){
                    logCatchBaiduSDKException(e);
                }
                // Walks the whole lineOverlays list, so overlays from earlier calls are passed to
                // addLine again along with the new ones. An overlay with no extra info gets a null
                // identify.
                for(Overlay overlay:lineOverlays){
                    String identify = overlay.getExtraInfo()==null?null:overlay.getExtraInfo().getString("line_identify");
                    addLine(identify,overlay);
                }
            }
        }
    }

    public void enableChangeBtn(View.OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{onClickListener}, this, changeQuickRedirect, false, 11496,
                new Class[]{View.OnClickListener.class}).isSupported) {
            return;
        }
        if (mToolbarBtnController != null){
            mToolbarBtnController.enableChangeBtn(onClickListener);
        }
    }

    @Override
    public void enableMapCustomStyle(boolean isCustom) {
        if (PatchProxy.proxy(new Object[]{new Byte(isCustom ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 11611, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // The flag is stored even before the map loads. Until then, this method applies nothing to
        // the map.
        isCustomMapEnable = isCustom;
        if(mMapLoaded && isCustomMapEnable){
            setMapCustomStyleEnable();
        }
    }

    public void enableMapCustomStyleForCRN(boolean isCustom){
        if (PatchProxy.proxy(new Object[]{new Byte(isCustom ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 11612, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if(isCustom){
            // A style file is loaded only when no style id is set and a file name exists, so an id
            // takes precedence over a file.
            if(StringUtil.emptyOrNull(customStyleId) && !StringUtil.emptyOrNull(customStyleFileName)){
                setCustomMapStyleFileV2(getContext(),customStyleChannelName,customStyleFileName);
            }
            if(mMapLoaded){
                setMapCustomStyleEnable();
            }
        }else{
            // Disabling clears the shared static style settings for every instance, not just this
            // one.
            customStyleChannelName = null;
            customStyleFileName = null;
            customStyleId = null;
        }
        isCustomMapEnable = isCustom;
    }

    @Override
    public void enableMapScaleControl(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 11521, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // enableScaleControl changes only when the selected view exists, so it always reflects a
        // value that was actually applied.
        if(useTextureMapView){
            if(mTextureMapView != null){
                mTextureMapView.showScaleControl(isShow);
                enableScaleControl = isShow;
            }
        }else{
            if(mBaiduMapView != null){
                mBaiduMapView.showScaleControl(isShow);
                enableScaleControl = isShow;
            }
        }
    }

    public void enableOverLook(boolean isEnable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isEnable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 11491, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // Does nothing until mBaiduMap is set; enableRotate follows the same rule.
        if(mBaiduMap != null){
            mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(isEnable);
        }
    }

    public void enableReviewBtn(View.OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{onClickListener}, this, changeQuickRedirect, false, 11498,
                new Class[]{View.OnClickListener.class}).isSupported) {
            return;
        }
        if (mToolbarBtnController != null){
            mToolbarBtnController.enableReviewBtn(onClickListener);
        }
    }

    @Override
    public void enableRotate(boolean isEnable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isEnable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 11489, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if(mBaiduMap != null){
            mBaiduMap.getUiSettings().setRotateGesturesEnabled(isEnable);
        }
    }

    @Override
    public CMapMarker findMarkerByIdentify(String identify) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{identify}, this, changeQuickRedirect, false, 11544,
                new Class[]{String.class});
        if (result.isSupported) {
            return (CMapMarker) result.result;
        }
        // A null or empty identify returns null without scanning.
        if (StringUtil.isEmpty(identify)) {
            return null;
        }
        // The size check skips creating an iterator for an empty set. The scan returns the first
        // marker, in set iteration order, whose identifyForCRN equals identify.
        final int size = mMapMarkerSet.size();
        if (size > 0) {
            Iterator<CBaiduMarker> iterator = mMapMarkerSet.iterator();
            while (iterator.hasNext()) {
                CMapMarker m = iterator.next();
                if (identify.equals(m.identifyForCRN)) {
                    return m;
                }
            }
        }
        return null;
    }

    @Override
    public CMapMarker findMarkerByKey(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 11543,
                new Class[]{String.class});
        if (result.isSupported) {
            return (CMapMarker) result.result;
        }
        // A null or empty key returns null without scanning.
        if (StringUtil.isEmpty(key)) {
            return null;
        }
        final int size = mMapMarkerSet.size();
        if (size > 0) {
            Iterator<CBaiduMarker> iterator = mMapMarkerSet.iterator();
            while (iterator.hasNext()) {
                CMapMarker m = iterator.next();
                // Matches on getMarkerKey(). If several markers share a key, the first one in set
                // iteration order is returned.
                if (key.equals(m.getMarkerKey())) {
                    return m;
                }
            }
        }
        return null;
    }
}
