/*
 * Hosts a map page inside a WebView and drives it with JavaScript command strings sent through
 * executeJS. The page answers through the @JavascriptInterface methods, which are registered under
 * the name GoogleMapUtils. executeJS drops every command until the page reports onMapLoaded, so
 * setters queue their work with registerLoadedTask, and camera moves wait for the first
 * onTilesloaded through registerRenderCompleteTask. Asynchronous queries store their listener
 * under a random UUID or in a callback set, and the reply is matched back by that key. Markers
 * live in a concurrent set, and a sliding card panel sits over the map.
 */
package ctrip.android.map.google;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.baidu.mapapi.map.BaiduMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CMapRouterCallback;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.CtripMapNavBarView;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.CtripMapToolBarView;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.IToolbarBtnController;
import ctrip.android.map.OnCMakerClickAndCancelSingleMarkClickListener;
import ctrip.android.map.OnCMapLongClickListener;
import ctrip.android.map.OnMapCoordinatesConvertedToPointsListener;
import ctrip.android.map.OnMapPointsConvertedToCoordinatesListener;
import ctrip.android.map.RouterSearchCallback;
import ctrip.android.map.google.model.CGoogleMapStatus;
import ctrip.android.map.model.PathInfo;
import ctrip.android.map.model.Point;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.MapUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import android.util.AttributeSet;
import android.view.ViewGroup;
import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;
import com.alibaba.fastjson.JSON;
import ctrip.android.map.util.CTMapLogUtil;
import ctrip.android.map.util.CTMapUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import java.io.Serializable;
import java.util.TimerTask;
import java.util.UUID;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.map.CTMapConfig;
import ctrip.android.map.OnMarkersHandleListener;
import ctrip.android.map.R;
import ctrip.android.map.model.CMapProperty;
import ctrip.android.map.model.MapRect;
import ctrip.foundation.util.UBTLogUtil;
import org.json.JSONObject;
import android.webkit.JavascriptInterface;
import android.widget.Toast;
import ctrip.android.map.OnConvertCoordinateCallback;
import ctrip.android.map.OnConvertCoordinatesCallback;
import ctrip.android.map.OnMapPointConvertedToCoordinateListener;
import ctrip.android.map.util.CTMapSlidingPanelConfig;
import ctrip.foundation.util.StringUtil;
import android.view.MotionEvent;
import ctrip.android.map.MapRectResultListener;
import ctrip.android.map.OnMapPropertiesGetListener;
import ctrip.android.map.google.model.CGoogleCircleParams;
import ctrip.android.map.google.model.CGooglePolygonParams;
import ctrip.android.map.google.model.CGooglePolylineParams;
import ctrip.android.map.google.model.CGoogleSimpleCoordinate;
import ctrip.android.map.model.Line;
import ctrip.android.map.model.MapType;
import ctrip.android.map.util.GeoUtils;
import android.util.Size;
import com.baidu.mapapi.model.LatLngBounds;
import ctrip.android.map.OnMidLatlngResultListener;
import ctrip.android.map.OnMidLatlngsResultListener;
import ctrip.android.map.OnPolygonContainsPointResult;
import ctrip.android.map.baidu.MarkerAnimationExecuteListener;
import ctrip.android.map.model.OnPointInScreenResultListener;
import ctrip.android.map.model.OnPointsInScreenResultListener;
import ctrip.android.map.google.model.CGoogleRouteParams;
import ctrip.android.map.OnMapStatusChangeEventListener;
import ctrip.android.map.OnMapStatusChangeListener;
import ctrip.android.map.model.CMapLogoPosition;
import ctrip.android.map.model.CMapStatus;
import org.json.JSONException;

/**
 * 谷歌地图
 */

