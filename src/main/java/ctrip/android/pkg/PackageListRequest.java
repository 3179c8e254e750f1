/*
 * Builds the request that asks the server for newer hybrid packages per product, sends it, and
 * passes the returned PackageModel list or an Error to a PackageRequestListener. The
 * HybridPackageSOARequest constructor assembles one map per product with productCode, base and
 * newest package IDs, file type and diff type; internalSendNewestRequestWithPackages passes that
 * object with the path from getPath to CTHTTPRequest.buildHTTPRequest. makeRequestItem,
 * oneRequestedProductInfoCombineWork and allRequestedProductListV2 derive the IDs from in-app,
 * in-use, backup and download-history records. getPreviewPackageModelByURL is a separate GET flow
 * that reports through the same callback shape. allRequestedProductListV2 also refills the static
 * g_notInAppProductList that notInAppProductList exposes.
 */
package ctrip.android.pkg;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPException;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.android.pkg.util.HDiffUtils;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageStorageUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.pkg.util.PackageV3Config;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

//pkg列表请求类
public class PackageListRequest {
    /**
     * Redirect handle passed to every PatchProxy.proxy call in this class; when the proxy reports
     * isSupported, the method returns the proxied result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared static list, cleared and refilled only by allRequestedProductListV2 with names of
     * products found in inAppPackageInfoDict but in neither the downloaded nor the in-app version
     * lists.
     */
    private static ArrayList<String> g_notInAppProductList = new ArrayList<>();

    private static final String WEBAPP_ORIGINAL_ENV = "envd";
    private static final String kRequestPackageListKey = "requestHybirdPKGList";
    private static final String kRequestProductName = "productCode";
    /**
     * Keys of each request item map; the two ID values are always stored as Integer, which the
     * debug log in the constructor relies on when it casts them.
     */
    private static final String kRequestBasePackageID = "hybridPackageInfoID";
    private static final String kRequestNewestPackageID = "newestHybridPackageInfoID";

    /**
     * Added to every non-null item by the constructor after the list is built, looked up from the
     * item's productCode.
     */
    private static final String kRequestFileType = "fileType";
    private static final String kRequestDiffType = "diffType";
    /**
     * Message of the -104 Error given to the callback when the server returns a null or empty
     * package list.
     */
    public static final String ERROR_NO_NEW_HYBRID_PACKAGE = "NO_NEW_HYBRID_PACKAGE";

    /**
     * Request object for the package list call; the constructor does all the work, filling appID,
     * buildId, evnCode, the per-product item list and the requestedOnly flag.
     */
    @ProguardKeep
    public static class HybridPackageSOARequest {

        public static ChangeQuickRedirect changeQuickRedirect;
        private String appID;
        private String buildId;
        /**
         * One map per requested product; after the response arrives it is read again to copy each
         * product's base ID into PackageModel.requestPkgID.
         */
        private ArrayList<HashMap<String, Object>> requestHybirdPKGList;
        /**
         * Starts as the in-app package environment and is replaced by FAT, UAT or PRD only when a
         * forced update is configured.
         */
        private String evnCode;
        // 是否是自请求
        private boolean requestedOnly = false;

