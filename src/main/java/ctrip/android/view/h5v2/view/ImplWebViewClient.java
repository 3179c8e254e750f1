/*
 * Acts as the WebViewClient of one H5WebView. It serves matching page requests from offline
 * package files or the SD card, and routes other GET requests through an HTTP proxy client. It
 * also injects the bridge and ajax-hook scripts, seeds window.name with init parameters, and
 * reports load success, failure and error metrics. Many callbacks do their own work and also
 * forward to a global listener from HybridConfigV2 and to the listener on the H5WebView. State is
 * shared through the H5WebView's public fields (timestamps, load and location URLs, load flags),
 * and isWebPageLoadFinishLogged lets only the first of the failure or success logs send its metric
 * for a load.
 */
package ctrip.android.view.h5v2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchEntry;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.view.H5SourceEnum;
import ctrip.android.view.h5v2.H5APIPermissionManager;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.config.H5MobileConfig;
import ctrip.android.view.h5v2.debug.H5ConsoleUtils;
import ctrip.android.view.h5v2.invoke.H5JsInvoke;
import ctrip.android.view.h5v2.invoke.H5JsManager;
import ctrip.android.view.h5v2.plugin.interfaces.JavaScriptExecuteResultListener;
import ctrip.android.view.h5v2.util.DepercatedApiTraceUtil;
import ctrip.android.view.h5v2.util.H5CacheUtil;
import ctrip.android.view.h5v2.util.H5Util;
import ctrip.android.view.h5v2.util.H5V2UrlUtil;
import ctrip.business.malfunctioncenter.CTMalfunctionCenter;
import ctrip.business.performance.CTAbnormalUtils;
import ctrip.business.proxy.HttpServiceProxyClient;
import ctrip.business.proxy.IWebViewResourceRequestProxy;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class ImplWebViewClient extends WebViewClient {

    private static final String TAG = "H5WebView";

    /**
     * 静态资源请求路径到本地路径的映射
     */
    protected ConcurrentHashMap<String, String> configMap = new ConcurrentHashMap<String, String>();

    /**
     * The wrapped view; callbacks read and write its URL, timestamp and load-state fields, so it
     * must be non-null for them.
     */
    protected H5WebView h5WebView;
    /**
     * Set by onPageStarted for http(s) URLs or ones carrying isServerRender=YES, and consumed by
     * onPageCommitVisible, which hides the activity loading view once and clears it.
     */
    private boolean isServerRender = false;// 是否服务端渲染
    /**
     * Only the first onPageStarted skips LogUtil.endPageView; every later page start ends the
     * previous page view first.
     */
    boolean isFirstPage = true;

    /** 网络代理 **/
    private IWebViewResourceRequestProxy mWebResourceRequestProxy;

    /**
     * Deprecated overload; the framework's default for the request-based overload below routes
     * main-frame errors here, so this is where main-frame load failures are logged and flagged.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        addJsErrorToUIWatch("1");
        // The metric is sent only if nothing has been logged for this load yet; see
        // isWebPageLoadFinishLogged in logPageLoadFailed.
        logPageLoadFailed(failingUrl, new ctrip.android.pkg.Error(PackageLogUtil.formatNetworkErrorCode(errorCode), description));
        if (HybridConfigV2.getHybridBusinessConfig().getH5WebviewClientListener() != null) {
            HybridConfigV2.getHybridBusinessConfig().getH5WebviewClientListener().onReceivedError(view, errorCode, description, failingUrl);
        }

        // These flags are the H5WebView's view of the load result; onPageFinished later sets them
        // the other way round.
        h5WebView.isWebPageLoadFailed = true;
        h5WebView.isWebPageLoadFinished = false;
        if (h5WebView.getH5WebViewClientListener() != null) {
            h5WebView.getH5WebViewClientListener().onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The default implementation forwards main-frame errors to the deprecated overload above,
        // so calling super first is what gets main-frame failures logged there.
        super.onReceivedError(view, request, error);

        // Main-frame errors are already handled through super, so only subresource errors are
        // traced below.
        if (request == null || request.isForMainFrame()) {
            return;
        }
        addJsErrorToUIWatch("1");

        // Without a WebResourceError the trace reports code -1 and an empty description.
        int errorCode = -1;
        // String concatenation keeps a null Uri from throwing; it becomes the text "null".
        String requestURL = request.getUrl() + "";
        String errorDesc = "";

        if (error != null) {
            errorDesc += error.getDescription();
            errorCode = error.getErrorCode();
        }

        LogUtil.d(TAG, "receive error: url=" + requestURL + ",code=" + errorCode + ",desc=" + errorDesc);
        HashMap header = new HashMap();
        header.put("errorDesc", errorDesc);
        header.put("requestURL", requestURL);
        header.put("errorCode", errorCode);
        UBTLogUtil.logDevTrace("o_h5v2_received_error", header);
    }

    /**
     * The config map is filled once here, so the local-file-map switch is read only when the
     * client is built.
     */
    public ImplWebViewClient(H5WebView webView) {
        this.h5WebView = webView;
        initConfigMap();
    }

    /**
     * Marks the hosting activity's UI-watch entry as having a JS error; every error callback here
     * passes "1". Contexts that are not an Activity are ignored, and the call replaces any ext
     * params the entry held.
     */
    private void addJsErrorToUIWatch(String hasJsError) {
        Context context = h5WebView.getContext();
        if (context instanceof Activity) {
            WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry((Activity) context);
            HashMap<String, String> extParams = new HashMap<>();
            extParams.put("hasJsError", hasJsError);
            watchEntry.setExtParams(extParams);
        }
    }

    /**
     * 检测页面内H5桥的加载情况
     */
    private void checkBridgeJSIsSupportNew() {
        if (h5WebView.isBridgeSupport || h5WebView == null) {
            return;
        }
        // Asks the page whether __bridge_callback is a function; any non-empty result string sets
        // isBridgeSupport and an empty one clears it, and the flag changes only when this
        // asynchronous callback arrives.
        h5WebView.getLoadJsHolder().asyncExcuteJS("typeof __bridge_callback === \"function\"", new JavaScriptExecuteResultListener() {
            @Override
            public void onResult(String result) {
                if (!StringUtil.emptyOrNull(result)) {
                    h5WebView.isBridgeSupport = true;
                } else {
                    h5WebView.isBridgeSupport = false;
                }
            }
        });
    }

    private Map<String, String> resourceHeaders;
    /**
     * Built once and shared by every response wrapResponse returns, giving locally served or
     * downloaded resources permissive CORS headers so page scripts can read them cross-origin.
     */
    private Map<String, String> getResourceHeaders() {
        if (resourceHeaders == null) {
            resourceHeaders = new HashMap<>();
            resourceHeaders.put("Access-Control-Allow-Origin", "*");
            resourceHeaders.put("Access-Control-Allow-Headers", "*");
        }
        return resourceHeaders;
    }

    /**
     * 需要代理网页资源请求时，向页面注入ajax hook脚本
     */
    private void hookWebRequestWhenDNSHijacked(String url) {
        // The hook is needed only when the proxy client takes over requests for this URL; an empty
        // hook script also skips injection.
        if (!HttpServiceProxyClient.getInstance().needProxyWebViewResourceRequest(url)) {
            return;
        }
        final String ajaxHookJSCode = H5JsManager.getAjaxHookJSCode();
        if (TextUtils.isEmpty(ajaxHookJSCode)) {
            return;
        }
        // Posted to the view's message queue so evaluateJavascript runs on the view's thread.
        h5WebView.post(new Runnable() {
            @Override
            public void run() {
                h5WebView.evaluateJavascript(ajaxHookJSCode, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        LogUtil.d(TAG, "hookWebRequestWhenDNSHijacked-evaluateJavascript:" + value);
                    }
                });
            }
        });
    }

    /**
     * 本地资源映射：页面请求路径 -> 离线包中的本地路径
     */
    private void initConfigMap() {
        // Keys are request-path fragments matched by substring in shouldInterceptResourceRequest,
        // and values are paths resolved under the hybrid webapp directory; web and beta variants
        // of a file share one local copy.
        if (!H5MobileConfig.isCloseLocalFileConfigMap()) { // 未关闭本地文件映射时加载
            configMap.put("/code/lizard/2.2/web/lizard.seed.js", "/lizard/webresource/code/lizard/2.2/web/lizard.seed.js");
            configMap.put("/code/lizard/2.2/beta/lizard.seed.js", "/lizard/webresource/code/lizard/2.2/web/lizard.seed.js");
            configMap.put("/code/lizard/2.2/web/lizard.common.js", "/lizard/webresource/code/lizard/2.2/web/lizard.common.js");
            configMap.put("/code/lizard/2.2/beta/lizard.common.js", "/lizard/webresource/code/lizard/2.2/web/lizard.common.js");
            configMap.put("/code/lizard/libs/lizard.libs.js", "/lizard/webresource/code/lizard/libs/lizard.libs.js");
            configMap.put("/code/lizard/2.2/web/lite/lizard.lite.js", "/lizard/webresource/code/lizard/2.2/web/lizard.lite.js");
            configMap.put("/code/lizard/2.2/web/lizard.lite.js", "/lizard/webresource/code/lizard/2.2/web/lizard.lite.js");
            configMap.put("/code/lizard/2.2/web/lizard.lite.min.js", "/lizard/webresource/code/lizard/2.2/web/lizard.lite.js");

            configMap.put("/code/lizard/libs/bridge.js", "/bridgejs/bridge.js");
            configMap.put("/code/lizard/2.2/web/3rdlibs/bridge.js", "/bridgejs/bridge.js");

            configMap.put("/code/ubt/_mubt.min.js", "/ubt/_mubt.min.js");
            LogUtil.d(TAG, "H5Webview CloseLocalFileMap is false");
        } else {
            LogUtil.d(TAG, "H5Webview CloseLocalFileMap is true");
        }
    }

    /**
     * about:blank 页面是否是CRN的场景
     */
    private boolean isCRNBlankPageLoaded(String url) {
        // A CRN-hosted about:blank page is treated as eligible for bridge injection in
        // doUpdateVisitedHistory.
        if (("about:blank").equals(url) && h5WebView != null && h5WebView.getH5SourceEnum() == H5SourceEnum.CRN) {
            return true;
        }
        return false;
    }

    /**
     * Times are in seconds: with startLoadTimestamp 1000 ms and the clock at 3500 ms, loadTime is
     * 2.5. Both values stay 0 when this load was already logged, and the final error log then
     * prints those zeros.
     */
    private void logPageLoadFailed(String url, ctrip.android.pkg.Error error) {
        double loadTime = 0;
        double pkgLoadTime = 0;
        LogUtil.d(TAG, "load error：" + url + ","
                + error.desc);
        if (!h5WebView.isWebPageLoadFinishLogged) {
            loadTime = (System.currentTimeMillis() - h5WebView.startLoadTimestamp) / 1000f;
            HashMap header = new HashMap();
            header.put("errorCode", error.code + "");
            header.put("errorReason", error.domain);
            if (url.startsWith("file://")) {
                header.put("isFileURL", "true");
                // pkgLoadTime is the gap between init and load start; startInitTimestamp is reset
                // to 0 afterward, so only the first report after an init carries it.
                if (h5WebView.startInitTimestamp != 0) {
                    // 离线包加载耗时：开始加载时间 - 初始化时间
                    pkgLoadTime = (h5WebView.startLoadTimestamp - h5WebView.startInitTimestamp) / 1000f;
                    header.put("pkgLoadTime", pkgLoadTime + "");
                    h5WebView.startInitTimestamp = 0;
                }
                // A missing offline file records per-type file counts of the module's directory
                // and then deletes that directory.
                if (error.domain != null && error.domain.contains("ERR_FILE_NOT_FOUND")) {
                    String productName = PackageUtil.getHybridModuleNameByURL(url);
                    String hyWebAppFloderPath = "";
                    HashMap extInfo = new HashMap();
                    extInfo.put("errorReason", error.domain);
                    extInfo.put("productName", productName);
                    if (!StringUtil.emptyOrNull(productName)) {
                        hyWebAppFloderPath = PackageUtil.getHybridModuleDirectoryPath(productName);
                        HashMap<String, Number> fileCountsMap = new HashMap<>();
                        FileUtil.listFiles(new File(hyWebAppFloderPath), fileCountsMap);
                        extInfo.put("fileList", fileCountsMap);
                    }
                    UBTLogUtil.logMetric("o_hy_not_found_error", loadTime, extInfo);
                    FileUtil.delDir(hyWebAppFloderPath);
                }
            }
            if (HttpServiceProxyClient.getInstance().needProxyWebViewResourceRequest(url)) {
                header.put("useProxyMode", "true");
            }
            header.put("h5_container", "v2");
            PackageLogUtil.logH5MetricsForURL(url, "o_hy_load_failed", loadTime, header);

            // 异常平台上报
            HashMap sampleParams = new HashMap();
            sampleParams.put("errorCode", header.get("errorCode"));
            sampleParams.put("errorReason", header.get("errorReason"));
            CTAbnormalUtils.collect("PageLoad", loadTime, sampleParams);
            CTMalfunctionCenter ctMalfunctionCenter = CTMalfunctionCenter.INSTANCE;
            if (ctMalfunctionCenter.isEnable()) {
                ctMalfunctionCenter.collect("o_hy_load_failed", loadTime, "PageLoad", Collections.emptyMap(), header);
            }

            // Setting the flag here stops onPageFinished's logPageLoadSuccess from also reporting
            // this load.
            h5WebView.isWebPageLoadFinishLogged = true;
        }

        LogUtil.e(String.format("H5WebView-loadFailed:pkgLoadTime=%.2f, page load time==%.2f", pkgLoadTime, loadTime));
    }

    /**
     * Mirrors logPageLoadFailed for success, adding domReadyTime (the same seconds value as
     * loadTime) and the user agent; it sends nothing if a failure was already logged.
     */
    private void logPageLoadSuccess(String url) {
        double loadTime = 0;
        double pkgLoadTime = 0;
        if (!h5WebView.isWebPageLoadFinishLogged) {
            loadTime = (System.currentTimeMillis() - h5WebView.startLoadTimestamp) / 1000f;
            HashMap header = new HashMap();
            if (url.startsWith("file://")) {
                header.put("isFileURL", "true");
                if (h5WebView.startInitTimestamp != 0) {
                    // 离线包加载耗时：开始加载时间 - 初始化时间
                    pkgLoadTime = (h5WebView.startLoadTimestamp - h5WebView.startInitTimestamp) / 1000f;
                    header.put("pkgLoadTime", pkgLoadTime + "");
                    h5WebView.startInitTimestamp = 0;
                }
            }
            header.put("domReadyTime", loadTime + "");
            header.put("ua", DeviceUtil.getUserAgent() + "");
            header.put("h5_container", "v2");
            if (HttpServiceProxyClient.getInstance().needProxyWebViewResourceRequest(url)) {
                header.put("useProxyMode", "true");
            }
            PackageLogUtil.logH5MetricsForURL(url, "o_hy_load_success", loadTime, header);
            LogUtil.e(String.format("H5WebView-loadSuccess:pkgLoadTime=%.2f, page load time==%.2f", pkgLoadTime, loadTime));
        }
        // Set even when nothing was sent; it stays set unless other code clears it.
        h5WebView.isWebPageLoadFinishLogged = true;
    }

    private void printWindowNameLogIfNeed(final WebView view) {
    if (!LogUtil.xlgEnabled()) {
            return;
        }
    }

    /**
     * Skips injection only when loadURL is set and fails the plugin legality check, so an empty
     * loadURL still gets window.name. Synchronized on this client together with
     * clearWindowNameIfNeed, so the building and queueing of a set and a clear do not interleave.
     */
    private synchronized void setWindowNameIfNeed(final WebView view) {
        if (!StringUtil.emptyOrNull(h5WebView.loadURL) && !H5Util.isLegalURLForAddPlugin(h5WebView.loadURL, h5WebView.locationURL, h5WebView.getH5SourceEnum())) {
            return;
        }
        try {
            // window.name 设置JStoNative JSON String数据
            JSONObject commonParams = HybridConfigV2.getHybridBusinessConfig().getHybridInitParams(FoundationContextHolder.context);
            // 记录初始化时间戳
            commonParams.put("startLoadTimestamp", h5WebView.startInitTimestamp);
            // The params object is embedded as a JSON literal and stringified in the page, e.g.
            // {"a":1} leaves window.name holding the text {"a":1}.
            String javaScript = "window.name=JSON.stringify(" + commonParams.toString() + ")";
            String message = "设置window.name:" + javaScript;
            H5ConsoleUtils.printLogInfo(message);
            H5ConsoleUtils.sendConsoleLog(message);
            LogUtil.d("windowName-start js execute---:" + javaScript);
            ((H5WebView)view).getLoadJsHolder().asyncExcuteJS(javaScript, new JavaScriptExecuteResultListener() {
                @Override
                public void onResult(String value) {
                    LogUtil.d(TAG, "setwindowname success:" + value);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        LogUtil.d(TAG, "doUpdateVisitedHistory:" + url);
        LogUtil.e("hybrid cqpoint: doUpdateVisitedHistory" + System.currentTimeMillis());
        if ((url != null && (url.startsWith("file://") || StringUtil.isCtripURL(url) || H5APIPermissionManager.getInstance().urlHasPermission(url) || isCRNBlankPageLoaded(url))) || Env.isTestEnv()) {
            // 注入bridgejs
            final String bridgeJsCode = H5JsManager.getBridgeJsCode();
            view.evaluateJavascript(bridgeJsCode, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    int jsCodeLength = 0;
                    String addonLogInfo = "";
                    // 记录bridgejs注入结果
                    if (!"true".equalsIgnoreCase(value)) {
                        HashMap header = new HashMap();
                        header.put("result", value);
                        header.put("url", url);
                        header.put("isReload", isReload + "");
                        jsCodeLength = TextUtils.isEmpty(bridgeJsCode) ? 0 : bridgeJsCode.length();
                        header.put("code_length", jsCodeLength);
                        addonLogInfo = ";url:" + url + ";code_length:" + jsCodeLength;
                        if (jsCodeLength > 0) {
                            header.put("bridge_end_index", bridgeJsCode.indexOf("window.__isBridgeLoaded=0"));
                            header.put("code_sample_last300", jsCodeLength > 300 ? bridgeJsCode.substring(jsCodeLength - 300) : bridgeJsCode);
                        }
                        UBTLogUtil.logMetric("o_hy_bridgejs_execute_error", 1, header);

                        // 执行js失败后，先删除原先的js包，再重新安装
                        FileUtil.delDir(PackageUtil.getHybridModuleDirectoryPath("ubt"));
                        FileUtil.delDir(PackageUtil.getHybridModuleDirectoryPath("bridgejs"));
                        PackageInstallManager.installPackageForProduct("ubt");
                        PackageInstallManager.installPackageForProduct("bridgejs");
                    } else {
                        // Only a "true" result marks the bridge as injected.
                        h5WebView.bridgeInjectSuccess = true;
                    }

                    LogUtil.d(TAG, "doUpdateVisitedHistory-evaluateJavascript:" + value);
                    H5ConsoleUtils.sendConsoleLog("执行bridgejs success? " + value + addonLogInfo);
                }
            });
            // The hook is posted rather than run directly, so it is evaluated after the bridge
            // script has been queued.
            hookWebRequestWhenDNSHijacked(url);
        }
        super.doUpdateVisitedHistory(view, url, isReload);
        if (h5WebView.getH5WebViewClientListener() != null) {
            h5WebView.getH5WebViewClientListener().doUpdateVisitedHistory(view, url, isReload);
        }
    }

    /**
     * 资源加载过程
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        // Only logs and forwards, the global listener before the view's own.
        LogUtil.d(TAG, "onLoadResource---" + url);
        if (HybridConfigV2.getHybridBusinessConfig().getH5WebviewClientListener() != null) {
            HybridConfigV2.getHybridBusinessConfig().getH5WebviewClientListener().onLoadResource(view, url);
        }
        if (h5WebView.getH5WebViewClientListener() != null) {
            h5WebView.getH5WebViewClientListener().onLoadResource(view, url);
        }
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        LogUtil.e("hybrid cqpoint: onPageCommitVisible" + System.currentTimeMillis());
        LogUtil.d(TAG, "onPageCommitVisible---");
        if (HybridConfigV2.getHybridBusinessConfig().getH5WebviewClientListener() != null) {
            HybridConfigV2.getHybridBusinessConfig().getH5WebviewClientListener().onPageCommitVisible(view, url);
        }
        // Only the first commit after a server-rendered page start hides the loading view; the
        // flag stays clear until the next onPageStarted sets it.
        if (isServerRender) {
            h5WebView.hideLoadingViewInActivity();
            isServerRender = false;
        }
        if (h5WebView.getH5WebViewClientListener() != null) {
            h5WebView.getH5WebViewClientListener().onPageCommitVisible(view, url);
        }
        super.onPageCommitVisible(view, url);

    }

    /**
     * DOM加载完成
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.d(TAG, "onPageFinished-url：" + url);

        LogUtil.e("hybrid cqpoint: onPageFinished" + System.currentTimeMillis());
        super.onPageFinished(view, url);

        // The bridge check and load-finished event go out before any listener runs, and
        // logPageLoadSuccess below does nothing if onReceivedError already logged a failure for
        // this load.
        checkBridgeJSIsSupportNew();
        H5JsInvoke.eventWebViewLoadFinishedLoad(h5WebView, h5WebView.getContext());

        // nubia 机型在加载完成后补充添加插件
        if (DeviceUtil.isNubia()) {
            // Plugins are re-added only when the URL pair passes the same check
            // shouldOverrideUrlLoading uses.
            if (H5Util.isLegalURLForAddPlugin(h5WebView.loadURL, h5WebView.locationURL, h5WebView.getH5SourceEnum())) {
                h5WebView.addPlugins(h5WebView.objFragment, h5WebView);
            }
        }

        logPageLoadSuccess(url);

        printWindowNameLogIfNeed(view);

        if (HybridConfigV2.getHybridBusinessConfig().getH5WebviewClientListener() != null) {
            HybridConfigV2.getHybridBusinessConfig().getH5WebviewClientListener().onPageFinished(view, url);
        }
        String msg = "页面加载完成: " + url;
        if (h5WebView.getH5WebViewClientListener() != null) {
            h5WebView.getH5WebViewClientListener().onPageFinished(view, url);
        }
        H5ConsoleUtils.printLogInfo(msg);
        H5ConsoleUtils.sendConsoleLog(msg);

        // Set last, so listeners called above still see the flags from before this page finished;
        // this also clears a failure flag left by onReceivedError.
        h5WebView.isWebPageLoadFinished = true;
        h5WebView.isWebPageLoadFailed = false;
    }

    /**
     * DOM开始加载
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.d(TAG, "onPageStarted:" + url);

        LogUtil.e("hybrid cqpoint: onPageStarted" + System.currentTimeMillis());
        // Ends the previous page view on every start but the first.
        if (isFirstPage) {
            isFirstPage = false;
        } else {
            LogUtil.endPageView();
        }
        // window.name is queued before any listener sees the page start.
        setWindowNameIfNeed(view);

        if (HybridConfigV2.getHybridBusinessConfig().getH5WebviewClientListener() != null) {
            HybridConfigV2.getHybridBusinessConfig().getH5WebviewClientListener().onPageStarted(view, url, favicon);
        }

        if (h5WebView.getH5WebViewClientListener() != null) {
            h5WebView.getH5WebViewClientListener().onPageStarted(view, url, favicon);
        }

        // 带isServerRender=YES标识或http(s)页面，视为服务端渲染
        if (url.contains("isServerRender=YES") || url.startsWith("http://") || url.startsWith("https://")) {
            isServerRender = true;
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        addJsErrorToUIWatch("1");
        if (HybridConfigV2.getHybridBusinessConfig().getH5WebviewClientListener() != null) {
            HybridConfigV2.getHybridBusinessConfig().getH5WebviewClientListener().onReceivedHttpError(view, request, errorResponse);
        }
        if (h5WebView.getH5WebViewClientListener() != null) {
            h5WebView.getH5WebViewClientListener().onReceivedHttpError(view, request, errorResponse);
        }
        // Any exception while building the metric is printed and the callback still completes; the
        // metric value is the HTTP status, e.g. 404.
        try {
            LogUtil.e(TAG, "onReceivedHttpError: req" + request.toString() + ", errorResponse:" + errorResponse.getReasonPhrase());
            HashMap header = new HashMap();
            header.put("errorDesc", errorResponse.getReasonPhrase());
            header.put("requestURL", request.getUrl().toString());
            header.put("responseHeader", errorResponse.getResponseHeaders().toString());
            header.put("loadURL", h5WebView.loadURL);
            UBTLogUtil.logMetric("o_hy_received_http_error", errorResponse.getStatusCode(), header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        addJsErrorToUIWatch("1");
        if (error != null) {
            if (LogUtil.xlgEnabled()) {
                LogUtil.f("SSL_ERROR", error.toString());
            }
        }

        // The business config's SSL handler is called with false before the listener decides; a
        // true return from the view's listener marks the error as ignored, and then this method
        // neither proceeds nor calls super.
        HybridConfigV2.getHybridBusinessConfig().handleWebViewSSLError(handler, false);
        boolean isIgnored = false;
        if (h5WebView.getH5WebViewClientListener() != null) {
            isIgnored = h5WebView.getH5WebViewClientListener().onReceivedSslError(view, handler, error);
        }
        double loadTime = (System.currentTimeMillis() - h5WebView.startLoadTimestamp) / 1000f;
        HashMap<String, String> metricsMap = new HashMap<>();
        metricsMap.put("errorReason", error.toString());
        // The error code is the fixed string -10014 for every SSL error.
        metricsMap.put("errorCode", "-10014");
        metricsMap.put("isIgnored", String.valueOf(isIgnored));
        PackageLogUtil.logH5MetricsForURL(h5WebView.loadURL, "o_hy_receive_ssl_error", loadTime, metricsMap);
        // When not ignored, the load proceeds if LogUtil.xlgEnabled() is true; otherwise super
        // applies the WebViewClient default, which cancels.
        if (!isIgnored) {
            if (LogUtil.xlgEnabled()) {
                handler.proceed();
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response;
        if (request != null && request.getUrl() != null) {
            if (h5WebView.getH5WebViewClientListener() != null) {
                response = h5WebView.getH5WebViewClientListener().shouldInterceptRequest(view, request);
                if (response != null) {
                    return response;
                }
            }
            if (HybridConfigV2.getHybridBusinessConfig().getH5WebviewClientListener() != null) {
                response = HybridConfigV2.getHybridBusinessConfig().getH5WebviewClientListener().shouldInterceptRequest(view, request);
                if (response != null) {
                    return response;
                }
            }

            String url = request.getUrl().toString();

            // 先处理静态资源
            response = shouldInterceptResourceRequest(view, url);
            if (response != null) {
                return response;
            }

            String method = request.getMethod();
            Map<String, String> headers = request.getRequestHeaders();
            // Missing headers are treated as empty so the recommend header below can always be
            // added.
            if (headers == null) {
                headers = new HashMap<>();
            }
            // "1" or "0" from the base-info provider's personal-recommend setting; only proxied
            // requests can carry it, since local responses have already returned.
            headers.put("x-ctx-personal-recommend", FoundationLibConfig.getBaseInfoProvider().getPersonRecommendConfig() ? "1" : "0");

            // 网络请求代理
            response = shouldProxyResourceRequest(url, headers, method);
            if (response != null) {
                return response;
            }
        }

        return super.shouldInterceptRequest(view, request);
    }

    public WebResourceResponse shouldInterceptResourceRequest(WebView view, String url) {
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        String fileName = Uri.parse(url).getPath();
        if (url.startsWith("sdcard://")) {
            String currentLoadURL = "";
            String currentLocationURL = "";
            H5SourceEnum sourceEnum = H5SourceEnum.Native;
            if (h5WebView != null) {
                currentLoadURL = h5WebView.getCurrentLoadURL();
                currentLocationURL = h5WebView.getCurrentLocationURL();
                sourceEnum = h5WebView.getH5SourceEnum();
            }

            HashMap tags = new HashMap();
            tags.put("currentLoadUrl", currentLoadURL);
            tags.put("currentLocationUrl", currentLocationURL);
            tags.put("path", fileName);
            tags.put("type", "sdcard");
            UBTLogUtil.logDevTrace("o_h5_sdcard_visit",tags);

            //安全检测
            boolean isInWhiteList = false;
            // A file is served only when the current load or location URL passes H5Util.isLegalURL
            // or the SD card whitelist, the file exists and isInExternalStorage accepts it;
            // otherwise processing continues to the maps below.
            if (H5Util.isLegalURL(currentLoadURL, currentLocationURL, sourceEnum) || H5MobileConfig.isSDCardWhiteList(currentLoadURL) ||
                    H5MobileConfig.isSDCardWhiteList(currentLocationURL)) {
                isInWhiteList = true;
            }
            File localFile = new File(fileName);
            if (localFile.exists() && isInWhiteList && isInExternalStorage(localFile)) {
                try {
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
                    FileInputStream fis = new FileInputStream(localFile);
                    return wrapResponse(new WebResourceResponse(mime, "utf-8", fis));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String replaceStr;
        // The caching map needs an exact path match, and a hit skips the configMap search even
        // when the mapped file is missing.
        Map urlMap = H5CacheUtil.getCachingSupportedSchemes();
        replaceStr = (String) urlMap.get(fileName);
        if (!TextUtils.isEmpty(replaceStr)) {
            // Strips one leading slash, e.g. /a/b.js becomes a/b.js; a lone "/" is kept.
            if (replaceStr.startsWith("/") && replaceStr.length() > 1) {
                replaceStr = replaceStr.substring(1, replaceStr.length());
            }
            String filePath = H5V2UrlUtil.getHybridWebappAbsolutePath(replaceStr) + replaceStr;
            File localFile = new File(filePath);
            if (localFile.exists()) {
                try {
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(filePath));
                    FileInputStream fis = new FileInputStream(localFile);
                    return wrapResponse(new WebResourceResponse(mime, "utf-8", fis));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (fileName != null) {
            // The map has no defined iteration order, so the first key found contained in the path
            // wins.
            if (configMap != null && configMap.size() > 0) {
                Iterator<Map.Entry<String, String>> iterator = configMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    replaceStr = entry.getKey().toString();
                    String localSourceStr = entry.getValue().toString();
                    if (!StringUtil.emptyOrNull(replaceStr)) {
                        if (fileName.contains(replaceStr)) { // 匹配成功，只处理第一个匹配项
                            String filePath = H5V2UrlUtil.getHybridWebappAbsolutePath(localSourceStr) + localSourceStr;
                            File file = new File(filePath);
                            if (file.exists()) {
                                try {
                                    if (h5WebView != null) {
                                        DepercatedApiTraceUtil.devLizardJsTrace(localSourceStr, h5WebView.loadURL);
                                    }
                                    String mime = MimeTypeMap.getFileExtensionFromUrl(filePath);
                                    FileInputStream fis = new FileInputStream(file);
                                    return wrapResponse(new WebResourceResponse(mime, "utf-8", fis));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Stops at the first matching key even when its file is missing, so no
                            // later key is tried.
                            break;
                        }
                    }
                }
            }
            // Only in the test environment or with the PDF switch on: the file is fetched directly
            // with the WebView's cookies, 15 s connect and 20 s read timeouts, and its stream is
            // handed to the WebView; any failure is logged and null is returned.
            if (!StringUtil.emptyOrNull(fileName) && fileName.endsWith(".pdf") && (Env.isTestEnv() || H5MobileConfig.isOpenPDFWrap())) {
                // WebView加载pdf文件开关
                try {
                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(20000);
                    //单独http 的cookie注入
                    String cookie = CookieManager.getInstance().getCookie(url);
                    urlConnection.setRequestProperty("Cookie", cookie);
                    InputStream inputForDownload = urlConnection.getInputStream();
                    String mime = MimeTypeMap.getFileExtensionFromUrl(url);
                    return wrapResponse(new WebResourceResponse(mime, "utf-8", inputForDownload));
                } catch (Exception e) {
                    LogUtil.e(TAG, "webview load pdf file error. url:" + url);
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Attaches the shared CORS header map to the response and returns the same object.
     */
    private WebResourceResponse wrapResponse(WebResourceResponse response) {
        response.setResponseHeaders(getResourceHeaders());
        return response;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so /sdcard/../data/x
     * resolves outside the base and fails. Appending the separator stops a sibling such as
     * /storage/emulated/0x from matching base /storage/emulated/0; an IOException yields false.
     */
    public static boolean isInExternalStorage(File file) {
        try {
            String base = Environment.getExternalStorageDirectory().getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(base) || path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 清空window.name
     */
    public synchronized void clearWindowNameIfNeed(final WebView view) {
        // Writes an empty object, so window.name becomes the text {}; the view must be an
        // H5WebView, and any exception is only printed.
        try {
            JSONObject commonParams = new JSONObject();
            String javaScript = "window.name=JSON.stringify(" + commonParams.toString() + ")";
            String message = "设置window.name:" + javaScript;
            H5ConsoleUtils.printLogInfo(message);
            H5ConsoleUtils.sendConsoleLog(message);
            LogUtil.d("windowName-start js execute---:" + javaScript);
            ((H5WebView)view).getLoadJsHolder().asyncExcuteJS(javaScript, new JavaScriptExecuteResultListener() {
                @Override
                public void onResult(String value) {
                    LogUtil.d(TAG, "setwindowname success:" + value);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.d(TAG, "shouldOverrideUrlLoading:" + url);
        // Recorded before the checks below so H5WebView code reading locationURL sees the target
        // URL.
        h5WebView.locationURL = url;
        // A target passing the plugin check gets plugins added; a failing one loses them and has
        // its window.name init params cleared.
        if (H5Util.isLegalURLForAddPlugin(h5WebView.loadURL, url, h5WebView.getH5SourceEnum())) {
            h5WebView.addPlugins(h5WebView.objFragment, h5WebView);
        } else {
            h5WebView.removePlugins();
            clearWindowNameIfNeed(view);
        }
        String message = "加载URL :" + url;
        H5ConsoleUtils.printLogInfo(message);
        H5ConsoleUtils.sendConsoleLog(message);

        // Either listener returning true claims the navigation, and the proxy branch below is
        // skipped.
        if (HybridConfigV2.getHybridBusinessConfig().getH5WebviewClientListener() != null && HybridConfigV2.getHybridBusinessConfig().getH5WebviewClientListener().shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        if (h5WebView.getH5WebViewClientListener() != null && h5WebView.getH5WebViewClientListener().shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        // Proxied http(s) navigations other than the original load URL are reloaded through
        // h5WebView.loadUrl and claimed; everything else gets the default.
        if (url != null && url.startsWith("http") && !url.equals(h5WebView.mOriginalLoadUrl) && HttpServiceProxyClient.getInstance().needProxyWebViewResourceRequest(url)) {
            h5WebView.loadUrl(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * 网络请求代理
     */
    public WebResourceResponse shouldProxyResourceRequest(String url, Map<String, String> requestHeaders, final String method) {
        // Only http(s) requests with a non-POST method are proxied; an empty method or POST
        // returns null so the WebView loads them itself.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        // 不代理post请求
        if (TextUtils.isEmpty(method) || method.equalsIgnoreCase("post")) {
            return null;
        }
        if (mWebResourceRequestProxy == null) {
            mWebResourceRequestProxy = HttpServiceProxyClient.getInstance().getWebViewResourceRequestProxy();
        }
        if (requestHeaders == null) {
            requestHeaders = new HashMap<>();
        }
        final Map<String, String> finalRequestHeaders = new HashMap<>(requestHeaders);
        // The proxy is always called with GET; the header copy was taken before this call, so
        // changes it makes to requestHeaders cannot reach the redirect request.
        WebResourceResponse webResourceResponse = mWebResourceRequestProxy.proxyWebViewResourceRequest(url, requestHeaders, "GET");
        // A null result, or one whose reason is already OK, is returned as is.
        if (webResourceResponse == null || "OK".equals(webResourceResponse.getReasonPhrase())) {
            return webResourceResponse;
        }
        // 统一reasonPhrase为OK
        webResourceResponse.setStatusCodeAndReasonPhrase(webResourceResponse.getStatusCode(), "OK");
        // 首屏请求：取重定向地址并在主线程重新加载
        if (url.equals(h5WebView.mOriginalLoadUrl)) {
            // For the original load URL with a redirect location, the redirect is loaded through
            // ThreadUtils.post while this thread blocks on the latch until loadUrl has been
            // called, and the original body is then returned as text/html. Without a location, the
            // OK-rewritten response is returned at the end.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            final String locationUrl = HttpServiceProxyClient.getRedirectLocationUrl(url, webResourceResponse.getResponseHeaders());
            if (!TextUtils.isEmpty(locationUrl)) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        h5WebView.loadUrl(locationUrl);
                        countDownLatch.countDown();
                    }
                });
                try {
                    // An interrupt is swallowed and the body is returned anyway.
                    countDownLatch.await();
                } catch (InterruptedException ignored) {
                }
                return new WebResourceResponse("text/html", "UTF-8", webResourceResponse.getData());
            }
        } else {
            // For every other URL, a redirect request with the header snapshot is tried, and its
            // non-null result replaces the proxied response.
            WebResourceResponse redirectResponse = mWebResourceRequestProxy.proxyWebViewRedirectRequest(url, finalRequestHeaders, "GET");
            return redirectResponse != null ? redirectResponse : webResourceResponse;
        }
        return webResourceResponse;
    }

}
