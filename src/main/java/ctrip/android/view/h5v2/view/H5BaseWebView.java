/*
 * Loads pages into a WebView, checking first whether a URL points into a locally installed hybrid
 * package, and downloads or installs that package before loading when needed. A load enters
 * through internalLoadRequestWithURL, which merges headers and runs javascript: URLs directly. A
 * package URL goes through an install and then a decision between loading from the existing work
 * directory and downloading the newest package. The load then reaches loadRequestWhenWorkDirExist,
 * which records usage and metrics, and internalLoadUrl, which formats the URL and hands it to the
 * WebView. The shared loadURL field feeds the package lookups, and minPKGID carries the required
 * package id from isPkgInWorkTooLow to the download call. Most methods first ask PatchProxy
 * whether a replacement handles the call and return early if it does.
 */
package ctrip.android.view.h5v2.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.DownloadListener;

import androidx.annotation.NonNull;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.Error;
import ctrip.android.pkg.PackageDownloadListener;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageCacheUtil;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.debug.H5DebugTool;
import ctrip.android.view.h5v2.invoke.JsInvokeHolder;
import ctrip.android.view.h5v2.view.interfaces.ILoadingViewInterface;
import ctrip.business.proxy.HttpServiceProxyClient;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loading, hiding and failure views are shown only through objFragment, and only when it
 * implements ILoadingViewInterface.
 */
public class H5BaseWebView extends VideoEnabledWebView {
    private static final String TAG = "H5BaseWebView";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Finished by formatURLIfNeed when a local URL contains "../", and passed to the debug alert
     * in internalLoadRequestWithURL.
     */
    public Activity currentActivity;
    public boolean bridgeInjectSuccess = false;
    /**
     * May be any object; the loading-view helpers ignore it unless it implements
     * ILoadingViewInterface.
     */
    Object objFragment;
    /**
     * Overwritten by internalLoadRequestWithURL on each non-javascript load, and filled by
     * internalLoadUrl only while empty. The product name, the pkgDownloadTimeout value and the
     * minUseablePkgId value are all read from it.
     */
    String loadURL;
    String lastLoadUrl = "";
    String mOriginalLoadUrl = null;
    String locationURL = null;
    private JsInvokeHolder loadJsHolder;
    /**
     * Makes the product usage count go up once per view, on its first load through
     * loadRequestWhenWorkDirExist.
     */
    boolean isURLLoaded = false;
    /**
     * When true, a package install that finishes later does not start the page load.
     */
    boolean destroyStatus = false;
    boolean isWebPageLoadFailed = false;
    boolean isWebPageLoadFinishLogged = false;
    /**
     * Shared by loadRequestWhenWorkDirExist and loadDataWithBaseURL, so only one o_hy_start_load
     * metric is logged per view, whichever path runs first.
     */
    boolean isWebPageLoadStartLogged = false;
    /**
     * Stays -1 until isPkgInWorkTooLow returns true, which stores the package id that is required.
     * It is then passed as the minimum when the newest package is downloaded.
     */
    private int minPKGID = -1;
    long startLoadTimestamp;
    long startInitTimestamp;

    /**
     * Unlike the AttributeSet constructor, this one installs no download listener.
     */
    public H5BaseWebView(Context context) {
        super(context);
    }