        /**
         * Picks one of three modes: a null or empty productName requests every known product
         * (requestedOnly false); a Business type requests that one product using its downloaded
         * dynamic package ID; any other type requests one product using its in-app full ID and
         * last downloaded ID.
         */
        public HybridPackageSOARequest(String
                                               productName, PackageModel.Type packageType) {
            this.appID = AppInfoConfig.getAppId();
            this.evnCode = PackageUtil.getInAppPackageEnv();

            this.buildId = ctrip.android.basebusiness.env.Package.getPackageBuildID();

            if (StringUtil.emptyOrNull(productName)) {
                requestHybirdPKGList = allRequestedProductListV2();
                this.requestedOnly = false;
            } else if (packageType != null && PackageModel.Type.Business == packageType) {
                // With no downloaded dynamic package info the base ID stays "", which
                // makeRequestItem runs through StringUtil.toInt and its non-negative clamp.
                PackageDynamicSoManager.DynamicPackageInfo dynamicPkgInfo = PackageDynamicSoManager.getPkginfoFromDownload(productName);
                String dynamicPkgID = "";
                if (dynamicPkgInfo != null) {
                    dynamicPkgID = dynamicPkgInfo.pkgId;
                }

                // Newest "0" makes makeRequestItem fall back to the base ID on its ordinary path,
                // e.g. dynamicPkgID "37" gives base 37 and newest 37.
                HashMap<String, Object> itemDic = makeRequestItem(productName, dynamicPkgID, "0");
                requestHybirdPKGList = new ArrayList<>();
                requestHybirdPKGList.add(itemDic);
                this.requestedOnly = true;
            } else {
                // Base is the full package shipped in the app, newest the last downloaded one;
                // e.g. in-app "100" and downloaded "120" give base 100, newest 120.
                String inAppPkgId = PackageUtil.inAppFullPkgIdForProduct(productName);
                PackageModel packageModel = PackageDBUtil.getLastDownloadPackageModelForProduct(productName);
                String newestPkgId = "";
                if (packageModel != null) {
                    newestPkgId = packageModel.packageID;
                }
                HashMap<String, Object> itemDic = makeRequestItem(productName, inAppPkgId, newestPkgId);
                requestHybirdPKGList = new ArrayList<>();
                requestHybirdPKGList.add(itemDic);
                this.requestedOnly = true;
            }

            //给列表每项添加静态条目数据
            if (!(requestHybirdPKGList == null || requestHybirdPKGList.isEmpty())) {
                // Null items are skipped because makeRequestItem returns null for a null product
                // name.
                for (int index = 0; index < requestHybirdPKGList.size(); index++) {
                    HashMap<String, Object> pkgInfo = requestHybirdPKGList.get(index);
                    if (pkgInfo != null) {
                        String productName_ = (String) pkgInfo.get(kRequestProductName);
                        pkgInfo.put(kRequestFileType, PackageV3Config.getZipTypeByModuleName(productName_));
                        pkgInfo.put(kRequestDiffType, HDiffUtils.getPatchTypeByModuleName(productName_));
                    }
                }
            }


            //处理h5包是否强更的逻辑
            //强更的话，会强制将所有的productCode拉getpackages的全量包！
            Pair<String, Boolean> forceUpdatePkg = PackageManager.getForceUpdateSettings();
            // Under forced update the env string maps case-insensitively to FAT or UAT, anything
            // else to PRD, and every item's IDs are then zeroed so the server returns the latest
            // full package.
            Boolean isForceUpdate = forceUpdatePkg.second;
            if (isForceUpdate) {
                String env = forceUpdatePkg.first;
                if (StringUtil.equalsIgnoreCase(Env.eNetworkEnvType.FAT.getName(), env)) {
                    this.evnCode = "FAT";
                } else if (StringUtil.equalsIgnoreCase(Env.eNetworkEnvType.UAT.getName(), env)) {
                    this.evnCode = "UAT";
                } else { //现阶段默认生产
                    this.evnCode = "PRD";
                }
                //修改每一项请求，强制表示基础包和最新包都为0，即强更的话会拉取该包productCode的最新全量包！
                if (requestHybirdPKGList != null) {
                    for (HashMap<String, Object> product : requestHybirdPKGList) {
                        if (product != null) {
                            // This overrides whatever makeRequestItem computed, including the
                            // special rn_ handling.
                            product.put(kRequestBasePackageID, 0);
                            product.put(kRequestNewestPackageID, 0);
                        }
                    }
                }
            }
            // Logs only outside production or when xlg logging is on; a sorted copy is logged so
            // the order of the list actually sent stays as built.
            if (!Env.isProductEnv() || LogUtil.xlgEnabled()) {
                //按照产品名称排序输出
                ArrayList<HashMap<String, Object>> tempList = new ArrayList<>();
                tempList.addAll(requestHybirdPKGList);
                // Raw Comparator: the Object overload casts both maps and delegates to the typed
                // overload, which orders by productCode ignoring case.
                Collections.sort(tempList, new Comparator() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public int compare(Object o1, Object o2) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 24811, new Class[]{Object.class, Object.class});
                        if (result.isSupported) {
                            return (Integer) result.result;
                        }
                        return compare((HashMap<String, Object>) o1, (HashMap<String, Object>) o2);
                    }

                    public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 24810, new Class[]{HashMap.class, HashMap.class});
                        if (result.isSupported) {
                            return (Integer) result.result;
                        }
                        String productCode1 = (String) o1.get(kRequestProductName);
                        String productCode2 = (String) o2.get(kRequestProductName);
                        return productCode1.compareToIgnoreCase(productCode2);
                    }
                });

                ArrayList<String> list = new ArrayList<>();
                int i = 0;
                for (HashMap<String, Object> pkg : tempList) {
                    i++;
                    int basePackageID = (Integer) pkg.get(kRequestBasePackageID);
                    int newestPackageID = (Integer) pkg.get(kRequestNewestPackageID);
                    // Shows one number when the IDs match and an arrow otherwise, e.g. base 100
                    // and newest 120 give "100-->120", both 100 give "100".
                    String packageID = basePackageID == newestPackageID ? "" + basePackageID : basePackageID + "-->" + newestPackageID;
                    // Each entry starts on a new line and is numbered from 1.
                    list.add("\n" + i + ":" + pkg.get(kRequestProductName) + ", " + packageID);
                }
                PackageLogUtil.xlgLog("【" + PackageListRequest.getEnv() + "】发起增量服务V2，request=" + list.toString());
            }
        }

        /**
         * Chooses the endpoint by list size: exactly one item uses getRequestedPackages, anything
         * else (several items, empty or null) uses gepackages. A full-list request that yields a
         * single item also takes the single-product path.
         */
        public String getPath() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24809, new Class[0]);
            if (result.isSupported) {
                return (String) result.result;
            }
            if (requestHybirdPKGList != null && requestHybirdPKGList.size() == 1) {
                return "12378/json/getRequestedPackages";
            }
            return "12378/json/gepackages";
        }
    }

    @ProguardKeep
    public static class H5PackageServiceResponse {
        /**
         * Package list read from the response in internalSendNewestRequestWithPackages.
         */
        public ArrayList<PackageModel> hybridPackageList;
    }

    @ProguardKeep
    public static class H5PackagePreviewResponse {
        public H5PackagePreviewData result;
    }

    /**
     * Shape of the "result" object in the preview payload; onResponse parses that field straight
     * into this class.
     */
    @ProguardKeep
    public static class H5PackagePreviewData {
        public ArrayList<PackageModel> data;
    }

    /**
     * Sends a GET to the given full URL and reads the body as a String. Unlike the main request
     * there is no main-process check and no request item list, so requestPkgID is not filled and
     * every returned package gets VeryHigh priority.
     */
    public static void getPreviewPackageModelByURL(String URLString, PackageRequestListener callback) {
        if (PatchProxy.proxy(new Object[]{URLString, callback}, null, changeQuickRedirect, true, 24794, new Class[]{String.class, PackageRequestListener.class}).isSupported) {
            return;
        }
        CTHTTPRequest<String> httpRequest = CTHTTPRequest.buildHTTPRequest(URLString, null, String.class);
        httpRequest.method(CTHTTPRequest.HTTPMethod.GET);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 24806, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                //错误码为-121时不作提示
                if (error.exception != null && error.exception.errorCode == -121) {
                    // Errors with code -121 stop here silently: no log, no metric and no callback
                    // call.
                    return;
                }

                PackageLogUtil.xlgLog("----增量服务失败!");

                // A null or empty message is still recorded as errorDesc, while the callback
                // receives -923 with "HTTP_ERROR" in its place.
                String desc = error.exception != null ? error.exception.getMessage() : null;
                HashMap<String, Object> errorMap = new HashMap<>();
                errorMap.put("errorDesc", desc);
                UBTLogUtil.logMetric("o_h5_package_list_failed", 1, errorMap);

                if (callback != null) {
                    Error err = new Error(-923, TextUtils.isEmpty(desc) ? "HTTP_ERROR" : desc);
                    callback.onPackageRequestCallback(null, err);
                }
            }

            @Override
            public void onResponse(CTHTTPResponse<String> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 24805, new Class[]{CTHTTPResponse.class}).isSupported) {
                    return;
                }
                H5PackagePreviewData previewData = null;
                // A null response or empty body leaves previewData null; in that case the callback
                // below is not called at all.
                if (response != null && StringUtil.isNotEmpty(response.responseBean)) {
                    JSONObject jsonObject = JSON.parseObject(response.responseBean);
                    String t = jsonObject.getString("result");
                    previewData = JsonUtils.parse(t, H5PackagePreviewData.class);
                }

                if (callback != null && previewData != null) {
                    ArrayList<PackageModel> packageModelArray = previewData.data;
                    if (packageModelArray != null && packageModelArray.size() > 0) {
                        for (PackageModel pkgInfo : packageModelArray) {
                            // Plugin packages keep their productName; every other type takes the
                            // productCode sent by the server.
                            if (!"Plugin".equalsIgnoreCase(pkgInfo.packageType)) {
                                pkgInfo.productName = pkgInfo.productCode; //productCode使用服务端下发的
                            }
                            pkgInfo.queuePriority = PackageModel.QueuePriority.VeryHigh;
                            // The package ID comes from hybridPackageInfoID; base ID and build ID
                            // are re-applied through their own setters with their current values.
                            pkgInfo.setPkgId(pkgInfo.hybridPackageInfoID);
                            pkgInfo.setBasePkgId(pkgInfo.getBasePkgId());
                            pkgInfo.setBuildId(pkgInfo.getBuildId());
                        }
                        callback.onPackageRequestCallback(packageModelArray, null);
                    } else {
                        // Valid payload but no packages in data yields the -104 error instead of
                        // an empty list.
                        Error err = new Error(-104, PackageListRequest.ERROR_NO_NEW_HYBRID_PACKAGE);
                        callback.onPackageRequestCallback(null, err);
                    }
                }
            }
        });
    }

    /**
     * 发送增量服务
     */
    public static void internalSendNewestRequestWithPackages(final PackageModel.QueuePriority queuePriority, final PackageModel.Type type, final String productName, final PackageRequestListener callback) {

        if (PatchProxy.proxy(new Object[]{queuePriority, type, productName, callback}, null, changeQuickRedirect, true, 24795, new Class[]{PackageModel.QueuePriority.class, PackageModel.Type.class, String.class, PackageRequestListener.class}).isSupported) {
            return;
        }

        String envStr = getEnv();
        // Only the log text uses "All" for a null name; the constructor decides on full versus
        // single request by itself.
        String productStr = productName != null ? productName : "All";
        String logInfo = "---------------发送增量服务(" + envStr + "-" + productStr + ")------------";

        PackageLogUtil.xlgLog(logInfo);
        LogUtil.d("downloadPackages:" + logInfo);

        //特殊逻辑，如果不是主进程，则不请求更新
        if (!AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            // Non-main processes return after logging, without building the request or calling the
            // callback.
            return;
        }

        // Built before the HTTP request because getPath depends on how many items the constructor
        // produced.
        final HybridPackageSOARequest request = new HybridPackageSOARequest(productName, type);
        CTHTTPRequest<H5PackageServiceResponse> httpRequest = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, H5PackageServiceResponse.class);
        BadNetworkConfig config = new BadNetworkConfig(true);
        // Background time set to 10 * 60 * 1000 = 600000 ms, ten minutes.
        config.appIsBackgroundTime = 10 * 60 * 1000L;
        httpRequest.setBadNetworkConfig(config);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<H5PackageServiceResponse>() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 24808, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                //错误码为-121时不作提示
                if (error.exception != null && error.exception.errorCode == -121) {
                    // Same silent exit for -121 as in the preview flow.
                    return;
                }

                PackageLogUtil.xlgLog("----增量服务失败!");

                HashMap<String, Object> errorMap = new HashMap<>();
                // Only single-product requests carry productName in the failure metric.
                if (!StringUtil.emptyOrNull(productName)) {
                    errorMap.put("productName", productName);
                }

                String desc = error.exception != null ? error.exception.getMessage() : null;
                errorMap.put("errorDesc", desc);
                UBTLogUtil.logMetric("o_h5_package_list_failed", 1, errorMap);

                if (callback != null) {
                    Error err = new Error(-923, TextUtils.isEmpty(desc) ? "HTTP_ERROR" : desc);
                    callback.onPackageRequestCallback(null, err);
                }
            }

            @Override
            public void onResponse(CTHTTPResponse<H5PackageServiceResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 24807, new Class[]{CTHTTPResponse.class}).isSupported) {
                    return;
                }
                // The success metric and cache update below run before the callback check, so they
                // happen even with no listener and with an empty list.
                ArrayList<PackageModel> packageModelArray = response.responseBean.hybridPackageList;

                logPackageListSuccess(packageModelArray, productName);
                PackageStorageUtil.updateCachedResponse();

                if (callback != null) {
                    if (packageModelArray != null && packageModelArray.size() > 0) {
                        ArrayList<HashMap<String, Object>> requestedList = request.requestHybirdPKGList;
                        for (PackageModel pkgInfo : packageModelArray) {
                            if (!"Plugin".equalsIgnoreCase(pkgInfo.packageType)) {
                                pkgInfo.productName = pkgInfo.productCode; //productCode使用服务端下发的
                            }
                            // Priority comes from the caller, unlike the fixed VeryHigh of the
                            // preview flow.
                            pkgInfo.queuePriority = queuePriority;
                            pkgInfo.setPkgId(pkgInfo.hybridPackageInfoID);
                            pkgInfo.setBasePkgId(pkgInfo.getBasePkgId());
                            pkgInfo.setBuildId(pkgInfo.getBuildId());

                            //record requested pkg id
                            for (HashMap<String, Object> pkgRequestedInfo : requestedList) {
                                if (pkgInfo.productCode.equalsIgnoreCase((String) pkgRequestedInfo.get(kRequestProductName))) {
                                    pkgInfo.requestPkgID = "" + pkgRequestedInfo.get(kRequestBasePackageID);
                                    break;
                                }
                            }
                        }
                        callback.onPackageRequestCallback(packageModelArray, null);
                    } else {
                        Error err = new Error(-104, PackageListRequest.ERROR_NO_NEW_HYBRID_PACKAGE);
                        callback.onPackageRequestCallback(null, err);
                    }
                }
            }
        });
    }

    /**
     * The ternary covers only the production label; outside production the label is joined with
     * "-", the network env name and the env suffix.
     */
    private static String getEnv() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24792, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return Env.isProductEnv() ? "生产包" : "测试包" + "-" + Env.getNetworkEnvType().getName() + "环境";
    }

    private static void logPackageListSuccess(ArrayList<PackageModel> packageModelArray, String productName) {
        if (PatchProxy.proxy(new Object[]{packageModelArray, productName}, null, changeQuickRedirect, true, 24793, new Class[]{ArrayList.class, String.class}).isSupported) {
            return;
        }
        HashMap<String, Object> errorMap = new HashMap<>();
        ArrayList<String> pkgInfoList = new ArrayList<>();
        if (packageModelArray != null) {
            for (PackageModel pkg : packageModelArray) {
                // Entry format is "[productCode-hybridPackageInfoID]=>pkgURL".
                pkgInfoList.add("[" + pkg.productCode + "-" + pkg.hybridPackageInfoID + "]" + "=>" + pkg.pkgURL);
            }
        }
        if (pkgInfoList.size() > 0) {
            errorMap.put("toDownloadList", pkgInfoList);
        } else {
            errorMap.put("isEmpty", "true");
        }

        if (!StringUtil.emptyOrNull(productName)) {
            errorMap.put("productName", productName);
        }

        UBTLogUtil.logMetric("o_h5_package_list_success", pkgInfoList.size(), errorMap);
        if (!Env.isProductEnv() || LogUtil.xlgEnabled()) {
            String extraInfo = "增量服务成功，返回:" + pkgInfoList.size() + "条数据, list=";
            if (packageModelArray != null && packageModelArray.size() > 0) {
                int index = 1;
                ArrayList<PackageModel> tempList = new ArrayList<>();
                tempList.addAll(packageModelArray);
                // Sorts a copy by productCode ignoring case so the list handed to the callback
                // keeps server order.
                Collections.sort(tempList, new Comparator() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public int compare(Object o1, Object o2) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 24804, new Class[]{Object.class, Object.class});
                        if (result.isSupported) {
                            return (Integer) result.result;
                        }
                        return compare((PackageModel) o1, (PackageModel) o2);
                    }

                    public int compare(PackageModel pkg1, PackageModel pkg2) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{pkg1, pkg2}, this, changeQuickRedirect, false, 24803, new Class[]{PackageModel.class, PackageModel.class});
                        if (result.isSupported) {
                            return (Integer) result.result;
                        }
                        return pkg1.productCode.compareToIgnoreCase(pkg2.productCode);
                    }
                });
                for (PackageModel pkg : tempList) {
                    String tempInfo = "\n" + (index++) + ": " + pkg.productCode + "-" + pkg.hybridPackageInfoID + "=>" + pkg.pkgURL;
                    extraInfo += tempInfo;
                }
            } else {
                // An empty or null list in a debug build triggers the environment error check
                // instead of listing entries.
                PackageLogUtil.showPackageDownloadEnvErrorIfNeed();
            }
            PackageLogUtil.xlgLog("增量服务成功，返回:" + pkgInfoList.size() + "条数据, list=" + extraInfo + "\n");
        }

    }

    /**
     * Products using merged share work go to oneRequestedProductInfoCombineWork; the rest parse
     * both IDs, clamp negatives to 0 and let a zero newest fall back to base. E.g. ("p", "100",
     * "0") gives base 100, newest 100; ("p", "-5", "30") gives base 0, newest 30.
     */
    private static HashMap<String, Object> makeRequestItem(String productName, String basePackageID, String newestPackageID) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productName, basePackageID, newestPackageID}, null, changeQuickRedirect, true, 24797, new Class[]{String.class, String.class, String.class});
        if (result.isSupported) {
            return (HashMap<String, Object>) result.result;
        }

        if (productName == null) {
            return null;
        }

        // Both config checks must pass; either one alone keeps the ordinary path.
        if (PackageV3Config.shouldUseShareWorkForProudct(productName) && PackageV3Config.enableShareWorkMerge(productName)) {
            return oneRequestedProductInfoCombineWork(productName, basePackageID, newestPackageID);
        }

        int basePackageID_ = StringUtil.toInt(basePackageID);
        int newestPackageID_ = StringUtil.toInt(newestPackageID);
        basePackageID_ = (basePackageID_ >= 0) ? basePackageID_ : 0;
        newestPackageID_ = (newestPackageID_ >= 0) ? newestPackageID_ : 0;
        newestPackageID_ = newestPackageID_ != 0 ? newestPackageID_ : basePackageID_;

        HashMap<String, Object> itemDic = new HashMap<>();
        itemDic.put(kRequestProductName, productName);
        itemDic.put(kRequestBasePackageID, basePackageID_);
        itemDic.put(kRequestNewestPackageID, newestPackageID_);

        return itemDic;
    }

    /**
     * 获取产品基础版本号
     */
    private static HashMap<String, Object> oneRequestedProductInfoCombineWork(String productName, String basePackageID, String newestPackageID) {
        // Base becomes the largest of the in-use, backup and given base IDs, and a zero newest
        // falls back to that maximum. E.g. in-use 110, backup 90, base 100 give 110; newest "105"
        // stays 105 for most products, but an rn_ product is raised to 110.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productName, basePackageID, newestPackageID}, null, changeQuickRedirect, true, 24796, new Class[]{String.class, String.class, String.class});
        if (result.isSupported) {
            return (HashMap<String, Object>) result.result;
        }

        if (productName == null) {
            return null;
        }
        PackageModel pkgInfo = PackageUtil.getInUsePackageIfo(productName);
        String inUsePkgID = pkgInfo != null ? pkgInfo.getPkgId() : "";

        PackageModel pkgInfoInBak = PackageUtil.getInBakPackageIfo(productName);
        String inbakPkgID = pkgInfoInBak != null ? pkgInfoInBak.getPkgId() : "";

        int inUsePkg_ = StringUtil.toInt(inUsePkgID);
        int inBakPkg_ = StringUtil.toInt(inbakPkgID);
        int basePackageID_ = StringUtil.toInt(basePackageID);

        int fullPkgIdMax = Math.max(Math.max(inUsePkg_, inBakPkg_), basePackageID_);
        int newestPackageID_ = StringUtil.toInt(newestPackageID);

        // Clamps run after the max, so the base is negative only if every source parsed negative,
        // and then becomes 0.
        fullPkgIdMax = (fullPkgIdMax >= 0) ? fullPkgIdMax : 0;
        newestPackageID_ = (newestPackageID_ >= 0) ? newestPackageID_ : 0;
        newestPackageID_ = newestPackageID_ != 0 ? newestPackageID_ : fullPkgIdMax;

        //rn产品做特殊处理，本地没有全量包时不请求最新包
        //这里最后找出 本地记录的rn pkgId最大值 和 服务器最新pkgId最大值
        if (StringUtil.isNotEmpty(productName) && productName.startsWith("rn_")) {
            // For rn_ products the newest ID is at least the highest local full ID.
            if (fullPkgIdMax > newestPackageID_) {
                newestPackageID_ = fullPkgIdMax;
            }

            // An rn_ product with no local full package asks with newest 0 as well.
            if (fullPkgIdMax == 0) {
                newestPackageID_ = 0;
            }
        }

        HashMap<String, Object> itemDic = new HashMap<>();
        itemDic.put(kRequestProductName, productName);
        itemDic.put(kRequestBasePackageID, fullPkgIdMax);
        itemDic.put(kRequestNewestPackageID, newestPackageID_);
        return itemDic;
    }


    /**
     * 获取所有产品的请求列表
     *
     * @return
     */
    private static ArrayList<HashMap<String, Object>> allRequestedProductListV2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24798, new Class[0]);
        if (result.isSupported) {
            return (ArrayList<HashMap<String, Object>>) result.result;
        }

        // Starts from downloaded full packages and then adds in-app packages whose productName,
        // ignoring case, is not already there.
        ArrayList<PackageModel> inUsePackageInfoList = PackageUtil.getDownloadedFullPackageModels();

        ArrayList<PackageModel> inAppPackageInfoList = PackageUtil.getInAppPackagesVersionConfigV2();

        ArrayList<PackageModel> allRequestedProductInfoList = new ArrayList<>();

        if (inUsePackageInfoList != null && inUsePackageInfoList.size() > 0) {
            allRequestedProductInfoList.addAll(inUsePackageInfoList);
        }

        for (PackageModel inAppCell : inAppPackageInfoList) {
            boolean exist = false;
            for (PackageModel inUseCell : inUsePackageInfoList) {
                if (inAppCell.productName.equalsIgnoreCase(inUseCell.productName)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                allRequestedProductInfoList.add(inAppCell);
            }
        }

        // Reset on every full-list build so the list holds only products added by this run.
        g_notInAppProductList.clear();
        HashMap<String, PackageModel> notInAppProductDict = PackageUtil.inAppPackageInfoDict();

        if (notInAppProductDict != null) {

            ArrayList<PackageModel> notInAppPkgList = new ArrayList<>(notInAppProductDict.values());

            for (PackageModel notInAppModel : notInAppPkgList) {
                boolean isExist = false;
                for (PackageModel pkgModel : allRequestedProductInfoList) {
                    if (pkgModel.productName.equalsIgnoreCase(notInAppModel.productName)) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    continue;
                }

                // Placeholder with IDs "0" for a product known only from inAppPackageInfoDict; it
                // is also recorded in g_notInAppProductList.
                PackageModel pkgModel = new PackageModel();
                pkgModel.setPkgId("0");
                pkgModel.setBasePkgId("0");
                pkgModel.productName = notInAppModel.productName;
                allRequestedProductInfoList.add(pkgModel);
                g_notInAppProductList.add(notInAppModel.productName);
            }
        }

        ArrayList<HashMap<String, Object>> requestHybirdPKGList = new ArrayList<>();
        ArrayList<PackageModel> allHistoryModels = PackageDBUtil.getAllDownloadedHistoryModelList();

        // Newest is the larger of the model's and the first matching history row's packageID
        // compared as ints, e.g. model "100" and history "130" give "130"; with no match it stays
        // the model's own ID.
        for (PackageModel pkgModel : allRequestedProductInfoList) {
            String newestPackageId = pkgModel.packageID;
            for (PackageModel dbModel : allHistoryModels) {
                if (pkgModel.productName.equalsIgnoreCase(dbModel.productName)) {
                    newestPackageId = StringUtil.toInt(dbModel.packageID) > StringUtil.toInt(pkgModel.packageID) ? dbModel.packageID : pkgModel.packageID;
                    break;
                }
            }
            HashMap<String, Object> itemDic = makeRequestItem(pkgModel.productName, pkgModel.packageID, newestPackageId);
            requestHybirdPKGList.add(itemDic);
        }

        //动态so要增加请求
        ArrayList<PackageModel> dynamicSoRequestList = PackageUtil.getDynamicSoFullPackageModels();
        for (PackageModel dynamicSoRequestItem : dynamicSoRequestList) {
            // Dynamic so items pass newest "0", so on the ordinary path the newest falls back to
            // their packageID.
            HashMap<String, Object> itemDic = makeRequestItem(dynamicSoRequestItem.productName, dynamicSoRequestItem.packageID, "0");
            requestHybirdPKGList.add(itemDic);
        }

        //从历史记录数据找出Bundle、Plugin、Hotfix包，并请求一遍
        for (PackageModel dbModel : allHistoryModels) {
            if (!"Bundle".equalsIgnoreCase(dbModel.packageType) &&
                    !"Plugin".equalsIgnoreCase(dbModel.packageType) &&
                    !"Hotfix".equalsIgnoreCase(dbModel.packageType)) {
                continue;
            }
            HashMap<String, Object> itemDic = makeRequestItem(dbModel.productName, "0", dbModel.packageID);
            requestHybirdPKGList.add(itemDic);
        }

        return requestHybirdPKGList;
    }

    /**
     * Returns the shared static list itself, so its contents change on the next full-list request.
     */
    public static ArrayList<String> notInAppProductList() {
        return g_notInAppProductList;
    }

}
