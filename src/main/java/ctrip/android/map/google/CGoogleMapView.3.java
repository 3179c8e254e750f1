/*
 * Hosts a map drawn by a web page from the app assets inside a WebView, with a toolbar, a
 * navigation bar and a sliding bottom card panel stacked over it. initViews resets the per-view
 * state, inflates the layout and builds the WebView. initWebView then loads a URL that prepareUrl
 * builds from mInitProps and exposes this object to the page's scripts. Work that needs the map is
 * routed through registerLoadedTask or registerRenderCompleteTask, which run it at once when the
 * matching flag is set and queue it in an executor otherwise. Every method first asks
 * PatchProxy.proxy whether to replace its body, and returns that result when isSupported is true.
 */
package ctrip.android.map.google;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.mapapi.map.BaiduMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CTMapConfig;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;
import ctrip.android.map.CtripMapNavBarView;
import ctrip.android.map.CtripMapToolBarView;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.OnMarkersHandleListener;
import ctrip.android.map.R;
import ctrip.android.map.model.CMapProperty;
import ctrip.android.map.model.MapRect;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.MapUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

/**
 * Serves as the map view for both map interfaces, typed with CGoogleRouter, and as the slide
 * listener of its own sliding panel; initSlidingPanelView registers this instance with the panel.
 */
