/*
 * Provides a WebView subclass that applies its settings in the constructor and is then bound by
 * one of the init overloads. init supplies the host, the URL, the JavaScript-exposed plugins and
 * an ImplWebViewClient. Page loads and reloads first fetch resource packages with errors ignored,
 * then hand off to downloadLizardIfNeed. Plugins are created at most once per bound state, guarded
 * by h5PluginsAdded: removePlugins unregisters their interfaces and resets the guard, while clear
 * releases plugins and destroys the view. The listener fields are plain holders that business code
 * sets and plugins read, and each overriding or public method first lets PatchProxy take over the
 * call.
 */
package ctrip.android.view.h5v2.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.ctrip.apm.uiwatch.CTUIWatchCustomerScanInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageCacheUtil;
import ctrip.android.view.h5.view.H5BridgePackageNames;
import ctrip.android.view.h5.view.H5ReloadPackageNames;
import ctrip.android.view.h5.view.H5SourceEnum;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.interfaces.H5WebViewClientListener;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5BusinessEventListener;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5CalendarEventListener;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5LocateEventListener;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5NavEventListener;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5UtilEventListener;
import ctrip.android.view.h5v2.plugin.interfaces.hy.H5HyAppEventListener;
import ctrip.android.view.h5v2.plugin.interfaces.hy.H5HyBusinessEventListener;
import ctrip.android.view.h5v2.plugin.interfaces.hy.H5HyGeoLocationEventListener;
import ctrip.android.view.h5v2.plugin.interfaces.hy.H5HyToolEventListener;
import ctrip.android.view.h5v2.util.H5Util;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEventBase;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * android hybird组件中WebView核心实现类，
 * 主要实现内容包括：
 * <p>
 * 1.webView的基础加载逻辑指定
 * 2.webViewClient的设置
 * 3.持有hy所需的各种listener，注册逻辑
 * 4.plugin插件的加载逻辑
 * 5.销毁时的资源回收
 * 6.打开第三方H5的提示标记
 */

public class H5WebView extends H5BaseWebView implements CTUIWatchCustomerScanInfo {
    /******
     * 组件初始化、生命周期可持有成员变量
     *****/
    private H5WebView h5WebView;//当前H5WebView的缓存指针
    /**
     * Set by init and by its setter; destroyWebViewPlugin sets it back to null.
     */
    private H5WebViewClientListener h5WebViewClientListener;
    /**
     * addPlugins replaces this list with the one returned by the business config.
     * destroyWebViewPlugin sets it to null, and removePlugins checks for that case.
     */
    protected List<H5Plugin> pluginList = new ArrayList<>();//每次创建新的webview实例都会创建一个新的plugin队列

    // WebView load完成标识
    public boolean isWebPageLoadFinished = false;
    // 是否已完成Plugin的创建和添加
    private boolean h5PluginsAdded = false;

    /******
     * hybird SDK 提供给业务层的各种 event Listeners
     *****/
    private H5BusinessEventListener mBusinessEventListener;
    private H5CalendarEventListener mCalendarEventListener;
    private H5HyAppEventListener mHyAppEventListener;
    private H5HyBusinessEventListener mHyBusinessEventListener;
    private H5HyGeoLocationEventListener mHyGeoLocationEventListener;
    private H5HyToolEventListener mHyToolEventListener;
    private H5LocateEventListener mLocateEventListener;
    private H5NavEventListener mNavEventListener;
    private H5UtilEventListener mUtilEventListener;

    private static final String TAG = "";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Returned unchanged by getCustomerScanInfo.
     */
    public String ttiCheckedInfo = "";

    public boolean isBridgeSupport = false;// 是否支持bridge

    private CtripHandleDialogFragmentEventBase mDialogFragmentEventHandler;

    // 记录是否从缓存中
    public boolean isCached = false;

    // 是否显示三方h5的跳转浮层的标记
    private boolean isThirdH5PageSkipDialogFlag = false;

    // 记录当前H5页面的数据来源
    private H5SourceEnum h5SourceEnum = H5SourceEnum.Native;

