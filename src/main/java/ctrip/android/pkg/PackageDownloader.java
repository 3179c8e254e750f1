/*
 * Queues, downloads, installs and reports hybrid packages described by PackageModel.
 * startDownloadHybridPackagesV2 is the main entry: it either hands the list to the V3 queue or
 * downloads each model directly while tracking it in downloadingListV2. The V3 queue moves models
 * from readyListV3 into the slot-limited downloadingListV3, and VeryHigh models either jump to the
 * front or go straight through syncDownloadingList. Each fetch resolves its URL in getRealUrl and
 * goes through the HTTP client or a resource proxy, then saves and installs through
 * PackageInstallManager; non-VeryHigh V3/V4 installs wait on the single-thread installProcessor.
 * Failures retry after a delay on a downgraded host until a limit is reached, and each retry also
 * feeds the counter that enAbleProxy uses to switch between direct and proxied fetching.
 */
package ctrip.android.pkg;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.http.SOAIOExceptionV2;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.pkg.util.PackageV3Config;
import ctrip.business.OverSeaSupportManager;
import ctrip.business.proxy.HttpServiceProxyClient;
import ctrip.business.proxy.IBaseServiceProxyPolicy;
import ctrip.business.proxy.IHttpResourceRequestProxy;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Used as a lazily created singleton obtained from getInstance. The V3 queues, the install
 * executor and the proxy toggle are static and shared across calls, while downloadingListV2 and
 * the cached resource-request proxy belong to the instance.
 */
public class PackageDownloader {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static PackageDownloader instance;
    /**
     * Bound to the main looper. Final download outcomes from the failure, save-failure and install
     * paths reach listeners through this handler, so listener code runs on the UI thread even
     * though saving and installing do not.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Models waiting for a V3 download slot. realDownloadForV3 always takes index 0 next, so
     * VeryHigh models are inserted at the front and all others are appended. Besides
     * realDownloadForV3, isInDownloadingForProduct also removes a model when it is promoted to
     * VeryHigh.
     */
    private static volatile List<PackageModel> readyListV3 = new CopyOnWriteArrayList();
    /**
     * Models with an active V3 download. realDownloadForV3 stops adding once the size reaches
     * DOWNLOAD_MAX_SIZE, and the completion listener in downloadForV3 removes each model again
     * before refilling.
     */
    private static volatile List<PackageModel> downloadingListV3 = new CopyOnWriteArrayList();
    /**
     * VeryHigh models that are downloaded immediately by startDownloadHybridPackagesV3ForVeryHigh.
     * They bypass DOWNLOAD_MAX_SIZE and never take a slot in downloadingListV3, but both duplicate
     * checks consult this list first.
     */
    private static volatile List<PackageModel> syncDownloadingList = new CopyOnWriteArrayList();
    /**
     * Cap on downloadingListV3; realDownloadForV3 returns at once when the active count is already
     * this value or more.
     */
    private static int DOWNLOAD_MAX_SIZE = 5;
    /**
     * A single worker thread runs installs one at a time. The PriorityBlockingQueue orders waiting
     * InstallOperation objects by their own comparison, built from the queue priority ordinal.
     * Because that queue is unbounded, execute always enqueues rather than rejecting, and the pool
     * never grows past one thread.
     */
    static ThreadPoolExecutor installProcessor = new ThreadPoolExecutor(1, 1, 20, TimeUnit.SECONDS, new PriorityBlockingQueue());
    /**
     * Incremented once for each delayed retry in handleDownloadFailedV2, and folded back below
     * MAX_ERROR_COUNT by enAbleProxy whenever a V3 download starts.
     */
    private static volatile int errorCount = 0;
    private static int MAX_ERROR_COUNT = 3;
    /**
     * Current choice between a proxied fetch and a direct one. It flips in enAbleProxy after
     * enough retries have accumulated, and each started V3 model records the value in setUseProxy.
     */
    private static volatile boolean useProxy = false;
    /**
     * When true, getRealUrl replaces the first occurrence of one host suffix in the package URL
     * with another before downloading.
     */
    public static boolean USE_PROD_URL = false;
    /**
     * Reloaded from PackageV3Config on every getRealUrl call, so assigning it elsewhere only lasts
     * until the next URL is resolved.
     */
    public static boolean USE_HTTPS = false;
    /**
     * Fetched from HttpServiceProxyClient on the first proxied download and reused by every later
     * one.
     */
    private IHttpResourceRequestProxy mHttpResourceRequestProxy;
    /**
     * Products being downloaded through the direct V2 path. Unlike the V3 lists this belongs to
     * the instance, so only the singleton's copy is seen by the duplicate checks.
     */
    private volatile List<PackageModel> downloadingListV2 = new CopyOnWriteArrayList();

