/*
 * Adapts a Baidu map, shown through either a TextureMapView or a MapView, to the app's own map
 * interfaces: it converts CtripMapLatLng values to Baidu coordinates, moves the camera, tracks
 * markers, cluster items, line overlays and routers, and loads custom map style files. Camera
 * moves are built on the calling thread as a MapStatusUpdate and then applied on the UI thread.
 * Screen-to-map conversions go through the current BaiduMap projection, so they only give results
 * once mBaiduMap is set. The marker set, cluster map, line map and router map are shared state,
 * filled by the add methods and keyed by caller keys or random UUIDs.
 */
package ctrip.android.map.baidu;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.CMapRouterCallback;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.OnConvertCoordinateCallback;
import ctrip.android.map.OnConvertCoordinatesCallback;
import ctrip.android.map.OnMapStatusChangeListener;
import ctrip.android.map.baidu.clusterutil.clustering.OnClusterMarkerAddedListener;
import ctrip.android.map.model.OnPointInScreenResultListener;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.geo.convert.GeoType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 适配百度地图的 View
 */
public class CBaiduMapView extends FrameLayout implements IMapView<CBaiduRouter>, IMapViewV2<CBaiduRouter>,
        BaiduMap.OnMapLoadedCallback, SlidingUpPanelLayout.PanelSlideListener, BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMarkerDragListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapClickListener,
        BaiduMap.OnMapLongClickListener, BaiduMap.OnMapRenderValidDataListener,OnClusterMarkerAddedListener {

    /**
     * Hot-patch redirect used by every PatchProxy.proxy guard below; when the guard reports the
     * call as supported, the method returns at once, or returns the patch's result, and skips its
     * own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * mTextureMapView mBaiduMapView 二选一，用于加载地图
     */
    private TextureMapView mTextureMapView;
    /**
     * Only one of the two views is in use, chosen by useTextureMapView; code that touches a view
     * checks that flag before using either field.
     */
    private MapView mBaiduMapView;

    /**
     * 当前使用的 BaiduMap
     */
    private BaiduMap mBaiduMap;

    /**
     * 业务标识
     */
    private String mProductName;

    /**
     * true,mTextureMapView可用；false,mBaiduMapView可用
     */
    private boolean useTextureMapView;

    /**
     * Single listener slot; setting a new listener replaces the previous one.
     */
    private OnMapStatusChangeListener mUnitedOnMapStatusChangeListener;
    /**
     * 当前选中的图标 marker
     */
    private CBaiduMarker mCurSelectedIconMarker;

    /**
     * Lets addMarker tell a new marker from one it already holds, so a repeated add updates the
     * marker instead of adding it twice.
     */
    public Set<CBaiduMarker> mMapMarkerSet;
    /**
     * Keyed by the marker key of each cluster item's marker wrapper; a later item with the same
     * key replaces the earlier one.
     */
    private Map<String, TripClusterItem> clusterItemMap;


    /**
     * 缓存绘制的线条 Overlay
     */
    private Map<String, Overlay> lineMap;

    /**
     * Concurrent map, so routers can be stored and read from different threads; the key is the
     * caller's key or a random UUID.
     */
    private ConcurrentHashMap<String, CBaiduRouter> mRouterMap;

    @Override
    public void zoomToSpanWithPadding(CtripMapLatLng southwestLatLng, CtripMapLatLng northeastLatLng, Map<String, Integer> paddingMargin, final boolean animate) {
        // The boolean is passed to the patch guard as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{southwestLatLng, northeastLatLng, paddingMargin, new Byte(animate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11581, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, Map.class, Boolean.TYPE}).isSupported) {
            return;
        }
        LatLngBounds.Builder latlngBuilder = new LatLngBounds.Builder();
        // The corners are added only when both are given; with either one null the builder gets no
        // points.
        if (southwestLatLng != null && northeastLatLng != null) {
            latlngBuilder.include(southwestLatLng.convertBD02LatLng()).include(northeastLatLng.convertBD02LatLng());
        }
        // Each padding side is read in dp and turned into pixels, and a missing map or missing key
        // counts as 0; for example {"left": 16} gives getPixelFromDip(16) on the left and 0 on the
        // other three sides.
        final MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngBounds(
                latlngBuilder.build(),
                ResoucesUtils.getPixelFromDip(paddingMargin != null && paddingMargin.get("left") != null ? paddingMargin.get("left") : 0.0F),
                ResoucesUtils.getPixelFromDip(paddingMargin != null && paddingMargin.get("top") != null ? paddingMargin.get("top") : 0.0F),
                ResoucesUtils.getPixelFromDip(paddingMargin != null && paddingMargin.get("right") != null ? paddingMargin.get("right") : 0.0F),
                ResoucesUtils.getPixelFromDip(paddingMargin != null && paddingMargin.get("bottom") != null ? paddingMargin.get("bottom") : 0.0F)
        );
        // The update is built here but applied on the UI thread, and mBaiduMap is checked at run
        // time because it may have changed since the post.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11659, new Class[0]).isSupported) {
                    if (mBaiduMap != null) {
                        // Animated moves take 300 ms; otherwise a 1 ms duration makes the move
                        // look instant.
                        mBaiduMap.animateMapStatus(statusUpdate, animate ? 300 : 1);
                    }
                }
            }
        });
    }

    private void addLine(String key, Overlay overlay) {
        if (PatchProxy.proxy(new Object[]{key, overlay}, this, changeQuickRedirect, false, 11568, new Class[]{String.class, Overlay.class}).isSupported) {
            return;
        }
        if (overlay != null) {
            // An empty or null key is replaced by a random UUID, so the overlay is still stored
            // but the caller has no key for it; a repeated key replaces the stored overlay.
            lineMap.put(StringUtil.emptyOrNull(key) ? UUID.randomUUID().toString() : key, overlay);
        }

    }

    /**
     * Takes a polygon given in screen pixels, turns each vertex into a BD09 map coordinate through
     * the projection, then runs the map-coordinate polygon test on the result.
     */
    private boolean isPolygonContainsPointV2(List<Point> polygonPointList, CtripMapLatLng point) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{polygonPointList, point}, this, changeQuickRedirect, false, 11633, new Class[]{List.class, CtripMapLatLng.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (polygonPointList == null || polygonPointList.size() < 3 || point == null) {
            return false;
        } else {
            if (mBaiduMap == null) {
                return false;
            } else {
                List<CtripMapLatLng> polygonCtripMapLatLngList = new ArrayList<>();
                for (Point polygonPoint : polygonPointList) {
                    // Vertices the projection cannot convert are dropped, so the list passed on
                    // may hold fewer points than were given.
                    com.baidu.mapapi.model.LatLng bdPoint = mBaiduMap.getProjection().fromScreenLocation(polygonPoint);
                    if (bdPoint != null) {
                        polygonCtripMapLatLngList.add(new CtripMapLatLng(GeoType.BD09, bdPoint.latitude, bdPoint.longitude));
                    }
                }
                return isPolygonContainsPoint(polygonCtripMapLatLngList, point);
            }
        }
    }

    void addMarker(CBaiduMarker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11549, new Class[]{CBaiduMarker.class}).isSupported || marker == null) {
            return;
        }
        // A marker already in the set is treated as an update, so its selection handling below is
        // not repeated.
        if (mMapMarkerSet.contains(marker)) {
            updateMarker(marker);
            return;
        }
        mMapMarkerSet.add(marker);
        // Keeps at most one selected icon marker: if A is selected and a selected icon marker B is
        // added, A is set to unselected and B becomes the current one.
        if (marker.isIconMarker() && marker.isSelected()) {
            if (mCurSelectedIconMarker != null) {
                mCurSelectedIconMarker.updateSelectedStatus(false);
            }
            mCurSelectedIconMarker = marker;
        }
    }

    void addRouter(String key, CBaiduRouter router) {
        if (PatchProxy.proxy(new Object[]{key, router}, this, changeQuickRedirect, false, 11570, new Class[]{String.class, CBaiduRouter.class}).isSupported) {
            return;
        }
        if (router != null) {
            // The router is stamped with this view's business type before it is stored.
            router.mBizType = getBizType();
            mRouterMap.put(StringUtil.emptyOrNull(key) ? UUID.randomUUID().toString() : key, router);
        }
    }

    @Override
    public void animateToCoordinate(CtripMapLatLng coordinate) {
        if (PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 11546, new Class[]{CtripMapLatLng.class}).isSupported) {
            return;
        }
        if (coordinate != null) {
            // The coordinate is converted to a Baidu LatLng and handed to the LatLng overload; a
            // null coordinate does nothing.
            animateToCoordinate(coordinate.convertBD02LatLng());
        }
    }

    @Override
    public void animateToRegion(List<CtripMapLatLng> pathPoints) {
        if (PatchProxy.proxy(new Object[]{pathPoints}, this, changeQuickRedirect, false, 11537, new Class[]{List.class}).isSupported) {
            return;
        }
        // A null list is ignored; every point of a non-null list goes into one bounds, and the
        // camera is moved to fit it.
        if (pathPoints == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (CtripMapLatLng point : pathPoints) {
            builder.include(point.convertBD02LatLng());
        }
        animateToRegion(builder.build());
    }

    public CBaiduRouter buildRouter_2(CtripMapRouterModel mapRouterModel, Bundle extraInfo, CMapRouterCallback<CBaiduRouter> callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{mapRouterModel, extraInfo, callback}, this, changeQuickRedirect, false, 11592, new Class[]{CtripMapRouterModel.class, Bundle.class, CMapRouterCallback.class});
        if (proxy.isSupported) {
            return (CBaiduRouter) proxy.result;
        } else if (mapRouterModel == null) {
            return null;
        } else {
            // The router is bound to this view together with the model, extra info and callback; a
            // null model gives null and no router.
            return new CBaiduRouter.RouterBuilder().setRouterModel(mapRouterModel).setBindedView(this).setExtraInfo(extraInfo).setMapRouterCallback(callback).build();
        }
    }

    public CtripMapLatLng convertPointToLatLng(Point point) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{point}, this, changeQuickRedirect, false, 11532, new Class[]{Point.class});
        if (proxy.isSupported) {
            return (CtripMapLatLng) proxy.result;
        } else if (point == null) {
            return null;
        } else {
            // The projection can be missing before the map is ready, and any exception thrown
            // during conversion is swallowed, so both cases end in a null result.
            if (mBaiduMap != null && mBaiduMap.getProjection() != null) {
                try {
                    com.baidu.mapapi.model.LatLng latLng = mBaiduMap.getProjection().fromScreenLocation(point);
                    if (latLng != null) {
                        return new CtripMapLatLng(GeoType.BD09, latLng.latitude, latLng.longitude);
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }
    }

    public CtripMapLatLng getMidLatlng(CtripMapLatLng s, CtripMapLatLng d) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{s, d}, this, changeQuickRedirect, false, 11643, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class});
        if (proxy.isSupported) {
            return (CtripMapLatLng) proxy.result;
        } else if (s == null || d == null) {
            return null;
        } else {
            // The midpoint is taken in screen pixels, not on the globe: points at (100,200) and
            // (301,400) give (200,300) with integer division, which is then turned back into a map
            // coordinate.
            Point midPoint = convertCoordinate(s);
            Point midPoint2 = convertCoordinate(d);
            if (midPoint == null || midPoint2 == null) {
                return null;
            } else {
                return convertPointToLatLng(new Point((midPoint.x + midPoint2.x) / 2, (midPoint.y + midPoint2.y) / 2));
            }
        }
    }
    // 以 marker key 记录每一个 clusterItem
    public void onClusterMarkerAdded(TripClusterItem clusterItem) {
        // Adds the cluster item's marker to the marker set, or updates it if already there, and
        // then records the item under that marker's key.
        if(PatchProxy.proxy(new Object[]{clusterItem}, this, changeQuickRedirect , false, 11647, new Class[]{TripClusterItem.class}).isSupported){
            return;
        }
        if(clusterItem != null && clusterItem.getMarkerWrapper() != null){
            addMarker((CBaiduMarker)clusterItem.getMarkerWrapper());
            clusterItemMap.put(clusterItem.getMarkerWrapper().getMarkerKey() , clusterItem);
        }
    }

    /**
     * 设置自定义地图样式
     * @param context        上下文
     * @param productName    样式包模块名，为 null 时使用 MapStyles
     * @param mapStyleFile   样式文件名
     */
    public void setCustomMapStyleFileV2(final Context context, final String productName, final String mapStyleFile) {
        if (PatchProxy.proxy(new Object[]{context, productName, mapStyleFile}, this, changeQuickRedirect, false, 11608, new Class[]{Context.class, String.class, String.class}).isSupported) {
            return;
        }
        if(context == null){
            return;
        }
        if(TextUtils.isEmpty(mapStyleFile)) {
            return;
        }
        // An existing style file is only looked up when productName is empty; otherwise the file
        // is always prepared from the package and assets below.
        File tempProductStyleFile = null;
        if(TextUtils.isEmpty(productName)){
            tempProductStyleFile = getMapStyleFileWithProductName(mapStyleFile, mProductName);
        }
        // Only a null productName falls back to "MapStyles"; an empty string is kept as the module
        // name.
        final String moduleName = null == productName ? "MapStyles":productName;
        InputStream myInput = null;
        FileOutputStream myOutput = null;
        try {
            // 样式文件尚不存在时，从样式包和 assets 中准备
            if (tempProductStyleFile == null || !tempProductStyleFile.exists()) {
                // The assets listing is taken first so that, after the package copy, it can be
                // checked whether the requested file ships in assets.
                String[] files = context.getAssets().list("customStyle/baidu");
                File fileRoot = new File(context.getFilesDir().getAbsolutePath()+File.separator + "customStyle");
                if(!fileRoot.exists()){
                    fileRoot.mkdirs();
                }
                tempProductStyleFile = new File(fileRoot, mapStyleFile);
                // The style package for the module is installed first, and its work directory is
                // then searched for style files.
                PackageInstallManager.installPackageForProduct(moduleName);
                String styleSourcePath = PackageUtil.getWebappWorkDirByModule(moduleName).getAbsolutePath()+ File.separator +moduleName;
                File styleSourcePathFile = new File(styleSourcePath);
                // The directory must exist, be a directory and hold at least one file before any
                // file is filtered or copied.
                if(styleSourcePathFile.exists() && styleSourcePathFile.isDirectory() && styleSourcePathFile.listFiles()!=null &&styleSourcePathFile.listFiles().length>0){
                    File[] styleFiles = styleSourcePathFile.listFiles(new FilenameFilter() {
                        public static ChangeQuickRedirect changeQuickRedirect;
                        @Override
                        public boolean accept(File dir, String name) {
                            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dir, name}, this, changeQuickRedirect, false, 11663, new Class[]{File.class, String.class});
                            if(proxy.isSupported){
                                return ((Boolean)proxy.result).booleanValue();
                            } else {
                                // Accepts names ending in ".json" or in the letters "sty",
                                // whatever comes before them.
                                return name.endsWith(".json") || name.endsWith("sty");
                            }
                        }
                    });
                    if(styleFiles != null && styleFiles.length >0){
                        for(File file : styleFiles){
                            // 复制样式文件到 customStyle 目录，覆盖已有文件
                            File destFile = new File(fileRoot,file.getName());
                            if(destFile.exists()){
                                destFile.delete();
                            }
                            FileUtil.copyFile(file, destFile);
                        }
                    }
                }
                // Assets are only a fallback: the asset is copied only when it is listed under
                // customStyle/baidu and the package copy did not already create the target file.
                if(files != null && Arrays.asList(files).contains(mapStyleFile) && !tempProductStyleFile.exists()){
                    String styleFileName = "customStyle/baidu/" + mapStyleFile;
                    byte[] buffer = new byte[1024];
                    int length;
                    myInput = context.getAssets().open(styleFileName);
                    // If the file cannot be created, no output stream is opened and nothing is
                    // written.
                    if (tempProductStyleFile.createNewFile()) {
                        myOutput = new FileOutputStream(tempProductStyleFile);
                        while ((length = myInput.read(buffer)) != -1) {
                            myOutput.write(buffer, 0, length);
                        }
                    }
                }
            }
            // The style path is applied only to the view in use and only when the file exists, so
            // a missing style leaves the map's current style as it is.
            if (tempProductStyleFile.exists()) {
                if (useTextureMapView) {
                    if (mTextureMapView != null) {
                        mTextureMapView.setMapCustomStylePath(tempProductStyleFile.getAbsolutePath());
                    }
                } else {
                    if (mBaiduMapView != null) {
                        mBaiduMapView.setMapCustomStylePath(tempProductStyleFile.getAbsolutePath());
                    }
                }
            }
        } catch (IOException e) {
            // An IOException anywhere above is only printed; the map keeps its previous style.
            e.printStackTrace();
        } finally {
            // Both streams are closed here whether or not copying succeeded; the output is null
            // when no file was created.
            try {
                if (myInput != null) {
                    myInput.close();
                }
                if (myOutput != null) {
                    myOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        // No patch guard and no null check: a null listener simply clears the slot.
        mUnitedOnMapStatusChangeListener = listener;
    }

    public void animateToCoordinate(LatLng latLng,int zoom){
        if(PatchProxy.proxy(new Object[]{latLng,new Integer(zoom)},this,changeQuickRedirect,false,11547,new Class[]{LatLng.class,Integer.TYPE}).isSupported){
            return;
        }
        // Needs both a map and a point; the point becomes a one-point bounds.
        if(mBaiduMap == null || latLng == null){
            return;
        }
        LatLngBounds latLngBounds;
        LatLngBounds.Builder extra = new LatLngBounds.Builder();
        extra.include(latLng);
        latLngBounds = extra.build();
        // A negative zoom means no zoom is given and only the bounds are used; zero or more is
        // passed on as the zoom level.
        if(zoom < 0){
            animateToRegion(latLngBounds);
        } else {
            animateToRegion(latLngBounds , zoom);
        }
    }

    @Override
    public void convertCoordinate( CtripMapLatLng coordinates , final OnConvertCoordinateCallback callback){
        if(PatchProxy.proxy(new Object[]{coordinates , callback} , this ,changeQuickRedirect , false, 11588 , new Class[]{CtripMapLatLng.class ,OnConvertCoordinateCallback.class}).isSupported){
            return;
        }
        // Nothing runs without a callback; a null coordinate becomes an empty list, and the
        // callback then gets null.
        if(callback != null){
            List<CtripMapLatLng> ctripMapLatLngList = new ArrayList<>();
            if(coordinates != null){
                ctripMapLatLngList.add(coordinates);
            }
            convertCoordinates(ctripMapLatLngList, new OnConvertCoordinatesCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onConvertComplete(List<ctrip.android.map.model.Point> pointList) {
                    if(PatchProxy.proxy(new Object[]{pointList} , this,  changeQuickRedirect , false , 11662 , new Class[]{List.class}).isSupported){
                        return;
                    }
                    // Only the first converted point is reported, or null when the list is null or
                    // empty.
                    callback.onConvertComplete(pointList != null && pointList.size() > 0?pointList.get(0) : null);
                }
            });
        }
    }

    @Override
    public void isPointInScreen(CtripMapLatLng coordinates, OnPointInScreenResultListener listener){
        if(PatchProxy.proxy(new Object[]{coordinates , listener} , this, changeQuickRedirect ,false, 11624 , new Class[]{CtripMapLatLng.class ,OnPointInScreenResultListener.class}).isSupported){
            return;
        }
        if(listener == null){
            return;
        }
        // The synchronous check decides the result, which is handed straight to the listener.
        boolean result = isPointInScreen(coordinates);
        if(result){
            listener.onResult(true);
        } else {
            listener.onResult(false);
        }
    }

    /**
     * @param zoomLevel 缩放级别
     */
    @Override
    public void setZoomLevel(double zoomLevel) {
        if (PatchProxy.proxy(new Object[]{new Double(zoomLevel)}, this, changeQuickRedirect, false, 11575, new Class[]{Double.TYPE}).isSupported || mBaiduMap == null) {
            return;
        }
        // Out-of-range levels are ignored, not clamped: with a range of 4 to 21, a request for 25
        // leaves the zoom unchanged.
        if ((zoomLevel < mBaiduMap.getMinZoomLevel())
                || (zoomLevel > mBaiduMap.getMaxZoomLevel()) || mBaiduMap.getMapStatus() == null) {
            return;
        }
        // The current status is copied with only the zoom changed, so centre, rotation and tilt
        // stay, and it is applied without animation.
        MapStatus status = new MapStatus.Builder(mBaiduMap.getMapStatus()).zoom((float) zoomLevel).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }

    /**
     * 地图缩放到指定区域
     *
     * @param boundsLatLngs 目标区域
     * @param padding       四周留白(dp)，键为 left/top/right/bottom
     * @param durationMs    动画时长，小于 0 时使用默认时长
     */
    public void animateToRegionWithPadding(LatLngBounds boundsLatLngs, Map<String, Integer> padding, final int durationMs) {
        if (PatchProxy.proxy(new Object[]{boundsLatLngs, padding, new Integer(durationMs)}, this, changeQuickRedirect, false, 11541, new Class[]{LatLngBounds.class, Map.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (mBaiduMap == null || boundsLatLngs == null) {
            return;
        }
        // Each side defaults to 0 px; given sides are converted from dp to pixels, and a missing
        // key counts as 0.
        int left = 0, top = 0, right = 0, bottom = 0;
        if (padding != null) {
            left = ResoucesUtils.getPixelFromDip((float) (padding.get("left") != null ? padding.get("left") : 0));
            top = ResoucesUtils.getPixelFromDip((float) (padding.get("top") != null ? padding.get("top") : 0));
            right = ResoucesUtils.getPixelFromDip((float) (padding.get("right") != null ? padding.get("right") : 0));
            bottom = ResoucesUtils.getPixelFromDip((float) (padding.get("bottom") != null ? padding.get("bottom") : 0));
        }
        final MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(boundsLatLngs, left, top, right, bottom);
        // The update is applied on the UI thread; a negative duration uses the map's default
        // animation, while zero or more is passed as the duration in milliseconds.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0] , this , changeQuickRedirect , false , 11670 , new Class[0]).isSupported){
                    return;
                }
                if(durationMs < 0){
                    mBaiduMap.animateMapStatus(mapStatusUpdate);
                } else {
                    mBaiduMap.animateMapStatus(mapStatusUpdate , durationMs);
                }
            }
        });
    }
}