    public H5BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDownload(context);
    }

    public void loadUrlWithPackageCheck(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 30033, new Class[]{String.class}).isSupported) {
            return;
        }
        this.loadUrlWithPackageCheck(url, null);
    }

    /**
     * A null or empty URL is ignored silently. Anything else goes straight to loadUrl with the
     * given headers, which may be null.
     */
    public void loadUrlWithPackageCheck(String orignalURL, HashMap<String, String> hashMap) {
        if (PatchProxy.proxy(new Object[]{orignalURL, hashMap}, this, changeQuickRedirect, false, 30034, new Class[]{String.class, HashMap.class}).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(orignalURL)) {
            return;
        }
        this.loadUrl(orignalURL, hashMap);
    }

    /**
     * Passes each WebView download to the system as an ACTION_VIEW intent for the download URL, so
     * another app handles the file.
     */
    private void initDownload(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 30022, new Class[]{Context.class}).isSupported) {
            return;
        }
        setDownloadListener(new DownloadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (PatchProxy.proxy(new Object[]{url, userAgent, contentDisposition, mimetype, new Long(contentLength)}, this, changeQuickRedirect, false, 30045, new Class[]{String.class, String.class, String.class, String.class, Long.TYPE}).isSupported) {
                    return;
                }
                if (context != null) {
                    try {
                        UBTLogUtil.logDevTrace("o_h5v2_download_start", null);
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Any failure here is logged with the URL and not rethrown. This includes
                        // having no activity that can handle the intent.
                        context.startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "H5Webview onDownloadStart exception. url:" + url);
                    }
                }
            }
        });
    }

    /**
     * Final step of a load. When isReload is true the WebView reloads its current page and ignores
     * url; the formatted url is then used only to fill loadURL if it is empty.
     */
    private void internalLoadUrl(String url, Map<String, String> map, boolean isReload) {
        if (PatchProxy.proxy(new Object[]{url, map, new Byte(isReload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 30035, new Class[]{String.class, Map.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(url)) {
            return;
        }
        LogUtil.d("load url " + url);
        // May return "" when formatURLIfNeed rejects a local URL containing "../".
        String formattedUrl = this.formatURLIfNeed(url);
        if (StringUtil.emptyOrNull(this.loadURL)) {
            this.loadURL = formattedUrl;
        }
        if (isReload) {
            super.reload();
        } else {
            if (formattedUrl != null && formattedUrl.startsWith("http")) {
                String portNumStr = Uri.parse(formattedUrl).getAuthority();
                if (portNumStr != null && portNumStr.endsWith(":80")) {
                    formattedUrl = formattedUrl.replaceFirst(":80", "");
                }
                this.mOriginalLoadUrl = formattedUrl;
            }
            super.loadUrl(formattedUrl, map);
        }
    }

    /**
     * Returns true when the package in use for loadURL's product is older than required, and
     * records the required id in minPKGID.
     */
    private boolean isPkgInWorkTooLow() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30029, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A global switch turns the check off before any package lookup is made.
        if (PackageManager.isMinPkgDisable()) {
            return false;
        }
        String productName = PackageFilePath.getSandboxNameByPageURL(this.loadURL);
        PackageModel versionModel = PackageUtil.getNewestPackageModelForProduct(productName);
        PackageModel infoModel = PackageUtil.getInUsePackageIfo(productName);
        // First rule: the newest package is marked force and the in-use id is lower. For example,
        // with newest id 120 and in-use id 100, minPKGID becomes 120 and the result is true. When
        // no package is in use, infoModel is null and neither rule applies.
        if (versionModel != null && versionModel.isForce != null && versionModel.isForce
                && infoModel != null && infoModel.getPkgIdAsInter() < versionModel.getPkgIdAsInter()) {
            this.minPKGID = versionModel.getPkgIdAsInter();
            return true;
        }
        // Second rule: compare with minUseablePkgId. That method returns -1 when no value is
        // found, so an in-use id of 0 or more is then not too low.
        int minUseablePKGId = this.minUseablePkgId();
        if (infoModel != null && infoModel.getPkgIdAsInter() < minUseablePKGId) {
            this.minPKGID = minUseablePKGId;
            return true;
        }
        return false;
    }

    /**
     * Loads a URL whose package is already usable, or a URL that is not a package URL. It records
     * the render start, reports usage, resets the load state and logs the start metric before it
     * calls internalLoadUrl.
     */
    private void loadRequestWhenWorkDirExist(String url, Map<String, String> map, boolean isReload) {
        HashMap<String, String> hashMap;
        if (PatchProxy.proxy(new Object[]{url, map, new Byte(isReload ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 30025, new Class[]{String.class, Map.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // The UI watch entry is keyed by Activity, so the render start time is recorded only when
        // the view's context is an Activity.
        if (this.getContext() != null && this.getContext() instanceof Activity) {
            WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry((Activity)this.getContext());
            if (watchEntry != null) {
                watchEntry.setStartRenderTime(System.currentTimeMillis());
            }
        }
        if (!CtripURLUtil.isOnlineHTTPURL(url)) {
            PackageManager.reportPackageUsage(PackageUtil.getHybridModuleNameByURL(url));
        }
        if (!this.isURLLoaded) {
            // Counts usage against loadURL, not the url parameter; the two differ when url is a
            // reload target or comes from the download callback.
            PackageCacheUtil.increaseProductUsedCount(this.loadURL);
            this.isURLLoaded = true;
        }
        this.isWebPageLoadFailed = false;
        this.startLoadTimestamp = System.currentTimeMillis();
        if (!this.isWebPageLoadStartLogged) {
            // The start metric carries useProxyMode=true when the proxy client will handle this
            // URL's resource requests. Both branches add the h5_container tag through
            // wrapTraceInfo.
            if (HttpServiceProxyClient.getInstance().needProxyWebViewResourceRequest(url)) {
                hashMap = new HashMap<String, String>();
                hashMap.put("useProxyMode", "true");
                PackageLogUtil.logH5MetricsForURL(url, "o_hy_start_load", 1, this.wrapTraceInfo(hashMap));
            } else {
                PackageLogUtil.logH5MetricsForURL(url, "o_hy_start_load", 1, this.wrapTraceInfo(null));
            }
            this.isWebPageLoadStartLogged = true;
        }
        this.internalLoadUrl(url, map, isReload);
    }

    /**
     * Shows the loading view, downloads the newest package for productName, and in the callback
     * installs it and retries the load or shows a failure code.
     */
    private void loadRequestWhenWorkDirNotExist(final String productName, final Map<String, String> map, final String url) {
        if (PatchProxy.proxy(new Object[]{productName, map, url}, this, changeQuickRedirect, false, 30024, new Class[]{String.class, Map.class, String.class}).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }
        this.showLoadingViewInActivity();

        PackageDownloadListener packageDownloadListener;
        packageDownloadListener = new PackageDownloadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPackageDownloadCallback(final PackageModel packageModel, Error error) {
                if (PatchProxy.proxy(new Object[]{packageModel, error}, this, changeQuickRedirect, false, 30046, new Class[]{PackageModel.class, Error.class}).isSupported) {
                    return;
                }
                // Returns if the listener reports it was already invoked. This check comes before
                // the call to super.onPackageDownloadCallback.
                if (this.isInvoked()) {
                    return;
                }
                super.onPackageDownloadCallback(packageModel, error);
                if (packageModel != null) {
                    // Clears the model's downloadCallback field, so the model no longer points
                    // back at this listener.
                    packageModel.downloadCallback = null;
                }
                H5BaseWebView.this.hideLoadingViewInActivity();
                boolean workDirWasExist = PackageUtil.isExistWorkDirForProduct(productName);
                // True only when the package came from the server and no error was reported.
                boolean hasTryDownloadedMinRequiredPkg = packageModel != null && packageModel.isDownloadedFromServer && error == null;
                // Installs when no work directory existed yet, or when a fresh package was just
                // downloaded, so that a new download replaces the old work directory.
                if (!workDirWasExist || hasTryDownloadedMinRequiredPkg) {
                    PackageInstallManager.installPackagesForURL(H5BaseWebView.this.getContext(), url);
                }

                if (hasTryDownloadedMinRequiredPkg) {
                    H5DebugTool.showDownloadTips(packageModel, error);
                }

                // Checks again after the install. isPkgInWorkTooLow runs again here and may update
                // minPKGID. The load goes ahead only if the work directory now exists and the
                // package in use meets the minimum.
                if (PackageUtil.isExistWorkDirForProduct(productName) && !H5BaseWebView.this.isPkgInWorkTooLow()) {
                    H5BaseWebView.this.loadRequestWhenWorkDirExist(url, map, false);
                } else {
                    // The failure code falls back to -1002 when there is no error or its code is
                    // 0.
                    int code = -1002;
                    if (error != null && error.code != 0) {
                        code = error.code;
                    }
                    H5BaseWebView.this.showLoadFailViewWithCodeInActivity(code);
                }
            }
        };
        // A package that is too low is requested with minPKGID as its minimum. Otherwise the
        // request uses a timeout taken from loadURL.
        if (this.isPkgInWorkTooLow()) {
            PackageManager.downloadNewestPackageForProduct(productName, true, this.getMinPKGID(), packageDownloadListener);
        } else {
            int timeout = -1;
            // For example, "...?pkgDownloadTimeout=3000" gives 3000. If the value is "abc", or the
            // text appears outside the query so the parameter is null, parsing throws, the
            // exception is printed, and the timeout stays -1.
            if (!TextUtils.isEmpty(this.loadURL) && this.loadURL.contains("pkgDownloadTimeout")) {
                try {
                    timeout = Integer.parseInt(Uri.parse(this.loadURL).getQueryParameter("pkgDownloadTimeout"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            PackageManager.downloadNewestPackageWithTimeoutForProduct(productName, true, timeout, packageDownloadListener);
        }
    }

    /**
     * Gives the newest package id when that package is marked force, otherwise the minUseablePkgId
     * query parameter of loadURL, for example "?minUseablePkgId=57" gives 57. It returns -1 when
     * neither applies or any lookup or parse throws.
     */
    private int minUseablePkgId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30030, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        try {
            String productName = PackageFilePath.getSandboxNameByPageURL(this.loadURL);
            PackageModel versionModel = PackageUtil.getNewestPackageModelForProduct(productName);
            if (versionModel != null && versionModel.isForce != null && versionModel.isForce) {
                return versionModel.getPkgIdAsInter();
            }
            if (!TextUtils.isEmpty(this.loadURL) && this.loadURL.contains("minUseablePkgId")) {
                return Integer.parseInt(Uri.parse(this.loadURL).getQueryParameter("minUseablePkgId"));
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /**
     * Passes the code to the fragment's failure view; exceptions from the fragment are printed and
     * not rethrown.
     */
    private void showLoadFailViewWithCodeInActivity(int errorCode) {
        if (PatchProxy.proxy(new Object[]{new Integer(errorCode)}, this, changeQuickRedirect, false, 30040, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        Object fragment = this.objFragment;
        if (fragment != null && fragment instanceof ILoadingViewInterface) {
            try {
                ((ILoadingViewInterface) fragment).showLoadFailViewWithCode(errorCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The instanceof check is also false for null, so a missing fragment means no loading view is
     * shown.
     */
    private void showLoadingViewInActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30038, new Class[0]).isSupported) {
            return;
        }
        Object fragment = this.objFragment;
        if (fragment != null && fragment instanceof ILoadingViewInterface) {
            try {
                ((ILoadingViewInterface) fragment).showLoadingView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds h5_container=v2 to the given map, which it changes in place, or to a new map when the
     * argument is null, and returns that map.
     */
    private HashMap<String, String> wrapTraceInfo(HashMap<String, String> hashMap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hashMap}, this, changeQuickRedirect, false, 30032, new Class[]{HashMap.class});
        if (proxyResult.isSupported) {
            return (HashMap) proxyResult.result;
        }
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        hashMap.put("h5_container", "v2");
        return hashMap;
    }

    /**
     * For local package URLs, downloads the "lizard" and "advertisement" modules first when their
     * directories are missing, then continues to internalLoadRequestWithURL.
     */
    void downloadLizardIfNeed(final String url, final Map<String, String> headers, final boolean isReload) {
        if (PatchProxy.proxy(new Object[]{url, headers, new Byte(isReload ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 30027, new Class[]{String.class, Map.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (!CtripURLUtil.isOnlineHTTPURL(url) && url.startsWith(PackageUtil.getHybridModleFolderPath(url))) {
            String hybridKeyLocalPath = PackageUtil.getHybridModuleDirectoryPath("lizard");
            String hybridADKeyLocalPath = PackageUtil.getHybridModuleDirectoryPath("advertisement");
            List<String> requestProductNameList = new ArrayList<>();
            // A module is requested only when its directory path is known and no file exists at
            // that path.
            if (StringUtil.isNotEmpty(hybridKeyLocalPath) && !FileUtil.isFileExist(hybridKeyLocalPath)) {
                requestProductNameList.add("lizard");
            }
            if (StringUtil.isNotEmpty(hybridADKeyLocalPath) && !FileUtil.isFileExist(hybridADKeyLocalPath)) {
                requestProductNameList.add("advertisement");
            }
            if (requestProductNameList.size() > 0) {
                this.showLoadingViewInActivity();
                PackageManager.downloadNewestPackageForProducts(requestProductNameList, true, new PackageDownloadListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onPackagesDownloadCallback(List<PackageModel> packageModels, List<Error> errors) {
                        if (PatchProxy.proxy(new Object[]{packageModels, errors}, this, changeQuickRedirect, false, 30048, new Class[]{List.class, List.class}).isSupported) {
                            return;
                        }
                        H5BaseWebView.this.hideLoadingViewInActivity();
                        // Only the last error in the list decides the failure code, which falls
                        // back to -1011 when that error is null or has code 0. Nothing is
                        // installed and the page is not loaded in this case.
                        if (errors != null && errors.size() >= 1) {
                            Error error = errors.get(errors.size() - 1);
                            int errorCode = 0;
                            if (error != null) {
                                errorCode = error.code;
                            }
                            int finalCode = errorCode == 0 ? -1011 : errorCode;
                            H5BaseWebView.this.showLoadFailViewWithCodeInActivity(finalCode);
                        } else {
                            if (packageModels != null && packageModels.size() > 0) {
                                Iterator<PackageModel> iterator = packageModels.iterator();
                                while(iterator.hasNext()) {
                                    PackageModel model = iterator.next();
                                    PackageInstallManager.installPackageForProduct(model.productName);
                                }
                            }
                            // Each downloaded product is installed before the load continues, so
                            // the load sees the new module directories.
                            H5BaseWebView.this.internalLoadRequestWithURL(url, headers, isReload);
                        }
                    }
                });
            } else {
                this.internalLoadRequestWithURL(url, headers, isReload);
            }
        } else {
            this.internalLoadRequestWithURL(url, headers, isReload);
        }
    }

    /**
     * Downloads and installs packages before a caller continues. It calls callback.onComplete
     * whether or not the download succeeds, so callback must not be null.
     */
    public void downloadPackageIgnoreError(@NonNull List<String> productNames, final DownloadCallback callback) {
        if (PatchProxy.proxy(new Object[]{productNames, callback}, this, changeQuickRedirect, false, 30026, new Class[]{List.class, DownloadCallback.class}).isSupported) {
            return;
        }
        //check the cache of name list
        Iterator<String> iterator = productNames.iterator();
        List<String> checkedProductNames = new ArrayList<>();
        while (iterator.hasNext()) {
            String name = iterator.next();
            String hybridKeyLocalPath = PackageUtil.getHybridModuleDirectoryPath(name);
            // Since && binds tighter than ||, a name is kept if its directory path is known and
            // missing, or if a cached response package model exists for it.
            if (StringUtil.isNotEmpty(hybridKeyLocalPath) && !FileUtil.isFileExist(hybridKeyLocalPath) || PackageManager.hasCachedResponsePackageModelFroProductName(name)) {
                checkedProductNames.add(name);
            }
        }
        // Nothing to fetch, so the callback runs at once and no loading view is shown.
        if (checkedProductNames.isEmpty()) {
            callback.onComplete();
            return;
        }
        this.showLoadingViewInActivity();
        PackageManager.downloadNewestPackageForProducts(checkedProductNames, true, new PackageDownloadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPackagesDownloadCallback(List<PackageModel> packageModels, List<Error> errors) {
                if (PatchProxy.proxy(new Object[]{packageModels, errors}, this, changeQuickRedirect, false, 30047, new Class[]{List.class, List.class}).isSupported) {
                    return;
                }
                H5BaseWebView.this.hideLoadingViewInActivity();
                // On any error only the last error is logged, and none of the returned packages
                // are installed.
                if (errors != null && !errors.isEmpty()) {
                    Error error = errors.get(errors.size() - 1);
                    HashMap<String, String> logMap= new HashMap<>();
                    logMap.put("errorInfo", error.toString());
                    logMap.put("result", "failed");
                    logMap.put("hybridVersion", "v2");
                    UBTLogUtil.logDevTrace("o_h5_package_download_result",logMap);
                } else {
                    if (packageModels != null && !packageModels.isEmpty()) {
                        for(PackageModel model : packageModels) {
                            PackageInstallManager.installPackageForProduct(model.productName);
                            HashMap<String,String> logTags=new HashMap<>();
                            logTags.put("packageName", model.productName);
                            logTags.put("result", "success");
                            logTags.put("hybridVersion", "v2");
                            UBTLogUtil.logDevTrace("o_h5_package_download_result",logTags);
                        }
                    }

                }
                callback.onComplete();
            }
        });
    }

    /**
     * Runs only strings that start with lowercase "javascript:"; other strings are ignored and
     * exceptions are printed.
     */
    void executeJavascriptByURL(String jsUrl) {
        if (PatchProxy.proxy(new Object[]{jsUrl}, this, changeQuickRedirect, false, 30037, new Class[]{String.class}).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(jsUrl)) {
            return;
        }
        if (jsUrl.startsWith("javascript:")) {
            try {
                super.loadUrl(jsUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String formatURLIfNeed(String orignalURL) {
        URL url;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{orignalURL}, this, changeQuickRedirect, false, 30036, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(orignalURL)) {
            return orignalURL;
        }
        // A local URL containing "../" is logged as hijacked and its activity is finished. The
        // empty result leaves nothing useful to load.
        if (orignalURL.contains("../") && !CtripURLUtil.isOnlineHTTPURL(orignalURL)) {
            HashMap<String,String> logTags=new HashMap<>();
            logTags.put("hijackedURL", orignalURL);
            UBTLogUtil.logMetric("o_error_hijacked_url",1,logTags);
            if (this.currentActivity != null) {
                this.currentActivity.finish();
            }
            return "";
        }
        // The work directory name is looked up from the same URL. When it is found, the text after
        // it is stored both as the "URL" user data and in lastLoadUrl.
        if (orignalURL.startsWith("file://")) {
            int index = orignalURL.indexOf(PackageUtil.getWebappWorkDirNameByPageUrl(orignalURL));
            if (index != -1) {
                int length = index + PackageUtil.getWebappWorkDirNameByPageUrl(orignalURL).length();
                // Limits the cut point to the string's length before substring is called.
                if (length > orignalURL.length()) {
                    length = orignalURL.length();
                }
                HybridConfigV2.getHybridBusinessConfig().putUserData(this.getContext(), "URL", orignalURL.substring(length));
                this.lastLoadUrl = orignalURL.substring(index + PackageUtil.getWebappWorkDirNameByPageUrl(orignalURL).length());
            }
        }
        // Adding disable_redirect_https=1 to a URL keeps it on http.
        if (!orignalURL.contains("disable_redirect_https=1")) {
            try {
                url = new URL(orignalURL);
                String protocol = url.getProtocol();
                String originalHost = url.getHost();
                if (protocol.toLowerCase().equals("http")
                        && (originalHost.endsWith("portal.example") || originalHost.endsWith("c-portal.example")
                        || originalHost.endsWith("portalgo.example"))) {
                    return orignalURL.replace("http://", "https://");
                }
            } catch (MalformedURLException e2) {
                e2.printStackTrace();
            }
        }
        return orignalURL;
    }

    public String getCurrentLoadURL() {
        return this.loadURL;
    }

    public String getCurrentLocationURL() {
        return this.locationURL;
    }

    /**
     * Creates the holder on first use and returns the same one for the rest of the view's life.
     */
    public JsInvokeHolder getLoadJsHolder() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30021, new Class[0]);
        if (proxyResult.isSupported) {
            return (JsInvokeHolder) proxyResult.result;
        }
        if (this.loadJsHolder == null) {
            this.loadJsHolder = new JsInvokeHolder(this);
        }
        return this.loadJsHolder;
    }

    public String getLoadURL() {
        return this.loadURL;
    }

    public String getLocationURL() {
        return this.locationURL;
    }

    /**
     * Only meaningful after isPkgInWorkTooLow has returned true; otherwise it is -1.
     */
    int getMinPKGID() {
        return this.minPKGID;
    }

    public Object getObjFragment() {
        return this.objFragment;
    }

    public String getOriginalLoadUrl() {
        return this.mOriginalLoadUrl;
    }

    public void hideLoadingViewInActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30039, new Class[0]).isSupported) {
            return;
        }
        Object fragment = this.objFragment;
        if (fragment != null && fragment instanceof ILoadingViewInterface) {
            try {
                ((ILoadingViewInterface) fragment).hideLoadingView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Main load entry. It merges headers, runs javascript: URLs, records loadURL, and sends
     * package URLs through an install and package check before loading.
     */
    void internalLoadRequestWithURL(String url, Map<String, String> map, boolean isReload) {
        if (PatchProxy.proxy(new Object[]{url, map, new Byte(isReload ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 30028, new Class[]{String.class, Map.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(url)) {
            return;
        }
        // Config headers go in first and the caller's map second, so the caller wins on duplicate
        // keys. For example, config {A:1} with map {A:2} gives A:2.
        HashMap<String, String> additionalHeaders = new HashMap<>();
        Map<String, String> configHeaders = HybridConfigV2.getHybridBusinessConfig().getAdditionalHttpHeaders(url);
        if (configHeaders != null) {
            additionalHeaders.putAll(configHeaders);
        }
        if (map != null) {
            additionalHeaders.putAll(map);
        }
        // The scheme check ignores case. A javascript: URL returns before loadURL is changed.
        if (url.toLowerCase().startsWith("javascript:")) {
            this.executeJavascriptByURL(url);
            return;
        }
        // Set before the package checks because isPkgInWorkTooLow and minUseablePkgId read loadURL
        // and not the url parameter.
        this.loadURL = url;
        H5DebugTool.alertUsingOverSeaURLForTrip(url, this.currentActivity);
        if (!CtripURLUtil.isOnlineHTTPURL(url) && url.startsWith(PackageUtil.getHybridModleFolderPath(url))) {
            Runnable packageLoadRunnable;
            String productName = PackageUtil.getHybridModuleNameByURL(url);
            // This product skips every package check and loads directly.
            if (StringUtil.equalsIgnoreCase(productName, "flt_script_cache")) {
                this.internalLoadUrl(url, additionalHeaders, isReload);
                return;
            }
            // These three values are read once, before any install runs, and the runnable uses
            // those saved values.
            boolean isProductInUse = PackageCacheUtil.isProductInUse(url);
            boolean hasCachedResponsePackageModel = PackageManager.hasCachedResponsePackageModelFroProductName(productName);
            boolean isPkgInWorkTooLow = this.isPkgInWorkTooLow();
           packageLoadRunnable= new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30049, new Class[0]).isSupported) {
                        return;
                    }
                    // When a cached response or a too-low package signals a newer version, an
                    // in-use product still loads from its work directory, and any other product is
                    // downloaded. Without such a signal, the choice depends only on whether the
                    // work directory exists.
                    if (hasCachedResponsePackageModel || isPkgInWorkTooLow) {
                        if (isProductInUse) {
                            H5BaseWebView.this.loadRequestWhenWorkDirExist(url, additionalHeaders, isReload);
                        } else {
                            // Passes loadURL as it is when the runnable runs, not the url captured
                            // here.
                            H5BaseWebView.this.loadRequestWhenWorkDirNotExist(productName, additionalHeaders, H5BaseWebView.this.loadURL);
                        }
                    } else if (PackageUtil.isExistWorkDirForProduct(productName)) {
                        H5BaseWebView.this.loadRequestWhenWorkDirExist(url, additionalHeaders, isReload);
                    } else {
                        H5BaseWebView.this.loadRequestWhenWorkDirNotExist(productName, additionalHeaders, H5BaseWebView.this.loadURL);
                    }
                }
            };
            // A product already in use is loaded at once on the calling thread. Otherwise its
            // packages are installed first and the load continues in the install callback.
            if (isProductInUse) {
                packageLoadRunnable.run();
            } else {
                PackageInstallManager.installPackagesForURLV2(FoundationContextHolder.context, url, new PackageInstallManager.InstallPackageCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onInstallDone(boolean success, String message) {
                        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte)1 : (byte)0), message}, this, changeQuickRedirect, false, 30050, new Class[]{Boolean.TYPE, String.class}).isSupported) {
                            return;
                        }
                        // Drops the load when the view was marked destroyed before the install
                        // finished. The value of success is not checked.
                        if (H5BaseWebView.this.destroyStatus) {
                            return;
                        }
                        packageLoadRunnable.run();
                    }
                });
            }
        } else {
            // Online or non-package URLs skip all package handling.
            this.loadRequestWhenWorkDirExist(url, additionalHeaders, isReload);
        }
    }

    /**
     * True only in the product environment, with the xlg log switch off, a non-empty loadURL, and
     * "hapi/qunit" in it, compared without regard to case.
     */
    boolean isDebugSwitchUrl() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30023, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (!Env.isProductEnv() || LogUtil.xlgEnabled() || StringUtil.emptyOrNull(this.loadURL)) {
            return false;
        }
        String lowerURL = this.loadURL.toLowerCase();
        return lowerURL.contains("hapi/qunit");
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (PatchProxy.proxy(new Object[]{baseUrl, data, mimeType, encoding, historyUrl}, this, changeQuickRedirect, false, 30031, new Class[]{String.class, String.class, String.class, String.class, String.class}).isSupported) {
            return;
        }
        // Uses "about:blank" as the metric URL when baseUrl is empty. The flag it shares with
        // loadRequestWhenWorkDirExist keeps this to one start metric per view.
        if (!this.isWebPageLoadStartLogged) {
            if (TextUtils.isEmpty(baseUrl)) {
                PackageLogUtil.logH5MetricsForURL("about:blank", "o_hy_start_load", 1, this.wrapTraceInfo(null));
            } else {
                PackageLogUtil.logH5MetricsForURL(baseUrl, "o_hy_start_load", 1, this.wrapTraceInfo(null));
            }
            this.isWebPageLoadStartLogged = true;
        }
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Changes the URL used by later package lookups, and stops internalLoadUrl from filling
     * loadURL while it is non-empty.
     */
    public void setLoadURL(String loadURL) {
        this.loadURL = loadURL;
    }

    public void setLocationURL(String locationURL) {
        this.locationURL = locationURL;
    }


    /**
     * Called by downloadPackageIgnoreError once the package step is over, whether or not the
     * download succeeded.
     */
    public static interface DownloadCallback {
        void onComplete();
    }

}