    /**
     * Starts one V3 download that realDownloadForV3 has already moved into downloadingListV3. Both
     * branches install the same completion bookkeeping: mark Finished, trace, free the slot, pull
     * more models from the ready queue, then forward the result to the model's downloadCallback.
     * The branch follows the useProxy flag that realDownloadForV3 set from enAbleProxy.
     */
    private void downloadForV3(final PackageModel tobeModel) {
        if (!PatchProxy.proxy(new Object[]{tobeModel}, this, changeQuickRedirect, false, 24661, new Class[]{PackageModel.class}).isSupported) {
            LogUtil.e("CTPackageDownload downloadAsyncProcessor", tobeModel.productName + "开始下载 " + tobeModel.queuePriority.name());
            if (tobeModel.isUseProxy()) {
                // internalProxyDownloadHybridPackagesV3 blocks until the proxied response arrives,
                // so it is moved off the calling thread here. The direct branch needs no such hop
                // because its HTTP call is asynchronous.
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // java.lang.Runnable
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24685, new Class[0]).isSupported) {
                            return;
                        }
                        PackageDownloader.this.internalProxyDownloadHybridPackagesV3(tobeModel, new PackageDownloadListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override // ctrip.android.pkg.PackageDownloadListener
                            public void onPackageDownloadCallback(PackageModel model, Error error) {
                                // A delivery is ignored once isInvoked() reports true. The base
                                // call comes before any queue bookkeeping, so the slot is freed at
                                // most once per listener.
                                if (PatchProxy.proxy(new Object[]{model, error}, this, changeQuickRedirect, false, 24686, new Class[]{PackageModel.class, Error.class}).isSupported || isInvoked()) {
                                    return;
                                }
                                super.onPackageDownloadCallback(model, error);
                                model.queueStatus = PackageModel.QueueStatus.Finished;
                                PackageDownloader.traceDownload(model);
                                LogUtil.e("Finished Download....%@", model.productName);
                                // The model has to leave downloadingListV3 before
                                // realDownloadForV3 runs. Otherwise the freed slot would still be
                                // counted, and with a full list the refill would return without
                                // starting anything.
                                PackageDownloader.downloadingListV3.remove(model);
                                PackageDownloader.this.realDownloadForV3();
                                // The listener registered through addDownloadCallback is read from
                                // the model only now, so a callback attached while the download
                                // was in flight is still reached. isDownloadedFromServer is set
                                // only when such a listener exists.
                                PackageDownloadListener downloadCallback = tobeModel.downloadCallback;
                                if (downloadCallback != null) {
                                    tobeModel.isDownloadedFromServer = true;
                                    downloadCallback.onPackageDownloadCallback(model, error);
                                }
                            }
                        });
                    }
                });
            } else {
                // The direct branch runs the same bookkeeping as the proxy branch above, but it
                // fetches through internalDownloadHybridPackagesV3, whose response and failure
                // callbacks arrive from the HTTP client.
                internalDownloadHybridPackagesV3(tobeModel, new PackageDownloadListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // ctrip.android.pkg.PackageDownloadListener
                    public void onPackageDownloadCallback(PackageModel model, Error error) {
                        if (PatchProxy.proxy(new Object[]{model, error}, this, changeQuickRedirect, false, 24687, new Class[]{PackageModel.class, Error.class}).isSupported || isInvoked()) {
                            return;
                        }
                        super.onPackageDownloadCallback(model, error);
                        model.queueStatus = PackageModel.QueueStatus.Finished;
                        PackageDownloader.traceDownload(model);
                        LogUtil.e("Finished Download....%@", model.productName);
                        PackageDownloader.downloadingListV3.remove(model);
                        PackageDownloader.this.realDownloadForV3();
                        PackageDownloadListener downloadCallback = tobeModel.downloadCallback;
                        if (downloadCallback != null) {
                            tobeModel.isDownloadedFromServer = true;
                            downloadCallback.onPackageDownloadCallback(model, error);
                        }
                    }
                });
            }
        }
    }

    /**
     * Debug helper. It asks the getByIds service for the single package id in str, turns the first
     * returned entry into a PackageModel and downloads it through the V2 path, showing a toast
     * with the outcome. The caller's callback receives the raw service result or failure
     * afterwards.
     */
    public static void downloadFullPacakgeForDebug(String str, final SOAHTTPHelperV2.HttpCallback httpCallback) {
        if (PatchProxy.proxy(new Object[]{str, httpCallback}, null, changeQuickRedirect, true, 24665, new Class[]{String.class, SOAHTTPHelperV2.HttpCallback.class}).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("idList", Arrays.asList(str));
        // The request body carries idList as a one-element list, so only the first element of the
        // returned data array is read.
        SOAHTTPHelperV2.getInstance().sendRequest(BaseHTTPRequest.buildReqeust("/12378/getByIds", hashMap), new SOAHTTPHelperV2.HttpCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.http.SOAHTTPHelperV2.HttpCallback
            public void onSuccess(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 24690, new Class[]{Object.class}).isSupported) {
                    return;
                }
                // The HttpCallback interface delivers Object; this bridge casts it to the
                // JSONObject overload. Any other result type would throw ClassCastException here.
                onSuccess((JSONObject) obj);
            }

            public void onSuccess(JSONObject jsonObject) {
                if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 24689, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                try {
                    // The data field is a JSON string holding an array. If the field is missing,
                    // the array is empty or the entry does not map to PackageModel, the exception
                    // lands in the catch below and only a failure toast is shown.
                    PackageModel packageModel = (PackageModel) JSON.toJavaObject(JSON.parseArray(jsonObject.getString("data")).getJSONObject(0), PackageModel.class);
                    // Downloads, paths and logs are keyed by productName, which this response does
                    // not fill, so the product code stands in for it.
                    packageModel.productName = packageModel.productCode;
                    PackageDownloadListener packageDownloadListener = new PackageDownloadListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // ctrip.android.pkg.PackageDownloadListener
                        public void onPackageDownloadCallback(PackageModel model, Error error) {
                            if (PatchProxy.proxy(new Object[]{model, error}, this, changeQuickRedirect, false, 24691, new Class[]{PackageModel.class, Error.class}).isSupported || isInvoked()) {
                                return;
                            }
                            super.onPackageDownloadCallback(model, error);
                            if (error == null) {
                                CommonUtil.showToast("下载成功");
                            } else {
                                CommonUtil.showToast("下载失败:" + error);
                            }
                        }
                    };
                    // The V2 path is used regardless of the V3 switches. The model never enters
                    // any of the tracking lists, so duplicate checks do not see this download.
                    PackageDownloader.internalDownloadHybridPackagesV2(packageModel, packageDownloadListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.showToast("下载失败:" + e.getMessage());
                }
                // This runs after both the success and the parse-failure branches, so the caller's
                // onSuccess fires even when the package could not be read. A download failure
                // later is reported only through the toast listener.
                SOAHTTPHelperV2.HttpCallback callback = httpCallback;
                if (callback != null) {
                    callback.onSuccess(jsonObject);
                }
            }

            @Override // ctrip.android.http.SOAHTTPHelperV2.HttpCallback
            public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception exc) {
                if (PatchProxy.proxy(new Object[]{baseHTTPRequest, exc}, this, changeQuickRedirect, false, 24688, new Class[]{BaseHTTPRequest.class, Exception.class}).isSupported) {
                    return;
                }
                CommonUtil.showToast("下载失败:" + exc);
                SOAHTTPHelperV2.HttpCallback callback = httpCallback;
                if (callback != null) {
                    callback.onFailed(baseHTTPRequest, exc);
                }
            }
        });
    }

    /**
     * Toggles useProxy every time errorCount has reached MAX_ERROR_COUNT, then folds the counter
     * back into that range. With MAX 3: count 3 flips the flag and leaves 0; count 4 flips it and
     * leaves 1; count 2 leaves both unchanged. The method has no PatchProxy guard and reads and
     * writes the volatile fields without a lock.
     */
    private boolean enAbleProxy() {
        int count = errorCount;
        int maxCount = MAX_ERROR_COUNT;
        if (count >= maxCount) {
            useProxy = !useProxy;
        }
        errorCount = count % maxCount;
        return useProxy;
    }

    /**
     * The instance is created on the first call. The check and the assignment are not both inside
     * the lock.
     */
    public static PackageDownloader getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24644, new Class[0]);
        if (proxy.isSupported) {
            return (PackageDownloader) proxy.result;
        }
        if (instance == null) {
            synchronized (PackageDownloader.class) {
                instance = new PackageDownloader();
            }
        }
        return instance;
    }

    /**
     * Builds the URL for one download attempt and records it in packageModel.downloadURL. Attempts
     * after a host downgrade start from that stored URL instead of pkgURL. As side effects it sets
     * startDownloadTimestamp, which every later duration measures from, and it logs an
     * o_h5_start_download_pkg metric.
     */
    private static String getRealUrl(PackageModel packageModel) {
        boolean isFirstAttempt = false;
        String realUrl = null;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{packageModel}, null, changeQuickRedirect, true, 24647, new Class[]{PackageModel.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        USE_HTTPS = PackageV3Config.isEnableHttps();
        if (USE_HTTPS && !TextUtils.isEmpty(packageModel.pkgURL) && packageModel.pkgURL.startsWith("http") && !packageModel.pkgURL.startsWith("https")) {
            packageModel.pkgURL = packageModel.pkgURL.replaceFirst("http", "https");
        }
        String pkgURL = packageModel.pkgURL;
        // After a downgrade, findDowngradeHost has run and downloadURL holds the previous
        // attempt's URL. That value is used instead of pkgURL, so the host chosen below builds on
        // the earlier attempt.
        if (packageModel.downgradeCount > 0) {
            pkgURL = packageModel.downloadURL;
        }
        if (USE_PROD_URL && !TextUtils.isEmpty(pkgURL)) {
            pkgURL = pkgURL.replaceFirst("ctripcorp\\.com", "ctrip.com");
        }
        // When the overseas URL mode is on, the first occurrence of one download host is swapped
        // for an overseas one. This call assumes pkgURL is non-null.
        if (OverSeaSupportManager.getInstance().isUsingOverSeaUrl()) {
            pkgURL = pkgURL.replaceFirst("download2.ctrip.com", "download.trip.com");
        }
        PackageLogUtil.xlgLog("开始下载[" + packageModel.productName + "],URL:" + pkgURL);
        // Durations in the failure, save and install metrics are measured from this moment, so
        // each retry restarts the clock.
        packageModel.startDownloadTimestamp = System.currentTimeMillis();
        HashMap hashMap = new HashMap();
        // Only the very first attempt, with no downgrade and no vendor switch yet, records the
        // untouched URL as __origin_url on the model and in the map passed to the recovery
        // manager.
        if (packageModel.downgradeCount < 1 && packageModel.venderCount < 1) {
            isFirstAttempt = true;
        }
        if (isFirstAttempt) {
            packageModel.__origin_url = pkgURL;
            hashMap.put("__origin_url", pkgURL);
        }
        // urlMapHost receives hashMap as well as the URL. Whatever the map holds afterwards, at
        // least __origin_url on a first attempt, is merged into the start metric and the model's
        // recovery log data below.
        String urlMapHost = PackageResRecoveryManager.getInstance().urlMapHost(pkgURL, hashMap, packageModel);
        HashMap metricData = new HashMap();
        metricData.put("url", pkgURL);
        metricData.put("productName", packageModel.productName);
        metricData.put("isPreDownload", packageModel.isPreLoad ? "1" : "0");
        metricData.put("increFlag", packageModel.increFlag);
        if (!hashMap.isEmpty()) {
            metricData.putAll(hashMap);
            packageModel.addStaticResRecoveryLogData(hashMap);
        }
        UBTLogUtil.logMetric("o_h5_start_download_pkg", 1, metricData);
        // The mapped URL is used only when it is non-empty and actually different; otherwise the
        // resolved pkgURL is kept. Both cases end in downloadURL, which the next downgrade attempt
        // reads.
        if (!TextUtils.isEmpty(urlMapHost) && !urlMapHost.equals(pkgURL)) {
            realUrl = urlMapHost;
        }
        if (realUrl == null) {
            realUrl = pkgURL;
        }
        packageModel.downloadURL = realUrl;
        return realUrl;
    }

    /**
     * Handles a failed fetch for both the V2 and V3 paths. While downloadRetryTimes is below the
     * recovery manager's limit, it schedules a retry 3 seconds later on a downgraded host. Once
     * the limit is reached, it logs the failure with the header and exception details, reports
     * Download_File, and posts that error to the listener. A null model or failure returns without
     * notifying anyone.
     */
    private static void handleDownloadFailedV2(final PackageModel packageModel, CtripHttpFailure ctripHttpFailure, final PackageDownloadListener packageDownloadListener) {
        if (PatchProxy.proxy(new Object[]{packageModel, ctripHttpFailure, packageDownloadListener}, null, changeQuickRedirect, true, 24655, new Class[]{PackageModel.class, CtripHttpFailure.class, PackageDownloadListener.class}).isSupported || packageModel == null || ctripHttpFailure == null) {
            return;
        }
        PackageResRecoveryManager packageResRecoveryManager = PackageResRecoveryManager.getInstance();
        // With a limit of 2, the first failure (retryTimes 0) and the second (retryTimes 1) each
        // schedule a retry. The third failure, with retryTimes 2, reaches this branch and ends the
        // attempt.
        if (packageModel.downloadRetryTimes >= packageResRecoveryManager.getDownGradeRetryMaxCount()) {
            // Converts milliseconds to seconds for the metric; 4500 ms since
            // startDownloadTimestamp gives 4.5.
            double duration = (System.currentTimeMillis() - packageModel.startDownloadTimestamp) / 1000.0f;
            Throwable exception = ctripHttpFailure.getException();
            HashMap hashMap = new HashMap();
            // Header info from the raw response, extracted by getCNDInfoFormResponseHead, is
            // attached to the failure metric when there is a raw response.
            if (ctripHttpFailure.getRawResponse() != null) {
                Map<String, String> cndInfoFormResponseHead = CtripHTTPClientV2.getCNDInfoFormResponseHead(ctripHttpFailure.getRawResponse());
                if (cndInfoFormResponseHead != null && cndInfoFormResponseHead.size() > 0) {
                    hashMap.putAll(cndInfoFormResponseHead);
                }
            }
            if (exception != null) {
                // An SOAIOExceptionV2 may carry the HTTP response. In that case the status code
                // and reason phrase are logged instead of the exception message.
                if (exception instanceof SOAIOExceptionV2) {
                    Response response = ((SOAIOExceptionV2) exception).response;
                    if (response != null) {
                        hashMap.put("statusCode", response.code() + "");
                        hashMap.put("errorDesc", response.message());
                    } else {
                        hashMap.put("errorDesc", exception.getMessage());
                    }
                } else {
                    hashMap.put("errorDesc", exception.getMessage());
                }
            }
            PackageLogUtil.logDownloadMetrics("o_h5_download_failed", duration, packageModel, PackageError.Download_File, hashMap);
            PackageStatusReportRequest.reportPackageStatus(packageModel, PackageError.Download_File);
            // Without a listener the failure is only logged and reported; nobody is told on the
            // main thread.
            if (packageDownloadListener != null) {
                handler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // java.lang.Runnable
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24702, new Class[0]).isSupported) {
                            return;
                        }
                        PackageError packageError = PackageError.Download_File;
                        packageDownloadListener.onPackageDownloadCallback(packageModel, new Error(packageError.code, packageError.description));
                    }
                });
                return;
            }
            return;
        }
        // The retry re-enters through internalDownloadHybridPackagesV2 even for a V3 download. A
        // retried response is therefore handled by handleDownloadResponseV2, and the V3
        // request-tag map and install queue are not used for it.
        handler.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24678, new Class[0]).isSupported) {
                    return;
                }
                // Both the retry count and the global errorCount rise before the new host is
                // chosen. findDowngradeHost updates the model, presumably changing the downgrade
                // or vendor counts, so getRealUrl on the next attempt takes the downgraded
                // downloadURL branch.
                packageModel.downloadRetryTimes++;
                PackageDownloader.errorCount++;
                PackageResRecoveryManager.getInstance().findDowngradeHost(packageModel);
                PackageDownloader.internalDownloadHybridPackagesV2(packageModel, packageDownloadListener);
            }
        }, 3000L);
    }

    /**
     * Handles a successful V2 fetch: it saves and installs through saveDownloadedPackageV2, logs
     * success or failure with the elapsed seconds, reports status, and posts the result to the
     * listener on the main thread. It does not use the install queue, so the install runs on the
     * HTTP callback's thread.
     */
    private static void handleDownloadResponseV2(final Response response, final PackageModel packageModel, final PackageDownloadListener packageDownloadListener) {
        if (PatchProxy.proxy(new Object[]{response, packageModel, packageDownloadListener}, null, changeQuickRedirect, true, 24654, new Class[]{Response.class, PackageModel.class, PackageDownloadListener.class}).isSupported || packageModel == null || response == null) {
            return;
        }
        // run() executes the install on the calling thread
        new Thread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24700, new Class[0]).isSupported) {
                    return;
                }
                packageModel.queueStatus = PackageModel.QueueStatus.Installing;
                PackageDownloader.traceDownload(packageModel);
                final PackageError saveDownloadedPackageV2 = PackageInstallManager.saveDownloadedPackageV2(packageModel, response);
                double duration = (System.currentTimeMillis() - packageModel.startDownloadTimestamp) / 1000.0f;
                HashMap hashMap = new HashMap();
                String metricName = "o_h5_download_failed";
                // Only a PackageError.None result counts as success; any other code keeps the
                // o_h5_download_failed metric name and is passed to the listener as an Error.
                if (saveDownloadedPackageV2 == PackageError.None) {
                    if (response != null) {
                        // Size is logged in thousands of bytes using integer division: 2,345,678
                        // bytes becomes "2345". An unknown length of -1 becomes "0".
                        hashMap.put("pkgSize", (response.body().contentLength() / 1000) + "");
                    }
                    // A package of this product that is marked deleted is flagged on the model so
                    // the success metric can carry that state.
                    if (PackageDeleteManager.hasDelete(packageModel.productName)) {
                        packageModel.hasDeletePkg = true;
                    }
                    metricName = "o_h5_download_success";
                }
                PackageLogUtil.logDownloadMetrics(metricName, duration, packageModel, saveDownloadedPackageV2, hashMap);
                PackageStatusReportRequest.reportPackageStatus(packageModel, saveDownloadedPackageV2);
                PackageDownloader.handler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // java.lang.Runnable
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24701, new Class[0]).isSupported) {
                            return;
                        }
                        PackageError packageError = saveDownloadedPackageV2;
                        if (packageError == PackageError.None) {
                            packageDownloadListener.onPackageDownloadCallback(packageModel, null);
                            return;
                        }
                        packageDownloadListener.onPackageDownloadCallback(packageModel, new Error(packageError.code, packageError.description));
                    }
                });
            }
        }).run();
    }

    /**
     * Handles a successful V3 fetch. When V4 install is enabled it delegates to
     * handleDownloadResponseV4. Otherwise it stamps the download end, logs o_h5_install_start, and
     * installs either immediately for VeryHigh or through installProcessor for other priorities. A
     * null model or response does nothing, and the listener is not called.
     */
    private static void handleDownloadResponseV3(final Response response, final PackageModel packageModel, final PackageDownloadListener packageDownloadListener, final Map map) {
        if (PatchProxy.proxy(new Object[]{response, packageModel, packageDownloadListener, map}, null, changeQuickRedirect, true, 24650, new Class[]{Response.class, PackageModel.class, PackageDownloadListener.class, Map.class}).isSupported) {
            return;
        }
        if (PackageV3Config.enableV4Install()) {
            handleDownloadResponseV4(response, packageModel, packageDownloadListener, map);
            return;
        }
        if (packageModel != null && response != null) {
            // finishDownloadTimestamp marks the split between download time and install-queue
            // waiting time in installForV3's metrics.
            packageModel.finishDownloadTimestamp = System.currentTimeMillis();
            double duration = (packageModel.finishDownloadTimestamp - packageModel.startDownloadTimestamp) / 1000.0f;
            HashMap hashMap = new HashMap();
            hashMap.put("pkgSize", (response.body().contentLength() / 1000) + "");
            Map<String, String> cndInfoFormResponseHead = CtripHTTPClientV2.getCNDInfoFormResponseHead(response);
            if (cndInfoFormResponseHead != null && cndInfoFormResponseHead.size() > 0) {
                hashMap.putAll(cndInfoFormResponseHead);
            }
            // map holds the fields parsed from the request tag in
            // internalDownloadHybridPackagesV3, or is empty on the proxy path; it is merged into
            // this metric and again into the final one.
            if (map != null && map.size() > 0) {
                hashMap.putAll(map);
            }
            PackageLogUtil.logDownloadMetrics("o_h5_install_start", duration, packageModel, PackageError.None, hashMap);
            PackageModel.QueuePriority queuePriority = packageModel.queuePriority;
            // Anything other than VeryHigh waits in the single-thread install queue. The operation
            // is built from queuePriority.ordinal(), so a null priority fails at that call even
            // though this check lets null through.
            if (queuePriority == null || !queuePriority.equals(PackageModel.QueuePriority.VeryHigh)) {
                InstallOperation installOperation = new InstallOperation(packageModel.queuePriority.ordinal()) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // ctrip.android.pkg.InstallOperation
                    public void install() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24697, new Class[0]).isSupported) {
                            return;
                        }
                        PackageDownloader.installForV3(packageModel, response, packageDownloadListener, map);
                    }
                };
                LogUtil.e("installProcessor ", packageModel.productName + "加入队列 " + packageModel.queuePriority.ordinal());
                installProcessor.execute(installOperation);
                return;
            }
            // VeryHigh installs run at once on the current thread, which is the HTTP callback
            // thread for direct downloads and the background runnable for proxied ones. They do
            // not wait for queued installs.
            installForV3(packageModel, response, packageDownloadListener, map);
        }
    }

    /**
     * V4 variant: it first writes the response body to a file with saveFileForV4Install and only
     * then installs with installForV4. VeryHigh models save and install on the current thread.
     * Others save on a background thread and then join installProcessor. A save failure has
     * already notified the listener, so the method just stops.
     */
    private static void handleDownloadResponseV4(final Response response, final PackageModel packageModel, final PackageDownloadListener packageDownloadListener, final Map map) {
        if (PatchProxy.proxy(new Object[]{response, packageModel, packageDownloadListener, map}, null, changeQuickRedirect, true, 24648, new Class[]{Response.class, PackageModel.class, PackageDownloadListener.class, Map.class}).isSupported) {
            return;
        }
        if (packageModel != null && response != null) {
            // Full packages (increFlag 0) remove the product's old full package before the new one
            // is saved; incremental packages keep it.
            String toBeSavedPath = PackageUtil.toBeSavedDownloadPathForPackageV2(packageModel);
            if (packageModel.increFlag == 0) {
                PackageUtil.cleanOldVersionFullPackage(packageModel.productName);
            }
            // Bundle packages are first saved beside the final path with a suffix, so "/pkg/app"
            // becomes "/pkg/app_fullTmp_". Other types are written directly to the final path.
            final String finalToBeSaveFilePath = "Bundle".equalsIgnoreCase(packageModel.packageType) ? toBeSavedPath + "_fullTmp_" : toBeSavedPath;
            PackageModel.QueuePriority queuePriority = packageModel.queuePriority;
            if (queuePriority != null && queuePriority.equals(PackageModel.QueuePriority.VeryHigh)) {
                // saveFileForV4Install returns true on failure, having already cleaned up and
                // notified the listener, so true means stop here.
                if (saveFileForV4Install(response, packageModel, packageDownloadListener, finalToBeSaveFilePath)) {
                    return;
                }
                // In V4 the download is treated as finished only once the body is on disk, so save
                // time counts toward downloadTime in installForV4's metrics.
                packageModel.finishDownloadTimestamp = System.currentTimeMillis();
                installForV4(packageModel, response, packageDownloadListener, map);
                return;
            }
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24694, new Class[0]).isSupported || PackageDownloader.saveFileForV4Install(response, packageModel, packageDownloadListener, finalToBeSaveFilePath)) {
                        return;
                    }
                    packageModel.finishDownloadTimestamp = System.currentTimeMillis();
                    InstallOperation installOperation = new InstallOperation(packageModel.queuePriority.ordinal()) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // ctrip.android.pkg.InstallOperation
                        public void install() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24695, new Class[0]).isSupported) {
                                return;
                            }
                            PackageDownloader.installForV4(packageModel, response, packageDownloadListener, map);
                        }
                    };
                    LogUtil.e("installProcessor ", packageModel.productName + "加入队列 " + packageModel.queuePriority.ordinal());
                    PackageDownloader.installProcessor.execute(installOperation);
                }
            });
        }
    }

    /**
     * Runs the V3 save-and-install for one model, either from installProcessor or inline for
     * VeryHigh. It then builds a detailed timing metric, logs the overall and queue-wait metrics,
     * reports status, and posts the result to the listener on the main thread.
     */
    private static void installForV3(final PackageModel packageModel, final Response response, final PackageDownloadListener packageDownloadListener, final Map map) {
        if (PatchProxy.proxy(new Object[]{packageModel, response, packageDownloadListener, map}, null, changeQuickRedirect, true, 24652, new Class[]{PackageModel.class, Response.class, PackageDownloadListener.class, Map.class}).isSupported) {
            return;
        }
        // Ends the install-queue wait. The timeline is startEnterQueue → startDownload →
        // finishDownload → finishWaitInstallQueue → finishSave → finishInstall, and every field
        // below is a difference of two of these.
        packageModel.finishWaitInstallQueueTimestamp = System.currentTimeMillis();
        LogUtil.e("installProcessor ", packageModel.productName + "在安装 " + packageModel.queuePriority.ordinal());
        packageModel.queueStatus = PackageModel.QueueStatus.Installing;
        final PackageError saveDownloadedPackageV2 = PackageInstallManager.saveDownloadedPackageV2(packageModel, response);
        packageModel.finishInstallTimestamp = System.currentTimeMillis();
        // Overall duration in seconds, covering download, queue wait and install; 7300 ms gives
        // 7.3.
        double duration = (packageModel.finishInstallTimestamp - packageModel.startDownloadTimestamp) / 1000.0f;
        HashMap hashMap = new HashMap();
        String metricName = "o_h5_download_failed";
        if (saveDownloadedPackageV2 == PackageError.None) {
            if (response != null) {
                hashMap.put("pkgSize", (response.body().contentLength() / 1000) + "");
            }
            if (PackageDeleteManager.hasDelete(packageModel.productName)) {
                packageModel.hasDeletePkg = true;
            }
            metricName = "o_h5_download_success";
        }
        if (response != null) {
            Map<String, String> cndInfoFormResponseHead = CtripHTTPClientV2.getCNDInfoFormResponseHead(response);
            if (cndInfoFormResponseHead != null && cndInfoFormResponseHead.size() > 0) {
                hashMap.putAll(cndInfoFormResponseHead);
            }
            if (map != null && map.size() > 0) {
                hashMap.putAll(map);
            }
        }
        hashMap.put("useNewSave", packageModel.useNewSave ? "1" : "0");
        // These detail fields are optional. Any exception while building them, such as a null
        // installSource, is swallowed so the metrics, status report and callback below still
        // happen.
        try {
            long finishDownloadTimestamp = packageModel.finishDownloadTimestamp;
            // Detail times stay in milliseconds, formatted from doubles; a 1200 ms download is
            // logged as "1200.0".
            double downloadTime = finishDownloadTimestamp - packageModel.startDownloadTimestamp;
            long finishWaitInstallQueueTimestamp = packageModel.finishWaitInstallQueueTimestamp;
            long finishSaveTimestamp = packageModel.finishSaveTimestamp;
            double installTime = packageModel.finishInstallTimestamp - finishSaveTimestamp;
            hashMap.put("downloadTime", downloadTime + "");
            hashMap.put("installWaitingTime", (double) (finishWaitInstallQueueTimestamp - finishDownloadTimestamp) + "");
            hashMap.put("saveTime", (double) (finishSaveTimestamp - finishWaitInstallQueueTimestamp) + "");
            hashMap.put("installTime", installTime + "");
            hashMap.put("installSource", packageModel.installSource.name());
            hashMap.put("diffType", packageModel.patchType);
            hashMap.put("ignoreRNRes", packageModel.ignoreRNRes ? "1" : "0");
            // full packages record three install stages, incremental packages record four
            List<Long> installCostTime = packageModel.installCostTime;
            // Full-package example: finishSave 1000, stages [1100, 1600, 1650], finishInstall 1700
            // give beforeUnzip 100, unzip 500, rename 50 and updateInfo 50. A list of any other
            // length adds no stage fields.
            if (packageModel.increFlag == 0 && installCostTime != null && installCostTime.size() == 3) {
                double beforeUnzipTime = installCostTime.get(0).longValue() - packageModel.finishSaveTimestamp;
                double unzipTime = installCostTime.get(1).longValue() - installCostTime.get(0).longValue();
                double renameTime = installCostTime.get(2).longValue() - installCostTime.get(1).longValue();
                double updateInfoTime = packageModel.finishInstallTimestamp - installCostTime.get(2).longValue();
                hashMap.put("beforeUnzipTime", beforeUnzipTime + "");
                hashMap.put("unzipTime", unzipTime + "");
                hashMap.put("renameTime", renameTime + "");
                hashMap.put("updateInfoTime", updateInfoTime + "");
            } else if (packageModel.increFlag == 1 && installCostTime != null && installCostTime.size() == 4) {
                double beforeUnzipTime = installCostTime.get(0).longValue() - packageModel.finishSaveTimestamp;
                double unzipTime = installCostTime.get(1).longValue() - installCostTime.get(0).longValue();
                double mergeTime = installCostTime.get(2).longValue() - installCostTime.get(1).longValue();
                double checkTime = installCostTime.get(3).longValue() - installCostTime.get(2).longValue();
                double updateInfoTime = packageModel.finishInstallTimestamp - installCostTime.get(3).longValue();
                hashMap.put("beforeUnzipTime", beforeUnzipTime + "");
                hashMap.put("unzipTime", unzipTime + "");
                hashMap.put("mergeTime", mergeTime + "");
                hashMap.put("checkTime", checkTime + "");
                hashMap.put("updateInfoTime", updateInfoTime + "");
            }
            PackageLogUtil.xlgLog("DownloadMetrics data:" + hashMap);
        } catch (Exception e) {
        }
        // The main metric uses seconds, while the queue-wait metric on the next line passes raw
        // milliseconds from entering the ready queue to starting the download.
        PackageLogUtil.logDownloadMetrics(metricName, duration, packageModel, saveDownloadedPackageV2, hashMap);
        PackageLogUtil.logDownloadMetrics("o_h5_queue_waiting_time", packageModel.startDownloadTimestamp - packageModel.startEnterQueueTimestamp, packageModel, saveDownloadedPackageV2, hashMap);
        PackageStatusReportRequest.reportPackageStatus(packageModel, saveDownloadedPackageV2);
        // Success reaches the listener with a null Error; every other PackageError is wrapped with
        // its code and description.
        handler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24699, new Class[0]).isSupported) {
                    return;
                }
                PackageError packageError = saveDownloadedPackageV2;
                if (packageError == PackageError.None) {
                    packageDownloadListener.onPackageDownloadCallback(packageModel, null);
                    return;
                }
                packageDownloadListener.onPackageDownloadCallback(packageModel, new Error(packageError.code, packageError.description));
            }
        });
    }

    /**
     * V4 counterpart of installForV3. The body is already on disk, so it calls
     * saveDownloadedPackageV4 and has no separate save stage. The metrics carry installType "V4",
     * measure installTime from the end of the queue wait, and measure the first stage from that
     * same point.
     */
    private static void installForV4(final PackageModel packageModel, final Response response, final PackageDownloadListener packageDownloadListener, final Map map) {
        if (PatchProxy.proxy(new Object[]{packageModel, response, packageDownloadListener, map}, null, changeQuickRedirect, true, 24651, new Class[]{PackageModel.class, Response.class, PackageDownloadListener.class, Map.class}).isSupported) {
            return;
        }
        packageModel.finishWaitInstallQueueTimestamp = System.currentTimeMillis();
        LogUtil.e("installProcessor ", packageModel.productName + "在安装 " + packageModel.queuePriority.ordinal());
        packageModel.queueStatus = PackageModel.QueueStatus.Installing;
        final PackageError saveDownloadedPackageV4 = PackageInstallManager.saveDownloadedPackageV4(packageModel, response);
        packageModel.finishInstallTimestamp = System.currentTimeMillis();
        double duration = (packageModel.finishInstallTimestamp - packageModel.startDownloadTimestamp) / 1000.0f;
        HashMap hashMap = new HashMap();
        String metricName = "o_h5_download_failed";
        if (saveDownloadedPackageV4 == PackageError.None) {
            if (response != null) {
                hashMap.put("pkgSize", (response.body().contentLength() / 1000) + "");
            }
            if (PackageDeleteManager.hasDelete(packageModel.productName)) {
                packageModel.hasDeletePkg = true;
            }
            metricName = "o_h5_download_success";
        }
        if (response != null) {
            Map<String, String> cndInfoFormResponseHead = CtripHTTPClientV2.getCNDInfoFormResponseHead(response);
            if (cndInfoFormResponseHead != null && cndInfoFormResponseHead.size() > 0) {
                hashMap.putAll(cndInfoFormResponseHead);
            }
            if (map != null && map.size() > 0) {
                hashMap.putAll(map);
            }
        }
        hashMap.put("useNewSave", packageModel.useNewSave ? "1" : "0");
        try {
            long finishDownloadTimestamp = packageModel.finishDownloadTimestamp;
            double downloadTime = finishDownloadTimestamp - packageModel.startDownloadTimestamp;
            long finishWaitInstallQueueTimestamp = packageModel.finishWaitInstallQueueTimestamp;
            // With no finishSaveTimestamp in this path, installTime spans from leaving the queue
            // to the end of the install; queue leave 2000 and finish 2600 give 600.
            double installTime = packageModel.finishInstallTimestamp - finishWaitInstallQueueTimestamp;
            hashMap.put("downloadTime", downloadTime + "");
            hashMap.put("installWaitingTime", (double) (finishWaitInstallQueueTimestamp - finishDownloadTimestamp) + "");
            hashMap.put("installTime", installTime + "");
            hashMap.put("installSource", packageModel.installSource.name());
            hashMap.put("installType", "V4");
            hashMap.put("ignoreRNRes", packageModel.ignoreRNRes ? "1" : "0");
            hashMap.put("diffType", packageModel.patchType);
            // full packages record three install stages, incremental packages record four
            List<Long> installCostTime = packageModel.installCostTime;
            if (packageModel.increFlag == 0 && installCostTime != null && installCostTime.size() == 3) {
                // Same stage arithmetic as V3 but anchored at the queue end. Queue end 2000 with
                // full-package stages [2050, 2400, 2450] and finish 2500 give 50, 350, 50 and 50.
                double beforeUnzipTime = installCostTime.get(0).longValue() - packageModel.finishWaitInstallQueueTimestamp;
                double unzipTime = installCostTime.get(1).longValue() - installCostTime.get(0).longValue();
                double renameTime = installCostTime.get(2).longValue() - installCostTime.get(1).longValue();
                double updateInfoTime = packageModel.finishInstallTimestamp - installCostTime.get(2).longValue();
                hashMap.put("beforeUnzipTime", beforeUnzipTime + "");
                hashMap.put("unzipTime", unzipTime + "");
                hashMap.put("renameTime", renameTime + "");
                hashMap.put("updateInfoTime", updateInfoTime + "");
            } else if (packageModel.increFlag == 1 && installCostTime != null && installCostTime.size() == 4) {
                double beforeUnzipTime = installCostTime.get(0).longValue() - packageModel.finishWaitInstallQueueTimestamp;
                double unzipTime = installCostTime.get(1).longValue() - installCostTime.get(0).longValue();
                double mergeTime = installCostTime.get(2).longValue() - installCostTime.get(1).longValue();
                double checkTime = installCostTime.get(3).longValue() - installCostTime.get(2).longValue();
                double updateInfoTime = packageModel.finishInstallTimestamp - installCostTime.get(3).longValue();
                hashMap.put("beforeUnzipTime", beforeUnzipTime + "");
                hashMap.put("unzipTime", unzipTime + "");
                hashMap.put("mergeTime", mergeTime + "");
                hashMap.put("checkTime", checkTime + "");
                hashMap.put("updateInfoTime", updateInfoTime + "");
            }
            PackageLogUtil.xlgLog("DownloadMetrics data:" + hashMap);
        } catch (Exception e) {
        }
        PackageLogUtil.logDownloadMetrics(metricName, duration, packageModel, saveDownloadedPackageV4, hashMap);
        // As in V3, the queue-wait metric is in milliseconds while duration is in seconds.
        PackageLogUtil.logDownloadMetrics("o_h5_queue_waiting_time", packageModel.startDownloadTimestamp - packageModel.startEnterQueueTimestamp, packageModel, saveDownloadedPackageV4, hashMap);
        PackageStatusReportRequest.reportPackageStatus(packageModel, saveDownloadedPackageV4);
        handler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24698, new Class[0]).isSupported) {
                    return;
                }
                PackageError packageError = saveDownloadedPackageV4;
                if (packageError == PackageError.None) {
                    packageDownloadListener.onPackageDownloadCallback(packageModel, null);
                    return;
                }
                packageDownloadListener.onPackageDownloadCallback(packageModel, new Error(packageError.code, packageError.description));
            }
        });
    }

    /**
     * Direct V2 fetch: it resolves the URL and issues an asynchronous GET with a 15-second
     * timeout. Failures go to handleDownloadFailedV2 for retry or the final error, and responses
     * go to handleDownloadResponseV2 for save and install. A null model returns without calling
     * the listener.
     */
    private static void internalDownloadHybridPackagesV2(final PackageModel packageModel, final PackageDownloadListener packageDownloadListener) {
        if (PatchProxy.proxy(new Object[]{packageModel, packageDownloadListener}, null, changeQuickRedirect, true, 24645, new Class[]{PackageModel.class, PackageDownloadListener.class}).isSupported) {
            return;
        }
        if (packageModel == null) {
            return;
        }
        Env.isProductEnv();
        String realUrl = getRealUrl(packageModel);
        CtripHTTPClientV2.getInstance().asyncGetWithTimeout(realUrl, null, new CtripHTTPCallbackV2() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.http.CtripHTTPCallbackV2
            public void onFailure(CtripHttpFailure ctripHttpFailure) {
                if (PatchProxy.proxy(new Object[]{ctripHttpFailure}, this, changeQuickRedirect, false, 24676, new Class[]{CtripHttpFailure.class}).isSupported) {
                    return;
                }
                PackageDownloader.handleDownloadFailedV2(packageModel, ctripHttpFailure, packageDownloadListener);
            }

            @Override // ctrip.android.http.CtripHTTPCallbackV2
            public void onResponse(CtripHttpResponse ctripHttpResponse) throws IOException {
                if (PatchProxy.proxy(new Object[]{ctripHttpResponse}, this, changeQuickRedirect, false, 24677, new Class[]{CtripHttpResponse.class}).isSupported) {
                    return;
                }
                PackageDownloader.handleDownloadResponseV2(ctripHttpResponse.getResponse(), packageModel, packageDownloadListener);
            }
        }, 15000);
    }

    /**
     * Direct V3 fetch. It shares the failure handling with V2, and on response it also passes the
     * request's JSON tag, parsed into a map, to handleDownloadResponseV3 so those fields join the
     * install metrics. A null model returns without calling the listener.
     */
    private static void internalDownloadHybridPackagesV3(final PackageModel packageModel, final PackageDownloadListener packageDownloadListener) {
        if (PatchProxy.proxy(new Object[]{packageModel, packageDownloadListener}, null, changeQuickRedirect, true, 24646, new Class[]{PackageModel.class, PackageDownloadListener.class}).isSupported) {
            return;
        }
        if (packageModel == null) {
            return;
        }
        Env.isProductEnv();
        String realUrl = getRealUrl(packageModel);
        CtripHTTPClientV2.getInstance().asyncGetWithTimeout(realUrl, null, new CtripHTTPCallbackV2() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.http.CtripHTTPCallbackV2
            public void onFailure(CtripHttpFailure ctripHttpFailure) {
                if (PatchProxy.proxy(new Object[]{ctripHttpFailure}, this, changeQuickRedirect, false, 24692, new Class[]{CtripHttpFailure.class}).isSupported) {
                    return;
                }
                PackageDownloader.handleDownloadFailedV2(packageModel, ctripHttpFailure, packageDownloadListener);
            }

            @Override // ctrip.android.http.CtripHTTPCallbackV2
            public void onResponse(CtripHttpResponse ctripHttpResponse) throws IOException {
                org.json.JSONObject requestTag = null;
                if (PatchProxy.proxy(new Object[]{ctripHttpResponse}, this, changeQuickRedirect, false, 24693, new Class[]{CtripHttpResponse.class}).isSupported) {
                    return;
                }
                HashMap hashMap = new HashMap();
                // The tag is read by type from the OkHttp request; a request without a JSONObject
                // tag yields null and an empty map.
                if (ctripHttpResponse.getCall().request() != null) {
                    requestTag = (org.json.JSONObject) ctripHttpResponse.getCall().request().tag(org.json.JSONObject.class);
                }
                if (requestTag != null) {
                    hashMap.putAll(JsonUtils.parse(requestTag.toString(), Map.class));
                }
                PackageDownloader.handleDownloadResponseV3(ctripHttpResponse.getResponse(), packageModel, packageDownloadListener, hashMap);
            }
        }, 15000, null, "", true, false, true);
    }

    /**
     * Proxied V3 fetch, called on a background thread because it blocks. It registers a proxy
     * policy matching exactly the resolved URL, requests the URL through the resource-request
     * proxy, and then unregisters. A non-null response goes to handleDownloadResponseV3 with an
     * empty tag map; a null response is treated as a failure with an empty CtripHttpFailure, which
     * still retries until the limit.
     */
    private void internalProxyDownloadHybridPackagesV3(final PackageModel packageModel, final PackageDownloadListener packageDownloadListener) {
        if (PatchProxy.proxy(new Object[]{packageModel, packageDownloadListener}, this, changeQuickRedirect, false, 24660, new Class[]{PackageModel.class, PackageDownloadListener.class}).isSupported) {
            return;
        }
        if (packageModel == null) {
            return;
        }
        Env.isProductEnv();
        final String realUrl = getRealUrl(packageModel);
        // The policy answers true only for the exact resolved URL string, so only this download's
        // request is routed through the proxy. getServiceProxyPolicyTag also returns that URL.
        HttpServiceProxyClient.getInstance().addBaseServiceProxyPolicy(new IBaseServiceProxyPolicy() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.business.proxy.IBaseServiceProxyPolicy
            public boolean shouldProxyServiceRequest(String str) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 24683, new Class[]{String.class});
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                return StringUtil.isNotEmpty(realUrl) && StringUtil.isNotEmpty(str) && realUrl.equals(str);
            }

            @Override // ctrip.business.proxy.IBaseServiceProxyPolicy
            public String getServiceProxyPolicyTag() {
                return realUrl;
            }
        });
        if (this.mHttpResourceRequestProxy == null) {
            this.mHttpResourceRequestProxy = HttpServiceProxyClient.getInstance().getHttpResourceRequestProxy();
        }
        Request request = new Request.Builder().url(realUrl).get().build();
        // This call returns the Response directly, so the thread waits here until the proxy
        // answers.
        Response response = this.mHttpResourceRequestProxy.proxyResourceRequest(request, false);
        HttpServiceProxyClient.getInstance().removeBaseServiceProxyPolicy(new IBaseServiceProxyPolicy() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.business.proxy.IBaseServiceProxyPolicy
            public boolean shouldProxyServiceRequest(String str) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 24684, new Class[]{String.class});
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                return StringUtil.isNotEmpty(realUrl) && StringUtil.isNotEmpty(str) && realUrl.equals(realUrl);
            }

            @Override // ctrip.business.proxy.IBaseServiceProxyPolicy
            public String getServiceProxyPolicyTag() {
                return realUrl;
            }
        });
        if (response != null) {
            handleDownloadResponseV3(response, packageModel, packageDownloadListener, new HashMap());
        } else {
            handleDownloadFailedV2(packageModel, new CtripHttpFailure(), packageDownloadListener);
        }
    }

    /**
     * Reports whether a product already has an active V3 download, searching syncDownloadingList
     * and then downloadingListV3 with case-insensitive name matching. An empty or null name
     * returns false. The ready queue is not searched, because realDownloadForV3 calls this for a
     * model it has just removed from that queue.
     */
    public static boolean isInDownloading(String str, PackageModel.QueuePriority queuePriority) {
        PackageModel downloadingModel;
        PackageModel syncModel;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, queuePriority}, null, changeQuickRedirect, true, 24662, new Class[]{String.class, PackageModel.QueuePriority.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (StringUtil.emptyOrNull(str)) {
            return false;
        }
        // Each search locks the list object so that the scan and the decision based on it are not
        // interleaved with other synchronized users of the same list.
        synchronized (syncDownloadingList) {
            Iterator<PackageModel> syncIterator = syncDownloadingList.iterator();
            while (true) {
                if (!syncIterator.hasNext()) {
                    syncModel = null;
                    break;
                }
                syncModel = syncIterator.next();
                if (syncModel != null && str.equalsIgnoreCase(syncModel.productName)) {
                    break;
                }
            }
            if (syncModel != null) {
                return true;
            }
        }
        synchronized (downloadingListV3) {
            Iterator<PackageModel> downloadingIterator = downloadingListV3.iterator();
            while (true) {
                if (!downloadingIterator.hasNext()) {
                    downloadingModel = null;
                    break;
                }
                downloadingModel = downloadingIterator.next();
                if (downloadingModel != null && str.equalsIgnoreCase(downloadingModel.productName)) {
                    break;
                }
            }
            if (downloadingModel != null) {
                // A match in the active list takes the caller's priority and is logged with cancel
                // 0. The download continues either way; only the stored priority changes.
                downloadingModel.queuePriority = queuePriority;
                HashMap hashMap = new HashMap();
                hashMap.put("productName", downloadingModel.productName);
                hashMap.put("queuePriority", downloadingModel.queuePriority);
                hashMap.put("cancel", 0);
                UBTLogUtil.logDevTrace("o_package_queue_download_urgent_cancel_status", hashMap);
                return true;
            }
        }
        return false;
    }

    /**
     * Fills free V3 download slots from the front of readyListV3. Each removed model is dropped if
     * it is already downloading, or if the last recorded download had the same URL and its work or
     * backup directory exists. Otherwise it is marked Downloading, assigned a proxy mode, and
     * started. Each finished V3 download calls this again to take the next waiting models.
     */
    private void realDownloadForV3() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24659, new Class[0]).isSupported || downloadingListV3.size() >= DOWNLOAD_MAX_SIZE) {
            return;
        }
        // The bound is re-read after every add. Starting with 3 active and a cap of 5: i=0 allows
        // 2, i=1 allows 1, i=2 allows 0, so two models start. Starting from 0, only i=0..2 pass,
        // so three start and the rest wait for completions. Skipped models do not raise the count.
        for (int i = 0; i <= DOWNLOAD_MAX_SIZE - downloadingListV3.size(); i++) {
            synchronized (readyListV3) {
                if (readyListV3 != null && readyListV3.size() > 0) {
                    // The model is removed before the checks, so a model rejected by either check
                    // leaves the queue for good and its downloadCallback is not called from here.
                    PackageModel tobeModel = readyListV3.remove(0);
                    if (!isInDownloading(tobeModel.productName, tobeModel.queuePriority)) {
                        // The duplicate check looks at the last recorded download for this product
                        // and compares package URLs case-insensitively. It drops the model only
                        // when the URLs match and an installed work or backup directory exists;
                        // the intercept trace is logged for every URL match.
                        PackageModel lastDownloadPackageModelForProduct = PackageDBUtil.getLastDownloadPackageModelForProduct(tobeModel.productName);
                        if (lastDownloadPackageModelForProduct != null) {
                            String lastPkgURL = lastDownloadPackageModelForProduct.pkgURL;
                            if (lastPkgURL != null && lastPkgURL.equalsIgnoreCase(tobeModel.pkgURL)) {
                                boolean isExistWorkDirForProduct = PackageUtil.isExistWorkDirForProduct(tobeModel.productName);
                                boolean isExistWorkBakDirForProduct = PackageUtil.isExistWorkBakDirForProduct(tobeModel.productName);
                                HashMap hashMap = new HashMap();
                                hashMap.put("productName", tobeModel.productName);
                                hashMap.put("tobeModel", tobeModel);
                                hashMap.put("isWorkDirExist", Boolean.valueOf(isExistWorkDirForProduct));
                                hashMap.put("isWorkBakDirExist", Boolean.valueOf(isExistWorkBakDirForProduct));
                                hashMap.put("downloadedModel", lastDownloadPackageModelForProduct);
                                LogUtil.e("o_package_download_intercept....%@", hashMap.toString());
                                UBTLogUtil.logDevTrace("o_package_download_intercept", hashMap);
                                // same package already installed, skip it
                                if (isExistWorkDirForProduct || isExistWorkBakDirForProduct) {
                                    continue;
                                }
                            }
                        }
                        tobeModel.queueStatus = PackageModel.QueueStatus.Downloading;
                        // Each start reads the current proxy mode, which may flip if retries
                        // pushed errorCount up to MAX_ERROR_COUNT.
                        tobeModel.setUseProxy(enAbleProxy());
                        traceDownload(tobeModel);
                        // The model is added to the active list before its download begins, so a
                        // completion callback always finds it there to remove.
                        downloadingListV3.add(tobeModel);
                        downloadForV3(tobeModel);
                    }
                }
            }
        }
    }

    /**
     * Writes the response body to the path in str for a V4 install. It returns false on success.
     * On failure it returns true after deleting the partial file, logging o_h5_download_failed
     * with Save_Download_File, reporting status, and posting that error to the listener if there
     * is one.
     */
    private static boolean saveFileForV4Install(Response response, final PackageModel packageModel, final PackageDownloadListener packageDownloadListener, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{response, packageModel, packageDownloadListener, str}, null, changeQuickRedirect, true, 24649, new Class[]{Response.class, PackageModel.class, PackageDownloadListener.class, String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (PackageInstallManager.saveResponseBytes(response, str, packageModel.productName, packageModel)) {
            return false;
        }
        FileUtil.deleteFolderAndFile(new File(str));
        // Seconds since the download started; 3200 ms gives 3.2.
        double duration = (System.currentTimeMillis() - packageModel.startDownloadTimestamp) / 1000.0f;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("errorDesc", "file save error");
        PackageLogUtil.logDownloadMetrics("o_h5_download_failed", duration, packageModel, PackageError.Save_Download_File, hashMap);
        PackageStatusReportRequest.reportPackageStatus(packageModel, PackageError.Save_Download_File);
        if (packageDownloadListener != null) {
            handler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24696, new Class[0]).isSupported) {
                        return;
                    }
                    PackageError packageError = PackageError.Save_Download_File;
                    packageDownloadListener.onPackageDownloadCallback(packageModel, new Error(packageError.code, packageError.description));
                }
            });
        }
        return true;
    }

    /**
     * Entry point of the V3 queue, used only when PackageV3Config.isNewDownload() is on; it
     * returns false otherwise so the caller falls back to V2. Each model not already known is
     * stamped and queued: non-VeryHigh models at the back of readyListV3, VeryHigh models either
     * downloaded at once or placed at the front. A single realDownloadForV3 call then starts what
     * fits.
     */
    private boolean startDownloadHybridPackagesV3(ArrayList<PackageModel> arrayList) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{arrayList}, this, changeQuickRedirect, false, 24657, new Class[]{ArrayList.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (!PackageV3Config.isNewDownload()) {
            return false;
        }
        PackageLogUtil.logIsNewDownload();
        Iterator<PackageModel> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            PackageModel model = iterator.next();
            // A missing priority defaults to Low before the duplicate check, so that check and the
            // queue position both see a value. A null entry would still fail on its productName in
            // the next line.
            if (model != null && model.queuePriority == null) {
                model.queuePriority = PackageModel.QueuePriority.Low;
            }
            // Products that are already queued, active or sync-downloading are skipped.
            // isInDownloadingForProduct may raise the existing entry's priority, and moves a
            // waiting entry forward when the new priority is VeryHigh.
            if (!isInDownloadingForProduct(model.productName, model.queuePriority)) {
                model.queueStatus = PackageModel.QueueStatus.DownloadWaiting;
                // The first time a model enters the queue is kept across re-queues, so
                // o_h5_queue_waiting_time covers the whole wait.
                if (model.startEnterQueueTimestamp == 0) {
                    model.startEnterQueueTimestamp = System.currentTimeMillis();
                }
                PackageModel.QueuePriority queuePriority = model.queuePriority;
                if (queuePriority == null || queuePriority != PackageModel.QueuePriority.VeryHigh) {
                    LogUtil.e("CTPackageDownload installProcessor ", model.productName + "加入下载队列 " + model.queuePriority.name());
                    readyListV3.add(model);
                } else {
                    LogUtil.e("CTPackageDownload installProcessor ", model.productName + "加入下载队列 " + model.queuePriority.name());
                    // With VeryHigh sync download enabled, the model skips the slot limit
                    // entirely; otherwise it only goes to the head of the ready queue and still
                    // waits for a free slot.
                    if (PackageV3Config.enableVeryHighSyncDownload()) {
                        startDownloadHybridPackagesV3ForVeryHigh(model);
                    } else {
                        readyListV3.add(0, model);
                    }
                }
                traceDownload(model);
            }
        }
        realDownloadForV3();
        return true;
    }

    /**
     * Starts an immediate VeryHigh download outside the slot limit, tracked in
     * syncDownloadingList. It chooses proxy or direct fetching as downloadForV3 does, and on
     * completion marks the model Finished, removes it from the sync list and forwards to its
     * downloadCallback. Completion does not call realDownloadForV3, since no V3 slot was used.
     * Nothing happens if the product is already in the sync or active list.
     */
    private void startDownloadHybridPackagesV3ForVeryHigh(final PackageModel tobeModel) {
        if (PatchProxy.proxy(new Object[]{tobeModel}, this, changeQuickRedirect, false, 24658, new Class[]{PackageModel.class}).isSupported) {
            return;
        }
        LogUtil.e("CTPackageDownload downloadSyncProcessor ", tobeModel.productName + "开始下载 " + tobeModel.queuePriority.name());
        if (!isInDownloading(tobeModel.productName, tobeModel.queuePriority)) {
            // The model is registered before its fetch starts, so a concurrent duplicate check
            // already sees it.
            syncDownloadingList.add(tobeModel);
            tobeModel.queueStatus = PackageModel.QueueStatus.Downloading;
            tobeModel.setUseProxy(enAbleProxy());
            if (tobeModel.isUseProxy()) {
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // java.lang.Runnable
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24680, new Class[0]).isSupported) {
                            return;
                        }
                        PackageDownloader.this.internalProxyDownloadHybridPackagesV3(tobeModel, new PackageDownloadListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override // ctrip.android.pkg.PackageDownloadListener
                            public void onPackageDownloadCallback(PackageModel model, Error error) {
                                if (PatchProxy.proxy(new Object[]{model, error}, this, changeQuickRedirect, false, 24681, new Class[]{PackageModel.class, Error.class}).isSupported || isInvoked()) {
                                    return;
                                }
                                super.onPackageDownloadCallback(model, error);
                                model.queueStatus = PackageModel.QueueStatus.Finished;
                                PackageDownloader.traceDownload(model);
                                LogUtil.e("CTPackageDownload Finished Download....%@", model.productName);
                                PackageDownloader.syncDownloadingList.remove(model);
                                PackageDownloadListener downloadCallback = tobeModel.downloadCallback;
                                if (downloadCallback != null) {
                                    tobeModel.isDownloadedFromServer = true;
                                    downloadCallback.onPackageDownloadCallback(model, error);
                                }
                            }
                        });
                    }
                });
            } else {
                internalDownloadHybridPackagesV3(tobeModel, new PackageDownloadListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // ctrip.android.pkg.PackageDownloadListener
                    public void onPackageDownloadCallback(PackageModel model, Error error) {
                        if (PatchProxy.proxy(new Object[]{model, error}, this, changeQuickRedirect, false, 24682, new Class[]{PackageModel.class, Error.class}).isSupported || isInvoked()) {
                            return;
                        }
                        super.onPackageDownloadCallback(model, error);
                        model.queueStatus = PackageModel.QueueStatus.Finished;
                        PackageDownloader.traceDownload(model);
                        LogUtil.e("CTPackageDownload Finished Download....%@", model.productName);
                        PackageDownloader.syncDownloadingList.remove(model);
                        PackageDownloadListener downloadCallback = tobeModel.downloadCallback;
                        if (downloadCallback != null) {
                            tobeModel.isDownloadedFromServer = true;
                            downloadCallback.onPackageDownloadCallback(model, error);
                        }
                    }
                });
            }
        }
    }

    /**
     * Logs a snapshot of the ready and active V3 queues together with one model's status change;
     * it is called on each queue transition.
     */
    private static void traceDownload(PackageModel packageModel) {
        if (PatchProxy.proxy(new Object[]{packageModel}, null, changeQuickRedirect, true, 24653, new Class[]{PackageModel.class}).isSupported) {
            return;
        }
        getInstance();
        List list = readyListV3;
        getInstance();
        PackageLogUtil.logDownStatus(packageModel, list, downloadingListV3);
    }

    /**
     * Attaches a listener to the model of the named product so the queue's completion code
     * forwards its result there. Lists are searched in order: ready queue, then V2 active, then V3
     * active. A later match replaces an earlier one, so a product in both the ready and V3 lists
     * gets the V3 model. syncDownloadingList is not searched, and with no match or a null listener
     * nothing is stored.
     */
    public synchronized void addDownloadCallback(String str, PackageDownloadListener packageDownloadListener) {
        PackageModel packageModel;
        if (!PatchProxy.proxy(new Object[]{str, packageDownloadListener}, this, changeQuickRedirect, false, 24664, new Class[]{String.class, PackageDownloadListener.class}).isSupported && packageDownloadListener != null && !StringUtil.emptyOrNull(str)) {
            synchronized (readyListV3) {
                Iterator<PackageModel> iterator = readyListV3.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        packageModel = null;
                        break;
                    }
                    packageModel = iterator.next();
                    // Unlike the other scans, this one does not skip null entries, so a null model
                    // in readyListV3 would throw here.
                    if (str.equalsIgnoreCase(packageModel.productName)) {
                        break;
                    }
                }
            }
            synchronized (downloadingListV2) {
                for (PackageModel model : downloadingListV2) {
                    if (str.equalsIgnoreCase(model.productName)) {
                        packageModel = model;
                        break;
                    }
                }
            }
            synchronized (downloadingListV3) {
                for (PackageModel model : downloadingListV3) {
                    if (str.equalsIgnoreCase(model.productName)) {
                        packageModel = model;
                        break;
                    }
                }
            }
            if (packageModel != null) {
                // Only one listener is held per model; a second call for the same product replaces
                // the first.
                packageModel.downloadCallback = packageDownloadListener;
            }
        }
    }

    /**
     * Reports whether a product is anywhere in the pipeline, checking the sync list, the ready
     * queue, the V2 active list and then the V3 active list. A match in the ready queue or V3 list
     * takes the caller's priority. A ready model raised to VeryHigh is pulled out and either
     * sync-downloaded or reinserted at the front. An empty or null name returns false.
     */
    public synchronized boolean isInDownloadingForProduct(String str, PackageModel.QueuePriority queuePriority) {
        PackageModel downloadingModelV3;
        PackageModel downloadingModelV2;
        PackageModel readyModel;
        PackageModel syncModel;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, queuePriority}, this, changeQuickRedirect, false, 24663, new Class[]{String.class, PackageModel.QueuePriority.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (StringUtil.emptyOrNull(str)) {
            return false;
        }
        synchronized (syncDownloadingList) {
            Iterator<PackageModel> syncIterator = syncDownloadingList.iterator();
            while (true) {
                if (!syncIterator.hasNext()) {
                    syncModel = null;
                    break;
                }
                syncModel = syncIterator.next();
                if (syncModel != null && str.equalsIgnoreCase(syncModel.productName)) {
                    break;
                }
            }
            if (syncModel != null) {
                return true;
            }
        }
        synchronized (readyListV3) {
            Iterator<PackageModel> readyIterator = readyListV3.iterator();
            while (true) {
                if (!readyIterator.hasNext()) {
                    readyModel = null;
                    break;
                }
                readyModel = readyIterator.next();
                if (readyModel != null && str.equalsIgnoreCase(readyModel.productName)) {
                    break;
                }
            }
            if (readyModel != null) {
                // The priority is overwritten even when it is lowered; a ready Medium model asked
                // about with Low becomes Low, and only VeryHigh triggers the move below.
                readyModel.queuePriority = queuePriority;
                if (queuePriority != null && queuePriority == PackageModel.QueuePriority.VeryHigh) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("productName", readyModel.productName);
                    hashMap.put("queuePriority", readyModel.queuePriority);
                    hashMap.put("cancel", 1);
                    UBTLogUtil.logDevTrace("o_package_queue_download_urgent_cancel_status", hashMap);
                    // The model leaves the ready queue before the sync download starts. That
                    // path's isInDownloading check does not search the ready queue, but leaving
                    // the model there would let realDownloadForV3 start it a second time.
                    readyListV3.remove(readyModel);
                    if (PackageV3Config.enableVeryHighSyncDownload()) {
                        startDownloadHybridPackagesV3ForVeryHigh(readyModel);
                    } else {
                        readyListV3.add(0, readyModel);
                    }
                }
                return true;
            }
        }
        synchronized (downloadingListV2) {
            Iterator<PackageModel> downloadingIteratorV2 = downloadingListV2.iterator();
            while (true) {
                if (!downloadingIteratorV2.hasNext()) {
                    downloadingModelV2 = null;
                    break;
                }
                downloadingModelV2 = downloadingIteratorV2.next();
                if (downloadingModelV2 != null && str.equalsIgnoreCase(downloadingModelV2.productName)) {
                    break;
                }
            }
            if (downloadingModelV2 != null) {
                return true;
            }
        }
        synchronized (downloadingListV3) {
            Iterator<PackageModel> downloadingIteratorV3 = downloadingListV3.iterator();
            while (true) {
                if (!downloadingIteratorV3.hasNext()) {
                    downloadingModelV3 = null;
                    break;
                }
                downloadingModelV3 = downloadingIteratorV3.next();
                if (downloadingModelV3 != null && str.equalsIgnoreCase(downloadingModelV3.productName)) {
                    break;
                }
            }
            if (downloadingModelV3 != null) {
                // As in isInDownloading, an active download only has its priority updated and is
                // logged with cancel 0.
                downloadingModelV3.queuePriority = queuePriority;
                HashMap traceData = new HashMap();
                traceData.put("productName", downloadingModelV3.productName);
                traceData.put("queuePriority", downloadingModelV3.queuePriority);
                traceData.put("cancel", 0);
                UBTLogUtil.logDevTrace("o_package_queue_download_urgent_cancel_status", traceData);
                return true;
            }
        }
        return false;
    }

    /**
     * Public entry for a list of packages to fetch. An empty or null list does nothing. The list
     * is appended to PackageManager.to10sDownloadList, nothing is downloaded while
     * getDownloadPackageSwitch() is on, and the V3 queue takes over when enabled. Otherwise each
     * new product is fetched at once through the V2 path with no concurrency limit.
     */
    public void startDownloadHybridPackagesV2(ArrayList<PackageModel> arrayList) {
        if (PatchProxy.proxy(new Object[]{arrayList}, this, changeQuickRedirect, false, 24656, new Class[]{ArrayList.class}).isSupported || arrayList == null || arrayList.size() == 0) {
            return;
        }
        try {
            // The append is best effort; any exception from the shared list is ignored so
            // downloading still proceeds.
            if (PackageManager.to10sDownloadList != null) {
                PackageManager.to10sDownloadList.addAll(arrayList);
            }
        } catch (Exception e) {
        }
        // A true switch means downloads are turned off; the log records how many entries were
        // skipped.
        if (PackageManager.getDownloadPackageSwitch()) {
            PackageLogUtil.xlgLog("列表中总共有" + arrayList.size() + "个增量信息，但已关闭下载");
            return;
        }
        PackageLogUtil.xlgLog("总共有" + arrayList.size() + "个增量文件需要下载");
        if (startDownloadHybridPackagesV3(arrayList)) {
            return;
        }
        Iterator<PackageModel> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            final PackageModel tobeModel = iterator.next();
            // The check passes Low, so an existing ready-queue entry for the product is set to Low
            // and is never promoted here.
            if (!isInDownloadingForProduct(tobeModel.productName, PackageModel.QueuePriority.Low)) {
                downloadingListV2.add(tobeModel);
                internalDownloadHybridPackagesV2(tobeModel, new PackageDownloadListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // ctrip.android.pkg.PackageDownloadListener
                    public void onPackageDownloadCallback(PackageModel packageModel, Error error) {
                        if (PatchProxy.proxy(new Object[]{packageModel, error}, this, changeQuickRedirect, false, 24679, new Class[]{PackageModel.class, Error.class}).isSupported || isInvoked()) {
                            return;
                        }
                        super.onPackageDownloadCallback(packageModel, error);
                        LogUtil.e("Finished Download....%@", packageModel.productName);
                        // Removing the model frees the product for later requests; the forwarded
                        // downloadCallback is whatever addDownloadCallback attached by then.
                        PackageDownloader.this.downloadingListV2.remove(packageModel);
                        PackageDownloadListener downloadCallback = tobeModel.downloadCallback;
                        if (downloadCallback != null) {
                            tobeModel.isDownloadedFromServer = true;
                            downloadCallback.onPackageDownloadCallback(packageModel, error);
                        }
                    }
                });
            }
        }
    }
}
