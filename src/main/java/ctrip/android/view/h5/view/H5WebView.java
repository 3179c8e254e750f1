/*
 * Turns VideoEnabledWebView into a hybrid page container. It makes sure the offline packages a
 * page needs are present before loading, serves some resource requests from local files or a
 * network proxy, and talks to page scripts through a JavaScript bridge. A load runs loadUrl →
 * downloadPackageIgnoreError → internalLoadRequestWithURL; for a local package URL that path may
 * install or download the product before loadRequestWhenWorkDirExist and internalLoadUrl hand the
 * URL to WebView. The WebViewClient from getWebClient detects the bridge after each page finishes
 * and then answers the page through callBackToH5. loadURL, locationURL, isBridgeSupport and the
 * once-only logging flags are shared by all these paths. Every method first asks PatchProxy
 * whether a patch replaces it, and returns the patched result when one does.
 */
package ctrip.android.view.h5.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.Error;
import ctrip.android.pkg.PackageDownloadListener;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageCacheUtil;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.debug.H5DebugTool;
import ctrip.android.view.h5.interfaces.H5BusinessEventListener;
import ctrip.android.view.h5.interfaces.H5CalendarEventListener;
import ctrip.android.view.h5.interfaces.H5HyAppEventListener;
import ctrip.android.view.h5.interfaces.H5HyBusinessEventListener;
import ctrip.android.view.h5.interfaces.H5HyGeoLocationEventListener;
import ctrip.android.view.h5.interfaces.H5HyToolEventListener;
import ctrip.android.view.h5.interfaces.H5LocateEventListener;
import ctrip.android.view.h5.interfaces.H5NavEventListener;
import ctrip.android.view.h5.interfaces.H5UtilEventListener;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.util.H5Util;
import ctrip.android.view.h5v2.util.DepercatedApiTraceUtil;
import ctrip.android.view.h5v2.view.ImplWebViewClient;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEventBase;
import ctrip.business.OverSeaSupportManager;
import ctrip.business.malfunctioncenter.CTMalfunctionCenter;
import ctrip.business.performance.CTAbnormalUtils;
import ctrip.business.proxy.HttpServiceProxyClient;
import ctrip.business.proxy.IWebViewResourceRequestProxy;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers must call one of the init overloads, which install the plugins, the event listener and
 * the WebViewClient, before loading a URL. When done they call clear or destroyWebViewPlugin. The
 * constructor has already set the background, the download handling and the local file map.
 */
public class H5WebView extends VideoEnabledWebView {
    private static final String TAG = "";
    /**
     * Read by every PatchProxy.proxy call in this class. While it holds no patch, isSupported
     * stays false and each method body below runs as written.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Activity currentActivity;
    /**
     * The view that plugins attach to, stored by addPlugins. init(Fragment, H5WebView, ...) can
     * pass a view other than this one. destroy nulls it.
     */
    private H5WebView h5WebView;
    private H5SourceEnum h5SourceEnum = H5SourceEnum.Native;
    /**
     * Filled by the business config through regPlugin. clearPlugin clears this list and then sets
     * it to null, so it is usable only before teardown.
     */
    protected List<H5Plugin> pluginList = new ArrayList();
    /**
     * Set by destroy and destroyWebViewPlugin. A package-install callback that arrives later
     * checks this flag and skips loading into the torn-down view.
     */
    private boolean destroyStatus = false;
    /**
     * Counts failed kCheckHybridJS polls since the last resetBridgeChecker. Polls are 500 ms apart
     * and stop after 30 retries, so polling lasts about 15 seconds after the first check at page
     * finish.
     */
    private int retryCheckBridgeTimes = 0;
    private final int maxRetryCheckBridgeTimes = 30;
    /**
     * Public status flags. onPageFinished sets finished and clears failed, and onReceivedError
     * does the reverse. isBridgeSupport becomes true once the page's bridge is detected or the
     * page reports that it is ready.
     */
    public boolean isWebPageLoadFinished = false;
    public boolean isWebPageLoadFailed = false;
    public boolean isBridgeSupport = false;
    private boolean isLoadTimeLogged;
    private IWebViewEventListener mwebViewEventListener;
    /**
     * Makes loadRequestWhenWorkDirExist raise the product used count only on the first load. clear
     * lowers that count once.
     */
    private boolean isURLLoaded = false;
    /**
     * URL the container opened. init sets it, and so does internalLoadRequestWithURL for any URL
     * that is not javascript:. isLegalURL, the package-version checks, the metrics and reload all
     * read it.
     */
    protected String loadURL;
    /**
     * Set in onPageStarted for http(s) URLs or for URLs that carry isServerRender=YES.
     * onPageCommitVisible then hides the loading view once and clears the flag.
     */
    private boolean isServerRender = false;
    /**
     * Once true, addPlugins returns at once, so plugin registration happens at most one time per
     * view.
     */
    private boolean h5PluginsAdded = false;
    /**
     * These flags make the start-load metric and the finish metric fire only once per view.
     * Success and failure share the finish flag, so whichever is logged first suppresses the
     * other.
     */
    private boolean isWebPageLoadFinishLogged = false;
    private boolean isWebPageLoadStartLogged = false;
    /**
     * Last URL passed to shouldOverrideUrlLoading. isLegalURL uses it to judge pages reached by
     * navigation after the first load.
     */
    private String locationURL = null;
    private String hybridProductName = "";
    /**
     * Incremented after each reload finishes its package refresh. When it equals 1, the next
     * reload tries the host fragment's backup URL instead.
     */
    private int retryLoadTimes = 0;
    public String lastLoadUrl = "";

    /**
     * Callback tag that kCheckHybridJS passes to Page_a.reloadCurrentPage when it finds a blank
     * page.
     */
    public static final String kAutoReloadWebviewCallbackTagName = "auto_x_reloadCurrentPage";
    public H5WebViewScrollListener webViewScrollListener;
    /**
     * Last http URL given to WebView.loadUrl, with any ":80" port removed.
     * shouldOverrideUrlLoading and shouldProxyResourceRequest compare against it to tell the main
     * document apart from other requests.
     */
    public String mOriginalLoadUrl = null;
    /**
     * Built lazily by getResourceHeaders and attached by wrapResponse to every response served
     * from local files.
     */
    private Map<String, String> resourceHeaders;

    /**
     * Host object passed to addPlugins. Loading-view and failure-view calls reach it only when it
     * implements LoadingViewInterface.
     */
    private Object objFragment;

    /**
     * Runs JavaScript for checkBridgeJSIsSupportNew and customAsyncExcuteJS. While it is null,
     * both of those calls do nothing.
     */
    H5UtilEventListener mUtilEventListener;

    /**
     * onPageStart 记录时间，在 onPageFinished 时 log 日志
     */
    private long startLoadTimestamp;

