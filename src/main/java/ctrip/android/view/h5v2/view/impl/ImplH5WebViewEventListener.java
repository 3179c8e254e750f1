/*
 * Receives WebView page callbacks for one H5 page and routes them to its host fragment and
 * activity, which are held through weak references, so each callback re-reads them and mostly
 * stops when either is gone. Page start and page finish reset the network error code and set the
 * finished flag that URL overriding later checks. Finishing a page also runs script injection, a
 * loading-view fallback and a PDF check. Request interception serves cached main-frame HTML,
 * records CSS and JS start times, and serves local files behind a whitelist or URL check. SSL
 * errors, visited history and URL overrides are handled here too.
 */
package ctrip.android.view.h5v2.view.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ctrip.apm.uiwatch.Watch;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.view.h5.view.H5SourceEnum;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.basepage.CacheManager;
import ctrip.android.view.h5v2.basepage.WebResource;
import ctrip.android.view.h5v2.config.H5MobileConfig;
import ctrip.android.view.h5v2.debug.H5ConsoleUtils;
import ctrip.android.view.h5v2.debug.H5DebugTool;
import ctrip.android.view.h5v2.interfaces.H5WebViewClientListener;
import ctrip.android.view.h5v2.invoke.H5JsInvoke;
import ctrip.android.view.h5v2.performance.H5PerforManager;
import ctrip.android.view.h5v2.plugin.interfaces.JavaScriptExecuteResultListener;
import ctrip.android.view.h5v2.util.DepercatedApiTraceUtil;
import ctrip.android.view.h5v2.util.H5PdfUtil;
import ctrip.android.view.h5v2.util.H5Tools;
import ctrip.android.view.h5v2.util.H5Util;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * WebView页面级别事件监听
 */
public class ImplH5WebViewEventListener extends H5WebViewClientListener {
    /**
     * PatchProxy reads this field in every method below, and when it reports the call as
     * supported, its result replaces the method's own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Held weakly so this listener does not keep the activity alive; every use calls get() and
     * handles null.
     */
    private WeakReference<Activity> mActivityWeakReference = null;
    private WeakReference<H5Fragment> mFragmentWeakReference = null;

    /**
     * True only between a completed onPageFinished and the next onPageStarted. It stays false for
     * a load whose finish callback found no fragment. shouldOverrideUrlLoading uses it to decide
     * whether to finish the activity.
     */
    protected boolean isPageFinish = false;
    /**
     * Last WebView error code, where 0 means none. It is cleared at every page start and every
     * page finish, so a nonzero value lasts only until the next of those callbacks.
     */
    private int netErrorCode = 0;

    private H5WebView mWebView;
    /**
     * URLs already reported to doUpdateVisitedHistory, used to tell the first page from later new
     * pages and to ignore repeats.
     */
    private List<String> urlList = new ArrayList<>();

    public ImplH5WebViewEventListener(Activity activity, H5Fragment instance, H5WebView webView) {
        mActivityWeakReference = new WeakReference<>(activity);
        mFragmentWeakReference = new WeakReference<>(instance);
        // The web view is held strongly, unlike the activity and fragment.
        this.mWebView = webView;
    }

    public int getNetErrorCode() {
        return netErrorCode;
    }