    public static final String kAutoReloadWebviewCallbackTagName = "auto_x_reloadCurrentPage";

    // region 构造器
    public H5WebView(Context context) {
        this(context, null);
    }

    /**
     * isCached is assigned after the chained constructor has finished, so it is still false while
     * initWebViewSetting runs.
     */
    public H5WebView(Context context, boolean isCached) {
        this(context, null);
        this.isCached = isCached;
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化webView 基础设置
        initWebViewSetting();
        // 0xfff5f5f5 is an opaque light gray background.
        setBackgroundColor(0xfff5f5f5);
        H5Util.disableHardwareAccOnMiui6(this);
        // The timestamp is taken after the settings are applied, so it does not include the time
        // that setup takes.
        startInitTimestamp = System.currentTimeMillis();
    }

    // endregion

    // region 初始化webview基本设置
    public void init(Fragment fragment, String loadURL, H5WebViewClientListener h5WebViewClientListener) {
        // Returns early when a patch handles the call, so in that case nothing below is bound.
        if (PatchProxy.proxy(new Object[]{fragment, loadURL, h5WebViewClientListener}, this, changeQuickRedirect, false, 30181, new Class[]{Fragment.class, String.class, H5WebViewClientListener.class}).isSupported)
            return;
        // A null fragment leaves currentActivity as it was, but the null is still passed to
        // addPlugins as the host.
        if (fragment != null) {
            currentActivity = fragment.getActivity();
        }
        // loadURL must be set before addPlugins, because addPlugins checks it to decide whether
        // plugins may be attached.
        this.loadURL = loadURL;
        addPlugins(fragment, this);
        this.h5WebViewClientListener = h5WebViewClientListener;
        // h5WebView is filled in by the addPlugins call above. If plugins were already added,
        // addPlugins returns first, so the earlier value is kept; after destroy it is null.
        setWebViewClient(new ImplWebViewClient(h5WebView));//初始化webviewclient
    }

    public void init(Activity currentActivity, String loadURL, H5WebViewClientListener h5WebViewClientListener) {
        if (PatchProxy.proxy(new Object[]{currentActivity, loadURL, h5WebViewClientListener}, this, changeQuickRedirect, false, 30182, new Class[]{Activity.class, String.class, H5WebViewClientListener.class}).isSupported)
            return;
        // A null activity keeps the previous currentActivity.
        if (currentActivity != null) {
            this.currentActivity = currentActivity;
        }
        this.loadURL = loadURL;
        // The activity is passed to addPlugins as the host object, in the same place where the
        // other overload passes a fragment.
        addPlugins(currentActivity, this);
        this.h5WebViewClientListener = h5WebViewClientListener;
        setWebViewClient(new ImplWebViewClient(h5WebView));//初始化webviewclient
    }