public class CGoogleMapView extends FrameLayout implements
        BaiduMap.OnMapLoadedCallback,
        SlidingUpPanelLayout.PanelSlideListener, IMapView<CGoogleRouter>, IMapViewV2<CGoogleRouter> {

    /**
     * Callback for a tap on the panel's drag view. The drag-click hook installed in initViews
     * calls the listener set through setOnPanelDragViewClick.
     */
    public interface OnPanelDragViewClick {
        void onPanelDragViewClick(View view);
    }

    @Override
    public CMapMarker addMarker(CtripMapMarkerModel markerModel) {
        return null;
    }

    @Override
    public void animateToRegion(List<CtripMapLatLng> points) {
        // PatchProxy.proxy lets an installed Robust patch run in place of this body. When the
        // result reports isSupported, the patch has handled the call and the method returns at
        // once. The same guard opens most of the methods below.
        if (PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 11973, new Class[]{List.class}).isSupported) {
            return;
        }
        // An empty padding map makes getPaddingJSONObjectByMap fall back to zero on every side, so
        // the points are framed edge to edge.
        animateToRegionWithPadding(points, new HashMap<String, Integer>());
    }

    @Override
    public void animateToRegion(List<CtripMapLatLng> points, int duration) {
        if (PatchProxy.proxy(new Object[]{points, new Integer(duration)}, this, changeQuickRedirect, false, 11988, new Class[]{List.class, int.class}).isSupported) {
            return;
        }
        // The duration is not passed on, so the move is the same as animateToRegion(points).
        animateToRegion(points);
    }

    @Override
    public void drawArcLine(CtripMapLatLng start, CtripMapLatLng end, int color, int width, boolean isDash, boolean isClearPreArcs) {
        if (PatchProxy.proxy(new Object[]{start, end, new Integer(color), new Integer(width), new Byte(isDash ? (byte) 1 : (byte) 0), new Byte(isClearPreArcs ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 12026,
                new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, int.class, int.class, boolean.class, boolean.class}).isSupported) {
            return;
        }
        // Delegates with autoZoom false, so the camera stays where it is after the arc is drawn.
        drawArcLine(start, end, color, width, isDash, isClearPreArcs, false);
    }

    /**
     * These match the 50 ms period and the 160-tick limit that checkGoogleMapEnableByTimer writes
     * as literals.
     */
    private static final int CHECK_ENABLE_INTERVAL = 50;
    private static final int CHECK_ENABLE_MAX_COUNT = 160;
    private static final String CUSTOM_ROOT = "customStyle";

    private static final float DEFAULT_ANCHOR_POINT = 0.5F;
    private static final float NO_ANCHOR_POINT = 1.0F;
    private static final String TAG = "CGoogleMapView";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These pixel sizes are resolved once, when the class loads. The card head adds 44 dp and the
     * toolbar area adds 248 dp to the panel height. With a density factor of 2, that is 88 px and
     * 496 px.
     */
    private static final int DEFAULT_HEAD_VIEW_HEIGHT = ResoucesUtils.getPixelFromDip(44.0F);
    private static final int DEFAULT_TOOLBAR_MAX_HEIGHT = ResoucesUtils.getPixelFromDip(248.0f);
    /**
     * This field is static, so every instance shares one biz type. The last registerBizType call,
     * or the last initViews with a non-empty biz type, wins. onDestroy of any instance resets the
     * value to null for all of them.
     */
    private static String mBizType = "";
    /**
     * Map type label that callbackMapFailed passes to the load-failure log.
     */
    private final String MAP_TYPE = "GoogleMap";

    private OnGMapLoadedCallback mOnGMapLoadedCallback;
    private OnGPageLoadListener mGPageLoadListener;
    private OnGMapStatusChangeFinishListener mOnGMapStatusChangeFinishListener;//地图状态改变事件回调
    private OnGMapZoomChangeListener mZoomChangeListener;
    private OnGMapCenterChangeListener mOnGMapCenterChangeListener;//地图中心回调
    private OnGMapBoundsChangeListener mBoundsChangeListener;//地图范围回调
    private OnGMapClickListener mOnMapClickListener;//地图点击回调
    private OnCMapLongClickListener mOnCMapLongClickListener;// 地图长按触发
    private OnCMakerClickAndCancelSingleMarkClickListener mOnCMakerClickAndCancelSingleMarkClickListener;//marker回调

    /**
     * Callbacks waiting for the next onMapProperties reply. Each waiting callback receives that
     * same reply and is then removed from the set.
     */
    private HashSet<OnGMapAttributesCallback> mAttrCallbackSet;
    private SlidingUpPanelLayout mSlidingPanelView;
    private RelativeLayout mPanelContainer;
    private View mPanelContentView;
    private String mProductName;

    /**
     * Last center reported by onMapCenterChanged. It is written from the JavaScript bridge thread,
     * hence volatile.
     */
    private volatile CtripMapLatLng mCurrentCenter;

    private ImageView closeMapIv;
    private boolean isCustomMapEnable;
    /**
     * Last status handed to the status-change-finish listener. onMapIdle compares each new status
     * against it to suppress repeat callbacks with equal values.
     */
    private CGoogleMapStatus mLastCallbackCGoogleMapStatus;

    /*同步锁*/
    public Object mMapMarkerSetLock = new Object();

    /**
     * The set itself allows concurrent add, remove and iteration. mMapMarkerSetLock is still taken
     * around most iterations and updates, so that a loop sees a stable set.
     */
    private final Set<CGoogleMarker> mMapMarkerSet =
            Collections.newSetFromMap(new ConcurrentHashMap<CGoogleMarker, Boolean>());

    /**
     * Copy-on-write list: onPanelSlide and onPanelStateChanged iterate over a snapshot. A listener
     * can therefore remove itself during a callback without disturbing the loop.
     */
    private List<SlidingUpPanelLayout.PanelSlideListener> mPanelSlideListeners = new CopyOnWriteArrayList<>();

    /**
     * 设置页面加载回调事件
     *
     * @param gPageLoadListener
     */
    public void setGPageLoadListener(OnGPageLoadListener gPageLoadListener) {
        mGPageLoadListener = gPageLoadListener;
    }

    @Override
    public void setLogoPosition(CMapLogoPosition position) {
    }

    /**
     * 设置地图中心点
     *
     * @param centerLatLng
     */
    @Override
    public void setMapCenter(CtripMapLatLng centerLatLng) {
        if (PatchProxy.proxy(new Object[]{centerLatLng}, this, changeQuickRedirect, false, 11982, new Class[]{CtripMapLatLng.class}).isSupported) {
            return;
        }
        // The move waits for the first tile render, not just the page load. If tiles have already
        // rendered, the task runs at once on the calling thread.
        registerRenderCompleteTask(new CGoogleMapLoadedTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12080, new Class[0]).isSupported) {
                    return;
                }
                if (centerLatLng != null) {
                    // A null center makes the task do nothing. Otherwise the coordinate is
                    // converted to WGS84 before its latitude and longitude are written into the
                    // command.
                    centerLatLng.convertWGS84LatLng();
                    executeJS("setMapCenter(" + centerLatLng.getLatitude() + "," + centerLatLng.getLongitude() + ");");

                }
            }
        });
    }

    @Override
    public void setMapTouchable(boolean enable) {
        // This only changes the value that dispatchTouchEvent returns. The WebView still receives
        // the first event of each gesture.
        this.mMapTouchable = enable;
    }

    /**
     * 设置地图中心点
     *
     * @param centerLatLng
     */
    @Override
    public void setMapCenterWithZoomLevel(final CtripMapLatLng centerLatLng, final double zoomLevel, final boolean animated) {
        if (PatchProxy.proxy(new Object[]{centerLatLng, new Double(zoomLevel), new Byte(animated ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11983, new Class[]{CtripMapLatLng.class, Double.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // The center, the zoom and the animation flag are captured now. setMapCenterAndZoomAction
        // sends them once tiles have rendered.
        registerRenderCompleteTask(new CGoogleMapLoadedTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12081, new Class[0]).isSupported) {
                    return;
                }
                CGoogleMapView.this.setMapCenterAndZoomAction(centerLatLng, zoomLevel, animated);
            }
        });
    }

    /**
     * 设置地图最大、最小缩放等级，地图加载完成后生效
     *
     * @param maxZoomLevel 最大缩放等级
     * @param minZoomLevel 最小缩放等级
     */
    @Override
    public void setMaxAndMinZoomLevel(float maxZoomLevel, float minZoomLevel) {
        if (PatchProxy.proxy(new Object[]{new Float(maxZoomLevel), new Float(minZoomLevel)}, this, changeQuickRedirect, false, 11968, new Class[]{Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }
        // The pending limits are kept in fields, not inside the task. A second call before load
        // overwrites them, so any queued task sends the newest pair. The first task to run resets
        // both fields to -1, which setMaxAndMinZoomLevelInternal treats as not set, so later
        // queued tasks send nothing.
        mUnsetMaxZoomLevel = maxZoomLevel;
        mUnsetminZoomLevel = minZoomLevel;
        registerLoadedTask(new CGoogleMapLoadedTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12075, new Class[0]).isSupported) {
                    return;
                }
                CGoogleMapView view = CGoogleMapView.this;
                view.setMaxAndMinZoomLevelInternal(view.mUnsetMaxZoomLevel, CGoogleMapView.this.mUnsetminZoomLevel);
                CGoogleMapView.this.mUnsetMaxZoomLevel = -1f;
                CGoogleMapView.this.mUnsetminZoomLevel = -1f;
            }
        });
    }

    /**
     * 设置地图状态改变监听器，会覆盖掉设置地图视角改变监听器的修改
     *
     * @param listener 监听器
     */
    @Override
    public void setOnMapStatusChangeListener(final OnMapStatusChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 12038, new Class[]{OnMapStatusChangeListener.class}).isSupported) {
            return;
        }
        OnMapStatusChangeListener mapStatusChangeListener = listener;
        // The four wrappers below replace any listeners set earlier. Zoom and center changes reach
        // any listener. The start and finish of a status change reach it only when it also
        // implements OnMapStatusChangeEventListener.
        setZoomChangeListener(new OnGMapZoomChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void gMapZoomChange(float zoom) {
                if (PatchProxy.proxy(new Object[]{new Float(zoom)}, this, changeQuickRedirect, false, 12102, new Class[]{Float.TYPE}).isSupported) {
                    return;
                }
                if (mapStatusChangeListener != null) {
                    mapStatusChangeListener.onZoomChange(zoom);
                }
            }
        });

        setCenterChangeListener(new OnGMapCenterChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGMapCenterChange(CtripMapLatLng centerlatLng) {
                if (PatchProxy.proxy(new Object[]{centerlatLng}, this, changeQuickRedirect, false, 12103, new Class[]{CtripMapLatLng.class}).isSupported) {
                    return;
                }
                if (mapStatusChangeListener != null) {
                    mapStatusChangeListener.onMapCenterChange(centerlatLng);
                }
            }
        });

        setOnBoundsChangeListener(new OnGMapBoundsChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onBoundsChange(CGoogleMapStatus mapStatus) {
                if (PatchProxy.proxy(new Object[]{mapStatus}, this, changeQuickRedirect, false, 12104, new Class[]{CGoogleMapStatus.class}).isSupported) {
                    return;
                }
                // Bounds changes during a move are reported as the start of a status change. A
                // status that converts to null is not forwarded.
                if (mapStatusChangeListener instanceof OnMapStatusChangeEventListener) {
                    CMapStatus map_Status = mapStatus.convertCMapStatus();
                    if (map_Status != null) {
                        ((OnMapStatusChangeEventListener) mapStatusChangeListener).onMapStatusChangeStart(map_Status);
                    }
                }
            }
        });
        setOnGMapStatusChangeFinishListener(new OnGMapStatusChangeFinishListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGMapStatusChangeFinish(CGoogleMapStatus mapStatus) {
                if (PatchProxy.proxy(new Object[]{mapStatus}, this, changeQuickRedirect, false, 12105, new Class[]{CGoogleMapStatus.class}).isSupported) {
                    return;
                }
                // Fed by onMapIdle, which has already dropped any status equal to the last one
                // delivered.
                if (mapStatusChangeListener instanceof OnMapStatusChangeEventListener) {
                    CMapStatus map_Status = mapStatus.convertCMapStatus();
                    if (map_Status != null) {
                        ((OnMapStatusChangeEventListener) mapStatusChangeListener).onMapStatusChangeFinish(map_Status);
                    }
                }
            }
        });
    }

    /**
     * 设置滑动连接点的anchorPoint比例，如PanelHeight内容区域的高度=0.5f则表示滑动面板在anchorPoint位置停顿
     *
     * @param anchorPoint 0~1.0f 之间
     */
    @Override
    public void setPanelAnchorPoint(float anchorPoint) {
        if (PatchProxy.proxy(new Object[]{new Float(anchorPoint)}, this, changeQuickRedirect, false, 11922, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        // Values outside 0 to 1 are ignored silently; for example, 1.2 leaves the previous anchor
        // in place.
        if (mSlidingPanelView != null && anchorPoint >= 0f && anchorPoint <= 1.0f) {
            mSlidingPanelView.setAnchorPoint(anchorPoint);
        }
    }

    /**
     * 设置滑动面板内容
     *
     * @param contentView 内容视图
     */
    @Override
    public void setPanelContentView(@NonNull View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 11914, new Class[]{View.class}).isSupported) {
            return;
        }
        // mMapCardContentView is the mapCustomContent container found in initViews. Without it,
        // the call does nothing.
        if (mMapCardContentView != null) {
            // Replaces any earlier content. The new view fills the container.
            mMapCardContentView.removeAllViews();
            mMapCardContentView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 设置滑动面板区域内容是否显示
     *
     * @param isVisitable true 显示，false 隐藏
     */
    public void setPanelContentViewVisibility(boolean isVisitable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisitable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11916, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // mPanelContentView is the same mapDragContentView as mMapCardHeadView, so this also
        // toggles the card head. Unlike setPanelHeadVisibility, it does not recompute the panel
        // height.
        if (mPanelContentView != null) {
            mPanelContentView.setVisibility(isVisitable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置面板上head的文字
     *
     * @param headTxt
     */
    @Override
    public void setPanelHeadText(String headTxt) {
        if (PatchProxy.proxy(new Object[]{headTxt}, this, changeQuickRedirect, false, 11928, new Class[]{String.class}).isSupported) {
            return;
        }
        // A null text, or a missing head text view, leaves the current text in place.
        if (headTxt != null && mMapCardHeadText != null) {
            mMapCardHeadText.setText(headTxt);
        }
    }

    /**
     * 设置滑动面板头部是否显示
     *
     * @param isVisitable true 显示，false 隐藏
     */
    @Override
    public void setPanelHeadVisibility(boolean isVisitable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisitable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11929, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapCardHeadView != null) {
            mMapCardHeadView.setVisibility(isVisitable ? View.VISIBLE : View.GONE);
            // The collapsed height is recomputed because setPanelHeight adds the head height only
            // while the head is visible. Before the first positive setPanelHeight,
            // mLastPanelHeight is 0 and the recomputation is skipped.
            setPanelHeight(mLastPanelHeight);
        }
    }

    /**
     * 设置底部拖动卡片的整体高度
     *
     * @param height px
     */
    @Override
    public void setPanelHeight(int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, 11917, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (mSlidingPanelView != null && height > 0) {
            // Heights of zero or less never reach this point, so the panel and mLastPanelHeight
            // stay unchanged. The total is head plus toolbar area plus content. With density 2, a
            // visible head and a height of 300, that is 88 + 496 + 300 = 884 px.
            int headHeight = mMapCardHeadView == null || mMapCardHeadView.getVisibility() != View.VISIBLE ? 0 : DEFAULT_HEAD_VIEW_HEIGHT;
            // Saved so that later head and toolbar visibility changes can recompute the total with
            // the same content height.
            mLastPanelHeight = height;
            mSlidingPanelView.setPanelHeight(headHeight + DEFAULT_TOOLBAR_MAX_HEIGHT + height);
        }
    }

    @Override
    public void setPanelScrollableView(@NonNull View scrollEvenView) {
        if (PatchProxy.proxy(new Object[]{scrollEvenView}, this, changeQuickRedirect, false, 11915, new Class[]{View.class}).isSupported) {
            return;
        }
        if (mSlidingPanelView != null) {
            mSlidingPanelView.setScrollableView(scrollEvenView);
        }
    }

    /**
     * 设置滑动面板状态
     *
     * @param panelState 扩展，折叠，隐藏等状态
     */
    @Override
    public void setPanelState(SlidingUpPanelLayout.PanelState panelState) {
        if (PatchProxy.proxy(new Object[]{panelState}, this, changeQuickRedirect, false, 11923, new Class[]{SlidingUpPanelLayout.PanelState.class}).isSupported) {
            return;
        }
        if (mSlidingPanelView != null && panelState != null) {
            mSlidingPanelView.setPanelState(panelState);
        }
    }

    /**
     * Sends a JSON object whose visible value is the string "true" or "false", not a JSON boolean.
     */
    void setPolyLineVisibleById(String id, boolean visible) {
        if (PatchProxy.proxy(new Object[]{id, new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12003, new Class[]{String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("identify", id);
            json.put("visible", String.valueOf(visible));
        } catch (JSONException e) {
        }

        executeJS("setPolyLineVisibleById(" + json.toString() + ");");
    }

    @Override
    public void setProductName(String productName) {
        mProductName = productName;
    }

    @Override
    public void setScrollEnabled(boolean enable) {
    }

    /**
     * 设置NavigationBar（地图周边菜单）整体是否显示 true 显示，false 隐藏
     *
     * @param isVisitable true 显示，false 隐藏
     */
    @Override
    public void setNavBarVisibility(boolean isVisitable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisitable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11926, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapNavBarView != null) {
            mMapNavBarView.setVisibility(isVisitable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 是否显示控件上单个选项
     *
     * @param isVisitable true 显示，false 隐藏
     */
    @Override
    public void setToolBarVisibility(boolean isVisitable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisitable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11927, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // Like setPanelHeadVisibility, this recomputes the collapsed height from mLastPanelHeight
        // once the toolbar visibility has changed.
        if (mMapToolBarView != null) {
            mMapToolBarView.setVisibility(isVisitable ? View.VISIBLE : View.GONE);
            setPanelHeight(mLastPanelHeight);
        }

    }

    /**
     * 设置通用的要素点击监听器,MapView上的要素点击时触发，当点击空白区域时要素为null
     *
     * @param listener 监听器
     */
    @Override
    @Deprecated
    public void setOnCMakerClickAndCancelSingleMarkClickListener(
            OnCMakerClickAndCancelSingleMarkClickListener listener) {
        mOnCMakerClickAndCancelSingleMarkClickListener = listener;

    }

    /**
     * 设置地图长按监听
     *
     * @param listener 长按监听器
     */
    @Override
    public void setOnCMapLongClickListener(OnCMapLongClickListener listener) {
        mOnCMapLongClickListener = listener;
    }

    public void setOnMapClickListener(OnGMapClickListener onMapClickListener) {
        mOnMapClickListener = onMapClickListener;
    }

    public void setOnPanelDragViewClick(OnPanelDragViewClick listener) {
        mOnPanelDragViewClick = listener;
    }

    public void setToolbarBtnController(IToolbarBtnController btnController) {
        mToolbarBtnController = btnController;
    }

    /**
     * set  MapZoomLevel
     */
    @Override
    public void setZoomLevel(double zoomLevel) {
        if (PatchProxy.proxy(new Object[]{new Double(zoomLevel)}, this, changeQuickRedirect, false, 11961, new Class[]{Double.TYPE}).isSupported) {
            return;
        }

        // Negative levels are rejected before anything is queued; zero is accepted.
        if (zoomLevel < 0d) {
            return;
        }

        registerRenderCompleteTask(new CGoogleMapLoadedTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12072, new Class[0]).isSupported) {
                    return;
                }
                // The double uses Java's default formatting; for example, 15 is sent as
                // "setZoomLevel(15.0);".
                executeJS("setZoomLevel(" + zoomLevel + ");");
            }
        });
    }

    @Override
    public void setupScaleControlPoint(android.graphics.Point point) {
        if (PatchProxy.proxy(new Object[]{point}, this, changeQuickRedirect, false, 12014, new Class[]{android.graphics.Point.class}).isSupported) {
            return;
        }
        // The show flag is null, so the current visibility stays and only the scale control's
        // position is changed.
        setScaleControlInternal(null, point);
    }

    public static class MapSizeParams implements Serializable {
        public int width;
        public int height;
    }

    /**
     * Serves both as the BaiduMap.OnMapLoadedCallback method and as the page's load notification
     * over the JavaScript bridge. On the bridge, WebView calls it on a background thread.
     */
    @Override
    @JavascriptInterface
    public void onMapLoaded() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11940, new Class[0]).isSupported) {
            return;
        }
        // Only the first call counts. Setting the flag also opens executeJS, so commands sent from
        // here on reach the page even before the queued tasks run.
        if (mMapLoaded) return;
        mMapLoaded = true;
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12113, new Class[0]).isSupported) {
                    return;
                }
                // The owner's load callback fires first, then the tasks queued by
                // registerLoadedTask run.
                callbackMapLoaded();
                mMapLoadedExecutor.execute();
            }
        });
    }

    @JavascriptInterface
    public void onMapLoadFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11941, new Class[0]).isSupported) {
            return;
        }
        // Reached from the page, or from the load-check timer after 160 ticks. Only the first call
        // notifies; later calls return here.
        if (mMapLoadedFailed) return;
        mMapLoadedFailed = true;
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12114, new Class[0]).isSupported) {
                    return;
                }
                LogUtil.d("CGoogleMapView", "onMapLoadFailed--0");
                callbackMapFailed();
            }
        });
    }

    @JavascriptInterface
    public void onTilesloaded() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11942, new Class[0]).isSupported) {
            return;
        }
        // Only the first tiles-loaded event sets mIsMapRenderComplete and flushes the
        // render-complete queue. Later tile loads, for example after panning, change nothing.
        // Tasks registered after that run directly.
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
        // Each waiting callback gets its own freshly parsed JSONObject, and a reply that fails to
        // parse delivers null. The iterator removes each callback after calling it, which leaves
        // the set empty.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12070, new Class[0]).isSupported) {
                    return;
                }
                Iterator<OnGMapAttributesCallback> iterator = mAttrCallbackSet.iterator();
                while (iterator.hasNext()) {
                    JSONObject map = null;
                    try {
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
            // A status that fails to parse stays null. The zoom is then not updated, and no finish
            // callback fires.
            cGoogleMapStatus = JSON.parseObject(mapStatusStr, CGoogleMapStatus.class);
        } catch (Exception e) {
        }
        final CGoogleMapStatus finalCGoogleMapStatus = cGoogleMapStatus;
        if (finalCGoogleMapStatus != null) {
            // Written on the bridge thread; the field is volatile so that other threads read the
            // latest zoom.
            mCurrentZoom = finalCGoogleMapStatus.zoom;
            CTMapLogUtil.logMapStatusChangeFinish(finalCGoogleMapStatus.convertCMapStatus());
        }

        //显示基础分割线overlay
        if (mDrawBorderOverlayHelper != null && mCurrentZoom > 0) {
            // Border-line visibility follows the zoom. A zoom of 0 or below, as before the first
            // report, leaves the lines alone.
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
                // mLastCallbackCGoogleMapStatus advances only when a listener receives the status.
                // With no listener set, the next idle event is compared against the last status
                // actually delivered.
                if (mOnGMapStatusChangeFinishListener != null && finalCGoogleMapStatus != null) {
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
        // Empty payloads are ignored. A payload without a zoom field keeps -1, which blocks the
        // listener call below, while the border helper still runs with the previous mCurrentZoom.
        if (!TextUtils.isEmpty(result)) {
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
        // Each click logs two traces. This outer one is logged for every non-empty payload, tagged
        // with bizType and mapType. The inner one, keyed biztype, is logged only for markers that
        // accept clicks.
        if (!TextUtils.isEmpty(result)) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12069, new Class[0]).isSupported) {
                        return;
                    }
                    String markerId = "";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("markerId")) {
                            markerId = jsonObject.getString("markerId");
                        }
                    } catch (Exception e) {
                    }
                    // Looks the marker up by key, ignoring case, unlike findMarkerByKey. A missing
                    // or unparsable markerId leaves an empty key, which matches no marker.
                    CGoogleMarker marker = getGoogleMarker(markerId);
                    if (marker != null && marker.enableMarkerClick()) {
                        // Selection changes only for a marker that redraws when selected, is not
                        // already the current selection and is not a cluster item.
                        if (marker.updateViewWhileSelected() && marker != mCurSelectedIconMarker
                                && !marker.isClusterItem()) {
                            marker.updateSelectedStatus(true);
                        }
                        // The view-wide listener takes precedence. When it is set, the marker's
                        // own onMarkerClick is not called.
                        if (mOnCMakerClickAndCancelSingleMarkClickListener != null) {
                            mOnCMakerClickAndCancelSingleMarkClickListener.onCMakerClick(marker);
                        } else {
                            marker.onMarkerClick(marker);
                        }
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
        // Replies without a key, or with a key that has no registered listener, are dropped, and
        // no listener is called.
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
        // The key is the UUID that convertPointsToLatLngs placed in its command.
        final OnMapPointsConvertedToCoordinatesListener pointsConvertedToCoordinatesListener = mPointsConvertedToCoordinatesListenerMap.get(key);
        if (pointsConvertedToCoordinatesListener == null) {
            return;
        }
        List<CGoogleSimpleCoordinate> latlngs = null;
        try {
            latlngs = (List<CGoogleSimpleCoordinate>) JSON.parseArray(latlngStr, CGoogleSimpleCoordinate.class);
        } catch (Exception e) {

        }
        List<CtripMapLatLng> points = new ArrayList<>();
        // An empty or unparsable array is delivered as null, not as an empty list.
        if (latlngs != null && latlngs.size() > 0) {
            for (CGoogleSimpleCoordinate latlng : latlngs) {
                points.add(latlng.toCtripMapLatLng());
            }
        } else {
            points = null;
        }
        final List<CtripMapLatLng> finalCoordinates = points;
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
            // listenerKey echoes the UUID given to the router in buildRouterInternal. A missing
            // key or status throws, and the handler below only logs it, so the route callback is
            // never called.
            String listenerKey = jsonObject.getString("listenerKey");
            final RouterSearchCallback routerSearchCallback = mRouterSearchCallbackMap.get(listenerKey);
            if (routerSearchCallback == null) {
                return;
            }
            boolean status = jsonObject.getBoolean("status");
            PathInfo pathInfo = null;
            // Only a successful search carries distance, duration and route. A failed search
            // reports status false with a null PathInfo.
            if (status) {
                float distance = (float) jsonObject.getDouble("distance");
                float duration = (float) jsonObject.getDouble("duration");
                String routeJson = jsonObject.optString("route");
                List<CtripMapLatLng> points = new ArrayList<>();
                // The path joins the step paths of the first leg only. If the route JSON cannot be
                // parsed, PathInfo is still built with the distance and duration and an empty
                // point list.
                try {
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
        // Offsets outside 0 to 1 are dropped before they reach listeners. The arrow points down
        // only at exactly 1; any smaller offset shows the up arrow.
        if (v < 0 || v > 1) return;
        if (v == 1) {
            updateArrowStatus(true);
        } else {
            updateArrowStatus(false);
        }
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
        // The first state argument is the previous state, as the log line above records. When the
        // panel leaves EXPANDED and the height config ignores the anchor, it is forced to
        // COLLAPSED.
        if (SlidingUpPanelLayout.PanelState.EXPANDED == panelState) {
            if (CTMapSlidingPanelConfig.getGoogleMapHeightConfig() != null && CTMapSlidingPanelConfig.getGoogleMapHeightConfig().ignoreAnchored()) {
                setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }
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
        if (mGoogleWebView != null) mGoogleWebView.onPause();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11930, new Class[0]).isSupported) {
            return;
        }
        if (mGoogleWebView != null) mGoogleWebView.onResume();
    }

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
        if (cMapRouterOverlayView != null && mRouterSet.contains(cMapRouterOverlayView)) {
            mRouterSet.remove(cMapRouterOverlayView);
        }
    }

    /**
     * Called when a marker goes away, so that the selection never points at a removed marker.
     * Removing any other marker leaves the selection unchanged.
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
        // String.valueOf turns a null id into the text "null". JSONObject.quote then escapes the
        // id into a quoted string literal.
        executeJS("removeAllPolyLineById(" + JSONObject.quote(String.valueOf(lineIdentify)) + ");");
    }

    @Override
    public void removeMarkers(List<CMapMarker> ctripMapMarkers, OnMarkersHandleListener listener) {
        if (PatchProxy.proxy(new Object[]{ctripMapMarkers, listener}, this, changeQuickRedirect, false, 12025, new Class[]{List.class, OnMarkersHandleListener.class}).isSupported) {
            return;
        }
        // Each marker goes through removeMarker, which also removes its bubble. The listener
        // receives the same list, even when that list is null.
        if (ctripMapMarkers != null) {
            for (CMapMarker ctripMapMarker : ctripMapMarkers) {
                removeMarker(ctripMapMarker);
            }
        }
        if (listener != null) {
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
        // The expanded content height comes from the config, or else from the container's layout
        // height minus the toolbar area. It is applied only if it is at least the collapsed
        // content height, so the card never shrinks below its collapsed size. Example with density
        // 2: an expanded height of 600, with a visible head and mLastPanelHeight of 300, passes
        // 600 ≥ 388. The container height then becomes 496 + 600 = 1096 px.
        float expandedHeight = CTMapSlidingPanelConfig.getGoogleMapHeightConfig() != null
                ? CTMapSlidingPanelConfig.getGoogleMapHeightConfig().getExpandedHeight()
                : getDefaultPanelContentHeight();
        if (expandedHeight >= getInitialPanelContentHeight()) {
            ViewGroup.LayoutParams layoutParams = mPanelContainer.getLayoutParams();
            layoutParams.height = (int) (DEFAULT_TOOLBAR_MAX_HEIGHT + expandedHeight);
            mPanelContainer.setLayoutParams(layoutParams);
            mPanelContainer.requestLayout();
        }
    }

    /**
     * Counts the markers that have the counting flag set, or no params model. A marker counts when
     * its latitude lies strictly between lefted and righted and its longitude strictly between
     * buttomed and toped; points exactly on an edge are not counted.
     */
    public int getMarkerCountOnScreen(double lefted, double buttomed, double righted, double toped) {
        int res;
        Object[] objArr = {new Double(lefted), new Double(buttomed), new Double(righted),
                new Double(toped)};
        ChangeQuickRedirect changeQuickRedirect = CGoogleMapView.changeQuickRedirect;
        Class[] clsArr = new Class[4];
        clsArr[0] = Double.TYPE;
        clsArr[1] = Double.TYPE;
        clsArr[2] = Double.TYPE;
        clsArr[3] = Double.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 11967, clsArr);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        synchronized (this.mMapMarkerSetLock) {
            res = 0;
            for (CGoogleMarker ctripMapMarker : this.mMapMarkerSet) {
                if (ctripMapMarker != null && (ctripMapMarker.getParamsModel() == null || ctripMapMarker.getParamsModel().countFlag)) {
                    CtripMapLatLng position = ctripMapMarker.getPosition();
                    if (position != null) {
                        LogUtil.d("CGoogleMapView", " getLatitude=" + position.getLatitude() + "getLongitude" + position.getLongitude());
                        if (position.getLatitude() > lefted && position.getLatitude() < righted && position.getLongitude() > buttomed && position.getLongitude() < toped) {
                            res++;
                        }
                    } else {
                        // A counted marker without a position ends the whole count with 0, even
                        // after other markers have matched.
                        return 0;
                    }
                }
            }
        }
        return res;
    }

    @Override
    public void getMidLatlng(CtripMapLatLng latlng1, CtripMapLatLng latlng2,
            final OnMidLatlngResultListener listener) {
        // A null listener ends the call with no result.
        if (PatchProxy.proxy(new Object[]{latlng1, latlng2, listener}, this, changeQuickRedirect, false, 12018, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, OnMidLatlngResultListener.class}).isSupported || listener == null) {
            return;
        }
        List<CtripMapLatLng> latLngList = new ArrayList<>();
        // When either point is null the list stays empty. convertLatLngsToPoints then answers at
        // once with an empty list, so the listener gets null.
        if (latlng1 != null && latlng2 != null) {
            latLngList.add(latlng1);
            latLngList.add(latlng2);
        }
        convertCoordinates(latLngList, new OnConvertCoordinatesCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.map.OnConvertCoordinatesCallback
            public void onConvertComplete(List<Point> points) {
                if (PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 12087, new Class[]{List.class}).isSupported) {
                    return;
                }
                if (points == null || points.size() < 2) {
                    listener.onResult(null);
                    return;
                }
                Point point1 = points.get(0);
                Point point2 = points.get(1);
                // The midpoint is taken in screen pixels and converted back, so it is the midpoint
                // on the projected map, not along the earth's surface. Example: points (100, 200)
                // and (300, 420) give (200, 310).
                Point centerPoint = new Point((point1.x + point2.x) / 2.0d, (point1.y + point2.y) / 2.0d);
                CGoogleMapView.this.convertPointsToLatLngs(Arrays.asList(centerPoint), new OnMapPointsConvertedToCoordinatesListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // ctrip.android.map.OnMapPointsConvertedToCoordinatesListener
                    public void onResult(List<CtripMapLatLng> latLngList) {
                        if (PatchProxy.proxy(new Object[]{latLngList}, this, changeQuickRedirect, false, 12088, new Class[]{List.class}).isSupported) {
                            return;
                        }
                        if (latLngList != null && latLngList.size() > 0) {
                            listener.onResult(latLngList.get(0));
                        } else {
                            listener.onResult(null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getMidLatlngs(List<CtripMapLatLng[]> latlngPairList,
            final OnMidLatlngsResultListener listener) {
        if (PatchProxy.proxy(new Object[]{latlngPairList, listener}, this, changeQuickRedirect, false, 12019, new Class[]{List.class, OnMidLatlngsResultListener.class}).isSupported) {
            return;
        }
        if (latlngPairList == null) {
            if (listener != null) {
                listener.onResult(null);
                return;
            }
            return;
        }
        final List<CtripMapLatLng> latLngs = new ArrayList<>();
        // The pairs are flattened in order: a0, b0, a1, b1. Any array with fewer than two points
        // ends the call with null, and elements beyond the first two are ignored.
        for (CtripMapLatLng[] latlngPair : latlngPairList) {
            if (latlngPair.length >= 2) {
                latLngs.add(latlngPair[0]);
                latLngs.add(latlngPair[1]);
            } else if (listener != null) {
                listener.onResult(null);
                return;
            } else {
                return;
            }
        }
        convertCoordinates(latLngs, new OnConvertCoordinatesCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onConvertComplete(List<Point> points) {
                if (PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 12089, new Class[]{List.class}).isSupported) {

                    return;
                }
                // The size check also catches null coordinates, which convertLatLngsToPoints
                // skips; a shorter reply would misalign the pairs. Points are used two at a time:
                // with four points, the midpoints are of 0 and 1, then of 2 and 3.
                if (points != null && points.size() == latLngs.size()) {
                    List<Point> centerPoints = new ArrayList<>();
                    List<Point> buffer = new ArrayList<>();
                    for (int i = 0; i < points.size(); i++) {
                        buffer.add(points.get(i));
                        if (buffer.size() == 2) {
                            Point p1 = buffer.get(0);
                            Point p2 = buffer.get(1);
                            Point centerP = new Point((p1.x + p2.x) / 2.0d, (p1.y + p2.y) / 2.0d);
                            centerPoints.add(centerP);
                            buffer.clear();
                        }
                    }
                    CGoogleMapView.this.convertPointsToLatLngs(centerPoints, new OnMapPointsConvertedToCoordinatesListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onResult(List<CtripMapLatLng> latLngList) {
                            if (PatchProxy.proxy(new Object[]{latLngList}, this, changeQuickRedirect, false, 12090, new Class[]{List.class}).isSupported) {

                                return;
                            }
                            if (latLngList != null && latLngList.size() > 0) {
                                listener.onResult(latLngList);
                            } else {
                                listener.onResult(null);
                            }
                        }
                    });
                    return;
                }
                listener.onResult(null);
            }
        });
    }

    public View getPanelContentView() {
        return null;
    }

    public String getProductName() {
        return this.mProductName;
    }

    @Override
    public Size getScaleControlViewSize() {
        return null;
    }

    @Override
    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return this.mSlidingPanelView;
    }

    @Override
    public CtripMapToolBarView getMapToolBarView() {
        return this.mMapToolBarView;
    }

    @Override
    public LatLngBounds getMapVisibleBounds() {
        return null;
    }

    @Override
    public void hideAllBubbles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11987, new Class[0]).isSupported) {
            return;
        }
        synchronized (this.mMapMarkerSetLock) {
            for (CMapMarker ctripMapMarker : this.mMapMarkerSet) {
                if (ctripMapMarker instanceof CGoogleMarker) {
                    CMapMarker marker = ctripMapMarker;
                    marker.hideBubble();
                }
            }
        }
    }

    public boolean isFirstAddMarker() {
        return this.isFirstAddMarker;
    }

    @Override
    public boolean isMapCustomStyleEnable() {
        return this.isCustomMapEnable;
    }

    public boolean isMapLoaded() {
        return this.mMapLoaded;
    }

    @Override
    public void isPointInScreen(CtripMapLatLng point, final OnPointInScreenResultListener resultListener) {
        if (PatchProxy.proxy(new Object[]{point, resultListener}, this, changeQuickRedirect, false, 12030, new Class[]{CtripMapLatLng.class, OnPointInScreenResultListener.class}).isSupported) {
            return;
        }
        if (resultListener == null) {
            return;
        }
        // A null point is reported as off screen without asking the page.
        if (point == null) {
            resultListener.onResult(false);
            return;
        }
        List<CtripMapLatLng> pointList = Arrays.asList(point);
        isPointsInScreen(pointList, new OnPointsInScreenResultListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(List<Boolean> points) {
                if (PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 12099, new Class[]{List.class}).isSupported) {
                    return;
                }
                OnPointInScreenResultListener onPointInScreenResultListener = resultListener;
                if (onPointInScreenResultListener != null) {
                    if (points != null && points.size() > 0) {
                        resultListener.onResult(points.get(0).booleanValue());
                    } else {
                        resultListener.onResult(false);
                    }
                }
            }
        });
    }

    public boolean isPointInScreenWithBounds(CtripMapLatLngBounds bounds, CtripMapLatLng latLng) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bounds, latLng}, this, changeQuickRedirect, false, 12032, new Class[]{CtripMapLatLngBounds.class, CtripMapLatLng.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Without bounds, as when getMapProperties could not read the visible rectangle, every
        // point counts as off screen.
        if (bounds != null) {
            return bounds.contains(latLng);
        }
        return false;
    }

    @Override
    public void isPointsInScreen(final List<CtripMapLatLng> latLngList, final OnPointsInScreenResultListener resultListener) {
        if (PatchProxy.proxy(new Object[]{latLngList, resultListener}, this, changeQuickRedirect, false, 12031, new Class[]{List.class, OnPointsInScreenResultListener.class}).isSupported) {
            return;
        }
        if (resultListener == null) {
            return;
        }
        // A null list gets a null result. Otherwise, one round trip for the map properties answers
        // all points, in input order.
        if (latLngList == null) {
            resultListener.onResult(null);
        } else {
            getMapProperties(new OnMapPropertiesGetListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onMapPropertiesGet(CMapProperty cMapProperty) {
                    if (PatchProxy.proxy(new Object[]{cMapProperty}, this, changeQuickRedirect, false, 12100, new Class[]{CMapProperty.class}).isSupported) {
                        return;
                    }
                    List<Boolean> result = new ArrayList<>();
                    for (CtripMapLatLng latLng : latLngList) {
                        result.add(isPointInScreenWithBounds(cMapProperty != null ? cMapProperty.getVisibleBound() : null, latLng));
                    }
                    OnPointsInScreenResultListener onPointsInScreenResultListener = resultListener;
                    if (onPointsInScreenResultListener != null) {
                        onPointsInScreenResultListener.onResult(result);
                    }
                }
            });
        }
    }

    @Override
    public void isPolygonContainsPointV2(List<android.graphics.Point> vertexList, CtripMapLatLng latLng, OnPolygonContainsPointResult containPointResultListener) {
    }

    @JavascriptInterface
    public void mapLongClicked(final String data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 11946, new Class[]{String.class}).isSupported) {
            return;
        }
        // Empty payloads are dropped. The coordinate sits under a nested "coordinate" key. A parse
        // failure or a missing listener ends the call silently.
        if (!TextUtils.isEmpty(data)) {
            ThreadUtils.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12061, new Class[0]).isSupported) {
                        return;
                    }
                    if (CGoogleMapView.this.mOnCMapLongClickListener != null) {
                        try {
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
                            CGoogleSimpleCoordinate coordinate = JSON.parseObject(jsonObject.getString("coordinate"), CGoogleSimpleCoordinate.class);
                            CGoogleMapView.this.mOnCMapLongClickListener.onCMapLongClick(coordinate.toCtripMapLatLng());
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    @Override
    public void moveMarker(CMapMarker marker, List<CtripMapLatLng> pointList, List<Integer> moveTimeList, int duration, MarkerAnimationExecuteListener animationExecuteListener) {
    }

    @Override
    public void moveToPosition(CtripMapLatLng position, boolean isNeedToChangeLevel) {
        if (PatchProxy.proxy(new Object[]{position, new Byte(isNeedToChangeLevel ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 12023, new Class[]{CtripMapLatLng.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Only the position is used; isNeedToChangeLevel is not passed on. The move waits for the
        // first tile render, as animateToCoordinate does.
        animateToCoordinate(position);
    }

    @JavascriptInterface
    public void onCoordinatesConvertedToScreenPoints(String data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 11948, new Class[]{String.class}).isSupported) {
            return;
        }
        if (StringUtil.isEmpty(data)) {
            return;
        }
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
        if (jsonObject != null) {
            String key = jsonObject.getString("key");
            String pointStr = jsonObject.getString("points");
            if (StringUtil.isEmpty(key)) {
                return;
            }
            // Matches the UUID from convertLatLngsToPoints; replies with an unknown key are
            // dropped.
            final OnMapCoordinatesConvertedToPointsListener coordinatesConvertedToPointsListener = this.mCoordinatesConvertedToPointsListenerMap.get(key);
            if (coordinatesConvertedToPointsListener == null) {
                return;
            }
            List<Point> points = null;
            try {
                points = JSON.parseArray(pointStr, Point.class);
            } catch (Exception e) {
            }
            // The page reports density-independent points, which dp2px converts to pixels. With a
            // density factor of 2, (50, 80) becomes (100, 160). An unparsable array delivers an
            // empty list, not null.
            final List<Point> screenPoints = new ArrayList<>();
            if (points != null) {
                for (Point dpPoint : points) {
                    Point screenPoint = new Point();
                    screenPoint.setX(CGoogleMapUtil.dp2px((double) dpPoint.x));
                    screenPoint.setY(CGoogleMapUtil.dp2px((double) dpPoint.y));
                    screenPoints.add(screenPoint);
                }
            }
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12062, new Class[0]).isSupported) {
                        return;
                    }
                    coordinatesConvertedToPointsListener.onResult(screenPoints);
                }
            });
            LogUtil.d("CGoogleMapView", "onCoordinatesConvertedToScreenPoints:" + data);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11932, new Class[0]).isSupported) {
            return;
        }
        // The queued tasks are cleared first, so none of them runs after destruction.
        this.mMapLoadedExecutor.clearAllTask();
        this.mRenderCompleteTaskExecutor.clearAllTask();
        if (this.mGoogleWebView != null) {
            try {
                // Exceptions from destroying or detaching the WebView are swallowed, so that
                // unRegisterBizType still runs.
                this.mGoogleWebView.destroy();
                this.removeView(this.mGoogleWebView);
                stopCheckGoogleMapTimer();
                if (mTimer != null) {
                    LogUtil.d("CGoogleMapView", "onDestroy usercancel");
                    Map<String, String> activeTraceDic = new HashMap<>();
                    activeTraceDic.put("bizType", getBizType());
                    activeTraceDic.put("mapType", "GoogleMap");
                    activeTraceDic.put("failType", "usercancel");
                    UBTLogUtil.logDevTrace("o_map_view_load_failed", activeTraceDic);
                }
                LogUtil.d("CGoogleMapView", "onDestroy googleMap success!");
            } catch (Exception e) {
            }
        }
        // Resets the static biz type for every instance, not just this one.
        unRegisterBizType();
    }

    @JavascriptInterface
    public void onMapBoundsChanged(String data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 11953, new Class[]{String.class}).isSupported) {
            return;
        }
        CGoogleMapStatus jsonObject = null;
        try {
            // A payload that fails to parse produces no callback.
            jsonObject = JSON.parseObject(data, CGoogleMapStatus.class);
        } catch (Exception e) {
        }
        final CGoogleMapStatus finalCGoogleMapStatus = jsonObject;
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12066, new Class[0]).isSupported) {
                    return;
                }
                if (!(CGoogleMapView.this.mBoundsChangeListener == null || finalCGoogleMapStatus == null)) {
                    CGoogleMapView.this.mBoundsChangeListener.onBoundsChange(finalCGoogleMapStatus);
                }
            }
        });
        LogUtil.d("onMapBoundsChanged :" + data);
    }

    @JavascriptInterface
    public void onMapCenterChanged(final String data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 11944, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(data)) {
            CtripMapLatLng mapLatLng = null;
            try {
                // A missing lat or lng defaults to 0, so a payload with only lat reports a point
                // on the prime meridian. A JSON parse failure leaves mCurrentCenter unchanged, and
                // the listener is not called.
                JSONObject jsonObject = new JSONObject(data);
                double latitude = 0.0d;
                if (jsonObject.has("lat")) {
                    latitude = jsonObject.getDouble("lat");
                }
                double longitude = 0.0d;
                if (jsonObject.has("lng")) {
                    longitude = jsonObject.getDouble("lng");
                }
                mapLatLng = new CtripMapLatLng();
                mapLatLng.setLatLng(latitude, longitude);
                GeoUtils.convertGeoType(mapLatLng, MapType.GOOGLE);
                mCurrentCenter = mapLatLng;
            } catch (Exception e) {
            }
            final CtripMapLatLng finalMapLatLng = mapLatLng;
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12059, new Class[0]).isSupported) {
                        return;
                    }
                    if (!(CGoogleMapView.this.mOnGMapCenterChangeListener == null || finalMapLatLng == null)) {
                        CGoogleMapView.this.mOnGMapCenterChangeListener.onGMapCenterChange(finalMapLatLng);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void onMapClicked(final String data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 11945, new Class[]{String.class}).isSupported) {
            return;
        }
        LogUtil.d("onMapClicked " + data);
        // The payload is the coordinate object itself, unlike mapLongClicked, where the coordinate
        // is nested.
        if (!TextUtils.isEmpty(data)) {
            ThreadUtils.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12060, new Class[0]).isSupported) {
                        return;
                    }
                    if (CGoogleMapView.this.mOnMapClickListener != null) {
                        try {
                            CGoogleSimpleCoordinate coordinate = JSON.parseObject(data, CGoogleSimpleCoordinate.class);
                            CGoogleMapView.this.mOnMapClickListener.onGMapClick(coordinate.toCtripMapLatLng());
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    public String getBizType() {
        return mBizType;
    }

    /**
     * The command takes latitude, longitude, zoom as a float, and the animation flag as true or
     * false. A null position is ignored.
     */
    private void setMapCenterAndZoomAction(final CtripMapLatLng latLng, double zoom, boolean isAnimation) {
        if (PatchProxy.proxy(new Object[]{latLng, new Double(zoom), new Byte(isAnimation ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11984, new Class[]{CtripMapLatLng.class, Double.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        if (latLng == null) return;
        latLng.convertWGS84LatLng();
        executeJS("setMapCenterAndZoom(" + latLng.getLatitude() + "," + latLng.getLongitude() + "," + (float) zoom + "," + isAnimation + ");");
    }

    /**
     * The props are stored before initViews because prepareUrl reads the key, map id, initial
     * center and zoom limits from them.
     */
    public CGoogleMapView(@NonNull Context context, CGoogleMapProps props) {
        super(context);
        mInitProps = props;
        initViews();
    }

    @Override
    public void zoomToSpanWithPadding(List<CtripMapLatLng> points, Map<String, Integer> padding, boolean isAnimate) {
        if (PatchProxy.proxy(new Object[]{points, padding, new Byte(isAnimate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 11979, new Class[]{List.class, Map.class, boolean.class}).isSupported) {
            return;
        }
        CtripMapLatLngBounds bound = null;
        // A single point cannot form a box, so one is built 0.1 degrees around it. For (31.2,
        // 121.4) the bounds run from (31.1, 121.3) to (31.3, 121.5), which sets a zoom around that
        // point.
        if (null != points && points.size() == 1) {
            CtripMapLatLng p = points.get(0);
            List<CtripMapLatLng> twoPoints = new ArrayList<>();
            CtripMapLatLng p1 = new CtripMapLatLng(p.getCoordinateType(), p.getLatitude() + 0.1, p.getLongitude() + 0.1);
            CtripMapLatLng p2 = new CtripMapLatLng(p.getCoordinateType(), p.getLatitude() - 0.1, p.getLongitude() - 0.1);
            twoPoints.add(p);
            twoPoints.add(p1);
            twoPoints.add(p2);
            bound = MapUtil.getCtripMapLatLngBounds(twoPoints);
        } else {
            bound = MapUtil.getCtripMapLatLngBounds(points);
        }

        // A list that yields no bounds, or bounds without a corner, leaves the camera where it is.
        if (null == bound || null == bound.getSouthwest() || null == bound.getNortheast()) {
            return;
        }
        zoomToSpanWithPadding(bound.getSouthwest(), bound.getNortheast(), padding, isAnimate);
    }

    @Override
    public void zoomToSpanWithPadding(final CtripMapLatLng southwest, final CtripMapLatLng northeast, final Map<String, Integer> paddingMap, final boolean isAnimate) {
        if (PatchProxy.proxy(new Object[]{southwest, northeast, paddingMap, new Byte(isAnimate ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 11977,
                new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, Map.class, boolean.class}).isSupported) {
            return;
        }
        // The corners, padding and animation flag are captured now and applied after the first
        // tile render.
        registerRenderCompleteTask(new CGoogleMapLoadedTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12078, new Class[0]).isSupported) {
                    return;
                }
                CGoogleMapView.this.zoomToSpanWithPaddingAction(southwest, northeast, paddingMap, isAnimate);
            }
        });
    }

    /**
     * begin 起点
     * end 终点
     * color 颜色
     * width 宽度
     * isDash 是否是虚线
     * clearPreArcs 是否清除上次弧线
     * autoZoom 是否自动调整层级
     */
    private void drawArcLine(final CtripMapLatLng begin, final CtripMapLatLng end,
                             final int color, final int width,
                             final boolean isDash, final boolean clearPreArcs, final boolean autoZoom) {
        if (PatchProxy.proxy(new Object[]{begin, end, new Integer(color), new Integer(width), new Byte(isDash ? (byte) 1 : (byte) 0), new Byte(clearPreArcs ? (byte) 1 : (byte) 0), new Byte(autoZoom ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 12027,
                new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, int.class, int.class, boolean.class, boolean.class, boolean.class}).isSupported) {
            return;
        }
        // Both ends must be set. The label list starts with the begin point; the sampled curve and
        // then the end point are appended once both conversions have returned.
        if (begin == null || end == null) return;
        final List<CtripMapLatLng> label = new ArrayList<>();
        label.add(begin);
        convertLatLngsToPoints(Arrays.asList(begin, end), new OnMapCoordinatesConvertedToPointsListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(List<Point> points) {
                if (PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 12091,
                        new Class[]{List.class}).isSupported) {
                    return;
                }
                // The ends are first converted to screen pixels, so the curve is bent in screen
                // space. A reply with fewer than two points ends the call.
                if (points == null || points.size() <= 1) return;
                List<Point> listPoints = new ArrayList<>();
                //  弧线上点的精确度 值越小点越多 越精确
                double precise = 0.0005;
                // With a step of 0.0005, about 2000 curve points are sampled, from t = 0 up to
                // just below 1. All of them go to the page in one conversion call.
                for (double i = 0; i < 1; i += precise) {
                    listPoints.add(MapUtil.getLatLngOnCurve(points.get(0), points.get(1), i));
                }
                convertPointsToLatLngs(listPoints, new OnMapPointsConvertedToCoordinatesListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResult(List<CtripMapLatLng> latLngs) {
                        if (PatchProxy.proxy(new Object[]{latLngs}, this, changeQuickRedirect, false, 12092,
                                new Class[]{List.class}).isSupported) {
                            return;
                        }
                        // A null conversion reply ends the call without drawing anything.
                        if (latLngs == null) return;
                        label.addAll(latLngs);
                        label.add(end);
                        drawPolyline(label, color, width, isDash, clearPreArcs);
                        // With autoZoom, the camera then frames every sampled point, not just the
                        // two ends.
                        if (autoZoom)
                            animateToRegion(label);
                    }
                });
            }
        });
    }

    /**
     * Same two-step conversion as the private overload, but with a step of 0.001 (about 1000
     * samples) and a result listener instead of auto-zoom.
     */
    public void drawArcLine(final CtripMapLatLng begin, final CtripMapLatLng end,
                            final int color, final int width,
                            final boolean isDash, final boolean clearPreArcs, final OnDrawArclineResultListener listener) {
        if (PatchProxy.proxy(new Object[]{begin, end, new Integer(color), new Integer(width), new Byte(isDash ? (byte) 1 : (byte) 0), new Byte(clearPreArcs ? (byte) 1 : (byte) 0), listener},
                this, changeQuickRedirect, false, 12028,
                new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, int.class, int.class, boolean.class, boolean.class, OnDrawArclineResultListener.class}).isSupported) {
            return;
        }
        if (begin == null || end == null) return;
        final List<CtripMapLatLng> label = new ArrayList<>();
        label.add(begin);
        convertLatLngsToPoints(Arrays.asList(begin, end), new OnMapCoordinatesConvertedToPointsListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(List<Point> points) {
                if (PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 12094,
                        new Class[]{List.class}).isSupported) {
                    return;
                }
                if (points == null || points.size() <= 1) return;
                List<Point> listPoints = new ArrayList<>();
                //  弧线上点的精确度 值越小点越多 越精确
                double precise = 0.001;
                for (double i = 0; i < 1; i += precise) {
                    listPoints.add(MapUtil.getLatLngOnCurve(points.get(0), points.get(1), i));
                }
                convertPointsToLatLngs(listPoints, new OnMapPointsConvertedToCoordinatesListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResult(List<CtripMapLatLng> latLngs) {
                        if (PatchProxy.proxy(new Object[]{latLngs}, this, changeQuickRedirect, false, 12095,
                                new Class[]{List.class}).isSupported) {
                            return;
                        }
                        if (latLngs == null) return;
                        label.addAll(latLngs);
                        label.add(end);
                        drawPolyline(label, color, width, isDash, clearPreArcs);
                        // onDraw and onFinish run only after a line was actually drawn. A null
                        // conversion result ends the call without them.
                        if (listener != null) {
                            listener.onDraw(label);
                            listener.onFinish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Called by addMarkersWithBubblesTask for each marker whose params could be built. A marker
     * already in the set is not added again; it goes through updateMarker, which refreshes the
     * selection bookkeeping.
     */
    void addMarker(final CGoogleMarker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11989,
                new Class[]{CGoogleMarker.class}).isSupported) {
            return;
        }
        if (marker == null) {
            return;
        }
        //保证不重复添加
        if (mMapMarkerSet.contains(marker)) {
            // 更新自定义marker
            updateMarker(marker);
            return;
        } else {
            synchronized (mMapMarkerSetLock) {
                mMapMarkerSet.add(marker);
            }
        }
        // A new icon marker that is already selected becomes the single current selection, and the
        // previous selection is told to deselect.
        if (marker.isIconMarker()) {
            if (marker.isSelected()) {
                if (mCurSelectedIconMarker != null) {
                    mCurSelectedIconMarker.updateSelectedStatus(false);
                }
                mCurSelectedIconMarker = marker;
            }
        }
    }

    @Override
    public CGoogleRouter buildRouter(CtripMapRouterModel model, Bundle bundle, final CMapRouterCallback<CGoogleRouter> callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model, bundle, callback}, this,
                changeQuickRedirect, false, 11999,
                new Class[]{CtripMapRouterModel.class, Bundle.class, CMapRouterCallback.class});
        if (result.isSupported) {
            return (CGoogleRouter) result.result;
        }
        // The internal callback forwards only the success flag and the router. buildRouterInternal
        // has already stored the PathInfo on the router.
        CGoogleRouter router = buildRouterInternal(model, bundle, new CGoogleInternalRouterSearchCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGoogleInternalRouterSearchResult(boolean isSuccess, PathInfo pathInfo, CGoogleRouter router1) {
                if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0), pathInfo, router1}, this,
                        changeQuickRedirect, false, 12082,
                        new Class[]{boolean.class, PathInfo.class, CGoogleRouter.class}).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onMapRouterCallback(isSuccess, router1);
                }
            }
        });
        // A null router, which a null model produces, is reported as a failure right away.
        if (router == null && callback != null) {
            callback.onMapRouterCallback(false, null);
        }
        return router;
    }

    @Override
    public void searchRoute(CtripMapRouterModel model, final CMapRouterCallback<CGoogleRouter> callback) {
        if (PatchProxy.proxy(new Object[]{model, callback}, this, changeQuickRedirect, false, 11998,
                new Class[]{CtripMapRouterModel.class, CMapRouterCallback.class}).isSupported) {
            return;
        }
        // When the model asks for it, earlier routes are destroyed before the new one is built.
        if (model.clearPreRoute) {
            clearRouter();
        }
        CGoogleRouter router = buildRouter(model, null, callback);
        // The router is drawn and recorded so that clearRouter can destroy it later. The callback
        // arrives separately, once the page answers the route search.
        if (router != null) {
            router.draw();
            addRouter(router);
        }
    }

    @Override
    public void searchRoute(CtripMapRouterModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 11997,
                new Class[]{CtripMapRouterModel.class}).isSupported) {
            return;
        }
        searchRoute(model, null);
    }

    @Override
    public void removeMarker(CMapMarker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 12024,
                new Class[]{CMapMarker.class}).isSupported) {
            return;
        }
        // The bubble is removed first, then the marker. Markers that are not CGoogleMarker are
        // ignored.
        if (marker instanceof CGoogleMarker) {
            if (marker.getBubble() != null) {
                ((CGoogleMarker) marker.getBubble()).remove();
            }
            ((CGoogleMarker) marker).remove();
        }
    }

    void removeMarker(String markerKey) {
        if (PatchProxy.proxy(new Object[]{markerKey}, this, changeQuickRedirect, false, 11990, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(markerKey)) {
            return;
        }
        // Removes only the first marker with an equal key, and only from the Java-side set.
        if (mMapMarkerSet.size() > 0) {
            synchronized (mMapMarkerSetLock) {
                Iterator<CGoogleMarker> iterator = mMapMarkerSet.iterator();
                while (iterator.hasNext()) {
                    CMapMarker item = iterator.next();
                    if (item != null && markerKey.equals(item.getMarkerKey())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Keyed by the UUID that each router carries as its listener key. onRouteLineCallback finds
     * the callback by the key the page echoes back.
     */
    private Map<String, RouterSearchCallback> mRouterSearchCallbackMap = new ConcurrentHashMap<>();

    /**
     * Routers added by searchRoute; clearRouter destroys them together.
     */
    private Set<CGoogleRouter> mRouterSet;

    /**
     * Pending conversion listeners, keyed by UUID. onCoordinatesConvertedToScreenPoints and
     * onScreenPointsConvertedToCoordinates read them.
     */
    private Map<String, OnMapCoordinatesConvertedToPointsListener> mCoordinatesConvertedToPointsListenerMap = new HashMap<>();
    private Map<String, OnMapPointsConvertedToCoordinatesListener> mPointsConvertedToCoordinatesListenerMap =
            new HashMap<>();

    /**
     * Key and map id chosen by prepareUrl and kept for the load logs.
     */
    private String mCurrentGoogleMapId;
    private String mCurrentGoogleMapKey;
    /**
     * Load-check timer. checkGoogleMapEnableByTimer sets it and stopCheckGoogleMapTimer clears it.
     */
    private Timer mTimer;

    /**
     * 同展示View相关属性
     */
    private WebView mGoogleWebView;

    private CGoogleDrawBorderOverlayHelper mDrawBorderOverlayHelper;

    private volatile float mCurrentZoom;
    /**
     * The one selected icon marker, maintained by addMarker and updateMarker. It is volatile
     * because posted runnables and background marker batches both read and write it.
     */
    private volatile CGoogleMarker mCurSelectedIconMarker;
    private IToolbarBtnController mToolbarBtnController;

    /**
     * Tasks waiting for onMapLoaded; the executor below holds the tasks waiting for the first
     * onTilesloaded.
     */
    private CGoogleMapLoadedExecutor mMapLoadedExecutor = new CGoogleMapLoadedExecutor();
    private CGoogleMapRenderCompleteTaskExecutor mRenderCompleteTaskExecutor =
            new CGoogleMapRenderCompleteTaskExecutor();

    /**
     * Ticks counted by the load-check timer; stopCheckGoogleMapTimer resets it.
     */
    private int mCount;
    /**
     * mMapLoaded gates executeJS. mMapLoadedSuccess and mMapLoadedFailed make the success log and
     * the failure callback fire only once.
     */
    private boolean mMapLoaded;
    private boolean mMapLoadedSuccess;
    private boolean mMapLoadedFailed;
    /**
     * Set to "time out" by the load-check timer; otherwise it is still null when the failure is
     * logged.
     */
    private String mLoadMapErrorMsg;

    private boolean mMapTouchable = true;
    private long mMapStartLoadTimestamp;
    private OnPanelDragViewClick mOnPanelDragViewClick;

    private CtripMapToolBarView mMapToolBarView;
    private CtripMapNavBarView mMapNavBarView;
    private FrameLayout mMapCardContentView;
    private View mMapCardHeadView;
    private TextView mMapCardHeadText;
    private View mMapCardArrowView;
    private TextView navigationBar;
    private FrameLayout mMapContentView;
    private CGoogleMapProps mInitProps;

    /**
     * Set by the first onTilesloaded; it gates registerRenderCompleteTask.
     */
    private boolean mIsMapRenderComplete;

    /**
     * The first addMarkersWithBubbles clears it, so the test-environment warning can show only for
     * the first batch.
     */
    private boolean isFirstAddMarker = true;
    /**
     * Pending zoom limits, where -1 means not set; see setMaxAndMinZoomLevel.
     */
    private float mUnsetMaxZoomLevel = -1.0f;
    private float mUnsetminZoomLevel = -1.0f;

    // Rotation setting waiting to be applied once the map has loaded
    private Boolean enableRotateUnset;
    /**
     * Tracks the current arrow drawable, so that updateArrowStatus swaps it only when the
     * direction changes.
     */
    private volatile boolean isArrowDown = false;

    /**
     * Last positive content height given to setPanelHeight; 0 until then.
     */
    private int mLastPanelHeight;

    public void setFirstAddMarker(boolean isAdd){
        this.isFirstAddMarker = isAdd;
    }

    /**
     * 设置地图回调
     *
     * @param callback
     */
    public void setGMapLoadCallback(OnGMapLoadedCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 11933, new Class[]{OnGMapLoadedCallback.class}).isSupported) {
            return;
        }
        // A null callback is ignored, so it cannot be used to unregister. A callback set after the
        // page has already loaded or failed is told at once, so a late registration still learns
        // the outcome.
        if (callback == null) return;
        mOnGMapLoadedCallback = callback;

        // If both flags are set, only the loaded callback is replayed.
        if (mMapLoaded) {
            callbackMapLoaded();
        } else if (mMapLoadedFailed) {
            callbackMapFailed();
        }
    }


    @Override
    public void enableRotate(boolean enable) {
        // The wanted value is kept in a field and applied once after load. A newer call before
        // load replaces it, and the first queued task to run sends only the newest value.
        enableRotateUnset = enable;
        registerLoadedTask(new CGoogleMapLoadedTask() {
            @Override
            public void run() {
                if (enableRotateUnset != null) {
                    enableRotateInternal(enableRotateUnset);
                    enableRotateUnset = null;
                }
            }
        });
    }


    @Override
    public void enableMapScaleControl(boolean enable) {
        // Sets visibility only and leaves the position as it was; the change is applied after
        // load.
        setScaleControlInternal(enable, null);
    }


    @Override
    public void drawPolygon(List<CtripMapLatLng> coords, int strokeColor, int lineWidth, int fillColor, boolean isRemoveOld) {
        // A null id makes drawPolygonWithId generate a random one.
        drawPolygonWithId(null, coords, strokeColor, lineWidth, fillColor, isRemoveOld);
    }

    @Override
    public void drawCircle(String identify, CtripMapLatLng center, int radius, int fillColor, int strokeWidth, int strokeColor, Map extra) {
        // A null center draws nothing. An empty id is replaced by a random UUID, which is not
        // returned to the caller.
        if (center == null) {return;}
        CGoogleCircleParams params = new CGoogleCircleParams();
        params.identify = TextUtils.isEmpty(identify) ? UUID.randomUUID().toString() : identify;
        params.strokeColor = CGoogleMapUtil.colorToGoogleHexString(strokeColor);
        params.fillColor = CGoogleMapUtil.colorToGoogleHexString(fillColor);
        params.lineWidth = strokeWidth;
        params.radius = radius;

        CtripMapLatLng convertGooglePoint = GeoUtils.convertGeoType(center, MapType.GOOGLE);
        CGoogleSimpleCoordinate coordinate = new CGoogleSimpleCoordinate(convertGooglePoint.getLatitude(), convertGooglePoint.getLongitude());
        params.coords = coordinate;

        // The params object is serialised with fastjson and passed as the single argument of
        // drawCircle.
        String jsCommand = "drawCircle(" + JSON.toJSONString(params) + ");";
        executeJS(jsCommand);
    }

    @Override
    public void drawPolylinesWithIdentifyAndDisplayPriority(List<Line> lineList, boolean isRemoveOld) {
        if (null == lineList || lineList.isEmpty()) {
            return;
        }
        // Clearing the old lines also destroys markers flagged clearWithLine.
        if (isRemoveOld) {
            clearAllPolyLineForProxyView();
        }
        // Each line becomes its own drawPolyLine command, with its priority sent as the zIndex.
        for (Line line : lineList) {
            CGooglePolylineParams params = new CGooglePolylineParams();
            params.coords = CGoogleMapUtil.translateToSimpleCoordinates(line.getPoints());
            params.strokeColor = CGoogleMapUtil.colorToGoogleHexString(line.getLineColor());
            params.strokeWeight = line.getWidth();
            params.isDashLine = line.isDash();
            params.identify = line.getIdentify();
            params.zIndex = line.getPriority();
            String jsCommand = "drawPolyLine(" + JSON.toJSONString(params) + ");";
            executeJS(jsCommand);
        }
    }

    @Override
    public void drawPolyline(List<CtripMapLatLng> vertexs, int width, int color, boolean addArrow, boolean isRemoveOld) {
        if (vertexs == null || vertexs.size() == 0) {
            return;
        }
        if (isRemoveOld) {
            clearAllPolyLineForProxyView();
        }
        List<CGoogleSimpleCoordinate> newPoints = new ArrayList<>();
        for (CtripMapLatLng point : vertexs) {
            // Each vertex is converted to the Google coordinate type before it is sent.
            CtripMapLatLng newPoint = GeoUtils.convertGeoType(point, MapType.GOOGLE);
            newPoints.add(new CGoogleSimpleCoordinate(newPoint.getLatitude(), newPoint.getLongitude()));
        }
        // A fresh router bound to this view does the drawing. It is not added to mRouterSet, so
        // clearRouter does not reach it.
        CGoogleRouter router = new CGoogleRouter.RouterBuilder().setBindedView(this).build();
        router.drawPolyline(newPoints, width, color, addArrow);
    }

    void drawPolylineWithPolylineParams(CGooglePolylineParams polylineParams) {
        // A null params object sends nothing.
        if (polylineParams == null) {return;}
        String jsCommand = "drawPolyLine(" + JSON.toJSONString(polylineParams) + ");";
        executeJS(jsCommand);
    }

    @Override
    public void drawPolygonWithId(String identify, List<CtripMapLatLng> coords, int strokeColor, int lineWidth, int fillColor, boolean isRemoveOld) {
        // An empty list draws nothing; a single point is still sent.
        if(coords == null || coords.size() < 1) {
            return;
        }
        if (isRemoveOld) {
            clearPolygons();
        }
        CGooglePolygonParams params = new CGooglePolygonParams();
        params.identify = TextUtils.isEmpty(identify) ? UUID.randomUUID().toString() : identify;
        params.strokeColor = CGoogleMapUtil.colorToGoogleHexString(strokeColor);
        params.fillColor = CGoogleMapUtil.colorToGoogleHexString(fillColor);
        params.lineWidth = lineWidth;
        List<CGoogleSimpleCoordinate> newCoords = new ArrayList<>();
        for (CtripMapLatLng coord : coords) {
            CtripMapLatLng convertGooglePoint = GeoUtils.convertGeoType(coord, MapType.GOOGLE);
            newCoords.add(new CGoogleSimpleCoordinate(convertGooglePoint.getLatitude(), convertGooglePoint.getLongitude()));
        }
        params.coords = newCoords;
        String jsCommand = "drawPolygon(" + JSON.toJSONString(params) + ");";
        executeJS(jsCommand);
    }

    @Override
    public void disableInfoWindow() {
        disableGooglePOIInfoWindow();
    }

    @Override
    public void enableMapCustomStyle(boolean enable) {
        isCustomMapEnable = enable;
        isMapLoaded();
    }

    @Override
    public float getAnchorPoint() {
        return mSlidingPanelView != null ? mSlidingPanelView.getAnchorPoint() : 0.0f;
    }

    public void enableChangeBtn(View.OnClickListener listener) {
        if (mToolbarBtnController != null) {
            mToolbarBtnController.enableChangeBtn(listener);
        }
    }

    public void enableReviewBtn(View.OnClickListener listener) {
        if (mToolbarBtnController != null) {
            mToolbarBtnController.enableReviewBtn(listener);
        }
    }

    public void disableReviewBtn() {
        if (mToolbarBtnController != null) {
            mToolbarBtnController.disableReviewBtn();
        }
    }

    @Override
    public CtripMapNavBarView getMapNavBarView() {
        return mMapNavBarView;
    }

    @Override
    public CMapMarker findMarkerByKey(String markerKey) {
        // Matches the key exactly, case included; getGoogleMarker, which handles clicks, ignores
        // case.
        if (StringUtil.isEmpty(markerKey)) {
            return null;
        }
        synchronized (mMapMarkerSetLock) {
            for (CGoogleMarker marker : mMapMarkerSet) {
                if (markerKey.equals(marker.getMarkerKey())) {
                    return marker;
                }
            }
        }
        return null;
    }

    @Override
    public CMapMarker findMarkerByIdentify(String identify) {
        // Searches by identifyForCRN rather than by the marker key.
        if (StringUtil.isEmpty(identify)) {
            return null;
        }
        synchronized (mMapMarkerSetLock) {
            for (CGoogleMarker marker : mMapMarkerSet) {
                if (identify.equals(marker.identifyForCRN)) {
                    return marker;
                }
            }
        }
        return null;
    }

    @Override
    public List<CMapMarker> getAllAnnotations() {
         List<CMapMarker> allAnnotations = new ArrayList<>();
         // Returns a copy that callers can change freely. The size check before the lock only
         // skips the lock for an empty set.
         if (mMapMarkerSet.size () > 0) {
             synchronized (mMapMarkerSetLock) {
                 allAnnotations.addAll(mMapMarkerSet);
             }
         }
        return allAnnotations;
    }

    @Override
    public void getMapProperties(OnMapPropertiesGetListener listener) {
        // Without a listener, nothing is requested.
        if (listener == null) {return;}
        getMapPropertiesInternal(new OnGMapAttributesCallback() {
            @Override
            public void onMapProperties(JSONObject properties) {
                CMapProperty mapProperty = null;
                // Fields are read in order: zoom, screen radius, center, then the visible
                // rectangle. A failure part way leaves a partly filled property that is still
                // delivered; for example, a missing visibleRect gives zoom and center but no
                // visible bound. A null reply delivers null.
                if (properties != null) {
                    try {
                        mapProperty = new CMapProperty();
                        mapProperty.setZoomLevel(properties.getDouble("zoomLevel"));
                        mapProperty.setScreenRadius(properties.getDouble("screenRadius"));
                        JSONObject centerJSONObject = properties.getJSONObject("mapCenter");
                        CtripMapLatLng mapLatLng = new CtripMapLatLng();
                        mapLatLng.setLatLng(centerJSONObject.optDouble("lat"), centerJSONObject.optDouble("lng"));
                        GeoUtils.convertGeoType(mapLatLng, MapType.GOOGLE);
                        mapProperty.setCenterLatLng(mapLatLng);
                        CtripMapLatLngBounds bounds = new CtripMapLatLngBounds();
                        JSONObject rectJSONObject= properties.getJSONObject("visibleRect");
                        // 左下角
                        CtripMapLatLng southwest = new CtripMapLatLng();
                        southwest.setLatLng(rectJSONObject.optDouble("swLat"), rectJSONObject.optDouble("swLng"));
                        GeoUtils.convertGeoType(southwest, MapType.GOOGLE);
                        bounds.southwest = southwest;
                        // 右上角
                        CtripMapLatLng northeast = new CtripMapLatLng();
                        northeast.setLatLng(rectJSONObject.optDouble("neLat"), rectJSONObject.optDouble("neLng"));
                        GeoUtils.convertGeoType(northeast, MapType.GOOGLE);
                        bounds.northeast = northeast;

                        mapProperty.setVisibleBound(bounds);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onMapPropertiesGet(mapProperty);
                }
            }
        });
    }

    @Override
    public void getMapRect(MapRectResultListener mapRectResultListener) {
        getMapProperties(new OnMapPropertiesGetListener() {
            @Override
            public void onMapPropertiesGet(CMapProperty mapProperty) {
                // The rectangle is null when the properties or their bounds are missing.
                mapRectResultListener.onMapRectResult(getVisibleRect(mapProperty));
            }
        });
    }

    public void disableGooglePOIInfoWindow() {
        String jsCommand = "disableGooglePOIInfoWindow();";
        executeJS(jsCommand);
    }

    // Runs the command on the UI thread, and only once the map has loaded
    public void executeJS(String jsCommand) {
        // Empty commands are ignored. Before the page has loaded, commands are discarded rather
        // than queued, which is why setters go through registerLoadedTask or
        // registerRenderCompleteTask.
        if (TextUtils.isEmpty(jsCommand)) {
            return;
        }
        if (!isMapLoaded()) {
            return;
        }
        // WebView calls belong on its UI thread, while bridge callbacks and the load-check timer
        // run on other threads, hence the hop.
        if (ThreadUtils.isMainThread()) {
            executeJSAction(jsCommand);
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    executeJSAction(jsCommand);
                }
            });
        }
    }

    @Override
    public CtripMapLatLng getBoundsCenter(List<CtripMapLatLng> coords) {
        // Null when MapUtil can build no bounds from the list.
        CtripMapLatLngBounds latLngBounds = MapUtil.getCtripMapLatLngBounds(coords);
        if (latLngBounds != null) {
            return latLngBounds.getCenter();
        }
        return null;
    }

    @Override
    public CtripMapLatLng getCenterFromRegion(List<android.graphics.Point> region) {
        return null;
    }

    /**
     * Draws the arc, then gives the caller a three-point summary of the drawn points: first,
     * middle and last. Example: with 1002 points, the summary uses indices 0, 501 and 1001.
     */
    public void drawArcLineWithMiddleMarker(final CtripMapLatLng start, final CtripMapLatLng end, final CtripMapMarkerModel middleMarkerModel, int color, int width, final boolean autoLocate, boolean isDash, boolean isRemoveOld, final OnDrawArclineResultListener mCallBack) {
        drawArcLine(start, end, color, width, isDash, isRemoveOld, new OnDrawArclineResultListener() {
            @Override
            public void onDraw(List<CtripMapLatLng> points) {

                List<CtripMapLatLng> linePoints = points;
                if (points != null && points.size() > 3) {
                    linePoints = new ArrayList<>();
                    linePoints.add(points.get(0)); //添加起始点
                    linePoints.add(points.get(points.size() / 2)); //添加中间点
                    linePoints.add(points.get(points.size() - 1)); //添加终点
                }

                // A middle marker without a key gets the current time in milliseconds as its key.
                // It is then added through the normal batch path.
                if (null != middleMarkerModel) {
                    if (middleMarkerModel.markerKey == null) {
                        middleMarkerModel.markerKey = String.valueOf(System.currentTimeMillis());
                    }
                    CGoogleMarker marker = new CGoogleMarker(CGoogleMapView.this, middleMarkerModel, autoLocate);
                    addMapMarker(marker);
                }

                // The camera then frames the start, the end and the middle marker's coordinate,
                // not the sampled curve.
                if (autoLocate) {
                    List<CtripMapLatLng> latLngList = new ArrayList<>();
                    latLngList.add(start);
                    latLngList.add(end);
                    if (null != middleMarkerModel) {
                        latLngList.add(middleMarkerModel.mCoordinate);
                    }
                    moveToBounds(latLngList);
                }

                if (mCallBack != null) {
                    mCallBack.onDraw(linePoints);
                }
            }
        });

    }

    String getCurrentGoogleMapKey() {
        return mCurrentGoogleMapKey;
    }
    String getCurrentGoogleMapId() {
        return mCurrentGoogleMapId;
    }


    // Touches only count as handled while the map is touchable
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children always see the event first. When the map is not touchable, this returns false,
        // telling the parent that the view did not take the event; for a down event, the rest of
        // that gesture is not delivered here.
        if (!super.dispatchTouchEvent(ev)) {
            return false;
        }
        return mMapTouchable;
    }

    private void setMaxAndMinZoomLevelInternal(float maxZoomLevelInternal, float minZoomLevelInternal) {
        if (PatchProxy.proxy(new Object[]{new Float(maxZoomLevelInternal), new Float(minZoomLevelInternal)}, this, changeQuickRedirect, false, 11969, new Class[]{Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }
        // -1 marks a limit as not set, so only the given side is sent; for example, (18, -1) sends
        // only "setMapMaxLevel(18.0);".
        if (maxZoomLevelInternal != -1) {
            executeJS("setMapMaxLevel(" + maxZoomLevelInternal + ");");
        }
        if (minZoomLevelInternal != -1) {
            executeJS("setMapMinLevel(" + minZoomLevelInternal + ");");
        }
    }

    private void setOnBoundsChangeListener(OnGMapBoundsChangeListener listener) {
        mBoundsChangeListener = listener;
    }

    private void setOnGMapStatusChangeFinishListener(OnGMapStatusChangeFinishListener listener) {
        mOnGMapStatusChangeFinishListener = listener;
    }

    private void setScaleControlInternal(Boolean show, final android.graphics.Point position) {
        if (PatchProxy.proxy(new Object[]{show, position}, this, changeQuickRedirect, false, 12015, new Class[]{Boolean.class, android.graphics.Point.class}).isSupported) {
            return;
        }
        // With neither argument given, there is nothing to change.
        if (show == null && position == null) {
            return;
        }

        final com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        if (show != null) {
            jsonObject.put("show", show);
        }
        if (position != null) {
            com.alibaba.fastjson.JSONObject tmpObject = new com.alibaba.fastjson.JSONObject();
            // The position is converted from pixels to density-independent points; with a density
            // factor of 2, (40, 120) becomes (20, 60).
            tmpObject.put("x", Double.valueOf(CGoogleMapUtil.px2dip(position.x)));
            tmpObject.put("y", Double.valueOf(CGoogleMapUtil.px2dip(position.y)));
            jsonObject.put("position", tmpObject);
        }

        // The JSON is built now but sent only after load.
        registerLoadedTask(new CGoogleMapLoadedTask() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12085, new Class[0]).isSupported) {
                    return;
                }
                executeJS("setScaleControl(" + jsonObject.toJSONString() + ");");
            }
        });
    }

    private void setZoomChangeListener(OnGMapZoomChangeListener listener) {
        this.mZoomChangeListener = listener;
    }

    @Override
    public void addCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11924, new Class[]{SlidingUpPanelLayout.PanelSlideListener.class}).isSupported) {
            return;
        }
        synchronized (mPanelSlideListeners) {
            if (mPanelSlideListeners != null) {
                mPanelSlideListeners.add(listener);
            }
        }
    }

    private void setupAnchorPoint() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11920, new Class[0]).isSupported) {
            return;
        }
        // The anchor comes from the config. If the config ignores the anchor, it is set to 1. A
        // configured value strictly between 0 and 1 is used as given. Anything else, or no config,
        // falls back to 0.5; for example, a configured 0 gives 0.5.
        CTMapSlidingPanelConfig.HeightConfig googleMapHeightConfig = CTMapSlidingPanelConfig.getGoogleMapHeightConfig();
        if (googleMapHeightConfig != null) {
            if (googleMapHeightConfig.ignoreAnchored()) {
                setPanelAnchorPoint(1.0f);
            } else if (googleMapHeightConfig.getAnchoredPoint() > 0 && googleMapHeightConfig.getAnchoredPoint() < 1) {
                setPanelAnchorPoint(googleMapHeightConfig.getAnchoredPoint());
            } else {
                setPanelAnchorPoint(0.5f);
            }
        } else {
            setPanelAnchorPoint(0.5f);
        }

    }

    private void stopCheckGoogleMapTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11903, new Class[0]).isSupported) {
            return;
        }
        // Cancels the timer and resets the tick count. A second call finds mTimer null and does
        // nothing.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mCount = 0;
            LogUtil.d("CGoogleMapView", "stopTimer");
        }
    }

    public static void unRegisterBizType() {
        mBizType = null;
    }

  private JSONObject getPaddingJSONObjectByMap(Map<String, Integer> paddingMap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paddingMap}, this, changeQuickRedirect, false, 11980,
                new Class[]{Map.class});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        Map<String, Integer> resultMap = new HashMap<>();
        // Null or empty padding becomes zero for left, top, right and bottom.
        if (paddingMap == null || paddingMap.size() == 0) {
            paddingMap = getDefaultPaddingMap();
        }

        return new JSONObject(paddingMap);
    }

    private MapRect getVisibleRect(CMapProperty property) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{property}, this, changeQuickRedirect, false, 12035,
                new Class[]{CMapProperty.class});
        if (result.isSupported) {
            return (MapRect) result.result;
        }
        if (property != null) {
            CtripMapLatLngBounds visibleBound = property.getVisibleBound();
            // Width is the distance along the south edge, from the southwest corner to a southeast
            // corner built from the southwest latitude and the northeast longitude. Height runs up
            // the east edge, from that corner to the northeast corner. Missing bounds give null.
            if (visibleBound != null && visibleBound.northeast != null && visibleBound.southwest != null) {
                // 东南角：西南角的纬度 + 东北角的经度
                CtripMapLatLng southeastCorner = new CtripMapLatLng(visibleBound.southwest.getCoordinateType(),
                        visibleBound.southwest.getLatitude(), visibleBound.northeast.getLongitude());
                return new MapRect(MapUtil.getDistance(visibleBound.southwest, southeastCorner),
                        MapUtil.getDistance(visibleBound.northeast, southeastCorner));
            }
        }
        return null;
    }

    private void initNavBarView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11908, new Class[0]).isSupported) {
            return;
        }
        if (mMapContentView != null && getContext() != null) {
            mMapNavBarView = new CtripMapNavBarView(getContext());
            mMapContentView.addView(mMapNavBarView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The nav bar keeps the biz type current at this moment; a later registerBizType does
            // not update its copy.
            mMapNavBarView.mBizType = getBizType();
        }
    }

    private void initSlidingPanelView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11909, new Class[0]).isSupported) {
            return;
        }
        if (mSlidingPanelView == null) {
            return;
        }
        // getPanelContentView returns null here, so an empty placeholder View fills the card.
        View panelContentView = getPanelContentView();
        if (panelContentView == null) {
            panelContentView = new View(getContext());
        }
        // 设置卡片的内容视图
        setPanelContentView(panelContentView);
        setupAnchorPoint();
        setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // 设置底部面板的收起状态的高度
        setPanelHeight(0);
        // 设置最大伸展高度
        setExpandedHeight();
        // 设置默认底部面板的伸缩状态监听
        mSlidingPanelView.removePanelSlideListener(this);
        // Removing before adding keeps this view registered only once, even if the method runs
        // again.
        mSlidingPanelView.addPanelSlideListener(this);

        Map<String, String> extMap = new HashMap<>();
        extMap.put("bizType", getBizType());
        extMap.put("mapType", "GoogleMap");
        UBTLogUtil.logMetric("o_map_component_card", 1, extMap);
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11899, new Class[0]).isSupported) {
            return;
        }
        // 记录请求初始时间戳
        mMapStartLoadTimestamp = System.currentTimeMillis();
        isFirstAddMarker = true;
        mAttrCallbackSet = new HashSet<>();
        mDrawBorderOverlayHelper = new CGoogleDrawBorderOverlayHelper(this);
        mRouterSet = new HashSet<>();
        mMapLoaded = false;

        // Constructors without props get default props, so prepareUrl can read them without a null
        // check.
        if (mInitProps == null) {
            mInitProps = new CGoogleMapProps();
        }

        // Only a non-empty biz type from the props overrides the shared static value.
        if (!TextUtils.isEmpty(mInitProps.getBizType())) {
            mBizType = mInitProps.getBizType();
        }

        View contentView = inflate(getContext(), R.layout.cmap_content_view, this);
        mSlidingPanelView = contentView.findViewById(R.id.mapSlidingPanel);
        mPanelContainer = contentView.findViewById(R.id.panel_container);
        mMapContentView = contentView.findViewById(R.id.mapContentView);
        mMapToolBarView = contentView.findViewById(R.id.mapToolBarView);
        mMapCardHeadView = contentView.findViewById(R.id.mapDragContentView);
        mMapCardHeadText = contentView.findViewById(R.id.mapCardHeadText);
        mMapCardArrowView = contentView.findViewById(R.id.mapCardArrowView);
        mMapCardContentView = contentView.findViewById(R.id.mapCustomContent);
        // Same view id as mMapCardHeadView, so both fields point at one view.
        mPanelContentView = contentView.findViewById(R.id.mapDragContentView);
        navigationBar = mMapContentView.findViewById(R.id.map_navigation_bar);
        closeMapIv = mMapContentView.findViewById(R.id.map_close);

        //地图卡片点击事件监听
        mSlidingPanelView.setOnDragViewClick(new SlidingUpPanelLayout.OnDragViewClick() {
            @Override
            public void onDragViewClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12057,
                        new Class[]{View.class}).isSupported) {
                    return;
                }

                LogUtil.d("CGoogleMapView", "onDragViewClick======");
                if (null != mOnPanelDragViewClick) {
                    mOnPanelDragViewClick.onPanelDragViewClick(v);
                }
            }
        });

        //创建成功后，即开始连接Google Map容器
        setToolbarBtnController(mMapToolBarView);
        // initWebView starts the page load. Commands still wait for onMapLoaded, and the
        // load-check timer started at the end of this method bounds that wait.
        initWebView();

        initNavBarView();

        initSlidingPanelView();
        mMapToolBarView.mBizType = getBizType();

        checkGoogleMapEnableByTimer();

        Map<String, String> extMap = new HashMap<>();
        extMap.put("biztype", getBizType());

        UBTLogUtil.logMetric("o_map_component_times", 1, extMap);
    }

    private void initWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11906, new Class[0]).isSupported) {
            return;
        }

        mGoogleWebView = new WebView(getContext());
        mMapContentView.addView(mGoogleWebView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Remote debugging of the WebView is turned on only in the test environment or when debug
        // logging is enabled.
        if (Env.isTestEnv() || LogUtil.xlgEnabled() || LogUtil.toastLgEnable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        mGoogleWebView.setVerticalScrollBarEnabled(false);
        mGoogleWebView.setHorizontalScrollBarEnabled(false);
        mGoogleWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings webSettings = mGoogleWebView.getSettings();

        webSettings.setAllowContentAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        // JavaScript must be enabled for the bridge and for every command.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mGoogleWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{consoleMessage}, this, changeQuickRedirect,
                        false, 12106, new Class[]{ConsoleMessage.class});
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                LogUtil.d("CGoogleMapView", "onConsoleMessage=" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });

        mGoogleWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{view, request}, this, changeQuickRedirect,
                        false, 12107, new Class[]{WebView.class, WebResourceRequest.class});
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                LogUtil.d("CGoogleMapView", "shouldOverrideUrlLoading=" + view.getUrl());
                if (mGPageLoadListener != null) {
                    mGPageLoadListener.shouldOverrideUrlLoading(view, request);
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This legacy overload cancels every navigation by returning true. The
                // request-based overload above defers to the default, which lets the WebView load.
                return true;
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (PatchProxy.proxy(new Object[]{view, request, error}, this, changeQuickRedirect, false, 12112,
                        new Class[]{WebView.class, WebResourceRequest.class, WebResourceError.class}).isSupported) {
                    return;
                }

                Map<String, Object> extMap = new HashMap<>();
                extMap.put("bizType", getBizType());
                extMap.put("mapType", "GoogleMap");
                extMap.put("failType", "webviewerror");

                // The error details are added only when an error object is present; the trace is
                // logged either way.
                if (error != null) {
                    extMap.put("errorReason", "onReceivedError2:" + error.getDescription());
                    extMap.put("errorCode", error.getErrorCode());

                    LogUtil.d("CGoogleMapView", "WebResourceError=" + error.getDescription() + ";errorCode=" + error.getErrorCode());
                }
                UBTLogUtil.logDevTrace("o_map_view_load_failed", extMap);
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(errorCode), description, failingUrl}, this,
                        changeQuickRedirect, false, 12111,
                        new Class[]{WebView.class, int.class, String.class, String.class}).isSupported) {
                    return;
                }

                LogUtil.d("CGoogleMapView", "onReceivedError description=" + description);

                Map<String, Object> extMap = new HashMap<>();

                extMap.put("bizType", getBizType());
                extMap.put("mapType", "GoogleMap");
                extMap.put("failType", "webviewerror");
                extMap.put("errorMsg", "onReceivedError:" + description);
                extMap.put("errorCode", errorCode);

                UBTLogUtil.logDevTrace("o_map_view_load_failed", extMap);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 12108,
                        new Class[]{WebView.class, String.class, Bitmap.class}).isSupported) {
                    return;
                }
                LogUtil.d("CGoogleMapView", "onPageStarted=" + url);
                if (mGPageLoadListener != null) {
                    mGPageLoadListener.onPageStarted(view, url, favicon);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 12109,
                        new Class[]{WebView.class, String.class}).isSupported) {
                    return;
                }

                LogUtil.d("CGoogleMapView", "onPageFinished=" + url);
                if (mGPageLoadListener != null) {
                    mGPageLoadListener.onPageFinished(view, url);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (PatchProxy.proxy(new Object[]{view, handler, error}, this, changeQuickRedirect, false, 12110,
                        new Class[]{WebView.class, SslErrorHandler.class, SslError.class}).isSupported) {
                    return;
                }

                LogUtil.d("CGoogleMapView", "onReceivedSslError=" + view.getUrl());

                Map<String, Object> extMap = new HashMap<>();
                extMap.put("bizType", getBizType());
                extMap.put("mapType", "GoogleMap");
                extMap.put("failType", "webviewerror");
                extMap.put("errorMsg", "onReceivedSslError:" + error.toString());

                UBTLogUtil.logDevTrace("o_map_view_load_failed", extMap);
                // The listener hears about the error before the default handling, which cancels
                // the request.
                if (mGPageLoadListener != null) {
                    mGPageLoadListener.onReceivedSslError(view, handler, error);
                }
                super.onReceivedSslError(view, handler, error);
            }
        });

        // Exposes this view's @JavascriptInterface methods to the page under the name
        // GoogleMapUtils. This happens before loadUrl, so the page can call back while loading.
        mGoogleWebView.addJavascriptInterface(this, "GoogleMapUtils");

        String url = prepareUrl();
        LogUtil.d("CGoogleMapView", "loadURL=" + url);
        mGoogleWebView.loadUrl(url);
    }

    public static boolean isGoogleMapServiceEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12022, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return CTMapConfig.isGoogleMapServiceEnable();
    }


    /**
     * 批量的添加图标和其对应的气泡
     *
     * @param markers           待添加的 marker
     * @param markersAddListener 监听
     */
    private void addMarkersWithBubblesTask(final List markers, final OnMarkersHandleListener markersAddListener) {
        if (PatchProxy.proxy(new Object[]{markers, markersAddListener}, this, changeQuickRedirect, false, 12044,
                new Class[]{List.class, OnMarkersHandleListener.class}).isSupported) {
            return;
        }
        // Runs on a background thread under mMarkersTaskLock. Markers without a params model, or
        // not of type CGoogleMarker, are skipped silently. A marker whose params cannot be built
        // is neither recorded nor reported as complete, though its bubble may still be sent.
        final List completeMarkers = new ArrayList();
        final List<CGoogleMarker.MapMarkerParams> mapMarkerParamsList = new ArrayList<>();
        for (CMapMarker marker : (List<CMapMarker>) markers) {
            if (marker.getParamsModel() != null && marker instanceof CGoogleMarker) {
                CGoogleMarker googleMarker = (CGoogleMarker) marker;
                CGoogleMarker.MapMarkerParams params = googleMarker.createMarkerParams();
                if (params != null) {
                    completeMarkers.add(marker);
                    mapMarkerParamsList.add(params);
                    addMarker(googleMarker);
                    marker.mIsShowing = true;
                }

                CMapMarker bubble = marker.getBubble();
                if (null != bubble) {
                    // A bubble is sent with its marker only when needShowBubbleImmediately is set
                    // and the bubble's params can be built. Its marker's showing flags are then
                    // set as well.
                    if (bubble.getParamsModel() != null && marker.needShowBubbleImmediately && googleMarker.getBubble() instanceof CGoogleMarker) {
                        CGoogleMarker bubbleMarker = (CGoogleMarker) googleMarker.getBubble();
                        CGoogleMarker.MapMarkerParams bubbleParams = bubbleMarker.createMarkerParams();
                        if (null != bubbleParams) {
                            mapMarkerParamsList.add(bubbleParams);
                            marker.mIsBubbleShowing = true;
                            marker.mIsShowing = true;
                        }
                    }
                }
            }
        }

        // All markers and bubbles of the batch go to the page in a single addMarkers command. The
        // listener then gets the markers whose params were built.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12086, new Class[0]).isSupported) {
                    return;
                }

                addMarkersToMapInternal(mapMarkerParamsList);
                if (null != markersAddListener) {
                    markersAddListener.onComplete(completeMarkers);
                }
            }
        });
    }

    /**
     * 执行任务
     *
     * @param task 待执行的任务
     */
    private static void runTask(final Runnable task) {
        if (PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 12043,
                new Class[]{Runnable.class}).isSupported) {
            return;
        }
        task.run();
    }


    private String prepareUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11907, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        // The page is a bundled asset, configured entirely through query parameters.
        StringBuilder urlBuilder = new StringBuilder("file:///android_asset/googlemap/index.html?");
        String curGoogleMapKey = CGoogleMapAccess.getAccess(mInitProps.getGoogleKeys());

        String ibuLanguage = CTMapConfig.getLocaleCode();
        // A missing locale falls back to zh_CN and a missing country to CN.
        if (TextUtils.isEmpty(ibuLanguage)) {
            ibuLanguage = "zh_CN";
        }
        String countryCode = CTMapConfig.getCountryCode();
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "CN";
        }
        String curGoogleMapId = mInitProps.getGoogleMapId();
        CtripMapLatLng initalCenter = mInitProps.getInitalCenter();

        // Values are appended without URL encoding, and a null map id becomes an empty value.
        urlBuilder.append("mapKey=").append(curGoogleMapKey)
                .append("&mapId=").append(curGoogleMapId != null ? curGoogleMapId : "")
                .append("&ibuLanguage=").append(ibuLanguage)
                .append("&countryCode=").append(countryCode);

        if (initalCenter != null) {
            // The initial center is appended only if set, converted to WGS84 first.
            initalCenter.convertWGS84LatLng();
            urlBuilder.append("&initLat=").append(initalCenter.getLatitude())
                    .append("&initLng=").append(initalCenter.getLongitude());
        }

        urlBuilder.append("&initLevel=").append(mInitProps.getInitalZoomLevel())
                .append("&minLevel=").append(mInitProps.getMinZoomLevel())
                .append("&maxLevel=").append(mInitProps.getMaxZoomLevel());

        // Clear mode and scale are appended only when true; otherwise the page defaults apply.
        if (mInitProps.isClearMode()) {
            urlBuilder.append("&clearmode=").append(mInitProps.isClearMode());
        }
        if (mInitProps.isShowScale()) {
            urlBuilder.append("&showScale=").append(mInitProps.isShowScale());
        }

        urlBuilder.append("&v=" + CTMapConfig.googleMapVersion())
                .append("&host=" + getGoogleMapHost());

        mCurrentGoogleMapId = curGoogleMapId;
        mCurrentGoogleMapKey = curGoogleMapKey;

        return urlBuilder.toString();
    }


    public static void registerBizType(String bizType) {
        mBizType = bizType;
    }

    /**
     * 注册地图加载完成的的任务
     *
     * @param task 待执行的任务
     */
    private void registerLoadedTask(CGoogleMapLoadedTask task) {
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 12039,
                new Class[]{CGoogleMapLoadedTask.class}).isSupported) {
            return;
        }
        // After load, the task runs at once on the calling thread. Before load, it waits in
        // mMapLoadedExecutor until onMapLoaded flushes it, or until onDestroy drops it.
        if (isMapLoaded()) {
            task.run();
        } else {
            mMapLoadedExecutor.registerExecutor(task);
        }
    }


    /**
     * 注册地图 SDK 标志的地图渲染结束的任务
     *
     * @param task 待执行的任务
     */
    private void registerRenderCompleteTask(CGoogleMapLoadedTask task) {
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 12040,
                new Class[]{CGoogleMapLoadedTask.class}).isSupported) {
            return;
        }
        // Works like registerLoadedTask, but is gated on the first onTilesloaded.
        if (mIsMapRenderComplete) {
            task.run();
        } else {
            mRenderCompleteTaskExecutor.registerExecutor(task);
        }
    }

    /**
     * 注册地图中心点变化监听
     */
    private void setCenterChangeListener(final OnGMapCenterChangeListener listener) {
        mOnGMapCenterChangeListener = listener;
    }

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
        String json = "addMarkers(" + JSON.toJSONString(mapMarkerParamsList) + ");";
        executeJS(json);
    }

    private CGoogleRouter buildRouterInternal(CtripMapRouterModel model, Bundle bundle,
                                              final CGoogleInternalRouterSearchCallback internalRouterSearchCallback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model, bundle, internalRouterSearchCallback}, this, changeQuickRedirect, false, 12000, new Class[]{CtripMapRouterModel.class, Bundle.class, CGoogleInternalRouterSearchCallback.class});
        if (proxyResult.isSupported) {
            return (CGoogleRouter) proxyResult.result;
        }
        if (model == null) {
            return null;
        }

        // The UUID ties the router to its callback in mRouterSearchCallbackMap; the page echoes it
        // back as listenerKey.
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
                router.setPathInfo(pathInfo);
                if (internalRouterSearchCallback != null
                ) {
                    internalRouterSearchCallback.onGoogleInternalRouterSearchResult(isSuccessful, pathInfo, router);
                }
                // Elapsed time in seconds; for example, 1500 ms becomes 1.5.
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
        // The error message is "time out" when the timer gave up, and null for a failure reported
        // by the page. The API key and map id are encoded before logging.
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
        // The task runs on the Timer's own thread, at once and then every 50 ms. executeJS drops
        // the poll until the page has loaded, so early ticks only count. The 161st tick, about 8 s
        // after start (160 × 50 ms), ends the wait with a time-out failure, unless
        // checkGoogleMapEnableCallbackGood has stopped the timer first.
        mTimer.schedule(new TimerTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {

                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12093, new Class[0]).isSupported) {
                    return;
                }
                mCount++;
                LogUtil.d("CGoogleMapView", "checkGoogleMapEnableByTimer:" + mCount);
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
        // Without a listener, nothing is sent. A null or empty list is answered at once, on the
        // calling thread, with an empty list.
        if (onMapCoordinatesConvertedToPointsListener == null) return;
        if (points == null || points.isEmpty()) {
            onMapCoordinatesConvertedToPointsListener.onResult(new ArrayList<>());
            return;
        }
        String uuid = UUID.randomUUID().toString();
        // If the page never loads, executeJS drops the command and this listener is never called.
        mCoordinatesConvertedToPointsListenerMap.put(uuid, onMapCoordinatesConvertedToPointsListener);
        List<MapLatLngParams> mapLatLngParams = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            CtripMapLatLng latLng = points.get(i);
            // Null entries are skipped, so the reply can be shorter than the input; getMidLatlngs
            // checks for this.
            if (latLng == null) continue;
            latLng.convertWGS84LatLng();
            MapLatLngParams tParam = new MapLatLngParams();
            tParam.lat = latLng.getLatitude();
            tParam.lng = latLng.getLongitude();
            mapLatLngParams.add(tParam);
        }
        String param = "convertLatLngsToPoints(" + JSON.toJSONString(mapLatLngParams) + ",\"" + uuid + "\");";
        executeJS(param);
    }

    private void enableRotateInternal(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11971, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        String json = "enableRotate(" + enable + ");";
        executeJS(json);
    }

    private void executeJSAction(String json) {
        if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 11960, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mGoogleWebView != null) {
            // The command runs in the page through a javascript: URL.
            mGoogleWebView.loadUrl("javascript:" + json);
        }
    }

    private Map<String, Object> getApikeyMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11905, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map<String, Object>) proxyResult.result;
        }
        // The key and map id pass through CTMapUtil.encodeKey before going into the logs.
        Map<String, Object> apiKeyParams = new HashMap<>();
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

    /** Serialises the background marker batches so that two batches never interleave. */
    private final Object mMarkersTaskLock = new Object();

    private void runMarkersTaskOnBackground(Runnable task) {
        synchronized (mMarkersTaskLock) {
            task.run();
        }
    }

    /** Adds one marker built by the caller, as addMarkersWithBubbles does for a list. */
    private void addMapMarker(CGoogleMarker marker) {
        if (marker == null) {
            return;
        }
        List<CMapMarker> markers = new ArrayList<>();
        markers.add(marker);
        addMarkersWithBubbles(markers, null);
    }

    /** Moves the camera so that all the points are visible. */
    private void moveToBounds(List<CtripMapLatLng> points) {
        // Uses animateToRegion, so the move waits for the first tile render and frames the points
        // with zero padding.
        animateToRegion(points);
    }

    private String getGoogleMapHost() {
        return "https://maps.google.com";
    }

    private CGoogleMarker getGoogleMarker(String markerKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{markerKey}, this, changeQuickRedirect, false, 11955, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (CGoogleMarker) proxyResult.result;
        }
        if (TextUtils.isEmpty(markerKey)) return null;
        synchronized (mMapMarkerSetLock) {
            for (CGoogleMarker marker : mMapMarkerSet) {
                // Case-insensitive match on the marker key; null entries are skipped.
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
        // Collapsed content height: the head height when the head is visible, plus the last
        // content height. With density 2, a visible head and a content height of 300, that is 388
        // px.
        int headViewHeight = 0;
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
        // Seconds since initViews recorded the start; for example, 2300 ms gives 2.3. Returns -1
        // if no start time was recorded.
        return mMapStartLoadTimestamp > 0 ? (System.currentTimeMillis() - mMapStartLoadTimestamp) / (float) 1000 : -1.0f;
    }

    private void getMapPropertiesInternal(final OnGMapAttributesCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 11962, new Class[]{OnGMapAttributesCallback.class}).isSupported) {
            return;
        }

        // The callback is added before the request is sent. Any callbacks already waiting are
        // answered by the same reply.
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

    public static class MapLatLngParams implements Serializable {
        public double lat;
        public double lng;
    }

    @Override
    public void zoomToSpan(CtripMapLatLng southwest, CtripMapLatLng northeast) {
        if (PatchProxy.proxy(new Object[]{southwest, northeast}, this, changeQuickRedirect, false, 11976, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class}).isSupported) {
            return;
        }
        // Null padding means zero padding, and the animation flag is false.
        zoomToSpanWithPadding(southwest, northeast, null, false);
    }

    /**
     * 记录使用过的marker，并更新当前选中的图标marker
     *
     * @param mapMarker
     */
    void updateMarker(CGoogleMarker mapMarker) {
        if (PatchProxy.proxy(new Object[]{mapMarker}, this, changeQuickRedirect, false, 11993, new Class[]{CGoogleMarker.class}).isSupported) {
            return;
        }
        // Records the marker if needed, then keeps at most one selected icon marker.
        if (mapMarker != null) {
            synchronized (mMapMarkerSetLock) {
                if (!mMapMarkerSet.contains(mapMarker)) {
                    //make a record of used mapMarker
                    mMapMarkerSet.add(mapMarker);
                }
            }

            if (mapMarker.isIconMarker()) {
                if (mapMarker.isSelected()) {
                    //---选中新的单选要素时，需要将上一个选中的非聚合单选要素的选择状态重置
                    if (mCurSelectedIconMarker != null && mCurSelectedIconMarker != mapMarker && !mCurSelectedIconMarker.isClusterItem()) {
                        mCurSelectedIconMarker.updateSelectedStatus(false);
                    }
                    // A previously selected cluster item is not deselected above, but it is still
                    // replaced as the current selection.
                    mCurSelectedIconMarker = mapMarker;
                } else {
                    // Deselecting the current marker sends it onMarkerUnclick and clears the
                    // selection. Deselecting any other marker changes nothing.
                    if (mCurSelectedIconMarker == mapMarker) {
                        mCurSelectedIconMarker.onMarkerUnclick(mCurSelectedIconMarker);
                        mCurSelectedIconMarker = null;
                    }
                }
            }
        }
    }

    private void updateArrowStatus(boolean isDown) {
        if (PatchProxy.proxy(new Object[]{new Byte(isDown ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11936, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapCardArrowView != null && isArrowDown != isDown) {
            if (isDown) {
                isArrowDown = true;
                mMapCardArrowView.setBackgroundResource(R.drawable.cmap_arrow_down);
            } else {
                isArrowDown = false;
                mMapCardArrowView.setBackgroundResource(R.drawable.cmap_arrow_up);
            }
        }
    }

    private void zoomToSpanWithPaddingAction(CtripMapLatLng southwest, CtripMapLatLng northeast, Map<String, Integer> padding, boolean isAnimation) {
        if (PatchProxy.proxy(new Object[]{southwest, northeast, padding, new Byte(isAnimation ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11978, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, Map.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (southwest == null || northeast == null) return;
        // The padding is read before the corners are converted to WGS84. The command takes the
        // southwest latitude and longitude, then the northeast ones, then the padding object.
        JSONObject paddingJSONObject = getPaddingJSONObjectByMap(padding);
        southwest.convertWGS84LatLng();
        northeast.convertWGS84LatLng();
        executeJS("zoomToSpan2(" + southwest.getLatitude() + "," + southwest.getLongitude() + "," + northeast.getLatitude() + "," + northeast.getLongitude() + "," + paddingJSONObject.toString() + ");");
    }

    @Override
    public void addMarkersWithBubbles(List<CMapMarker> markerList, OnMarkersHandleListener markersAddListener) {
        if (PatchProxy.proxy(new Object[]{markerList, markersAddListener}, this, changeQuickRedirect, false, 12016, new Class[]{List.class, OnMarkersHandleListener.class}).isSupported) {
            return;
        }
        // A null or empty list, or a missing WebView, fails at once with "fail params".
        if (markerList == null || markerList.isEmpty() || mGoogleWebView == null) {
            if (markersAddListener != null) {
                markersAddListener.onFail("fail params");
            }
            return;
        }

        CtripMapMarkerModel markerModel = markerList.get(0).getParamsModel();
        // In the test environment, a toast warns when the first batch with a coordinate is added
        // while no biz type is registered. Later batches never warn.
        if (isFirstAddMarker() && markerModel != null && markerModel.mCoordinate != null && StringUtil.isEmpty(getBizType()) && Env.isTestEnv()) {
            Toast.makeText(getContext(),
                    "bizType is empty",
                    Toast.LENGTH_SHORT).show();
        }
        setFirstAddMarker(false);
        final Runnable addMarkerRunnable = new Runnable() {
            @Override
            public void run() {
                addMarkersWithBubblesTask(markerList, markersAddListener);
            }
        };
        // The batch is prepared on a background thread, where mMarkersTaskLock stops two batches
        // from interleaving. Each batch ends by sending its command from the UI thread.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                runMarkersTaskOnBackground(addMarkerRunnable);
            }
        });
    }

    void addMarkerToMarkerSet(CGoogleMarker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11992, new Class[]{CGoogleMarker.class}).isSupported) {
            return;
        }
        if (marker != null) {
            synchronized (mMapMarkerSetLock) {
                mMapMarkerSet.add(marker);
            }
        }
    }

    void addRouter(CGoogleRouter router) {
        if (PatchProxy.proxy(new Object[]{router}, this, changeQuickRedirect, false, 11995, new Class[]{CGoogleRouter.class}).isSupported) {
            return;
        }
        if (router != null) {
            mRouterSet.add(router);
        }
    }

    @Override
    public void animateToCoordinate(final CtripMapLatLng coordinate) {
        if (PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 11975, new Class[]{CtripMapLatLng.class}).isSupported) {
            return;
        }
        registerRenderCompleteTask(new CGoogleMapLoadedTask() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12077, new Class[0]).isSupported) {
                    return;
                }
                // Null coordinates are ignored. The target is sent as a JSON object with lat and
                // lng.
                if (coordinate != null) {
                    coordinate.convertWGS84LatLng();
                    MapLatLngParams params = new MapLatLngParams();
                    params.lat = coordinate.getLatitude();
                    params.lng = coordinate.getLongitude();
                    executeJS("animateMapToLatLng(" + JSON.toJSONString(params) + ");");
                }
            }
        });
    }

    @Override
    public void animateToRegionWithPadding(List<CtripMapLatLng> coordinates, Map<String, Integer> padding) {
        if (PatchProxy.proxy(new Object[]{coordinates, padding}, this, changeQuickRedirect, false, 11974, new Class[]{List.class, Map.class}).isSupported) {
            return;
        }
        // Always animated.
        zoomToSpanWithPadding(coordinates, padding, true);
    }

    @JavascriptInterface
    public void checkGoogleMapEnableCallbackGood(String widthAndHeight) {
        if (PatchProxy.proxy(new Object[]{widthAndHeight}, this, changeQuickRedirect, false, 11904, new Class[]{String.class}).isSupported) {
            return;
        }
        // Only the first success is logged. It also stops the load-check timer, so no time-out
        // follows.
        if (mMapLoadedSuccess) return;
        mMapLoadedSuccess = true;
        Map<String, Object> mapInfos = getApikeyMap();
        CTMapLogUtil.logMapLoadResultWithExtra(true, null, getBizType(), "GoogleMap", getLoadSpendTime(), mapInfos);
        stopCheckGoogleMapTimer();
    }

    @Override
    public void calculatePathInfo(CtripMapRouterModel searchModel, final RouterSearchCallback callback) {
        if (PatchProxy.proxy(new Object[]{searchModel, callback}, this, changeQuickRedirect, false, 12010, new Class[]{CtripMapRouterModel.class, RouterSearchCallback.class}).isSupported) {
            return;
        }
        // Without a callback, nothing is computed.
        if (callback == null) {
            return;
        }
        CGoogleRouter mRouter = buildRouterInternal(searchModel, null, new CGoogleInternalRouterSearchCallback() {
            @Override
            public void onGoogleInternalRouterSearchResult(boolean success, PathInfo pathInfo, CGoogleRouter router) {
                if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), pathInfo, router}, this, changeQuickRedirect, false, 12084, new Class[]{Boolean.TYPE, PathInfo.class, CGoogleRouter.class}).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onRouteSearchSuccess(success, pathInfo);
                }
            }
        });
        // A null model fails at once with a null PathInfo. Otherwise, the answer arrives through
        // the callback that buildRouterInternal stored under the router's key.
        if (mRouter != null) {
            mRouter.calculate();
        } else {
            callback.onRouteSearchSuccess(false, null);
        }
    }

    @Override
    public void clearAllPolyLineForProxyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12012, new Class[0]).isSupported) {
            return;
        }
        // Removes every polyline in the page, then destroys the markers flagged to go with lines.
        executeJS("removeAllPolyLine();");
        synchronized (mMapMarkerSetLock) {
            for (CGoogleMarker googleMarker : mMapMarkerSet) {
                if (googleMarker.clearWithLine) {
                    googleMarker.destory();
                }
            }
        }
    }

    @Override
    public void clearCircle(String circleID) {
        if (PatchProxy.proxy(new Object[]{circleID}, this, changeQuickRedirect, false, 12009, new Class[]{String.class}).isSupported) {
            return;
        }
        // The id is placed between double quotes exactly as given.
        executeJS("removeAllCircleById(\"" + circleID + "\");");
    }

    @Override
    public void clearMarker() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11994, new Class[0]).isSupported) {
            return;
        }
        if (mMapMarkerSet == null) {
            return;
        }
        synchronized (mMapMarkerSetLock) {
            for (CGoogleMarker googleMarker : mMapMarkerSet) {
                // Persisted markers are kept. For each of the others, the bubble is removed before
                // the marker.
                if (googleMarker != null && !googleMarker.persisted) {
                    if (googleMarker.getBubble() != null) {
                        googleMarker.getBubble().remove();
                    }
                    googleMarker.remove();
                }
            }
        }
    }

    @Override
    public void clearPolygonById(String polygonId) {
        if (PatchProxy.proxy(new Object[]{polygonId}, this, changeQuickRedirect, false, 12007, new Class[]{String.class}).isSupported) {
            return;
        }
        executeJS("removeAllPolygonById(\"" + polygonId + "\");");
    }

    @Override
    public void clearPolygons() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12006, new Class[0]).isSupported) {
            return;
        }
        executeJS("removeAllPolygon();");
    }

    @Override
    public void clearRouter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12011, new Class[0]).isSupported) {
            return;
        }
        if (mRouterSet == null || mRouterSet.isEmpty()) {
            return;
        }
        // Each router is destroyed, then the set is emptied.
        for (CGoogleRouter router : mRouterSet) {
            if (router != null) {
                router.destory();
            }
        }
        mRouterSet.clear();
    }

    @Override
    public void convertCoordinate(CtripMapLatLng coordinate, final OnConvertCoordinateCallback callback) {
        if (PatchProxy.proxy(new Object[]{coordinate, callback}, this, changeQuickRedirect, false, 11900, new Class[]{CtripMapLatLng.class, OnConvertCoordinateCallback.class}).isSupported) {
            return;
        }
        if (callback == null) {
            return;
        }
        List<CtripMapLatLng> tmpList = new ArrayList<>();
        // A null coordinate leaves the list empty, which leads to a null result.
        if (coordinate != null) {
            tmpList.add(coordinate);
        }

        convertCoordinates(tmpList, new OnConvertCoordinatesCallback() {
            @Override
            public void onConvertComplete(List<Point> points) {
                if (PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 12068, new Class[]{List.class}).isSupported) {
                    return;
                }
                callback.onConvertComplete((points != null && points.size() > 0) ? points.get(0) : null);
            }
        });
    }

    @Override
    public void convertCoordinates(List<CtripMapLatLng> coordinates, final OnConvertCoordinatesCallback callback) {
        if (PatchProxy.proxy(new Object[]{coordinates, callback}, this, changeQuickRedirect, false, 11901, new Class[]{List.class, OnConvertCoordinatesCallback.class}).isSupported) {
            return;
        }
        if (callback == null) {
            return;
        }
        convertLatLngsToPoints(coordinates, new OnMapCoordinatesConvertedToPointsListener() {
            @Override
            public void onResult(List<Point> result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 12079, new Class[]{List.class}).isSupported) {
                    return;
                }
                callback.onConvertComplete(result);
            }
        });
    }

    @Override
    public void convertPointToLatLng(Point point, final OnMapPointConvertedToCoordinateListener listener) {
        if (PatchProxy.proxy(new Object[]{point, listener}, this, changeQuickRedirect, false, 11949, new Class[]{Point.class, OnMapPointConvertedToCoordinateListener.class}).isSupported) {
            return;
        }
        // A null point returns without calling the listener.
        if (point == null) return;
        convertPointsToLatLngs(Arrays.asList(point), new OnMapPointsConvertedToCoordinatesListener() {
            @Override
            public void onResult(List<CtripMapLatLng> result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 12063, new Class[]{List.class}).isSupported) {
                    return;
                }
                if (listener != null) {
                    listener.onResult(result != null && result.size() > 0 ? result.get(0) : null);
                }
            }
        });

    }

    @Override
    public void convertPointsToLatLngs(List<Point> pointList, OnMapPointsConvertedToCoordinatesListener listener) {
        if (PatchProxy.proxy(new Object[]{pointList, listener}, this, changeQuickRedirect, false, 11950, new Class[]{List.class, OnMapPointsConvertedToCoordinatesListener.class}).isSupported) {
            return;
        }
        if (listener == null) return;
        if (pointList != null && pointList.size() > 0) {
            String callbackId = UUID.randomUUID().toString();
            mPointsConvertedToCoordinatesListenerMap.put(callbackId, listener);

            // Pixels are converted to density-independent points before sending; with a density
            // factor of 2, (200, 400) becomes (100, 200). The reply comes back to
            // onScreenPointsConvertedToCoordinates under callbackId.
            List<Point> convertPoints = new ArrayList<>();
            for (Point point : pointList) {
                Point convertPoint = new Point();
                convertPoint.setX(CGoogleMapUtil.px2dip(point.x));
                convertPoint.setY(CGoogleMapUtil.px2dip(point.y));
                convertPoints.add(convertPoint);
            }
            executeJS("convertPointsToLatLngs(" + JSON.toJSONString(convertPoints) + ",\"" + callbackId + "\");");
        } else {
            // Null or empty input is answered at once with null.
            listener.onResult(null);
        }
    }

    Map<String, Object> createBaseLogMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12041, new Class[0]);
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }
        Map<String, Object> mapInfos = new HashMap<>();
        mapInfos.put("mapprovider", "GoogleMap");
        mapInfos.put("bizType", getBizType());
        return mapInfos;
    }

    public void disableChangeBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11911, new Class[0]).isSupported) {
            return;
        }
        if (mToolbarBtnController != null) {
            mToolbarBtnController.disableChangeBtn();
        }
    }

}