    /**
     * 加载页面开始
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 30286, new Class[]{WebView.class, String.class, Bitmap.class}).isSupported) {
            return;
        }
        // Clears the previous page's state before the new page loads.
        netErrorCode = 0;
        isPageFinish = false;
        LogUtil.d("WW", "onPageStarteiew");
    }

    /**
     * 页面加载完成
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 30290, new Class[]{WebView.class, String.class}).isSupported) {
            return;
        }
        LogUtil.d("ZZ", "onPageFinished");
        H5Fragment tCWebViewFragment = mFragmentWeakReference.get();
        // Without the fragment, nothing below runs, so isPageFinish stays false and netErrorCode
        // keeps its value.
        if (tCWebViewFragment == null) {
            return;
        }
        H5JsInvoke.invokePerforManceTrace(mWebView, mFragmentWeakReference, 1);
        tCWebViewFragment.onPageFinishedForSubClass(view, url);

        //如果不发送JS消息，主动HOOK以判定页面是否加载正常
        autoHideLoadingPageIfNeed();

        // The error code is cleared here even if onReceivedError set it during this load, and the
        // finished flag is set only after the fragment hook and the loading check have run.
        netErrorCode = 0;
        isPageFinish = true;
        H5JsInvoke.isNeedinjectJSFile(mWebView, url, mFragmentWeakReference);

        H5DebugTool.injectCqpoint(mWebView);

        //是否pdf
        H5PdfUtil.alertPDFPageError(mWebView, url, mFragmentWeakReference);
    }

    /**
     * 检测页面是否支持Lizard，不支持时3秒后自动隐藏loading
     */
    private void autoHideLoadingPageIfNeed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30291, new Class[0]).isSupported) {
            return;
        }
        if (mWebView == null) {
            return;
        }
        // The script result arrives as a string, possibly after the page has gone, so the activity
        // and fragment are re-checked before hopping to the UI thread.
        JavaScriptExecuteResultListener resultListener = new JavaScriptExecuteResultListener() {
            @Override
            public void onResult(final String retString) {
                if (PatchProxy.proxy(new Object[]{retString}, this, changeQuickRedirect, false, 30294, new Class[]{String.class}).isSupported) {
                    return;
                }
                Activity activity = mActivityWeakReference.get();
                if (activity == null) {
                    return;
                }
                H5Fragment tcFragment = mFragmentWeakReference.get();
                if (tcFragment == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30295, new Class[0]).isSupported) {
                            return;
                        }
                        // parseBoolean is true only for "true" in any letter case, so "false",
                        // null or any other result schedules the hide. For example, "true" leaves
                        // hiding the loading view to the page's own script.
                        if (!Boolean.parseBoolean(retString)) {
                            //当该页面没有h5-js可以接受原声消息时,在3秒后自动隐藏loading
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30296, new Class[0]).isSupported) {
                                        return;
                                    }
                                    // Re-read after the 3000 ms delay, because the fragment may
                                    // have been released in the meantime.
                                    H5Fragment fragment = mFragmentWeakReference.get();
                                    if (fragment == null) {
                                        return;
                                    }
                                    fragment.hideLoadingView();
                                    // A metric is logged for each forced hide.
                                    UBTLogUtil.logMetric("o_force_hide_loading_view", 0, null);
                                }
                            }, 3000L);
                        }
                        LogUtil.d("js check", "end checkLizardIsSupported: " + retString);
                    }
                });
            }
        };
        LogUtil.d("js check", "Start checkLizardIsSupported: " + mFragmentWeakReference.get().getLoadURL());
        // Evaluates whether window.Lizard is defined; the answer reaches resultListener
        // asynchronously.
        mWebView.getLoadJsHolder().asyncExcuteJS("(window.Lizard!=undefined)", resultListener);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(errorCode), description, failingUrl}, this, changeQuickRedirect, false, 30287, new Class[]{WebView.class, int.class, String.class, String.class}).isSupported) {
            return;
        }
        LogUtil.d("ZZ", "onReceivedError url = " + failingUrl);
        H5ConsoleUtils.sendConsoleLog("加载失败 :" + failingUrl + "\n原因 :" + description);
        // Stored before the fragment check, so getNetErrorCode reports the code even when the
        // fragment is gone.
        this.netErrorCode = errorCode;

        H5Fragment tc5Fragment = mFragmentWeakReference.get();
        if (tc5Fragment == null) {
            return;
        }
        // The loading view is hidden first so the failure view for this code is not covered.
        tc5Fragment.hideLoadingView();
        tc5Fragment.showLoadFailViewWithCode(errorCode);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (PatchProxy.proxy(new Object[]{view, url, new Byte(isReload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 30283, new Class[]{WebView.class, String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        H5Fragment tc5Fragment = mFragmentWeakReference.get();
        if (tc5Fragment == null) {
            return;
        }
        // Only URLs not yet in urlList act: the first one starts the UI watch check, and each
        // later new one refreshes it. For example, visiting A, then B, then A again calls
        // doUIWatchCheck for A, refreshUIWatchCheck for B, and nothing for the second A.
        if (urlList == null || !urlList.contains(url)) {
            if (urlList == null || urlList.isEmpty()) {
                tc5Fragment.doUIWatchCheck();
                urlList.add(url);
            } else {
                tc5Fragment.refreshUIWatchCheck();
                urlList.add(url);
            }
        }
    }


    /**
     * 处理证书相关
     */
    @Override
    public boolean onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{webView, sslErrorHandler, sslError}, this, changeQuickRedirect, false, 30285, new Class[]{WebView.class, SslErrorHandler.class, SslError.class});
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }

        // All handling below runs only when LogUtil.xlgEnabled() is true; otherwise the method
        // returns false straight away.
        if (LogUtil.xlgEnabled()) {
            String url = sslError.getUrl();
            if (!StringUtil.isEmpty(url)) {
                // Only https URLs are handled. Other schemes, and URLs whose host cannot be parsed
                // (leaving it empty), return false.
                if (url.startsWith("https://")) {
                    String host = "";
                    try {
                        URI uri = new URI(url);
                        host = uri.getHost();
                    } catch (Exception e) {
                        LogUtil.d(H5Fragment.TAG, "uri get host error");
                    }
                    LogUtil.d(H5Fragment.TAG, "host=" + host);
                    if (StringUtil.isEmpty(host)) {
                        return false;
                    }
                    Activity activity = mActivityWeakReference.get();
                    if (activity == null) {
                        return false;
                    }
                    final H5Fragment tc5Fragment = mFragmentWeakReference.get();
                    if (tc5Fragment == null) {
                        return false;
                    }
                    final String fHost = host;
                    // A host stored as true in shared preferences proceeds with no prompt and
                    // returns true.
                    if (!SharedPreferenceUtil.getBoolean(host, false)) {
                        // Hosts matching this check get the certificate-install dialog instead of
                        // the trust prompt, and the handler is not resolved here.
                        if (host.contains("ctripcorp")) {
                            H5DebugTool.showInstallCerDialog(host, tc5Fragment, activity);
                            return false;
                        } else {
                            // Asks the user through the hybrid view config dialog; the handler
                            // stays pending until a button is pressed.
                            HybridConfigV2.getHybridViewConfig().showDialog(tc5Fragment, "SSLDialog", "当前网站的证书来自不可信任的授权中心，是否信任并继续访问？", "继续访问", "取消", new HybridConfigV2.DialogClickListener() {
                                @Override
                                public void onNegative() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30293, new Class[0]).isSupported) {
                                        return;
                                    }
                                    // Declining cancels the load and stores false for this host.
                                    sslErrorHandler.cancel();
                                    SharedPreferenceUtil.putBoolean(fHost, false);
                                }

                                @Override
                                public void onPositive() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30292, new Class[0]).isSupported) {
                                        return;
                                    }
                                    // Accepting proceeds and stores true, so later errors for this
                                    // host take the direct proceed branch.
                                    sslErrorHandler.proceed();
                                    SharedPreferenceUtil.putBoolean(fHost, true);
                                }
                            });
                            SharedPreferenceUtil.putBoolean(host, true);
                            return true;
                        }

                    } else {
                        sslErrorHandler.proceed();
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 通知应用程序截取请求URL。
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse result;
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{view, request}, this, changeQuickRedirect, false, 30288, new Class[]{WebView.class, WebResourceRequest.class});
        if (patchResult.isSupported) {
            return (WebResourceResponse) patchResult.result;
        }

        //如果是主页面 ssl判断
        if (request.isForMainFrame() && !TextUtils.isEmpty(request.getUrl().toString())) {
            // Looks up pre-fetched base-page HTML for this main-frame URL. With no entry, the
            // method returns null and the WebView loads the page itself.
            WebResource basePageWebResource = CacheManager.getInstance().getBasePageHTMLResource(request.getUrl().toString());
            if (basePageWebResource != null) {
                // A failed pin check is answered with an empty text/html body and status 400
                // instead of the page.
                if (basePageWebResource.isSslPinVerifyFail()) {
                    result = new WebResourceResponse("text/html", "utf-8", null);
                    result.setStatusCodeAndReasonPhrase(400, "Pin verification failed");
                    return result;
                } else if (basePageWebResource.getWebResourceResponse() != null) {
                    final Activity activity = mActivityWeakReference.get();
                    if (activity == null) {
                        return null;
                    }
                    H5Fragment tc5Fragment = mFragmentWeakReference.get();

                    if (tc5Fragment == null) {
                        return null;
                    }
                    // Records SSR, whether the web view instance was cached, and time to first
                    // byte on the UI watch entry keyed by the activity's hash code.
                    Map<String, String> summary_info = new HashMap<>();
                    summary_info.put("SSR", basePageWebResource.isSSR() ? "true" : "false");
                    summary_info.put("cachedInstance", mWebView.isCached ? "true" : "false");
                    summary_info.put("TTFB", basePageWebResource.getTTFB());
                    Watch.getInstance().getCurrentEntry(activity.hashCode()).setExtParams(summary_info);

                    // The cached response is served only on an exact URL match. For example, a
                    // request whose query differs from getResUrl() falls through to null and a
                    // normal load.
                    if (request.getUrl().toString().equals(basePageWebResource.getResUrl())) {
                        return basePageWebResource.getWebResourceResponse();
                    }
                }
            }
            return null;
        } else {
            //CSS JS 性能相关
            if (request.getUrl().toString().endsWith(".css") || request.getUrl().toString().endsWith(".js")) {
                // Start time for each .css or .js URL. The check uses endsWith, so a URL such as
                // a.js?v=1 is not recorded.
                H5PerforManager.instance().addStartMap(request.getUrl().toString(), System.currentTimeMillis());
            }

            //H5 弃用API调用
            if (!TextUtils.isEmpty(request.getUrl().toString()) && mWebView != null) {
                final H5Fragment fragment = mFragmentWeakReference.get();

                if (fragment != null) {
                    // Pairs the sub-resource URL with the page's load URL for deprecated API
                    // tracing.
                    DepercatedApiTraceUtil.devJsTrace(request.getUrl().toString(), fragment.getLoadURL());
                }
            }
            //本地资源拦截
            result = interWebResource(request);
            // Local webx files are the only sub-resources this method answers; null means the
            // WebView loads normally.
            if (result != null) {
                return result;
            }

            return null;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{webView, url}, this, changeQuickRedirect, false, 30284, new Class[]{WebView.class, String.class});
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }

        LogUtil.d("ZZ", "shouldOverrideUrlLoading");
        //有HTML缓存的页面直接由WebView加载
        if (url.startsWith("http") && CacheManager.getInstance().hasHTMLCache(url)) {
            // Cached http(s) pages are loaded in this same web view, and the override is reported
            // as handled.
            webView.loadUrl(url);
            return true;
        }

        // URLs that the URL config handles itself are consumed here.
        if (HybridConfigV2.getHybridUrlConfig().jumpByUrl(url)) {
            WebView.HitTestResult hitTestResult = webView.getHitTestResult();
            // Type 0 is WebView.HitTestResult.UNKNOWN_TYPE, meaning no tapped element, as with a
            // script or redirect jump. Such a jump before the page finished closes the whole
            // activity.
            if (hitTestResult != null && hitTestResult.getType() == 0) {
                Activity activity = mActivityWeakReference.get();
                if (activity != null) {
                    //当页面没有进入完成状态时,关闭页面
                    if (!isPageFinish) {
                        activity.finish();
                    }
                }
            }
            return true;
        }

        H5Fragment tc5Fragment = mFragmentWeakReference.get();
        if (tc5Fragment == null) {
            return false;
        }
        Activity activity = mActivityWeakReference.get();
        if (activity == null) {
            return false;
        }

        // All other URLs go to H5Tools, along with whether the third-party page dialog should be
        // skipped (false when there is no web view).
        return H5Tools.shouldOverrideUrlLoadingForSubClass(url, activity, mWebView != null ? mWebView.isThirdH5PageSkipDialogFlag() : false);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
    }

    /**
     * 拦截webx://local_resource本地文件请求，校验通过后返回文件内容
     */
    @Nullable
    private WebResourceResponse interWebResource(WebResourceRequest request) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 30289, new Class[]{WebResourceRequest.class});
        if (patchResult.isSupported) {
            return (WebResourceResponse) patchResult.result;
        }

        if (request != null
                && !TextUtils.isEmpty(request.getUrl().toString())
                && request.getUrl().toString().startsWith("webx://local_resource")) {
            WebResourceResponse response;
            // Defaults used when there is no web view: empty URLs and the Native source.
            String sHost = "";
            String sMasterUrl = "";
            H5SourceEnum sourceEnum = H5SourceEnum.Native;
            if (mWebView != null) {
                sHost = mWebView.getCurrentLoadURL();
                sMasterUrl = mWebView.getCurrentLocationURL();
                sourceEnum = mWebView.getH5SourceEnum();
            }

            // UBT
            Map<String, String> extendInfo = new HashMap<>();
            extendInfo.put("currentLoadUrl", sHost);
            extendInfo.put("currentLocationUrl", sMasterUrl);
            extendInfo.put("path", request.getUrl().toString());
            extendInfo.put("type", "webx://local_resource");
            // Each local-resource request is logged before the access check, so refused requests
            // are recorded too.
            UBTLogUtil.logDevTrace("o_h5_sdcard_visit", extendInfo);

            boolean isPass = true;
            // If either URL is on the SD-card whitelist, the request passes; otherwise
            // H5Util.isLegalURL decides from both URLs and the page source.
            if (!H5MobileConfig.isSDCardWhiteList(sHost) && !H5MobileConfig.isSDCardWhiteList(sMasterUrl)) {
                isPass = H5Util.isLegalURL(sHost, sMasterUrl, sourceEnum);
            }

            String toCheckFilePath = request.getUrl().toString().replaceFirst("webx://local_resource", "");
            File file = new File(toCheckFilePath);

            if (file.exists() && isPass) {
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                try {
                    // The MIME type comes from the path's extension, so png gives image/png and an
                    // unknown extension gives null. The open stream is passed to the WebView
                    // inside the response.
                    String mimetype = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(toCheckFilePath));
                    FileInputStream inputStream = new FileInputStream(file);
                    response = new WebResourceResponse(mimetype, "utf-8", inputStream);
                    return response;
                } catch (Exception e) {
                    // Failures such as an unreadable file are printed, and the method ends with
                    // null.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