    /**
     * Main-looper handler that schedules the bridge polls. clear removes any poll still pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by bridgeJsListener after a failed check so that autoCheckBridgeJS runs again 500 ms
     * later.
     */
    private Runnable checkBridgeRunnable = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29336, new Class[0]).isSupported) {
                return;
            }

            autoCheckBridgeJS();
        }
    };

    /**
     * Receives the result of kCheckHybridJS. evaluateJavascript returns the boolean as the text
     * true or false, and parseBoolean turns that into isBridgeSupport. Any other text counts as
     * false.
     */
    private JavaScriptExecuteResultListener bridgeJsListener = new JavaScriptExecuteResultListener() {
        @Override
        public void onResult(String value) {
            if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 29363,
                    new Class[]{String.class}).isSupported) {
                return;
            }

            LogUtil.d("js check", "End checkBridgeIsSupport: " + value);
            isBridgeSupport = Boolean.parseBoolean(value);
            if (isBridgeSupport) {
                handler.removeCallbacks(checkBridgeRunnable);
                // bridgejs 加载完后回调并立刻返回参数给h5
                callbackForWebViewLoadFinished();
                if (onJSLoadFinishCallback != null) {
                    onJSLoadFinishCallback.onJsLoadFinished();
                }
            } else {
                // Example: the check at page finish fails, so retries 1 through 30 are posted 500
                // ms apart. When the 31st check also fails, the counter reaches 31 and polling
                // stops until resetBridgeChecker runs at the next onPageStarted.
                retryCheckBridgeTimes++;
                if (retryCheckBridgeTimes <= maxRetryCheckBridgeTimes) {
                    handler.postDelayed(checkBridgeRunnable, 500);
                } else {
                    handler.removeCallbacks(checkBridgeRunnable);
                }
            }
        }
    };

    private IWebViewResourceRequestProxy mWebResourceRequestProxy;

    /**
     * Minimum package id a download must reach. isPkgInWorkTooLow sets it when the package in use
     * is older than a forced or requested id. It stays -1 when never set.
     */
    private int minPKGID = -1;

    /**
     * Maps online Lizard and bridge script paths to local webapp paths.
     * shouldInterceptResourceRequest serves a local file for the first key found inside a request
     * path. Requests are intercepted on WebView worker threads while clear may empty the map,
     * hence the concurrent map.
     */
    private ConcurrentHashMap<String, String> configMap = new ConcurrentHashMap<>();

    private long startInitTimestamp;

    public H5WebView(Context context) {
        this(context, null);
    }

    /**
     * Before any page can load, this sets the background, may switch to software layers on some
     * devices, fills configMap and records the init time.
     */
    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Opaque light gray (ARGB ff f5f5f5), shown until page content paints.
        setBackgroundColor(0xfff5f5f5);
        disableHardwareAccOnMiui6();
        initConfigMap(); //初始化本地文件和MAP，完成Lizard本地化

        startInitTimestamp = System.currentTimeMillis();
        // The view does not download files itself. The URL goes to the system as an ACTION_VIEW
        // intent, and a failure such as no app to handle it is only logged.
        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (PatchProxy.proxy(new Object[]{url, userAgent, contentDisposition, mimetype, new Long(contentLength)},
                        this, changeQuickRedirect, false, 29367,
                        new Class[]{String.class, String.class, String.class, String.class, long.class}).isSupported) {
                    return;
                }

                if (context != null) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "H5Webview onDownloadStart exception. url:" + url);
                    }
                }
            }
        });
    }

    /**
     * Convenience overload with no error code. Both two-argument forms pass null as the error code
     * to the three-argument version.
     */
    public void callBackToH5(String tagName, JSONObject param) {
        if (PatchProxy.proxy(new Object[] { tagName, param }, this, changeQuickRedirect, false, 29308,
                new Class[] { String.class, JSONObject.class }).isSupported) {
            return;
        }
        callBackToH5(tagName, null, param);
    }

    public void callBackToH5(String tagName, Object param) {
        if (PatchProxy.proxy(new Object[] { tagName, param }, this, changeQuickRedirect, false, 29309,
                new Class[] { String.class, Object.class }).isSupported) {
            return;
        }
        callBackToH5(tagName, null, param);
    }

    /**
     * Every plain loadUrl goes through the package-check path before WebView loads, including
     * loads started from shouldOverrideUrlLoading and from redirects.
     */
    @Override
    public void loadUrl(String url) {
        if (PatchProxy.proxy(new Object[] { url }, this, changeQuickRedirect, false, 29257, new Class[] { String.class })
                .isSupported) {
            return;
        }
        loadUrl(url, null);
    }

    /**
     * The script returns whether window.app.callback exists, and bridgeJsListener reads that as
     * true or false. On an about:blank page it calls Page_a.reloadCurrentPage once;
     * window.autoReloadCount blocks a second reload. Its console logging is included only in the
     * test environment, decided once when the class loads.
     */
    private static final String kCheckHybridJS = "function checkIsHybrid() {"
            + "isHybrid=(window.app!=undefined)&&(window.app.callback!=undefined);"
            + (Env.isTestEnv() ? "console.log(\"Check isHybrid:\"+isHybrid);" : "") + "pxjson={callback_tagname:\""
            + kAutoReloadWebviewCallbackTagName + "\"};"
            + "var href=location.href;if(href == \"about:blank\" || href == undefined ){"
            + (Env.isTestEnv() ? "console.log(\"Found about:blank page, force reload it\");" : "")
            + "if (window.autoReloadCount == 1) { console.log(\"Already auto reload, exit!\")} else {window.autoReloadCount = 1;window.Page_a.reloadCurrentPage(JSON.stringify(pxjson));}}" + "return isHybrid;};checkIsHybrid();";
    /**
     * Each call evaluates the check script once. Repeats come only from bridgeJsListener posting
     * checkBridgeRunnable again.
     */
    private void autoCheckBridgeJS() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29313, new Class[0]).isSupported) {
            return;
        }

        // Returns early once detection has succeeded. This also ends a pending poll after
        // bridgeJSReadyNotifyFromJS marks the bridge ready.
        if (isBridgeSupport) return;
        String js = kCheckHybridJS;
        LogUtil.d("js check", "Start checkBridgeIsSupport: " + loadURL);
        asyncExcuteJS(js, bridgeJsListener);
    }

    /**
     * Builds the app version, platform code, external source id and OS API level, then sends them
     * to the page under the web_view_finished_load tag.
     */
    private void callbackForWebViewLoadFinished() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29311, new Class[0]).isSupported) {
            return;
        }

        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", H5Util.getAppVersion(getContext()));
            jsonObject.put("platform", "2");
            jsonObject.put("", HybridConfig.getHybridBusinessConfig().getExtSourceId());
            jsonObject.put("osVersion", "Android_" + Build.VERSION.SDK_INT);
            // When the Hybrid_Load_Opt switch is on, the same payload is first written into window
            // variables. The callback fires only after that script has been evaluated, so the page
            // can read the data either way.
            if (isCheckBridgeNewVersion()) {
                setupWindowValues(jsonObject, new JavaScriptExecuteResultListener() {
                    @Override
                    public void onResult(String value) {
                        if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 29359,
                                new Class[]{String.class}).isSupported) {
                            return;
                        }

                        callBackToH5("web_view_finished_load", jsonObject);
                    }
                });
            } else {
                callBackToH5("web_view_finished_load", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads AndroidEnable from the Hybrid_Load_Opt mobile config. The result is false when the
     * config or its JSON is missing. It chooses between the polling check and checkBridgeJSNew.
     */
    private boolean isCheckBridgeNewVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29288, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        boolean enable = false;
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel =
                CtripMobileConfigManager.getMobileConfigModelByCategory("Hybrid_Load_Opt");
        if (mobileConfigModel != null) {
            JSONObject configJSON = mobileConfigModel.configJSON();
            if (configJSON != null) {
                enable = configJSON.optBoolean("AndroidEnable");
            }
        }
        return enable;
    }

    /**
     * Probes once, with no retry, whether __bridge_callback is a function. It does nothing when
     * the bridge is already known to be supported or when no util listener is set.
     */
    private void checkBridgeJSIsSupportNew() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29292, new Class[0]).isSupported) {
            return;
        }

        if (!isBridgeSupport) {
            if (mUtilEventListener != null) {
                mUtilEventListener.asyncExecuteJS("typeof __bridge_callback === \"function\"", new JavaScriptExecuteResultListener() {
                    @Override
                    public void onResult(String value) {
                        if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 29340,
                                new Class[] { String.class }).isSupported) {
                            return;
                        }

                        // The result text is not parsed as a boolean here; only whether it is
                        // empty decides isBridgeSupport.
                        if (!StringUtil.emptyOrNull(value)) {
                            isBridgeSupport = true;
                        } else {
                            isBridgeSupport = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs only for legal URLs. The finished-load callback fires right away rather than after the
     * probe's result, so callBackToH5 may still see isBridgeSupport as false.
     */
    private void checkBridgeJSNew() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29291, new Class[0]).isSupported) {
            return;
        }

        if (isLegalURL()) {
            checkBridgeJSIsSupportNew();
            callbackForWebViewLoadFinished();
        }
    }

    public void loadUrlWithPackageCheck(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29268, new Class[]{String.class}).isSupported) {
            return;
        }
        loadUrlWithPackageCheck(url, null);
    }

    /**
     * Ignores null or empty URLs. Otherwise it behaves like loadUrl with headers.
     */
    public void loadUrlWithPackageCheck(String url, HashMap<String, String> headers) {
        if (PatchProxy.proxy(new Object[]{url, headers}, this, changeQuickRedirect, false, 29269, new Class[]{String.class, HashMap.class}).isSupported) {
            return;
        }

        if (StringUtil.emptyOrNull(url)) {
            return;
        }
        loadUrl(url, headers);
    }

    /**
     * Loading is asynchronous. Bridge packages from H5BridgePackageNames are refreshed first, and
     * internalLoadRequestWithURL runs with the caller's headers only in onComplete, which may be
     * on the download callback's thread.
     */
    @Override
    public void loadUrl(final String url, final Map<String, String> headers) {
        if (PatchProxy.proxy(new Object[] { url, headers }, this, changeQuickRedirect, false, 29256,
                new Class[] { String.class, Map.class }).isSupported) {
            return;
        }

        downloadPackageIgnoreError(H5BridgePackageNames.getPackageNames(""), new DownloadCallback() {
            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29368, new Class[0]).isSupported) {
                    return;
                }

                internalLoadRequestWithURL(url, headers, false);
            }
        });
    }

    /**
     * Packs tagName, the optional param and the optional error code into one JSON message.
     * H5Global turns it into bridge-callback JavaScript, which is then run.
     */
    public void callBackToH5(String tagName, String errorCode, Object param) {
        if (PatchProxy.proxy(new Object[]{tagName, errorCode, param}, this, changeQuickRedirect, false, 29310,
                new Class[]{String.class, String.class, Object.class}).isSupported) {
            return;
        }
        //非容器URL 且 当前页面已经启用过window.__bridge_callback 就不继续执行
        if (!isLegalURL() && isBridgeSupport) {
            return;
        }

        if (tagName == null || tagName.length() == 0) {
            return;
        }

        // Example: tag "x" with param {"a":1} and error code "404" gives
        // {"tagname":"x","param":{"a":1},"error_code":"404"}. Without a param, that key is left
        // out.
        HashMap<String, Object> dataDict = new HashMap();
        dataDict.put("tagname", tagName);
        if (param != null) {
            dataDict.put("param", param);
        }

        if (!StringUtil.emptyOrNull(errorCode)) {
            // The sentinel code from_sotp_send_http_requst is never passed to the page as
            // error_code. It only selects asynchronous execution further down.
            if (!"from_sotp_send_http_requst".equals(errorCode)) {
                dataDict.put("error_code", errorCode);
            }
        }

        LogUtil.d("ZZ", "" + dataDict.toString());
        JSONObject msg = new JSONObject(dataDict);
        String operationString = H5Global.makeBridgeCallbackJSString(msg);
        String jsonString = msg.toString();

        LogUtil.d("ZZ", "" + jsonString);
        // Readable form of the callback, used only for the logs. The script that actually runs is
        // operationString.
        String callbackJS = "执行js try{ __bridge_callback(\"" + jsonString + "\");} catch(e){;}";
        writeLog(callbackJS);
        printLogInfo(callbackJS);
        // Sentinel-coded callbacks run through evaluateJavascript via asyncExcuteJS. All others
        // load a javascript: URL on the UI thread, which returns no result.
        if ("from_sotp_send_http_requst".equals(errorCode)) {
            asyncExcuteJS(operationString, null);
        } else {
            executeJS(operationString);
        }
    }

    /**
     * Stores the fragment's activity and the URL before initWebView. The plugin registration
     * inside initWebView checks loadURL through isLegalURL, so this order matters.
     */
    public void init(final H5Fragment fragment, final String loadURL, final IWebViewEventListener webListener) {
        if (PatchProxy.proxy(new Object[] { fragment, loadURL, webListener }, this, changeQuickRedirect, false, 29249,
                new Class[] { H5Fragment.class, String.class, IWebViewEventListener.class }).isSupported) {
            return;
        }

        if (fragment != null) {
            this.currentActivity = fragment.getActivity();
        }
        this.loadURL = loadURL;
        initWebView(fragment, this, webListener);
    }

    /**
     * Variant that attaches the plugins to the given H5WebView rather than to this one.
     */
    public void init(final Fragment fragment, final H5WebView h5WebView, final String loadURL,
                     final IWebViewEventListener webListener) {
        if (PatchProxy.proxy(new Object[] { fragment, h5WebView, loadURL, webListener }, this, changeQuickRedirect,
                false, 29250,
                new Class[] { Fragment.class, H5WebView.class, String.class, IWebViewEventListener.class })
                .isSupported) {
            return;
        }

        if (fragment != null) {
            this.currentActivity = fragment.getActivity();
        }
        this.loadURL = loadURL;
        initWebView(fragment, h5WebView, webListener);
    }

    /**
     * No URL is set here, so addPlugins skips its own URL check. With an empty loadURL, regPlugin
     * registers plugins only in test or debug-log mode, or when h5SourceEnum is CRN or Business.
     */
    public void init(final Activity context, final IWebViewEventListener webViewListener) {
        if (PatchProxy.proxy(new Object[] { context, webViewListener }, this, changeQuickRedirect, false, 29251,
                new Class[] { Activity.class, IWebViewEventListener.class }).isSupported) {
            return;
        }

        initWebView(context, this, webViewListener);
    }

    public void init(final Activity context, final String loadURL, final IWebViewEventListener webViewListener) {
        if (PatchProxy.proxy(new Object[] { context, loadURL, webViewListener }, this, changeQuickRedirect, false,
                29252,
                new Class[] { Activity.class, String.class, IWebViewEventListener.class }).isSupported) {
            return;
        }

        this.loadURL = loadURL;
        initWebView(context, this, webViewListener);
    }

    /**
     * No host object is given, so loading and failure views are never shown for this view, and
     * plugins get a null host.
     */
    public void init(final IWebViewEventListener webViewListener) {
        if (PatchProxy.proxy(new Object[] { webViewListener }, this, changeQuickRedirect, false, 29253,
                new Class[] { IWebViewEventListener.class }).isSupported) {
            return;
        }

        initWebView(null, this, webViewListener);
    }

    /**
     * Skipped entirely when the CloseLocalFileMap switch is on. configMap then stays empty and no
     * Lizard request is redirected to local files.
     */
    private void initConfigMap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29246, new Class[0]).isSupported) {
            return;
        }
        if (!isCloseLocalFileConfigMap()) {
            //Lizard本地化改造，使用本地替替改造
            configMap.put("/code/lizard/2.2/web/lizard.seed.js", "/lizard/webresource/code/lizard/2.2/web/lizard.seed.js");
            // Beta and web online paths map to the same local web file. The lite entries below
            // likewise share one local file across several online names.
            configMap.put("/code/lizard/2.2/beta/lizard.seed.js", "/lizard/webresource/code/lizard/2.2/web/lizard.seed.js");

            configMap.put("/code/lizard/2.2/web/lizard.common.js", "/lizard/webresource/code/lizard/2.2/web/lizard.common.js");
            configMap.put("/code/lizard/2.2/beta/lizard.common.js", "/lizard/webresource/code/lizard/2.2/web/lizard.common.js");
            configMap.put("/code/lizard/libs/lizard.libs.js", "/lizard/webresource/code/lizard/libs/lizard.libs.js");

            configMap.put("/code/lizard/2.2/web/lite/lizard.lite.js", "/lizard/webresource/code/lizard/2.2/web/lizard.lite.js");
            configMap.put("/code/lizard/2.2/web/lizard.lite.js", "/lizard/webresource/code/lizard/2.2/web/lizard.lite.js");
            configMap.put("/code/lizard/2.2/web/lizard.lite.min.js", "/lizard/webresource/code/lizard/2.2/web/lizard.lite.js");
            //bridge.js
            configMap.put("/code/lizard/libs/bridge.js", "/bridgejs/bridge.js");
            configMap.put("/code/lizard/2.2/web/3rdlibs/bridge.js", "/bridgejs/bridge.js");
            configMap.put("/code/ubt/_mubt.min.js", "");
            LogUtil.d(TAG, "H5Webview CloseLocalFileMap is false");

        } else {
            LogUtil.d(TAG, "H5Webview CloseLocalFileMap is true");
        }
    }

    /**
     * Defaults to false when the config is missing, so local mapping is on unless the switch is
     * set.
     */
    private boolean isCloseLocalFileConfigMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29289, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        boolean enable = false;
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel =
                CtripMobileConfigManager.getMobileConfigModelByCategory("Hybrid_Load_Opt");
        if (mobileConfigModel != null) {
            JSONObject configJSON = mobileConfigModel.configJSON();
            if (configJSON != null) {
                enable = configJSON.optBoolean("CloseLocalFileMap", false);
            }
        }
        return enable;
    }

    /**
     * Static and shared by every instance. It maps a request path to a local file name and is
     * checked before configMap. Writes synchronize on the map itself.
     */
    private static final HashMap<String, String> cachingSupportedSchemes = new HashMap<>();

    /**
     * putAll overwrites any entry that has the same path. A null map is ignored.
     */
    public static void addSupportedSchemes(HashMap<String, String> schemeDic) {
        if (PatchProxy.proxy(new Object[] { schemeDic }, null, changeQuickRedirect, true, 29306,
                new Class[] { HashMap.class }).isSupported) {
            return;
        }

        if (schemeDic != null) {
            synchronized (H5WebView.cachingSupportedSchemes) {
                H5WebView.cachingSupportedSchemes.putAll(schemeDic);
            }
        }
    }

    /**
     * Removes only the given keys and ignores their values. Passing null clears the whole map.
     */
    public static void removeSupportedSchemes(HashMap<String, String> schemeKeys) {
        if (PatchProxy.proxy(new Object[] { schemeKeys }, null, changeQuickRedirect, true, 29307,
                new Class[] { HashMap.class }).isSupported) {
            return;
        }

        synchronized (H5WebView.cachingSupportedSchemes) {
            if (schemeKeys != null) {
                Set<String> schemeKeySet = schemeKeys.keySet();
                for (String key : schemeKeySet) {
                    H5WebView.cachingSupportedSchemes.remove(key);
                }
            } else {
                H5WebView.cachingSupportedSchemes.clear();
            }
        }
    }

    /**
     * Plugins are added first, then the listener is stored, then settings are applied. The
     * settings step ends by installing the WebViewClient, so page callbacks begin only after this.
     */
    public void initWebView(Object fragment, H5WebView h5WebView, IWebViewEventListener mwebViewEventListener) {
        if (PatchProxy.proxy(new Object[] { fragment, h5WebView, mwebViewEventListener }, this, changeQuickRedirect,
                false, 29279,
                new Class[] { Object.class, H5WebView.class, IWebViewEventListener.class }).isSupported) {
            return;
        }

        addPlugins(fragment, h5WebView);
        this.mwebViewEventListener = mwebViewEventListener;
        initWebViewSetting();
    }

    /**
     * Reads a system property through Build's non-public getString method by reflection. Some
     * devices are switched to software layers. Any reflection failure leaves hardware layers on.
     */
    private void disableHardwareAccOnMiui6() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29282, new Class[0]).isSupported) {
            return;
        }

        try {
            Method system = Build.class.getDeclaredMethod("getString", String.class);
            system.setAccessible(true);
            String value = (String) system.invoke(null, "");
            List<String> models = new ArrayList();
            models.add("");
            models.add("");
            models.add("");

            // && binds tighter than ||, so a property match alone is enough. A model match also
            // needs Android release 8.1.0.
            if ("".equals(value) || models.contains(Build.MODEL) && "8.1.0".equals(Build.VERSION.RELEASE)) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to true, so PDF proxying stays on unless the config sets OpenPDFWrap to false.
     */
    private boolean isOpenPDFWrap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29290, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        boolean enable = true;
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel =
                CtripMobileConfigManager.getMobileConfigModelByCategory("Hybrid_Load_Opt");
        if (mobileConfigModel != null) {
            JSONObject configJSON = mobileConfigModel.configJSON();
            if (configJSON != null) {
                enable = configJSON.optBoolean("OpenPDFWrap", true);
            }
        }
        return enable;
    }

    private void initWebViewSetting() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29280, new Class[0]).isSupported) {
            return;
        }

        WebSettings webSettings = getSettings();
        // Pages loaded from file URLs in local packages may read other file URLs and reach any
        // origin from script.
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);

        // WebView contents debugging is turned on only in the test environment or when a debug log
        // switch is on. The setting is static, so it affects every WebView in the process.
        if (Env.isTestEnv() || LogUtil.xlgEnabled() || LogUtil.toastLgEnable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Compatibility mode lets https pages load some http subresources, such as images, instead
        // of blocking them.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Media may start playing without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);

        this.setOverScrollMode(OVER_SCROLL_NEVER);

        DeviceUtil.isTablet();
        DeviceUtil.setUserAgentWebview(webSettings.getUserAgentString());

        // The wrapped user agent is computed once and cached in AppInfoConfig. Later views reuse
        // it as long as it still contains the marker checked here; otherwise it is rebuilt from
        // the system UA.
        if (StringUtil.emptyOrNull(AppInfoConfig.getAppUserAgent()) || !AppInfoConfig.getAppUserAgent().contains("CtripWireless_")) {
            String userAgent = DeviceUtil.wrapSystemUA(webSettings.getUserAgentString());
            AppInfoConfig.setAppUserAgent(userAgent);
            webSettings.setUserAgentString(userAgent);
        } else {
            webSettings.setUserAgentString(AppInfoConfig.getAppUserAgent());
        }

        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Web database storage goes in the app's private "database" directory.
        if (getContext() != null) {
            webSettings.setDatabasePath(getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        }
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // Pinch zoom is enabled only when the business config asks for it, and then without
        // on-screen zoom buttons.
        if (HybridConfig.getHybridBusinessConfig().getEnableWebviewZoom()) {
            //缩放操作
            webSettings.setBuiltInZoomControls(true); //支持缩放
            webSettings.setDisplayZoomControls(false); //不显示webview缩放按钮
        }

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Cookies are accepted process-wide, which the PDF fetch in shouldInterceptResourceRequest
        // relies on to send them.
        CookieManager.getInstance().setAcceptCookie(true);

        setWebViewClient(getWebClient());
    }

    /**
     * Returns a new client on each call. A patch may supply a different client instead.
     */
    public WebViewClient getWebClient() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29297, new Class[0]);
        if (patchResult.isSupported) {
            return (WebViewClient) patchResult.result;
        }

        return new WebViewClient() {
            // Lets onPageStarted skip ending a page view on the first load, and end the previous
            // page view on every later start.
            boolean isFirstPage = true;

            @Override
            public void onLoadResource(WebView view, String url) {
                if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 29342,
                        new Class[]{WebView.class, String.class}).isSupported) {
                    return;
                }
                LogUtil.d(TAG, "onLoadResource---");
                // Each callback in this client first forwards to the business-wide
                // IH5WebViewClientListener from HybridConfig when one is set, and then to this
                // view's own listener.
                if (HybridConfig.getHybridBusinessConfig().getH5WebviewClientListener() != null) {
                    HybridConfig.getHybridBusinessConfig().getH5WebviewClientListener().onLoadResource(view, url);
                }

                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 29346,
                        new Class[]{WebView.class, String.class, Bitmap.class}).isSupported) {
                    return;
                }
                LogUtil.d(TAG, "onPageStarted:" + url);
                if (isFirstPage) {
                    isFirstPage = false;
                } else {
                    LogUtil.endPageView();
                }
                // Before page scripts run, window.name receives the init params. The bridge state
                // is reset so that the checks after this page finishes start fresh.
                setWindowNameIfNeed(view);
                resetBridgeChecker();
                if (HybridConfig.getHybridBusinessConfig().getH5WebviewClientListener() != null) {
                    HybridConfig.getHybridBusinessConfig().getH5WebviewClientListener().onPageStarted(view, url, favicon);
                }
                if (mwebViewEventListener != null) {
                    mwebViewEventListener.onPageStarted(view, url, favicon);
                }
                // Any http or https page counts as server-rendered, so the loading view is hidden
                // at first commit instead of waiting for the bridge.
                if (url.contains("isServerRender=YES") || url.startsWith("http://") || url.startsWith(
                        "https://")) {
                    isServerRender = true;
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 29349,
                        new Class[]{WebView.class, String.class}).isSupported) {
                    return;
                }

                LogUtil.d(TAG, "onPageFinished-url：" + url);
                // Super is called before the metrics and bridge detection below, while the ready
                // flags are set only at the very end.
                super.onPageFinished(view, url);

                // When DeviceUtil.isNubia reports true, plugins are also registered at page
                // finish. addPlugins still registers only once.
                if (DeviceUtil.isNubia()) {
                    addPlugins(objFragment, h5WebView);
                }

                // The success metric is logged before bridge detection, which may go on polling
                // for several seconds.
                logPageLoadSuccess(url);
                if (isCheckBridgeNewVersion()) {
                    checkBridgeJSNew();
                } else {
                    autoCheckBridgeJS();
                }

                printWindowNameLogIfNeed(view);

                if (HybridConfig.getHybridBusinessConfig().getH5WebviewClientListener() != null) {
                    HybridConfig.getHybridBusinessConfig().getH5WebviewClientListener().onPageFinished(view, url);
                }

                String logString = "页面加载完成: " + url;
                if (mwebViewEventListener != null) {
                    mwebViewEventListener.writeLog(logString);
                    mwebViewEventListener.onPageFinished(view, url, canGoForward(), canGoBack());
                }
                printLogInfo(logString);

                // Set last, so listeners called above still see the previous state during this
                // callback.
                isWebPageLoadFinished = true;
                isWebPageLoadFailed = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false,
                        29344, new Class[]{WebView.class, String.class});
                if (result.isSupported) {
                    return (Boolean) result.result;
                }

                LogUtil.d(TAG, "shouldOverrideUrlLoading:" + url);
                // Recorded before isLegalURL so that the check judges the page being navigated to.
                locationURL = url;
                // A legal target gets plugins, the first time only. window.name persists across
                // navigation, so before leaving for a page that is not legal it is replaced with
                // an empty object.
                if (isLegalURL()) {
                    addPlugins(objFragment, h5WebView);
                } else {
                    clearWindowNameIfNeed(h5WebView);
                }

                String overrideUrlString = "" + url;
                printLogInfo(overrideUrlString);

                // When a business-wide client listener exists, its answer is final. The event
                // listener and the proxy branch below are skipped.
                if (HybridConfig.getHybridBusinessConfig().getH5WebviewClientListener() != null) {
                    return HybridConfig.getHybridBusinessConfig().getH5WebviewClientListener().shouldOverrideUrlLoading(view, url);
                }

                if (mwebViewEventListener != null) {
                    mwebViewEventListener.writeLog(overrideUrlString);
                    if (mwebViewEventListener.overrideUrlLoading(view, url)) {
                        return true;
                    }
                }

                // An http navigation other than the original URL, when the proxy client wants it
                // proxied, is reloaded through this class's loadUrl so it passes the package path.
                // Returning true cancels WebView's own navigation.
                if (url != null && url.startsWith("http") && !url.equals(mOriginalLoadUrl) && HttpServiceProxyClient.getInstance().needProxyWebViewResourceRequest(url)) {
                    H5WebView.this.loadUrl(url);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{view, request}, this, changeQuickRedirect,
                        false, 29350, new Class[]{WebView.class, WebResourceRequest.class});
                if (result.isSupported) {
                    return (WebResourceResponse) result.result;
                }

                // Order: local or business-intercepted resources first, then the network proxy,
                // then default WebView loading.
                if (request != null && request.getUrl() != null) {
                    String url = request.getUrl().toString();
                    WebResourceResponse versionResponse =
                            shouldInterceptResourceRequest(view, url);
                    if (versionResponse != null) {
                        return versionResponse;
                    }

                    String method = request.getMethod();
                    Map<String, String> requestHeaders = request.getRequestHeaders();
                    if (requestHeaders == null) {
                        requestHeaders = new HashMap<>();
                    }
                    // Added to every request sent to the proxy: 1 when the personal recommendation
                    // setting is on, otherwise 0.
                    requestHeaders.put("x-ctx-personal-recommend",
                            FoundationLibConfig.getBaseInfoProvider().getPersonRecommendConfig() ? "1" : "0");
                    versionResponse =
                            shouldProxyResourceRequest(url, requestHeaders, method);
                    if (versionResponse != null) {
                        return versionResponse;
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false,
                        29351, new Class[]{WebView.class, String.class});
                if (result.isSupported) {
                    return (WebResourceResponse) result.result;
                }
                return super.shouldInterceptRequest(view, url);
            }

            // The SSL error is passed to the business config, offered to the event listener, and
            // reported as a metric with code -10014. Only then is the default decided.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                           SslError error) {
                if (PatchProxy.proxy(new Object[]{view, handler, error}, this, changeQuickRedirect, false, 29345,
                        new Class[]{WebView.class, SslErrorHandler.class, SslError.class}).isSupported) {
                    return;
                }

                if (error != null) {
                    String message = error.toString();
                    if (LogUtil.xlgEnabled()) {
                        LogUtil.f("SSL_ERROR", message);
                    }
                }

                // The business config sees the handler first, with false as its second argument,
                // before any listener decides.
                HybridConfig.getHybridBusinessConfig().handleWebViewSSLError(handler, false);

                boolean SSLErrorHandle = false;
                if (mwebViewEventListener != null) {
                    SSLErrorHandle = mwebViewEventListener.handleReceivedSslError(view, handler, error);
                }

                // Seconds since the last load started, e.g. 2350 ms gives 2.35. Before any load
                // has started, startLoadTimestamp is 0 and this is the time since the epoch.
                double pageLoadTime = (System.currentTimeMillis() - startLoadTimestamp) / 1000f;
                HashMap<String, String> extendInfo = new HashMap<>();
                extendInfo.put("errorReason", error.toString());
                extendInfo.put("errorCode", "-10014");
                extendInfo.put("isIgnored", String.valueOf(SSLErrorHandle));
                PackageLogUtil.logH5MetricsForURL(loadURL, "o_hy_receive_ssl_error", pageLoadTime, extendInfo);

                //support debug
                if (!SSLErrorHandle) {
                    // If no listener handled the error, the default behavior, which cancels the
                    // load, is kept unless debug logging is on; in that case the load proceeds
                    // past the error.
                    if (!LogUtil.xlgEnabled()) {
                        super.onReceivedSslError(view, handler, error);
                    } else {
                        handler.proceed();
                    }
                }
            }

            // Uses the int-code error callback. The failure metric is logged before the status
            // flags change.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                if (PatchProxy.proxy(new Object[]{view, errorCode, description, failingUrl}, this, changeQuickRedirect, false, 29348,
                        new Class[]{WebView.class, int.class, String.class, String.class}).isSupported) {
                    return;
                }

                super.onReceivedError(view, errorCode, description, failingUrl);

                // PackageLogUtil maps the WebView error code into the package Error's code, and
                // the description becomes its domain string.
                Error error = new Error(PackageLogUtil.formatNetworkErrorCode(errorCode),
                        description);
                logPageLoadFailed(failingUrl, error);

                if (HybridConfig.getHybridBusinessConfig().getH5WebviewClientListener() != null) {
                    HybridConfig.getHybridBusinessConfig().getH5WebviewClientListener().onReceivedError(view, errorCode, description, failingUrl);
                }

                // Marks the page failed and not finished before telling the event listener, so the
                // listener sees the failed state.
                isWebPageLoadFailed = true;
                isWebPageLoadFinished = false;
                if (mwebViewEventListener != null) {
                    mwebViewEventListener.receivedError(view, errorCode, description, failingUrl);
                }
            }

            // Reports HTTP error responses as a metric keyed by status code, for subresources as
            // well as the main page.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                if (PatchProxy.proxy(new Object[]{view, request, errorResponse}, this, changeQuickRedirect, false, 29347,
                        new Class[]{WebView.class, WebResourceRequest.class, WebResourceResponse.class}).isSupported) {
                    return;
                }

                super.onReceivedHttpError(view, request, errorResponse);
                if (HybridConfig.getHybridBusinessConfig().getH5WebviewClientListener() != null) {
                    HybridConfig.getHybridBusinessConfig().getH5WebviewClientListener().onReceivedHttpError(view, request, errorResponse);
                }

                // Any exception from a missing request or response field is caught, so the metric
                // is skipped without affecting the page.
                try {
                    LogUtil.e(TAG,
                            "onReceivedHttpError: req" + request.toString()
                                    + ", errorResponse:" + errorResponse.getReasonPhrase());
                    HashMap<String, Object> map = new HashMap();
                    map.put("errorDesc", errorResponse.getReasonPhrase());
                    map.put("requestURL", request.getUrl().toString());
                    map.put("responseHeader", errorResponse.getResponseHeaders().toString());
                    map.put("loadURL", loadURL);
                    UBTLogUtil
                            .logMetric("o_hy_received_http_error", errorResponse.getStatusCode(), map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs when the new page's content first becomes visible.
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 29343,
                        new Class[]{WebView.class, String.class}).isSupported) {
                    return;
                }

                LogUtil.d(TAG, "onPageCommitVisible---");
                if (HybridConfig.getHybridBusinessConfig().getH5WebviewClientListener() != null) {
                    HybridConfig.getHybridBusinessConfig().getH5WebviewClientListener().onPageCommitVisible(view, url);
                }

                // Server-rendered pages hide the loading view here, on the first visible frame,
                // instead of waiting for the bridge.
                if (isServerRender) {
                    hideLoadingViewInActivity();
                    isServerRender = false;
                }
                super.onPageCommitVisible(view, url);
            }

            // For file pages, for URLs accepted by StringUtil.isCtripURL, or for any URL in the
            // test environment, the bundled bridge script is injected again at each history
            // update. The DNS-hijack ajax hook follows.
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (PatchProxy.proxy(new Object[]{view, url, new Byte(isReload ? (byte) 1 : (byte) 0)}, this,
                        changeQuickRedirect, false, 29341,
                        new Class[]{WebView.class, String.class, boolean.class}).isSupported) {
                    return;
                }

                LogUtil.d(TAG, "doUpdateVisitedHistory:" + url);
                // Parsed as (url non-null and (file or app URL)) or test environment. In the test
                // environment the body runs even when url is null.
                if (url != null && (url.startsWith("file://") || StringUtil.isCtripURL(url)) || Env.isTestEnv()) {
                    final String bridgeCode = H5LizardSupport.getBridgeJsCode();
                    view.evaluateJavascript(bridgeCode, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 29352,
                                    new Class[]{String.class}).isSupported) {
                                return;
                            }

                            //返回true ，表示执行正常
                            if (!"true".equalsIgnoreCase(value)) {
                                // Any result other than true means the injected script did not
                                // finish. Details are reported, and the bridge-related module
                                // directories are deleted and reinstalled so the next page gets
                                // fresh files.
                                HashMap<String, Object> errorMsg = new HashMap<>();
                                errorMsg.put("result", value);
                                errorMsg.put("url", url);
                                errorMsg.put("isReload", isReload + "");
                                int codeLength = 0;
                                if (!TextUtils.isEmpty(bridgeCode)) {
                                    codeLength = bridgeCode.length();
                                }
                                errorMsg.put("code_length", codeLength);
                                if (codeLength > 0) {
                                    errorMsg.put("bridge_end_index", bridgeCode.indexOf("window.__isBridgeLoaded=0"));
                                    // Example: a 1000-character script reports characters 700 to
                                    // 999. A script of 300 characters or fewer is reported whole.
                                    // indexOf gives -1 when the end marker is absent.
                                    errorMsg.put("code_sample_last300", codeLength > 300 ? bridgeCode.substring(codeLength - 300) : bridgeCode);
                                }
                                UBTLogUtil.logMetric("o_hy_bridgejs_execute_error", 1, errorMsg);
                                FileUtil.delDir(PackageUtil.getHybridModuleDirectoryPath(""));
                                FileUtil.delDir(PackageUtil.getHybridModuleDirectoryPath("bridgejs"));

                                PackageInstallManager.installPackageForProduct("");
                                PackageInstallManager.installPackageForProduct("bridgejs");
                            }
                            LogUtil.d(TAG, "doUpdateVisitedHistory-evaluateJavascript:" + value);
                        }
                    });

                    // Runs even when the bridge script fails. The hook itself applies only to URLs
                    // the proxy client selects.
                    hookWebRequestWhenDNSHijacked(url);
                }
                super.doUpdateVisitedHistory(view, url, isReload);
                if (mwebViewEventListener != null) {
                    mwebViewEventListener.updateVisitedHistory(view, url, isReload);
                }
            }
        };
    }

    /**
     * Injects the ajax hook script from H5LizardSupport when the proxy client wants this URL's
     * requests proxied. It is posted to the view's queue, so it runs on the UI thread after the
     * current callback. An empty script is skipped.
     */
    private void hookWebRequestWhenDNSHijacked(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29281, new Class[]{String.class}).isSupported) {
            return;
        }

        if (HttpServiceProxyClient.getInstance().needProxyWebViewResourceRequest(url)) {
            final String ajaxHookJSCode = H5LizardSupport.getAjaxHookJSCode();
            if (!TextUtils.isEmpty(ajaxHookJSCode)) {
                H5WebView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29337, new Class[0]).isSupported) {
                            return;
                        }

                        H5WebView.this.evaluateJavascript(ajaxHookJSCode, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 29338,
                                        new Class[]{String.class}).isSupported) {
                                    return;
                                }

                                LogUtil.d(TAG, "hookWebRequestWhenDNSHijacked-evaluateJavascript:" + value);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Per-view listener set by init or setWebViewEventListener. For overrideUrlLoading and
     * handleReceivedSslError, returning true stops the built-in handling.
     */
    public interface IWebViewEventListener {
        boolean overrideUrlLoading(WebView view, String url);//return true:不执行内置方法, false:继续内置方法

        boolean handleReceivedSslError(WebView view, SslErrorHandler handler, SslError error);//return true:不执行内置方法, false:继续内置方法

        void writeLog(String log);

        void onPageFinished(WebView view, String url, boolean canGoForward, boolean canGoBack);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void updateVisitedHistory(WebView view, String url, boolean isReload);

        void receivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    /**
     * Teardown: lowers the used count raised at first load, destroys plugins and the WebView
     * itself through destroyWebViewPlugin, empties configMap and cancels a pending bridge poll.
     * The view cannot be reused afterwards.
     */
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29247, new Class[0]).isSupported) {
            return;
        }

        // Pairs with the increase in loadRequestWhenWorkDirExist. It runs even if that increase
        // never happened, because isURLLoaded is not checked here.
        PackageCacheUtil.decreaseProductUsedCount(loadURL);
        destroyWebViewPlugin();
        if (configMap != null) {
            configMap.clear();
        }
        currentActivity = null;
        handler.removeCallbacks(checkBridgeRunnable);
    }

    /**
     * Returns true when the package in use for loadURL's product is older than required, and
     * records the required id in minPKGID. Returns false when the min-package check is disabled or
     * no package is in use.
     */
    private boolean isPkgInWorkTooLow() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29266, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (PackageManager.isMinPkgDisable()) {
            return false;
        }
        String productName = PackageFilePath.getSandboxNameByPageURL(loadURL);
        PackageModel newPackage = PackageUtil.getNewestPackageModelForProduct(productName);
        PackageModel workPackage = PackageUtil.getInUsePackageIfo(productName);
        // Example: in-use id 120 and newest forced package 125 give minPKGID 125 and true. A
        // non-forced newer package does not count here.
        if (newPackage != null && newPackage.isForce != null && newPackage.isForce && workPackage != null && workPackage.getPkgIdAsInter() < newPackage.getPkgIdAsInter()) {
            minPKGID = newPackage.getPkgIdAsInter();
            return true;
        }

        // Second rule: in-use id 120 with minUseablePkgId=130 in loadURL gives minPKGID 130 and
        // true. With the default of -1, any non-negative id passes.
        int minUseablePkgId = minUseablePkgId();
        if (workPackage != null && workPackage.getPkgIdAsInter() < minUseablePkgId) {
            minPKGID = minUseablePkgId;
            return true;
        }
        return false;
    }

    /**
     * Returns the forced newest package id first, otherwise the minUseablePkgId query value of
     * loadURL. It returns -1 when neither applies or parsing fails, e.g. for a non-numeric value.
     */
    private int minUseablePkgId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29267, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        try {
            String productName = PackageFilePath.getSandboxNameByPageURL(loadURL);
            PackageModel newPackage = PackageUtil.getNewestPackageModelForProduct(productName);
            if (newPackage != null && newPackage.isForce != null && newPackage.isForce) {
                return newPackage.getPkgIdAsInter();
            }

            // The contains test is a cheap pre-check. A URL that merely mentions the name without
            // that query key makes getQueryParameter return null, parseInt throws, and the result
            // is -1.
            if (!TextUtils.isEmpty(loadURL) && loadURL.contains("minUseablePkgId")) {
                Uri uri = Uri.parse(loadURL);
                String minPkgIdString = uri.getQueryParameter("minUseablePkgId");
                int minPkgId = Integer.parseInt(minPkgIdString);
                return minPkgId;
            }
        } catch (Exception e) {
            return -1;
        }

        return -1;
    }

    /**
     * Ignores null or empty scripts. Otherwise it adds the javascript: prefix and loads it on the
     * UI thread, which gives no result back. Use asyncExcuteJS when a result is needed.
     */
    public void executeJS(final String js) {
        if (PatchProxy.proxy(new Object[]{js}, this, changeQuickRedirect, false, 29304, new Class[]{String.class}).isSupported) {
            return;
        }

        if (js == null || js.length() == 0) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29358, new Class[0]).isSupported) {
                    return;
                }

                executeJavascriptByURL("javascript:" + js);
            }
        });
    }

    /**
     * Non-javascript URLs are ignored here, and exceptions from loading are only printed.
     */
    private void executeJavascriptByURL(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29271, new Class[]{String.class}).isSupported) {
            return;
        }

        if (StringUtil.emptyOrNull(url)) {
            return;
        }
        if (url.startsWith("javascript:")) {
            try {
                // Calls the superclass directly, so the script does not go through this class's
                // package-checking loadUrl.
                super.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs evaluateJavascript on the UI thread. The listener, which may be null, receives the
     * result as JSON text, e.g. "true" or a quoted string.
     */
    public void asyncExcuteJS(final String js, final JavaScriptExecuteResultListener jsListener) {
        if (PatchProxy.proxy(new Object[]{js, jsListener}, this, changeQuickRedirect, false, 29314,
                new Class[]{String.class, JavaScriptExecuteResultListener.class}).isSupported) {
            return;
        }

        final H5WebView mThis = this;
        ThreadUtils.runOnUiThread(new Runnable() {
            @TargetApi(19)
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29360, new Class[0]).isSupported) {
                    return;
                }

                mThis.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) { //返回结果
                        if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 29361,
                                new Class[]{String.class}).isSupported) {
                            return;
                        }

                        if (jsListener != null) {
                            jsListener.onResult(value);
                        }
                    }
                });
            }
        });
    }

    /**
     * Hands the script to mUtilEventListener. Nothing runs without a script, a listener and a util
     * listener.
     */
    public void customAsyncExcuteJS(String js, JavaScriptExecuteResultListener jsListener) {
        if (PatchProxy.proxy(new Object[]{js, jsListener}, this, changeQuickRedirect, false, 29315,
                new Class[]{String.class, JavaScriptExecuteResultListener.class}).isSupported) {
            return;
        }

        if (StringUtil.emptyOrNull(js) || jsListener == null) {
            return;
        }

        if (mUtilEventListener != null) {
            mUtilEventListener.asyncExecuteJS(js, jsListener);
        }
    }

    /**
     * Reports a failure metric once per view. It is skipped when success or an earlier failure was
     * already logged. Times are in seconds: domReadyTime counts from load start, and pkgLoadTime
     * from construction to load start.
     */
    private void logPageLoadFailed(String url, Error error) {
        if (PatchProxy.proxy(new Object[]{url, error}, this, changeQuickRedirect, false, 29295,
                new Class[]{String.class, Error.class}).isSupported) {
            return;
        }

        double pkgLoadTime = 0;
        double domReadyTime = 0;

        if (!isWebPageLoadFinishLogged) {//如果正常完成就不report
            domReadyTime = (System.currentTimeMillis() - startLoadTimestamp) / 1000f;
            HashMap<String, String> extendInfo = new HashMap<>();
            extendInfo.put("errorCode", "" + error.code);
            extendInfo.put("errorReason", error.domain);
            if (url.startsWith("file://")) {
                extendInfo.put("isFileURL", "true");
                // Example: construction at t and load start at t+800 ms give pkgLoadTime 0.8. The
                // init time is then zeroed, so only the first file load reports it.
                if (startInitTimestamp != 0) {
                    pkgLoadTime = (startLoadTimestamp - startInitTimestamp) / 1000f;
                    extendInfo.put("pkgLoadTime", "" + pkgLoadTime);
                    startInitTimestamp = 0;
                }

                // A file missing inside a package: the module's file list with sizes is reported,
                // then the module directory is deleted. The next downloadPackageIgnoreError then
                // finds it missing and downloads it.
                if (error.domain != null && error.domain.contains("ERR_FILE_NOT_FOUND")) {
                    String productName = PackageUtil.getHybridModuleNameByURL(url);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("errorReason", error.domain);
                    map.put("productName", productName);
                    String modulePath = "";
                    if (!StringUtil.emptyOrNull(productName)) {
                        modulePath = PackageUtil.getHybridModuleDirectoryPath(productName);
                        HashMap<String, Number> result = new HashMap();
                        File file = new File(modulePath);
                        listFiles(file, result);
                        map.put("fileList", result);
                    }
                    UBTLogUtil.logMetric("o_hy_not_found_error", Double.valueOf(domReadyTime), map);
                    FileUtil.delDir(modulePath);
                }
            }

            if (HttpServiceProxyClient.getInstance().needProxyWebViewResourceRequest(url)) {
                extendInfo.put("useProxyMode", "true");
            }
            extendInfo.put("h5_container", "" );
            PackageLogUtil.logH5MetricsForURL(url, "o_hy_load_failed", domReadyTime, extendInfo);
            Map<String, String> payload = new HashMap<>();
            payload.put("errorCode", extendInfo.get("errorCode"));
            payload.put("errorReason", extendInfo.get("errorReason"));
            // The same failure also goes to the abnormal-event collector, with code and reason
            // only, and to the malfunction center when that is enabled.
            CTAbnormalUtils.collect("PageLoad", domReadyTime, payload);
            CTMalfunctionCenter malfunctionCenter = CTMalfunctionCenter.INSTANCE;
            if (malfunctionCenter.isEnable()) {
                malfunctionCenter.collect("o_hy_load_failed", domReadyTime, "PageLoad", Collections.emptyMap(), extendInfo);
            }

            isWebPageLoadFinishLogged = true;
        }
        LogUtil.e(String.format("H5WebView-loadFailed:pkgLoadTime=%.2f, page load time==%.2f", pkgLoadTime, domReadyTime));
    }

    /**
     * Recursively collects each regular file's canonical path and byte size into result. An
     * exception stops the walk and keeps whatever was gathered so far.
     */
    private void listFiles(File dir, HashMap<String, Number> result) {
        if (PatchProxy.proxy(new Object[]{dir, result}, this, changeQuickRedirect, false, 29294,
                new Class[]{File.class, HashMap.class}).isSupported) {
            return;
        }
        try {
            if (dir != null && result != null) {
                if (dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            listFiles(files[i], result);
                        }
                    }
                } else {
                    result.put(dir.getCanonicalPath(), dir.length());
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Logs the success metric with dom-ready time, the optional pkgLoadTime and the proxy flag,
     * once per view.
     */
    private void logPageLoadSuccess(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29296, new Class[]{String.class}).isSupported) {
            return;
        }

        double pkgLoadTime = 0;
        if (!isWebPageLoadFinishLogged) {
            double domReadyTime = (System.currentTimeMillis() - startLoadTimestamp) / 1000f;
            HashMap<String, String> extendInfo = new HashMap<>();
            if (url.startsWith("file://")) {
                extendInfo.put("isFileURL", "true");
                if (startInitTimestamp != 0) {
                    pkgLoadTime = (startLoadTimestamp - startInitTimestamp) / 1000f;
                    extendInfo.put("pkgLoadTime", "" + pkgLoadTime);
                    startInitTimestamp = 0;
                }
            }
            extendInfo.put("domReadyTime", "" + domReadyTime);
            extendInfo.put("", "" + DeviceUtil.getUserAgent());
            extendInfo.put("h5_container", "" );
            if (HttpServiceProxyClient.getInstance().needProxyWebViewResourceRequest(url)) {
                extendInfo.put("useProxyMode", "true");
            }
            PackageLogUtil.logH5MetricsForURL(url, "o_hy_load_success", domReadyTime, extendInfo);
            LogUtil.e(String.format("H5WebView-loadSuccess:pkgLoadTime=%.2f, page load time==%.2f", pkgLoadTime, domReadyTime));
        }
        // Set even when nothing was logged, and never reset, so only the first finished page of a
        // view produces a success or failure metric.
        isWebPageLoadFinishLogged = true;
    }

    /**
     * Sets window.name to an empty JSON object string through asyncExcuteJS on the given view,
     * which must be an H5WebView. The result is only logged.
     */
    private synchronized void clearWindowNameIfNeed(WebView webView) {
        if (PatchProxy.proxy(new Object[]{webView}, this, changeQuickRedirect, false, 29301, new Class[]{WebView.class}).isSupported) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            String jsonString = jsonObject.toString();
            String windowNameString = "window.name=JSON.stringify(" + jsonString + ")";
            String setWindowNameMsgString = "设置window.name:" + windowNameString;
            writeLog(setWindowNameMsgString);
            printLogInfo(setWindowNameMsgString);

            LogUtil.d("windowName-start js execute---:" + windowNameString);
            H5WebView h5WebView = (H5WebView) webView;
            h5WebView.asyncExcuteJS(windowNameString, new JavaScriptExecuteResultListener() {
                @Override
                public void onResult(String value) {
                    if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 29355,
                            new Class[]{String.class}).isSupported) {
                        return;
                    }

                    LogUtil.d(TAG, "setwindowname success:" + value);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the business init params plus startLoadTimestamp into window.name as a JSON string that
     * page scripts can parse.
     */
    private synchronized void setWindowNameIfNeed(WebView webViewClient) {
        if (PatchProxy.proxy(new Object[]{webViewClient}, this, changeQuickRedirect, false, 29302, new Class[]{WebView.class}).isSupported) {
            return;
        }

        // Skips pages whose loadURL is set but not legal. An empty loadURL still gets the params.
        if (!StringUtil.emptyOrNull(loadURL) && !isLegalURL()) {
            return;
        }

        try {
            JSONObject jsonObject = HybridConfig.getHybridBusinessConfig().getHybridInitParams(FoundationContextHolder.context);
            // Sends the construction time, not the page-start time; this stays the original value
            // until a file load zeroes it.
            jsonObject.put("startLoadTimestamp", startInitTimestamp);
            String jsonString = jsonObject.toString();
            String windowNameString = "window.name=JSON.stringify(" + jsonString + ")";
            String setWindowNameMsgString = "设置window.name:" + windowNameString;
            writeLog(setWindowNameMsgString);
            printLogInfo(setWindowNameMsgString);

            LogUtil.d("windowName-start js execute---:" + windowNameString);
            H5WebView h5WebView = (H5WebView) webViewClient;
            h5WebView.asyncExcuteJS(windowNameString, new JavaScriptExecuteResultListener() {
                @Override
                public void onResult(String value) {
                    if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 29356,
                            new Class[]{String.class}).isSupported) {
                        return;
                    }

                    LogUtil.d(TAG, "setwindowname success:" + value);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the finished-load message in window.finished_load and the app's inner version in a
     * second window variable, so the page can read them even before its bridge is listening.
     */
    private void setupWindowValues(JSONObject jsonObject, JavaScriptExecuteResultListener jsListener) {
        if (PatchProxy.proxy(new Object[]{jsonObject, jsListener}, this, changeQuickRedirect, false, 29312,
                new Class[]{JSONObject.class, JavaScriptExecuteResultListener.class}).isSupported) {
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("tagname", "web_view_finished_load");
            params.put("param", jsonObject);
            // Base64 with NO_WRAP has no quotes, backslashes or line breaks, so the JSON fits
            // safely inside the double-quoted JavaScript literal.
            String encodedJS = Base64.encodeToString(params.toString().getBytes(), Base64.NO_WRAP);
            String jsString = "window.finished_load=\"" + encodedJS + "\"; window.native_ctrip_inner_version=\"" + AppInfoConfig.getAppInnerVersionCode() + "\"";
            asyncExcuteJS(jsString, jsListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String formatLogJS(String executedJS) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{executedJS}, this, changeQuickRedirect, false, 29305,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        if (StringUtil.emptyOrNull(executedJS)) {
            return "";
        }

        if (executedJS.contains("__bridge_callback('")) {
            String base64Part = executedJS.substring(executedJS.indexOf("__bridge_callback('") + 19);
            if (base64Part.contains("'")) {
                base64Part = base64Part.substring(0, base64Part.indexOf("'"));
                byte[] data = Base64.decode(base64Part, Base64.NO_WRAP);
                String text = "";
                try {
                    text = new String(data, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!StringUtil.emptyOrNull(text)) {
                    executedJS = executedJS.replace(base64Part, text);
                }
            }
        }
        return executedJS;
    }

    private void printWindowNameLogIfNeed(WebView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 29303, new Class[]{WebView.class}).isSupported) {
            return;
        }

        LogUtil.xlgEnabled();
    }

    /**
     * Rebinds every registered plugin to a new host and web view, skipping null entries.
     */
    public void addPluginAttachedView(Object attachedView, H5WebView h5WebView) {
        if (PatchProxy.proxy(new Object[]{attachedView, h5WebView}, this, changeQuickRedirect, false, 29278,
                new Class[]{Object.class, H5WebView.class}).isSupported) {
            return;
        }

        for (H5Plugin h5Plugin : this.pluginList) {
            if (h5Plugin != null) {
                h5Plugin.setAttachedView(attachedView, h5WebView);
            }
        }
    }

    /**
     * Acts only for online http URLs while the overseas URL mode is on. A host in the matched
     * domain is traced, and in the test environment a dialog also shows the URL.
     */
    public void alertUsingOverSeaURLForTrip(final String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29316, new Class[]{String.class}).isSupported) {
            return;
        }

        if (!CtripURLUtil.isOnlineHTTPURL(url) || !OverSeaSupportManager.getInstance().isUsingOverSeaUrl()) {
            return;
        }
        try {
            URI uri = new URI(url.trim());
            String host = uri.getHost();
            // Parse failures of the trimmed URL fall into the catch below and are only printed.
            if (!StringUtil.emptyOrNull(host) && host.endsWith(".app-host.example")) {
                if (Env.isTestEnv()) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29365,
                                    new Class[0]).isSupported) {
                                return;
                            }

                            try {
                                // The dialog needs currentActivity. Building or showing it can
                                // fail, for example after clear has nulled the activity, and such
                                // failures are only printed.
                                AlertDialog.Builder dialog = new AlertDialog.Builder(currentActivity);
                                dialog.setMessage("当前url是国内地址，为了合规，请使用海外地址 \r\n" + url);
                                dialog.setPositiveButton("CopyURL", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (PatchProxy.proxy(new Object[] { dialog, new Integer(which) }, this, changeQuickRedirect,
                                                false, 29366,
                                                new Class[] { DialogInterface.class, Integer.TYPE }).isSupported) {
                                            return;
                                        }

                                        // The copy button puts the URL on the system clipboard and
                                        // closes the dialog.
                                        ClipboardManager cmb = (ClipboardManager) FoundationContextHolder.getContext()
                                                .getSystemService(Context.CLIPBOARD_SERVICE);
                                        if (cmb != null) {
                                            cmb.setText(url);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog = dialog.create();
                                alertDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                Map<String, Object> data = new HashMap<>();
                data.put("url", url);
                UBTLogUtil.logDevTrace("o_domestic_url_trip", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event listeners for plugins. This view only stores and returns them through the getters and
     * setters below.
     */
    private H5HyAppEventListener mHyAppEventListener;
    private H5HyBusinessEventListener mHyBusinessEventListener;
    private H5HyToolEventListener mHyToolEventListener;
    private H5BusinessEventListener mBusinessEventListener;
    private H5NavEventListener mNavEventListener;
    private H5LocateEventListener mLocateEventListener;
    private H5HyGeoLocationEventListener mHyGeoLocationEventListener;
    private H5CalendarEventListener mCalendarEventListener;
    private CtripHandleDialogFragmentEventBase mDialogFragmentEventHandler;

    public H5HyAppEventListener getHyAppEventListener() {
        return mHyAppEventListener;
    }

    public H5HyBusinessEventListener getHyBusinessEventListener() {
        return mHyBusinessEventListener;
    }

    public H5HyToolEventListener getHyToolEventListener() {
        return mHyToolEventListener;
    }

    public CtripHandleDialogFragmentEventBase getDialogFragmentEventHandler() {
        return mDialogFragmentEventHandler;

    }

    public H5NavEventListener getNavEventListener() {
        return mNavEventListener;

    }

    public H5LocateEventListener getLocateEventListener() {
        return mLocateEventListener;

    }

    public H5HyGeoLocationEventListener getHyGeoLocationEventListener() {
        return mHyGeoLocationEventListener;
    }

    public IWebViewEventListener getMwebViewEventListener() {
        return mwebViewEventListener;
    }

    public void setHyAppEventListener(H5HyAppEventListener eventListener) {
        this.mHyAppEventListener = eventListener;
    }

    public void setHyBusinessEventListener(H5HyBusinessEventListener eventListener) {
        this.mHyBusinessEventListener = eventListener;
    }

    public void setHyToolEventListener(H5HyToolEventListener eventListener) {
        this.mHyToolEventListener = eventListener;
    }

    public void setDialogFragmentEventHandler(CtripHandleDialogFragmentEventBase mDialogFragmentEventHandler) {
        this.mDialogFragmentEventHandler = mDialogFragmentEventHandler;
    }

    public void setNavEventListener(H5NavEventListener eventListener) {
        this.mNavEventListener = eventListener;
    }

    public void setLocateEventListener(H5LocateEventListener eventListener) {
        this.mLocateEventListener = eventListener;
    }

    public void setHyGeoLocationEventListener(H5HyGeoLocationEventListener locationEventListener) {
        this.mHyGeoLocationEventListener = locationEventListener;
    }

    public H5CalendarEventListener getCalendarEventListener() {
        return mCalendarEventListener;
    }

    public void setCalendarEventListener(H5CalendarEventListener calendarEventListener) {
        this.mCalendarEventListener = calendarEventListener;
    }

    public H5BusinessEventListener getBusinessEventListener() {
        return mBusinessEventListener;
    }

    public H5UtilEventListener getUtilEventListener() {
        return mUtilEventListener;
    }

    public void setBusinessEventListener(H5BusinessEventListener businessEventListener) {
        this.mBusinessEventListener = businessEventListener;
    }

    public void setUtilEventListener(H5UtilEventListener mUtilEventListener) {
        this.mUtilEventListener = mUtilEventListener;
    }

    /**
     * Forwards to the event listener only; nothing is logged once destroyWebViewPlugin has cleared
     * the listener.
     */
    public void writeLog(String log) {
        if (PatchProxy.proxy(new Object[]{log}, this, changeQuickRedirect, false, 29286, new Class[]{String.class}).isSupported) {
            return;
        }

        if (mwebViewEventListener != null) {
            mwebViewEventListener.writeLog(log);
        }
    }

    /**
     * True only in production with debug logging off, when loadURL contains hapi/qunit in any
     * letter case. It lets addPlugins pass its first legality check for such pages.
     */
    private boolean isDebugSwitchUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29254, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        boolean isDebugUrl = false;
        if (Env.isProductEnv() && !LogUtil.xlgEnabled() && !StringUtil.emptyOrNull(loadURL)) {
            String loercaseUrl = loadURL.toLowerCase();
            isDebugUrl = loercaseUrl.contains("hapi/qunit");
        }
        return isDebugUrl;
    }

    /**
     * 本地化里，也可把地址指网络
     *
     * @return
     */
    public boolean isLegalURL() {
        // Checks run in this order: debug or test mode; CRN and Business sources with no URL; a
        // local or app loadURL with no navigation yet; an app locationURL; a non-http locationURL
        // after a local or app start; and the market-ad marker.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29255, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // In the test environment or with debug logging on, every URL is legal, so plugins and
        // bridge callbacks behave differently there than in release.
        if (LogUtil.xlgEnabled() || Env.isTestEnv()) {
            return true;
        }

        // With no loadURL, only CRN and Business sources count as legal. Any other source falls
        // through to false just below.
        if (TextUtils.isEmpty(loadURL)) {
            if (h5SourceEnum != null) {
                // 获取CRN对应JSBundle的地址
                if (h5SourceEnum == H5SourceEnum.CRN || h5SourceEnum == H5SourceEnum.Business) {
                    return true;
                }
            }
        }

        if (StringUtil.emptyOrNull(loadURL)) {
            return false;
        }

        boolean isLocalFileURL = loadURL.startsWith("file://");
        boolean isCtripURL = StringUtil.isCtripURL(loadURL);
        boolean isLocalOrCtripURL = isLocalFileURL || isCtripURL;

        // WEBAPP的情况处理
        if (isLocalOrCtripURL && TextUtils.isEmpty(locationURL)) {
            return true;
        }

        if (!StringUtil.emptyOrNull(locationURL) && StringUtil.isCtripURL(locationURL)) {
            return true;
        }

        // Example: a file page that moves to another file page inside the package stays legal,
        // because its locationURL does not start with http.
        if (isLocalOrCtripURL && !StringUtil.emptyOrNull(locationURL) && !locationURL.startsWith("http")) {
            return true;
        }

        boolean isLegal = StringUtil.isCtripURL(locationURL);
        if (isLegal) {
            return true;
        }
        // A local or Ctrip loadURL gets here only with a non-empty locationURL (an empty one
        // returned true above), so the market-ad marker in either URL makes it legal.
        if (isLocalOrCtripURL) {
            isLegal = loadURL.toLowerCase().contains("marketrequireinjectmarketadjsurl")
                    || locationURL.toLowerCase().contains("marketrequireinjectmarketadjsurl");
        }

        LogUtil.d("load url",
                "isLocalFileURL=====" + isLocalFileURL + " isCtripURL=" + isCtripURL + " locationURL" + "=" + locationURL);
        return isLegal;
    }

    /**
     * Asks the business config to create plugins for the host and add them to pluginList. Nothing
     * is added unless the URL is legal.
     */
    private void regPlugin(Object activity, H5WebView h5WebView) {
        if (PatchProxy.proxy(new Object[]{activity, h5WebView}, this, changeQuickRedirect, false, 29277,
                new Class[]{Object.class, H5WebView.class}).isSupported) {
            return;
        }

        if (isLegalURL()) {
            HybridConfig.getHybridBusinessConfig().addPlugins(activity, h5WebView, pluginList);
        }
    }

    /**
     * Stores the host and target view even when it returns without registering, so later calls
     * from shouldOverrideUrlLoading and onPageFinished can pass them back in.
     */
    @SuppressLint("JavascriptInterface")
    public void addPlugins(Object objFragment, H5WebView h5WebView) {

        if (PatchProxy.proxy(new Object[] { objFragment, h5WebView }, this, changeQuickRedirect, false, 29276,
                new Class[] { Object.class, H5WebView.class }).isSupported) {
            return;
        }

        // Once set, later navigations never register a second plugin set, even on a different
        // legal page.
        if (h5PluginsAdded) {
            return;
        }

        // Saved before the URL check so the loading-view helpers and reload can use the host even
        // for pages that get no plugins.
        this.objFragment = objFragment;
        this.h5WebView = h5WebView;

        if (!StringUtil.emptyOrNull(loadURL)) {
            if (!isLegalURL() && !isDebugSwitchUrl()) {
                return;
            }
        }

        regPlugin(objFragment, h5WebView);

        h5PluginsAdded = true;
    }

    /**
     * Called when the page reports that its bridge is ready. Setting isBridgeSupport also ends any
     * pending kCheckHybridJS polling, since autoCheckBridgeJS returns early.
     */
    public void bridgeJSReadyNotifyFromJS() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29293, new Class[0]).isSupported) {
            return;
        }

        isBridgeSupport = true;
        UBTLogUtil.logDevTrace("o_app_ready", null);
        if (onJSLoadFinishCallback != null) {
            onJSLoadFinishCallback.onJsLoadFinished();
        }
    }

    /**
     * Replaces WebView.reload: reload packages are refreshed first, and then the current loadURL
     * goes through internalLoadRequestWithURL with forceReload set.
     */
    @Override public void reload() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29258, new Class[0]).isSupported) {
            return;
        }

        // retryLoadTimes is 1 only after one completed reload. The second reload then opens an
        // H5Fragment host's backup URL and finishes the activity, if such a URL exists.
        if (retryLoadTimes == 1) {
            try {
                String url = null;
                if (objFragment instanceof H5Fragment) {
                    url = ((H5Fragment) objFragment).getBakUrl();
                }
                if (!TextUtils.isEmpty(url)) {
                    HybridConfig.getHybridUrlConfig().openUrl(getContext(), url, "");
                    ((Activity) getContext()).finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Packages come from H5ReloadPackageNames. The counter is raised after the load request
        // has been issued.
        downloadPackageIgnoreError(H5ReloadPackageNames.getPackageNames(""), new DownloadCallback() {
            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29369, new Class[0]).isSupported) {
                    return;
                }

                internalLoadRequestWithURL(loadURL, null, true);
                retryLoadTimes++;
            }
        });
    }

    /**
     * Routes a URL to the right loader. javascript: URLs run directly; offline package URLs go
     * through install and download checks; online URLs load at once.
     */
    private void internalLoadRequestWithURL(final String url, final Map<String, String> headers, final boolean forceReload) {
        if (PatchProxy.proxy(new Object[]{url, headers, new Byte(forceReload ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 29265, new Class[]{String.class, Map.class, boolean.class}).isSupported) {
            return;
        }

        if (StringUtil.emptyOrNull(url)) {
            return;
        }

        // Caller headers are added last, so they win over the business config's additional headers
        // for the same key.
        final Map<String, String> totalHeaders = new HashMap<>();
        Map<String, String> additionalHeaders = HybridConfig.getHybridBusinessConfig().getAdditionalHttpHeaders(url);
        if (additionalHeaders != null) {
            totalHeaders.putAll(additionalHeaders);
        }
        if (headers != null) {
            totalHeaders.putAll(headers);
        }

        // Scripts run in the current page and leave loadURL unchanged.
        if (url.toLowerCase().startsWith("javascript:")) {
            executeJavascriptByURL(url);
        } else {
            // loadURL changes before the package checks, because isPkgInWorkTooLow and the metrics
            // read the new URL.
            loadURL = url;

            // Only traces or alerts. It never blocks the load.
            alertUsingOverSeaURLForTrip(url);
            // 本地离线包，校验离线包版本
            if (!CtripURLUtil.isOnlineHTTPURL(url) && url.startsWith(PackageUtil.getHybridModleFolderPath(url))) {
                final String productName = PackageUtil.getHybridModuleNameByURL(url);
                // The flt_script_cache product loads with no version, install or download checks
                // and no start metric.
                if (StringUtil.equalsIgnoreCase(productName, "flt_script_cache")) {
                    internalLoadUrl(url, totalHeaders, forceReload);
                    return;
                }
                // These values are captured now. The load decision below may run later, inside the
                // install callback.
                final boolean isInUsing = PackageCacheUtil.isProductInUse(url);
                final boolean hasCached = PackageManager.hasCachedResponsePackageModelFroProductName(productName);
                final boolean isPkgInWorkTooLow = isPkgInWorkTooLow();
                final Runnable gotoLoadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29372, new Class[0]).isSupported) {
                            return;
                        }

                        if (hasCached || isPkgInWorkTooLow) {
                            if (isInUsing) {
                                loadRequestWhenWorkDirExist(url, totalHeaders, forceReload);
                            } else {
                                loadRequestWhenWorkDirNotExist(productName, totalHeaders, loadURL);
                            }
                        } else if (PackageUtil.isExistWorkDirForProduct(productName)) {
                            loadRequestWhenWorkDirExist(url, totalHeaders, forceReload);
                        } else {
                            loadRequestWhenWorkDirNotExist(productName, totalHeaders, loadURL);
                        }
                    }
                };

                // A product already in use is decided now. Otherwise it is installed first, and
                // the decision runs in the install callback; loadRequestWhenWorkDirNotExist then
                // gets the loadURL field as it stands at that moment.
                if (isInUsing) {
                    gotoLoadRunnable.run();
                } else {
                    PackageInstallManager.installPackagesForURLV2(FoundationContextHolder.context, url, new PackageInstallManager.InstallPackageCallback() {
                        @Override
                        public void onInstallDone(boolean isSuccess, String errorMsg) {
                            if (PatchProxy.proxy(new Object[] { new Byte(isSuccess ? (byte) 1 : 0), errorMsg }, this,
                                    changeQuickRedirect, false, 29373, new Class[] { boolean.class, String.class }).isSupported) {
                                return;
                            }

                            // The view was destroyed while the install ran, so nothing is loaded.
                            if (destroyStatus) {
                                return;
                            }
                            gotoLoadRunnable.run();
                        }
                    });
                }
            } else {
                // Online URLs skip all package checks and load directly.
                loadRequestWhenWorkDirExist(url, totalHeaders, forceReload);
            }
        }
    }

    /**
     * Final step before WebView: records render timing and package usage, resets the failure
     * state, logs the start metric once, then loads or reloads.
     */
    private void loadRequestWhenWorkDirExist(String url, Map<String, String> map, boolean isReload) {
        if (PatchProxy.proxy(new Object[]{url, map, new Byte(isReload ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 29264, new Class[]{String.class, Map.class, boolean.class}).isSupported) {
            return;
        }

        // The UI watch entry exists only when the context is an Activity being watched; its render
        // clock starts here.
        if (getContext() != null && getContext() instanceof Activity) {
            WatchEntry entry = CTUIWatch.getInstance().getWatchEntry((Activity) getContext());
            if (entry != null) {
                entry.setStartRenderTime(System.currentTimeMillis());
            }
        }

        if (!CtripURLUtil.isOnlineHTTPURL(url)) {
            PackageManager.reportPackageUsage(PackageUtil.getHybridModuleNameByURL(url));
        }

        // The used count is tied to loadURL, not to url, which can differ when loadURL was already
        // set.
        if (!isURLLoaded) {
            PackageCacheUtil.increaseProductUsedCount(loadURL);
            isURLLoaded = true;
        }

        isWebPageLoadFailed = false;
        startLoadTimestamp = System.currentTimeMillis();

        if (!isWebPageLoadStartLogged) {
            HashMap<String, String> extendInfo = new HashMap<>();
            extendInfo.put("h5_container", "" );
            // Both branches log o_hy_start_load with value 1. They differ only by the proxy flag
            // in extendInfo.
            if (HttpServiceProxyClient.getInstance().needProxyWebViewResourceRequest(url)) {
                extendInfo.put("useProxyMode", "true");
                PackageLogUtil.logH5MetricsForURL(url, "o_hy_start_load", 1, extendInfo);
            } else {
                PackageLogUtil.logH5MetricsForURL(url, "o_hy_start_load", 1, extendInfo);
            }
            isWebPageLoadStartLogged = true;
        }

        internalLoadUrl(url, map, isReload);
    }

    /**
     * Two CORS headers allowing any origin and any header, built on first use and reused for every
     * wrapped response.
     */
    private Map<String, String> getResourceHeaders() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29275, new Class[0]);
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }

        if (resourceHeaders == null) {
            resourceHeaders = new HashMap<>();
            resourceHeaders.put("Access-Control-Allow-Origin", "*");
            resourceHeaders.put("Access-Control-Allow-Headers", "*");
        }
        return resourceHeaders;
    }

    public WebResourceResponse shouldInterceptResourceRequest(WebView view, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 29298,
                new Class[]{WebView.class, String.class});
        if (result.isSupported) {
            return (WebResourceResponse) result.result;
        }

        // Records a trace of the requested URL against the page URL before any interception.
        if (!TextUtils.isEmpty(url) && view != null) {
            DepercatedApiTraceUtil.devJsTrace(url, loadURL);
        }

        // 优先让拦截器处理
        if (HybridConfig.getHybridBusinessConfig().getH5WebviewClientListener() != null) {
            // A non-null response from the business listener wins outright.
            WebResourceResponse response =
                    HybridConfig.getHybridBusinessConfig().getH5WebviewClientListener().shouldInterceptRequest(view, url);
            if (response != null) {
                return response;
            }
        }

        // 处理SDcard 请求情况
        if (!TextUtils.isEmpty(url)) {
            final String path = Uri.parse(url).getPath();
            // Files are served only if they exist and ImplWebViewClient confirms they are in
            // external storage; otherwise the request falls through.
            if (url.startsWith("sdcard://")) {
                File file = new File(path);
                if (file.exists() && ImplWebViewClient.isInExternalStorage(file)) {
                    try {
                        final String mineType =
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
                        FileInputStream is = new FileInputStream(file);
                        return wrapResponse(new WebResourceResponse(mineType, "utf-8", is));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // 处理Hybrid支持的URL
            String fileName = cachingSupportedSchemes.get(path);
            // An exact path match in the static scheme map takes priority. In that case the
            // configMap and PDF branches are skipped even when the file is missing.
            if (!TextUtils.isEmpty(fileName)) {
                // A leading slash is dropped, e.g. /a/b.js becomes a/b.js, before joining with the
                // webapp base path. A lone "/" is kept.
                if (fileName.startsWith("/") && fileName.length() > 1) {
                    fileName = fileName.substring(1, fileName.length());
                }
                String hybridPath = H5URL.getHybridWebappAbsolutePath(fileName) + fileName;
                File file = new File(hybridPath);
                if (file.exists()) {
                    try {
                        final String mineType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(hybridPath));
                        FileInputStream is = new FileInputStream(file);
                        return wrapResponse(new WebResourceResponse(mineType, "utf-8", is));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (path != null) {

                //获取服务器返回，并转化为本地资源（Lizard）
                if (configMap != null && configMap.size() > 0) {
                    // Substring match: the first key contained in the path wins, and the map's
                    // iteration order decides between overlapping keys.
                    for (Map.Entry<String, String> entry : configMap.entrySet()) {
                        final String onlinePath = entry.getKey().toString();
                        final String localPath = entry.getValue().toString();
                        if (StringUtil.emptyOrNull(onlinePath)) {
                            continue;
                        }
                        if (path.contains(onlinePath)) {
                            // 接管url网络请求
                            String file_path = H5URL.getHybridWebappAbsolutePath(localPath) + localPath;
                            // The local path is resolved against the webapp base path for that
                            // file.
                            File file = new File(file_path);
                            if (file.exists()) {
                                try {
                                    if (view != null) {
                                        DepercatedApiTraceUtil.devLizardJsTrace(localPath, loadURL);
                                    }
                                    final String mineType =
                                            MimeTypeMap.getFileExtensionFromUrl(file_path);
                                    FileInputStream is = new FileInputStream(file);
                                    return
                                            wrapResponse(new WebResourceResponse(mineType, "utf-8", is));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The loop stops at the first matching key even when its local file is
                            // missing. The request then falls through to the PDF check and the
                            // network.
                            break;
                        }
                    }
                }

                // PDF的接入
                final String suffix = path.endsWith(".pdf") ? "pdf" : "";
                // suffix is "pdf" only for paths ending in .pdf, so this holds exactly for those
                // paths.
                if (!StringUtil.emptyOrNull(suffix) && path.endsWith(suffix)) {
                    if (Env.isTestEnv() || isOpenPDFWrap()) {
                        try {
                            // PDFs are fetched here with the WebView's cookies and 15 s connect
                            // and 20 s read timeouts, on the request thread. Any failure falls
                            // back to default loading.
                            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                            conn.setConnectTimeout(15000);
                            conn.setReadTimeout(20000);
                            String cookie = CookieManager.getInstance().getCookie(url);
                            conn.setRequestProperty("Cookie", cookie);
                            InputStream is = conn.getInputStream();
                            final String mineType = MimeTypeMap.getFileExtensionFromUrl(url);

                            return
                                    wrapResponse(new WebResourceResponse(mineType, "utf-8", is));
                        } catch (Exception e) {
                            LogUtil.e(TAG, "webview load pdf file error. url:" + url);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Adds the shared CORS headers to a response built here, so that page scripts from any origin
     * can read locally served resources.
     */
    private WebResourceResponse wrapResponse(WebResourceResponse response) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 29300,
                new Class[]{WebResourceResponse.class});
        if (result.isSupported) {
            return (WebResourceResponse) result.result;
        }

        response.setResponseHeaders(getResourceHeaders());
        return response;
    }

    /**
     * Only non-POST http(s) requests go through the proxy, and they are always sent as GET. The
     * proxy object is fetched from HttpServiceProxyClient on first use and reused.
     */
    public WebResourceResponse shouldProxyResourceRequest(String url, Map<String, String> requestHeaders, String method) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, requestHeaders, method}, this, changeQuickRedirect,
                false, 29299, new Class[]{String.class, Map.class, String.class});
        if (result.isSupported) {
            return (WebResourceResponse) result.result;
        }

        // A null result here means the proxy did not handle the request, and WebView then loads it
        // itself.
        if (!TextUtils.isEmpty(url) && url.startsWith("http") && !TextUtils.isEmpty(method) && !method.equalsIgnoreCase("post")) {
            if (mWebResourceRequestProxy == null) {
                mWebResourceRequestProxy = HttpServiceProxyClient.getInstance().getWebViewResourceRequestProxy();
            }
            if (requestHeaders == null) {
                requestHeaders = new HashMap<>();
            }
            // This copy, not the map passed to the first proxy call, is what the redirect request
            // below receives.
            Map<String, String> redirectHeaders = new HashMap<>(requestHeaders);
            WebResourceResponse response = mWebResourceRequestProxy.proxyWebViewResourceRequest(url, requestHeaders, "GET");
            if (response != null && !"".equals(response.getReasonPhrase())) {
                response.setStatusCodeAndReasonPhrase(response.getStatusCode(), "");
                // For the main document, a redirect location is loaded through loadUrl on a
                // runnable posted by ThreadUtils. The proxy body is then returned as HTML.
                if (url.equals(mOriginalLoadUrl)) {
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    final String locationUrl = HttpServiceProxyClient.getRedirectLocationUrl(url, response.getResponseHeaders());
                    if (!TextUtils.isEmpty(locationUrl)) {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29354,
                                        new Class[0]).isSupported) {
                                    return;
                                }

                                H5WebView.this.loadUrl(locationUrl);
                                countDownLatch.countDown();
                            }
                        });

                        try {
                            // The request thread blocks until the posted loadUrl returns. An
                            // interrupt ends the wait early and is ignored.
                            countDownLatch.await();
                        } catch (InterruptedException e) {
                        }
                        return new WebResourceResponse("text/html", "UTF-8", response.getData());
                    }
                } else {
                    // For other resources the proxy is asked to follow the redirect. Its answer,
                    // when present, replaces the first response.
                    WebResourceResponse redirectResponse = mWebResourceRequestProxy.proxyWebViewRedirectRequest(url, redirectHeaders, "GET");
                    if (redirectResponse != null) {
                        response = redirectResponse;
                    }
                }
            }
            return response;
        }
        return null;
    }

    /**
     * Formats the URL, fills loadURL if it is still empty, then either reloads the current page or
     * loads the URL with the headers.
     */
    private void internalLoadUrl(String url, Map<String, String> headers, boolean isReload) {
        if (PatchProxy.proxy(new Object[]{url, headers, new Byte(isReload ? (byte) 1 : 0)}, this, changeQuickRedirect,
                false, 29272,
                new Class[]{String.class, Map.class, boolean.class}).isSupported) {
            return;
        }

        if (StringUtil.emptyOrNull(url)) {
            return;
        }

        LogUtil.d("load url " + url);
        // May return an empty string for a rejected URL. WebView is still called with that result
        // below.
        url = formatURLIfNeed(url);
        if (StringUtil.emptyOrNull(loadURL)) {
            loadURL = url;
        }

        // A forced reload ignores url and headers and reloads whatever page WebView currently
        // holds.
        if (isReload) {
            super.reload();
        } else {
            if (url != null && url.startsWith("http")) {
                Uri uri = Uri.parse(url);
                String host = uri.getAuthority();
                if (host != null && host.endsWith(":80")) {
                    url = url.replaceFirst(":80", "");
                }
                mOriginalLoadUrl = url;
            }
            super.loadUrl(url, headers);
        }
    }

    /**
     * Runs three steps: rejects local URLs containing "../", records the path after the work
     * directory for file URLs, and upgrades http to https for matching hosts unless
     * disable_redirect_https=1 is present.
     */
    public String formatURLIfNeed(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29270,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        if (StringUtil.emptyOrNull(url)) {
            return url;
        }

        // A local URL with "../" is reported, its activity is finished, and an empty string is
        // returned. Online URLs may contain "../".
        if (url.contains("../") && !CtripURLUtil.isOnlineHTTPURL(url)) {
            Map<String, Object> params = new HashMap<>();
            params.put("hijackedURL", url);
            UBTLogUtil.logMetric("o_error_hijacked_url", 1, params);
            if (currentActivity != null) {
                currentActivity.finish();
            }
            return "";
        }

        if (url.startsWith("file://")) {
            int index = url.indexOf(PackageUtil.getWebappWorkDirNameByPageUrl(url));
            if (index != -1) {
                String workDirName = PackageUtil.getWebappWorkDirNameByPageUrl(url);
                int startindex = index + workDirName.length();
                // Clamps the start index so substring never goes past the end of the URL.
                if (startindex > url.length()) {
                    startindex = url.length();
                }
                HybridConfig.getHybridBusinessConfig().putUserData(getContext(), "URL", url.substring(startindex));
                lastLoadUrl = url.substring(index + PackageUtil.getWebappWorkDirNameByPageUrl(url).length());
            }
        }

        if (!url.contains("disable_redirect_https=1")) {
            try {
                URL urlObj = new URL(url);
                String protocol = urlObj.getProtocol();
                String host = urlObj.getHost();
                if (protocol.toLowerCase().equals("http")) {
                    if (host.endsWith("app-host.example") || host.endsWith("") || host.endsWith(
                            "app-host-alt.example")) {
                        url = url.replace("http://", "https://");
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Replaces the listener that initWebView stored. Passing null stops all event-listener
     * callbacks.
     */
    public void setWebViewEventListener(IWebViewEventListener webViewEventListener) {
        this.mwebViewEventListener = webViewEventListener;
    }

    /**
     * Needed by the overseas-URL dialog and by formatURLIfNeed, which finishes this activity on a
     * rejected URL.
     */
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * Read by isLegalURL only when loadURL is empty. CRN and Business sources then count as legal.
     */
    public void setH5SourceEnum(H5SourceEnum h5SourceEnum) {
        this.h5SourceEnum = h5SourceEnum;
    }

    /**
     * Pauses WebView processing and only logs in addition.
     */
    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29274, new Class[0]).isSupported) {
            return;
        }

        super.onPause();
        LogUtil.d("ZZ", "H5WebView onPause");
    }

    /**
     * Resumes WebView processing and only logs in addition.
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29273, new Class[0]).isSupported) {
            return;
        }

        super.onResume();
        LogUtil.d("ZZ", "H5WebView onResume");
    }

    /**
     * Forwards every scroll change to the public webViewScrollListener when set, after WebView's
     * own handling.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (PatchProxy.proxy(new Object[] { l, t, oldl, oldt }, this, changeQuickRedirect, false, 29248,
                new Class[] { int.class, int.class, int.class, int.class }).isSupported) {
            return;
        }

        super.onScrollChanged(l, t, oldl, oldt);

        if (webViewScrollListener != null) {
            webViewScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * After WebView is destroyed, this drops references to host objects and marks the view
     * destroyed, so pending install callbacks skip loading.
     */
    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29285, new Class[0]).isSupported) {
            return;
        }

        super.destroy();
        mOriginalLoadUrl = null;
        currentActivity = null;
        objFragment = null;
        h5WebView = null;
        destroyStatus = true;
    }

    /**
     * Teardown order: reset the bridge state, clear the plugins, drop the event listener, remove
     * child views, then destroy the WebView.
     */
    public void destroyWebViewPlugin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29283, new Class[0]).isSupported) {
            return;
        }

        resetBridgeChecker();
        clearPlugin();
        destroyStatus = true;
        mwebViewEventListener = null;
        this.removeAllViews();
        this.destroy();
        LogUtil.d("ZZ", "destroyWebViewPlugin ");
    }

    /**
     * Each plugin's clear runs before the list is emptied and nulled. A second call finds null and
     * does nothing.
     */
    public void clearPlugin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29284, new Class[0]).isSupported) {
            return;
        }

        if (pluginList != null) {
            for (int i = 0; i < pluginList.size(); i++) {
                H5Plugin plugin = pluginList.get(i);
                if (plugin != null) {
                    plugin.clear();
                }
            }
            pluginList.clear();
            pluginList = null;
        }
    }

    /**
     * Sends the text on the Bus under reactnative/print_log_message. A null string becomes "null"
     * through concatenation.
     */
    private void printLogInfo(String logString) {
        if (PatchProxy.proxy(new Object[]{logString}, this, changeQuickRedirect, false, 29287, new Class[]{String.class}).isSupported) {
            return;
        }

        Bus.callData(getContext(), "reactnative/print_log_message", "" + logString);
    }

    /**
     * Downloads the products that still need it, then always calls callback.onComplete. With
     * nothing to download, the callback runs synchronously on the calling thread.
     */
    public void downloadPackageIgnoreError(@NonNull List<String> productNames, final DownloadCallback callback) {
        if (PatchProxy.proxy(new Object[]{productNames, callback}, this, changeQuickRedirect, false, 29259, new Class[]{List.class, DownloadCallback.class}).isSupported) {
            return;
        }

        List<String> list = new ArrayList<>();
        for (String productName : productNames) {
            String moduleDirectoryPath = PackageUtil.getHybridModuleDirectoryPath(productName);
            // Read as (path non-empty and missing on disk) or a newer package response is cached.
            // So products already on disk with no cached update are skipped.
            if (StringUtil.isNotEmpty(moduleDirectoryPath) && !FileUtil.isFileExist(moduleDirectoryPath) || PackageManager.hasCachedResponsePackageModelFroProductName(productName)) {
                list.add(productName);
            }
        }

        // The loading view covers the download and is hidden in the download callback.
        if (!list.isEmpty()) {
            showLoadingViewInActivity();
            PackageManager.downloadNewestPackageForProducts(list, true, new PackageDownloadListener() {
                @Override
                public void onPackagesDownloadCallback(List<PackageModel> list, List<Error> errorList) {
                    if (PatchProxy.proxy(new Object[] { list, errorList }, this, changeQuickRedirect, false, 29370, new Class[] { List.class, List.class }).isSupported) {
                        return;
                    }

                    hideLoadingViewInActivity();
                    // When errors exist, only the last one is logged and the install branch is
                    // skipped.
                    if (errorList != null && !errorList.isEmpty()) {
                        Error error = errorList.get(errorList.size() - 1);
                        HashMap<String, String> logMap = new HashMap<>();
                        logMap.put("errorInfo", error.toString());
                        logMap.put("result", "failed");
                        logMap.put("hybridVersion", "");
                        UBTLogUtil.logDevTrace("o_h5_package_download_result", logMap);
                    } else if (list != null && !list.isEmpty()) {
                        for (PackageModel model : list) {
                            PackageInstallManager.installPackageForProduct(model.productName);
                            HashMap<String, String> logMap = new HashMap<>();
                            logMap.put("packageName", model.productName);
                            logMap.put("result", "success");
                            logMap.put("hybridVersion", "");
                            UBTLogUtil.logDevTrace("o_h5_package_download_result", logMap);
                        }
                    }
                    // Runs after failures too, so the page still loads with whatever is installed.
                    callback.onComplete();
                }
            });
        } else {
            callback.onComplete();
        }
    }

    /**
     * Shows the loading view and downloads the product. If the in-use package is too old, the
     * download must reach minPKGID; otherwise it uses the optional pkgDownloadTimeout query value,
     * or -1 when that is absent or not a number.
     */
    private void loadRequestWhenWorkDirNotExist(final String productName, final Map<String, String> map, final String url) {
        if (PatchProxy.proxy(new Object[]{productName, map, url}, this, changeQuickRedirect, false, 29263, new Class[]{String.class, Map.class, String.class}).isSupported) {
            return;
        }

        if (StringUtil.emptyOrNull(productName)) {
            return;
        }

        showLoadingViewInActivity();
        PackageDownloadListener packageDownloadListener = new PackageDownloadListener() {
            @Override
            public void onPackageDownloadCallback(PackageModel packageModel, Error error) {
                if (PatchProxy.proxy(new Object[] { packageModel, error }, this, changeQuickRedirect, false, 29371, new Class[] { PackageModel.class, Error.class }).isSupported) {
                    return;
                }

                // Returns early when isInvoked reports that this listener's callback has already
                // been handled.
                if (isInvoked()) {
                    return;
                }

                // Super runs before any work here, and whether isInvoked later reports true
                // depends on it.
                super.onPackageDownloadCallback(packageModel, error);

                if (packageModel != null) {
                    // Detaches the callback from the model after its first delivery.
                    packageModel.downloadCallback = null;
                }

                hideLoadingViewInActivity();
                boolean isExist = PackageUtil.isExistWorkDirForProduct(productName);
                boolean succ = packageModel != null && packageModel.isDownloadedFromServer && error == null;
                // Installs when no work directory exists yet or a fresh server download succeeded
                // without error.
                if (!isExist || succ) {
                    PackageInstallManager.installPackagesForURL(getContext(), url);
                }
                if (succ) {
                    H5DebugTool.showDownloadTips(packageModel, error);
                }

                // Loads only if the work directory now exists and the package meets the minimum.
                // Otherwise it shows the failure view with the download error code, or -1002 when
                // there is no error or its code is 0.
                if (PackageUtil.isExistWorkDirForProduct(productName) && !isPkgInWorkTooLow()) {
                    loadRequestWhenWorkDirExist(url, map, false);
                } else {
                    int errcode = -1002;
                    if (error != null && error.code != 0) {
                        errcode = error.code;
                    }
                    showLoadFailViewWithCodeInActivity(errcode);
                }
            }
        };
        // Calls isPkgInWorkTooLow again. This refreshes minPKGID before getMinPKGID passes it to
        // the download.
        if (isPkgInWorkTooLow()) {
            PackageManager.downloadNewestPackageForProduct(productName, true, getMinPKGID(), packageDownloadListener);
        } else {
            int pkgDownloadTimeout = -1;
            // Example: ?pkgDownloadTimeout=5000 passes 5000. Any value Integer.parseInt rejects
            // leaves -1.
            if (!TextUtils.isEmpty(loadURL) && loadURL.contains("pkgDownloadTimeout")) {
                try {
                    Uri uri = Uri.parse(loadURL);
                    String pkgDownloadTimeOutString = uri.getQueryParameter("pkgDownloadTimeout");
                    pkgDownloadTimeout = Integer.parseInt(pkgDownloadTimeOutString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            PackageManager.downloadNewestPackageWithTimeoutForProduct(productName, true, pkgDownloadTimeout, packageDownloadListener);
        }
    }

    /**
     * Shows the failure view with the code only when the host implements LoadingViewInterface.
     * Exceptions from the host are printed.
     */
    private void showLoadFailViewWithCodeInActivity(int errcode) {
        if (PatchProxy.proxy(new Object[] { errcode }, this, changeQuickRedirect, false, 29262,
                new Class[] { int.class }).isSupported) {
            return;
        }

        if (objFragment != null && objFragment instanceof LoadingViewInterface) {
            try {
                ((LoadingViewInterface) objFragment).showLoadFailViewWithCode(errcode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same host rule as above. Calls come from package downloads, possibly off the UI thread.
     */
    private void showLoadingViewInActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29260, new Class[0]).isSupported) {
            return;
        }

        if (objFragment != null && objFragment instanceof LoadingViewInterface) {
            try {
                ((LoadingViewInterface) objFragment).showLoadingView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideLoadingViewInActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29261, new Class[0]).isSupported) {
            return;
        }

        if (objFragment != null && objFragment instanceof LoadingViewInterface) {
            try {
                ((LoadingViewInterface) objFragment).hideLoadingView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does not cancel a posted check. A pending checkBridgeRunnable still runs and starts counting
     * again from zero.
     */
    private void resetBridgeChecker() {
        isBridgeSupport = false;
        retryCheckBridgeTimes = 0;
    }

    /**
     * -1 until isPkgInWorkTooLow records a required package id.
     */
    public int getMinPKGID() {
        return minPKGID;
    }

    /**
     * Called after bridge detection succeeds and again when the page reports itself ready, so it
     * may fire more than once per page.
     */
    public void setOnJSLoadFinishCallback(OnJSLoadFinishCallback onJSLoadFinishCallback) {
        this.onJSLoadFinishCallback = onJSLoadFinishCallback;
    }

    private OnJSLoadFinishCallback onJSLoadFinishCallback;

    /**
     * Receives the same scroll offsets that WebView passes to onScrollChanged.
     */
    public interface H5WebViewScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Signals that the page's bridge script is ready.
     */
    public interface OnJSLoadFinishCallback {
        void onJsLoadFinished();
    }

    /**
     * Result of evaluated JavaScript as JSON text, e.g. true or a quoted string.
     */
    public interface JavaScriptExecuteResultListener {
        void onResult(String value);
    }

    /**
     * Business-wide hook supplied through HybridConfig. Its shouldOverrideUrlLoading answer
     * replaces this view's own handling, and a non-null shouldInterceptRequest response is served
     * first.
     */
    public interface IH5WebViewClientListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void doUpdateVisitedHistory(WebView view, String url, boolean isReload);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        void onLoadResource(WebView view, String url);

        void onPageCommitVisible(WebView view, String url);

        WebResourceResponse shouldInterceptRequest(WebView view, String url);

        void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    }

    /**
     * Called once package downloading for a load or reload has finished or been skipped, whether
     * or not it succeeded.
     */
    public interface DownloadCallback {
        void onComplete();
    }
}