public class CGoogleMapView extends FrameLayout implements BaiduMap.OnMapLoadedCallback,
        SlidingUpPanelLayout.PanelSlideListener, IMapView<CGoogleRouter>, IMapViewV2<CGoogleRouter> {
    /**
     * Static, so one redirect target is passed to the PatchProxy.proxy calls of every instance and
     * of the static methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created empty in initViews; being a HashSet, adding the same callback twice keeps a single
     * entry.
     */
    private HashSet<OnGMapAttributesCallback> mAttrCallbackSet;
    private FrameLayout mMapContentView;
    private CtripMapToolBarView mMapToolBarView;
    private CtripMapNavBarView mMapNavBarView;
    private WebView mGoogleWebView;
    private SlidingUpPanelLayout mSlidingPanelView;
    private RelativeLayout mPanelContainer;
    /**
     * Set to true in initViews so that each new view starts in its first-marker state.
     */
    private boolean isFirstAddMarker;
    private OnGMapCenterChangeListener mOnGMapCenterChangeListener;
    private OnGPageLoadListener mGPageLoadListener;
    /**
     * Reset to false in initViews; holds whether the page has reported the map as loaded.
     */
    private boolean mMapLoaded;
    /**
     * Chooses in registerRenderCompleteTask whether a task runs at once or is queued in
     * mRenderCompleteTaskExecutor.
     */
    private boolean mIsMapRenderComplete;
    /**
     * Holds the tasks that registerLoadedTask receives while the map is not yet loaded.
     */
    private CGoogleMapLoadedExecutor mMapLoadedExecutor;
    private CGoogleMapRenderCompleteTaskExecutor mRenderCompleteTaskExecutor;
    /**
     * Wall-clock milliseconds taken at the start of initViews, so a load time measured from it
     * includes inflation and WebView setup.
     */
    private long mMapStartLoadTimestamp;
    private Set<CGoogleRouter> mRouterSet;

    private View mPanelContentView;
    private View mMapCardHeadView;
    private TextView mMapCardHeadText;
    private View mMapCardArrowView;
    private FrameLayout mMapCardContentView;
    private TextView navigationBar;
    private ImageView closeMapIv;
    /**
     * Written by prepareUrl with the key that was put into the loaded URL.
     */
    private String mCurrentGoogleMapKey;
    /**
     * Written by prepareUrl with the map id that was put into the URL, which may be null.
     */
    private String mCurrentGoogleMapId;
    /**
     * Read by initViews and prepareUrl; initViews replaces null with a default CGoogleMapProps
     * before the URL is built.
     */
    private CGoogleMapProps mInitProps;
    /**
     * Static, so it is shared by every instance; it starts as "" and is overwritten by
     * registerBizType or by initViews when the props carry a non-empty biz type.
     */
    private static String mBizType = "";

    private OnPanelDragViewClick mOnPanelDragViewClick;

    private CGoogleDrawBorderOverlayHelper mDrawBorderOverlayHelper;

  /**
   * Turns a padding map into a JSONObject keyed the same way, so {"top": 10} becomes {"top":10}; a
   * null or empty map is replaced by getDefaultPaddingMap first.
   */
  private JSONObject getPaddingJSONObjectByMap(Map<String, Integer> paddingMap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paddingMap}, this, changeQuickRedirect, false, 11980,
                new Class[]{Map.class});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        Map<String, Integer> resultMap = new HashMap<>();
        if (paddingMap == null || paddingMap.size() == 0) {
            paddingMap = getDefaultPaddingMap();
        }

        return new JSONObject(paddingMap);
    }

    /**
     * Measures the visible bounds as two distances from a synthetic southeast corner that takes
     * the southwest latitude and the northeast longitude. The first MapRect argument is the
     * east-west span along the southern edge, and the second is the north-south span along the
     * eastern edge. For example, bounds with southwest (30, 120) and northeast (31, 121) give a
     * corner at (30, 121).
     */
    private MapRect getVisibleRect(CMapProperty property) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{property}, this, changeQuickRedirect, false, 12035,
                new Class[]{CMapProperty.class});
        if (result.isSupported) {
            return (MapRect) result.result;
        }
        if (property != null) {
            CtripMapLatLngBounds visibleBound = property.getVisibleBound();
            // A null property, bound or corner makes the method fall through and return null
            // instead of a rectangle.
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

    /**
     * Adds the nav bar without an index, so it sits above the WebView that initWebView placed at
     * index 0; nothing is added when the content view or the context is null.
     */
    private void initNavBarView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11908, new Class[0]).isSupported) {
            return;
        }
        if (mMapContentView != null && getContext() != null) {
            mMapNavBarView = new CtripMapNavBarView(getContext());
            mMapContentView.addView(mMapNavBarView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The biz type is copied when the bar is created, so a later registerBizType call does
            // not reach this bar.
            mMapNavBarView.mBizType = getBizType();
        }
    }

    /**
     * Sets up the bottom card collapsed with a panel height of 0, so the card stays hidden until
     * its height or state is changed; it does nothing when the layout has no sliding panel.
     */
    private void initSlidingPanelView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11909, new Class[0]).isSupported) {
            return;
        }
        if (mSlidingPanelView == null) {
            return;
        }
        View panelContentView = getPanelContentView();
        if (panelContentView == null) {
            // A blank View stands in when no panel content exists, so setPanelContentView always
            // receives a non-null view.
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
        mSlidingPanelView.addPanelSlideListener(this);

        Map<String, String> extMap = new HashMap<>();
        extMap.put("bizType", getBizType());
        extMap.put("mapType", "GoogleMap");
        // Counts one card setup per call, tagged with the biz type and the map type.
        UBTLogUtil.logMetric("o_map_component_card", 1, extMap);
    }

    /**
     * Builds the whole view in a fixed order. Props are defaulted before the biz type is read, the
     * layout is inflated before the views are looked up, and the WebView is created before the nav
     * bar so the bar is drawn above the page. The panel, the toolbar biz type and the enable check
     * come last.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11899, new Class[0]).isSupported) {
            return;
        }
        // 记录请求初始时间戳
        mMapStartLoadTimestamp = System.currentTimeMillis();
        // Fresh collections and flags for this instance, created before anything below can use
        // them.
        isFirstAddMarker = true;
        mAttrCallbackSet = new HashSet<>();
        mDrawBorderOverlayHelper = new CGoogleDrawBorderOverlayHelper(this);
        mRouterSet = new HashSet<>();
        mMapLoaded = false;

        if (mInitProps == null) {
            mInitProps = new CGoogleMapProps();
        }

        // Only a non-empty biz type from the props replaces the shared static value; otherwise the
        // value set earlier is kept.
        if (!TextUtils.isEmpty(mInitProps.getBizType())) {
            mBizType = mInitProps.getBizType();
        }

        // Passing this as the root attaches the inflated layout directly to this FrameLayout and
        // returns that root, so the lookups below search the whole layout.
        View contentView = inflate(getContext(), R.layout.cmap_content_view, this);
        mSlidingPanelView = contentView.findViewById(R.id.mapSlidingPanel);
        mPanelContainer = contentView.findViewById(R.id.panel_container);
        mMapContentView = contentView.findViewById(R.id.mapContentView);
        mMapToolBarView = contentView.findViewById(R.id.mapToolBarView);
        mMapCardHeadView = contentView.findViewById(R.id.mapDragContentView);
        mMapCardHeadText = contentView.findViewById(R.id.mapCardHeadText);
        mMapCardArrowView = contentView.findViewById(R.id.mapCardArrowView);
        mMapCardContentView = contentView.findViewById(R.id.mapCustomContent);
        mPanelContentView = contentView.findViewById(R.id.mapDragContentView);
        // These two views are looked up inside mMapContentView rather than the whole layout.
        navigationBar = mMapContentView.findViewById(R.id.map_navigation_bar);
        closeMapIv = mMapContentView.findViewById(R.id.map_close);

        //地图卡片点击事件监听
        mSlidingPanelView.setOnDragViewClick(new SlidingUpPanelLayout.OnDragViewClick() {
            @Override
            public void onDragViewClick(View v) {
                // A drag-view click is logged and then forwarded to mOnPanelDragViewClick; with no
                // listener set, only the log happens.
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
        initWebView();

        initNavBarView();

        initSlidingPanelView();
        // The toolbar gets the biz type only after the panel setup, from getBizType.
        mMapToolBarView.mBizType = getBizType();

        checkGoogleMapEnableByTimer();

        Map<String, String> extMap = new HashMap<>();
        extMap.put("biztype", getBizType());

        UBTLogUtil.logMetric("o_map_component_times", 1, extMap);
    }

    /**
     * Creates the WebView at index 0 of mMapContentView so every overlay added later is drawn
     * above it, configures it for a script-driven page, attaches the clients and the script
     * bridge, and loads the URL last.
     */
    private void initWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11906, new Class[0]).isSupported) {
            return;
        }

        mGoogleWebView = new WebView(getContext());
        mMapContentView.addView(mGoogleWebView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Remote content debugging is turned on only in a test environment or when one of the two
        // log switches is enabled.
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
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The chrome client only logs the page's console messages and keeps the default handling.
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

        // The client forwards page events to mGPageLoadListener when one is set, and reports each
        // load failure as an o_map_view_load_failed trace tagged with the biz type.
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

            // This String overload returns true for every URL, which tells the WebView that the
            // app handles the navigation, so the WebView does not load it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            // This newer overload, used from API 23, prefixes its text with "onReceivedError2:"
            // and stores it under errorReason, while the older overload uses errorMsg, so traces
            // from the two paths can be told apart.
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

                // With a null error, only the biz type, map type and fail type are traced.
                if (error != null) {
                    extMap.put("errorReason", "onReceivedError2:" + error.getDescription());
                    extMap.put("errorCode", error.getErrorCode());

                    LogUtil.d("CGoogleMapView", "WebResourceError=" + error.getDescription() + ";errorCode=" + error.getErrorCode());
                }
                UBTLogUtil.logDevTrace("o_map_view_load_failed", extMap);
                super.onReceivedError(view, request, error);
            }

            // This older overload receives the error code and description as plain arguments and
            // traces them under errorCode and errorMsg.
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

                // The SSL failure is logged and traced first, then passed to the listener, and
                // only after that to the default handling in super.
                LogUtil.d("CGoogleMapView", "onReceivedSslError=" + view.getUrl());

                Map<String, Object> extMap = new HashMap<>();
                extMap.put("bizType", getBizType());
                extMap.put("mapType", "GoogleMap");
                extMap.put("failType", "webviewerror");
                extMap.put("errorMsg", "onReceivedSslError:" + error.toString());

                UBTLogUtil.logDevTrace("o_map_view_load_failed", extMap);
                if (mGPageLoadListener != null) {
                    mGPageLoadListener.onReceivedSslError(view, handler, error);
                }
                super.onReceivedSslError(view, handler, error);
            }
        });

        // The name GoogleMapUtils is how page scripts reach this object; it is registered before
        // loadUrl so the object is present for the first page load.
        mGoogleWebView.addJavascriptInterface(this, "GoogleMapUtils");

        // The URL is built only after the clients are set, so the start and finish events of the
        // first load reach them.
        String url = prepareUrl();
        LogUtil.d("CGoogleMapView", "loadURL=" + url);
        mGoogleWebView.loadUrl(url);
    }

    /**
     * Static pass-through to CTMapConfig, so callers can check availability without creating a
     * view.
     */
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
        // Converts a batch of markers into parameter objects on the calling thread, then makes one
        // addMarkers call and calls the listener on the UI thread. Only CGoogleMarker entries with
        // a params model are used. For markers A (bubble shown at once) and B (no bubble), the
        // params list is [A, A's bubble, B] and the listener gets [A, B]; bubbles are never in the
        // completed list.
        if (PatchProxy.proxy(new Object[]{markers, markersAddListener}, this, changeQuickRedirect, false, 12044,
                new Class[]{List.class, OnMarkersHandleListener.class}).isSupported) {
            return;
        }
        final List completeMarkers = new ArrayList();
        final List<CGoogleMarker.MapMarkerParams> mapMarkerParamsList = new ArrayList<>();
        for (CMapMarker marker : (List<CMapMarker>) markers) {
            if (marker.getParamsModel() != null && marker instanceof CGoogleMarker) {
                CGoogleMarker googleMarker = (CGoogleMarker) marker;
                CGoogleMarker.MapMarkerParams params = googleMarker.createMarkerParams();
                // A marker whose createMarkerParams returns null is skipped from drawing and from
                // the completed list, but its bubble is still checked below.
                if (params != null) {
                    completeMarkers.add(marker);
                    mapMarkerParamsList.add(params);
                    addMarker(googleMarker);
                    marker.mIsShowing = true;
                }

                CMapMarker bubble = marker.getBubble();
                if (null != bubble) {
                    // A bubble is drawn only when it has its own params model, the owning marker
                    // asks for it at once, and the bubble is a CGoogleMarker.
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

        // All markers of the batch go to the page in a single addMarkers call, and the listener is
        // called after that call returns.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12086, new Class[0]).isSupported) {
                    return;
                }

                addMarkers(mapMarkerParamsList);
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
        // Runs the task synchronously on the caller's thread; no thread switch happens here.
        if (PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 12043,
                new Class[]{Runnable.class}).isSupported) {
            return;
        }
        task.run();
    }


    /**
     * Builds the asset page URL from mInitProps and the map config and remembers the key and map
     * id it used. With key K, no map id, an empty locale, country US, no centre and levels
     * 15/3/20, it yields
     * "...index.html?mapKey=K&mapId=&ibuLanguage=zh_CN&countryCode=US&initLevel=15&minLevel=3&maxLevel=20&v=...&host=...".
     */
    private String prepareUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11907, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        StringBuilder urlBuilder = new StringBuilder("file:///android_asset/googlemap/index.html?");
        // The key comes from CGoogleMapAccess.getAccess applied to the keys listed in the props.
        String curGoogleMapKey = CGoogleMapAccess.getAccess(mInitProps.getGoogleKeys());

        String ibuLanguage = CTMapConfig.getLocaleCode();
        if (TextUtils.isEmpty(ibuLanguage)) {
            ibuLanguage = "zh_CN";
        }
        String countryCode = CTMapConfig.getCountryCode();
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "CN";
        }
        String curGoogleMapId = mInitProps.getGoogleMapId();
        CtripMapLatLng initalCenter = mInitProps.getInitalCenter();

        urlBuilder.append("mapKey=").append(curGoogleMapKey)
                .append("&mapId=").append(curGoogleMapId != null ? curGoogleMapId : "")
                .append("&ibuLanguage=").append(ibuLanguage)
                .append("&countryCode=").append(countryCode);

        // The centre is added only when set, and convertWGS84LatLng is called on it before its
        // coordinates are read.
        if (initalCenter != null) {
            initalCenter.convertWGS84LatLng();
            urlBuilder.append("&initLat=").append(initalCenter.getLatitude())
                    .append("&initLng=").append(initalCenter.getLongitude());
        }

        urlBuilder.append("&initLevel=").append(mInitProps.getInitalZoomLevel())
                .append("&minLevel=").append(mInitProps.getMinZoomLevel())
                .append("&maxLevel=").append(mInitProps.getMaxZoomLevel());

        // The clearmode and showScale flags appear in the URL only when true, so leaving them out
        // means false.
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


    /**
     * Static, so it changes the biz type for all instances; views built earlier keep the value
     * already copied into their toolbar and nav bar.
     */
    public static void registerBizType(String bizType) {
        mBizType = bizType;
    }

    /**
     * 注册地图加载完成的的任务
     *
     * @param task 待执行的任务
     */
    private void registerLoadedTask(CGoogleMapLoadedTask task) {
        // Runs the task at once on the caller's thread when isMapLoaded() is true; otherwise
        // mMapLoadedExecutor holds it until the load is reported.
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 12039,
                new Class[]{CGoogleMapLoadedTask.class}).isSupported) {
            return;
        }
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
        // Same pattern as registerLoadedTask, but keyed on mIsMapRenderComplete, the flag for the
        // map reporting that rendering has finished.
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 12040,
                new Class[]{CGoogleMapLoadedTask.class}).isSupported) {
            return;
        }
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
        // Keeps a single listener, so each call replaces the previous one.
        mOnGMapCenterChangeListener = listener;
    }

}