    @Override
    public void loadUrl(final String url, final Map<String, String> headers) {
        if (PatchProxy.proxy(new Object[]{url, headers}, this, changeQuickRedirect, false, 30184, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // The page is not loaded directly: bridge packages are downloaded first with errors
        // ignored, and the load happens in the completion callback through downloadLizardIfNeed
        // with isReload set to false.
        downloadPackageIgnoreError(H5BridgePackageNames.getPackageNames(""), new DownloadCallback() {
            // The anonymous class has its own redirect field, separate from the outer class's
            // field.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30194, new Class[0]).isSupported) {
                    return;
                }
                H5WebView.this.downloadLizardIfNeed(url, headers, false);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 30185, new Class[]{String.class}).isSupported) {
            return;
        }
        // Passes null headers, so every single-argument load goes through the same package
        // download path.
        loadUrl(url, null);
    }

    private void destroyWebViewPlugin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30191, new Class[0]).isSupported) {
            return;
        }
        //调用plugin 的clear方法，进行资源的回收
        if (pluginList != null) {
            // Null entries are skipped; each remaining plugin's clear is called before the list is
            // emptied and dropped.
            for (int i = 0; i < pluginList.size(); i++) {
                H5Plugin plugin = pluginList.get(i);
                if (plugin != null) {
                    plugin.clear();
                }
            }
            pluginList.clear();
            pluginList = null;
        }
        // Marks the view as destroyed before teardown; destroy below sets the flag again.
        destroyStatus = true;
        h5WebViewClientListener = null;
        removeAllViews();
        // Calls this class's destroy, which also nulls the host, fragment and self references.
        destroy();
        LogUtil.d("ZZ", "destroyWebViewPlugin ");
    }

    /**
     * webview基础设置相关代码
     */
    private void initWebViewSetting() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30183, new Class[0]).isSupported) {
            return;
        }
        WebSettings setting = getSettings();
        setting.setAllowFileAccessFromFileURLs(true);
        setting.setAllowUniversalAccessFromFileURLs(true);
        // Remote debugging of web content is turned on only in the test environment or when either
        // log switch is enabled.
        if (Env.isTestEnv() || LogUtil.xlgEnabled() || LogUtil.toastLgEnable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        setting.setMediaPlaybackRequiresUserGesture(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // The system user agent is recorded before any of the branches below overrides it.
        DeviceUtil.setUserAgentWebview(setting.getUserAgentString());
        // User agent priority: first a non-empty business config value, then the stored app user
        // agent if it contains the marker prefix, and otherwise the wrapped system user agent.
        if (HybridConfigV2.getHybridBusinessConfig() != null &&
                StringUtil.isNotEmpty(HybridConfigV2.getHybridBusinessConfig().getUserAgent())) {
            setting.setUserAgentString(HybridConfigV2.getHybridBusinessConfig().getUserAgent());
        } else if (!StringUtil.emptyOrNull(AppInfoConfig.getAppUserAgent()) && AppInfoConfig.getAppUserAgent().contains("CtripWireless_")) {
            setting.setUserAgentString(AppInfoConfig.getAppUserAgent());
        } else {
            String userAgent = DeviceUtil.wrapSystemUA(setting.getUserAgentString());
            // The wrapped value is stored in AppInfoConfig, so later instances read it in the
            // second branch if it carries the marker.
            AppInfoConfig.setAppUserAgent(userAgent);
            setting.setUserAgentString(userAgent);
        }
        setting.setAllowContentAccess(true);
        setting.setAllowFileAccess(true);
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        // The database path points to an app-private "database" directory and is skipped when
        // there is no context.
        if (getContext() != null) {
            setting.setDatabasePath(getContext()
                    .getApplicationContext().getDir("database", Context.MODE_PRIVATE)
                    .getPath());
        }

        //自适应屏幕处理
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);

        //缩放处理
        if (HybridConfigV2.getHybridBusinessConfig().getEnableWebviewZoom()) {
            // Enables pinch zoom while hiding the on-screen zoom buttons.
            setting.setBuiltInZoomControls(true);
            setting.setDisplayZoomControls(false);
        }

        //字体
        setting.setTextSize(WebSettings.TextSize.NORMAL);

        //优先级
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        //cookie
        CookieManager.getInstance().setAcceptCookie(true);

    }

    /**
     * 把webView实例添加到plugin中
     */
    @SuppressLint("JavascriptInterface")
    public void addPluginAttachedViewAndInit(Object objFragment, H5WebView h5WebView) {
        // For each non-null plugin, the host and web view are attached first. Then the value of
        // the plugin's public TAG field, read by reflection, becomes its JavaScript interface
        // name.
        if (PatchProxy.proxy(new Object[]{objFragment, h5WebView}, this, changeQuickRedirect, false, 30189, new Class[]{Object.class, H5WebView.class}).isSupported)
            return;
        for (H5Plugin plugin : pluginList) {
            if (plugin != null) {
                plugin.setAttachedView(objFragment, h5WebView);//设置attachedView
                try {
                    String field = plugin.getClass().getField("TAG").get(plugin).toString();
                    h5WebView.addJavascriptInterface(plugin, field);//初始化plugin
                } catch (Exception e) {
                    System.out.println("");
                }//发生了反射错误
            }
        }
    }//end method

    /**
     * 添加 Plugin 列表，
     * 当前URL不允许添加插件时不添加
     */
    @SuppressLint("JavascriptInterface")
    public void addPlugins(Object objFragment, H5WebView h5WebView) {
        if (PatchProxy.proxy(new Object[]{objFragment, h5WebView}, this, changeQuickRedirect, false, 30187, new Class[]{Object.class, H5WebView.class}).isSupported)
            return;
        // 如果已经添加了h5插件则不再创建且添加
        if (this.h5PluginsAdded) {
            return;
        }

        // Host and view are stored even when the URL check below rejects plugins.
        this.objFragment = objFragment;
        this.h5WebView = h5WebView;
        // Plugins are added when loadURL is empty, when H5Util accepts the URL together with
        // locationURL and the source, or when it is a debug switch URL. For example, an empty
        // loadURL skips the check entirely.
        if (!StringUtil.emptyOrNull(this.loadURL)
                && !H5Util.isLegalURLForAddPlugin(this.loadURL, this.locationURL, this.getH5SourceEnum())
                && !isDebugSwitchUrl()) {
            return;
        }

        // The old list is emptied and then replaced by the config's list, not merged with it.
        pluginList.clear();
        pluginList = HybridConfigV2.getHybridBusinessConfig().getH5Plugins(objFragment, h5WebView);

        // The flag is set only after attaching, so an early return above leaves it false and a
        // later call can try again.
        addPluginAttachedViewAndInit(objFragment, h5WebView);
        //标记已经添加了h5插件
        this.h5PluginsAdded = true;
    }

    /**
     * 移除插件
     */
    @SuppressLint("JavascriptInterface")
    public void removePlugins() {
        // Only the JavaScript interfaces are removed, using the same TAG lookup; the plugin
        // objects and list stay in place until the next addPlugins replaces them.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30188, new Class[0]).isSupported)
            return;
        if (pluginList != null && pluginList.size() > 0) {
            for (H5Plugin plugin : pluginList) {
                if (plugin != null) {
                    try {
                        String field = plugin.getClass().getField("TAG").get(plugin).toString();
                        removeJavascriptInterface(field);
                    } catch (Exception e) {
                        System.out.println("");
                    }//发生了反射错误
                }
            }
        }
        // Resetting the flag lets the next addPlugins build a new plugin list from the config.
        this.h5PluginsAdded = false;
    }

    /**
     * 释放插件并置空hybirdview 相关组件的引用
     */
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30190, new Class[0]).isSupported)
            return;
        // The product use count is keyed by loadURL and is decreased before teardown.
        PackageCacheUtil.decreaseProductUsedCount(loadURL);
        // 清理掉插件的引用
        destroyWebViewPlugin();
        currentActivity = null;
    }

    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30192, new Class[0]).isSupported)
            return;
        // After the platform destroy, the cached references are dropped so the host and this view
        // are no longer held. destroyWebViewPlugin also calls this method.
        super.destroy();
        mOriginalLoadUrl = null;
        currentActivity = null;
        objFragment = null;
        h5WebView = null;
        destroyStatus = true;
    }

    public H5BusinessEventListener getBusinessEventListener() {
        return mBusinessEventListener;
    }

    /**
     * 不直接实现，而定义Listener的方法
     */
    public H5CalendarEventListener getCalendarEventListener() {
        return mCalendarEventListener;
    }

    @Override
    public String getCustomerScanInfo() {
        // Supplies ttiCheckedInfo for the CTUIWatchCustomerScanInfo interface.
        return this.ttiCheckedInfo;
    }

    public CtripHandleDialogFragmentEventBase getDialogFragmentEventHandler() {
        return mDialogFragmentEventHandler;
    }

    public H5SourceEnum getH5SourceEnum() {
        return h5SourceEnum;
    }

    public H5WebViewClientListener getH5WebViewClientListener() {
        return h5WebViewClientListener;
    }

    public H5HyAppEventListener getHyAppEventListener() {
        return mHyAppEventListener;
    }

    public H5HyBusinessEventListener getHyBusinessEventListener() {
        return mHyBusinessEventListener;
    }

    public H5HyGeoLocationEventListener getHyGeoLocationEventListener() {
        return mHyGeoLocationEventListener;
    }

    public H5HyToolEventListener getHyToolEventListener() {
        return mHyToolEventListener;
    }

    public H5LocateEventListener getLocateEventListener() {
        return mLocateEventListener;
    }

    public H5NavEventListener getNavEventListener() {
        return mNavEventListener;
    }

    public H5UtilEventListener getUtilEventListener() {
        return mUtilEventListener;
    }

    public boolean isThirdH5PageSkipDialogFlag() {
        return isThirdH5PageSkipDialogFlag;
    }

    /**
     * 检查版本更新之后重新加载页面
     */
    @Override
    public void reload() {
        // WebView.reload is not called; the host H5Fragment is asked to reload, and then the page
        // reloads through the package download path.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30186, new Class[0]).isSupported)
            return;
        try {
            if (this.objFragment instanceof H5Fragment) {
                ((H5Fragment) this.objFragment).reload();
            }
        } catch (Exception e) {
            // A failed fragment reload is only printed, so the package download below still runs.
            e.printStackTrace();
        }
        // Inside the lambda, this is the H5WebView, so the patch check uses the outer redirect
        // field. The reload runs downloadLizardIfNeed with isReload set to true.
        downloadPackageIgnoreError(H5ReloadPackageNames.getPackageNames(""), () -> {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30193, new Class[0]).isSupported) {
                return;
            }
            downloadLizardIfNeed(loadURL, null, true);
        });
    }

    /**
     * 业务层可以设置customer的处理监听
     */
    public void setBusinessEventListener(H5BusinessEventListener businessEventListener) {
        // The listener setters below store plain references; each matching getter returns null
        // until its setter has been called.
        this.mBusinessEventListener = businessEventListener;
    }

    public void setCalendarEventListener(H5CalendarEventListener calendarEventListener) {
        this.mCalendarEventListener = calendarEventListener;
    }

    public void setDialogFragmentEventHandler(CtripHandleDialogFragmentEventBase dialogFragmentEventHandler) {
        this.mDialogFragmentEventHandler = dialogFragmentEventHandler;
    }

    public void setH5SourceEnum(H5SourceEnum h5SourceEnum) {
        this.h5SourceEnum = h5SourceEnum;
    }

    public void setH5WebViewClientListener(H5WebViewClientListener h5WebViewClientListener) {
        this.h5WebViewClientListener = h5WebViewClientListener;
    }

    public void setHyAppEventListener(H5HyAppEventListener hyAppEventListener) {
        this.mHyAppEventListener = hyAppEventListener;
    }

    public void setHyBusinessEventListener(H5HyBusinessEventListener hyBusinessEventListener) {
        this.mHyBusinessEventListener = hyBusinessEventListener;
    }

    public void setHyGeoLocationEventListener(H5HyGeoLocationEventListener hyGeoLocationEventListener) {
        this.mHyGeoLocationEventListener = hyGeoLocationEventListener;
    }

    public void setHyToolEventListener(H5HyToolEventListener hyToolEventListener) {
        this.mHyToolEventListener = hyToolEventListener;
    }

    public void setLocateEventListener(H5LocateEventListener locateEventListener) {
        this.mLocateEventListener = locateEventListener;
    }

    public void setNavEventListener(H5NavEventListener navEventListener) {
        this.mNavEventListener = navEventListener;
    }

    public void setThirdH5PageSkipDialogFlag(boolean thirdH5PageSkipDialogFlag) {
        // Only stored here and read back by isThirdH5PageSkipDialogFlag.
        this.isThirdH5PageSkipDialogFlag = thirdH5PageSkipDialogFlag;
    }

    public void setUtilEventListener(H5UtilEventListener mUtilEventListener) {
        this.mUtilEventListener = mUtilEventListener;
    }
    // endregion
}
