/*
 * Handles developer preview links of the trip-dev newMCD kind. previewPacakge checks the link and
 * its query parameters, then preView moves to an IO thread and picks a handler by the
 * _scanPlatform value. ReactNative, MiniApp and CustomPublish previews fetch a package list from
 * the given url, clear the local copy of the product with deleteNameModule and pass the first
 * model to PackageDownloader. AndroidHotfix instead picks the model whose build ID matches the
 * running package. MobileConfig previews fetch a JSON document and register its first config entry
 * with CtripMobileConfigManager, and delete mode clears a product or config instead of fetching
 * one.
 */
package ctrip.android.devtools.url;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.env.Package;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.pkg.Error;
import ctrip.android.pkg.PackageDBUtil;
import ctrip.android.pkg.PackageDownloader;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.PackageListRequest;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.PackageRequestListener;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackagePreViewManager {
    /**
     * Log tag; only the MobileConfig response handler writes with it.
     */
    private static String TAG = "PackagePreViewManager";
    /**
     * Robust patch hook. Every method here first passes its arguments and this field to
     * PatchProxy.proxy, and when the result reports isSupported the method returns that result
     * without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * Returns true once the link passes every check below and preView has been started, which is
     * before any request or download completes. False means the link is not a newMCD preview link,
     * or its query lacks _scanPlatform or url.
     */
    public static boolean previewPacakge(String previewURL) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{previewURL}, null, changeQuickRedirect, true, 9634,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (StringUtil.isEmpty(previewURL)) {
            return false;
        }

        if (!previewURL.startsWith("trip-dev://wireless/newMCD")) {
            return false;
        }

        if (!previewURL.contains("getMcdPublishPreviewData")) {
            return false;
        }

        Uri uri = Uri.parse(previewURL);
        // The query is turned into a key to value map; a null or empty map means there is nothing
        // to act on.
        Map<String, String> map = CtripURLUtil.getValueMap(uri);
        if (map == null || map.size() == 0) {
            return false;
        }
        // containsKey checks only that the key is present, so the values themselves are tested for
        // emptiness again in preView.
        if (!map.containsKey("_scanPlatform")) {
            return false;
        }

        if (!map.containsKey("url")) {
            return false;
        }
        // Both the full link and the parsed map are passed, but preView reads only the map
        // entries.
        preView(previewURL, map);
        return true;
    }

    /**
     * Treats mode as delete only when it equals "delete" ignoring case; a missing mode is null,
     * and equalsIgnoreCase(null) is false, so it counts as a normal preview.
     */
    private static boolean isDeleteModel(String mode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mode}, null, changeQuickRedirect, true, 9636,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return "delete".equalsIgnoreCase(mode);
    }

    /**
     * Returns early when _scanPlatform or url is empty. All remaining work runs on an IO thread,
     * so the file and database work in deleteNameModule and the start of each request stay off the
     * caller's thread.
     */
    private static void preView(String previewURL, Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{previewURL, map}, null, changeQuickRedirect, true, 9635,
                new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        String mPreViewType = map.get("_scanPlatform");
        if (StringUtil.isEmpty(mPreViewType)) {
            return;
        }
        final String realDownloadUrl = map.get("url");
        if (StringUtil.isEmpty(realDownloadUrl)) {
            return;
        }

        ThreadUtils.runOnIOThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9648, new Class[0]).isSupported) {
                    return;
                }
                // The version code, platform=2 and the network environment name are joined with
                // "&", which expects url to carry a query string already: x?id=1 becomes
                // x?id=1&versioncode=V&platform=2&appEnv=E, with V from AppInfoConfig and E from
                // Env.
                final String url = String.format("%s&versioncode=%s&platform=2&appEnv=%s", realDownloadUrl,
                        AppInfoConfig.getAppInnerVersionCode(),
                        Env.getNetworkEnvType().getName());
                // _moduleName may be null; it is used only by the delete paths and the
                // MobileConfig path, while mode decides between delete and preview in every
                // branch.
                final String _moduleName = map.get("_moduleName");
                final String mode = map.get("mode");
                // Matching is exact and case-sensitive against the enum constant names, so
                // _scanPlatform=reactnative matches no branch and nothing further happens.
                if (mPreViewType.equals(PreViewEnum.ReactNative.name())) {
                    if (isDeleteModel(mode)) {
                        // Delete mode clears the product's cached response, files and database
                        // record, then posts the confirmation toast to the UI thread.
                        deleteNameModule(_moduleName);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9649,
                                        new Class[0]).isSupported) {
                                    return;
                                }
                                CommonUtil.showToast(String.format("预览删除成功: %s", _moduleName));
                            }
                        });
                    } else {
                        preViewCrn(url);
                    }
                } else if (mPreViewType.equals(PreViewEnum.AndroidHotfix.name())) {
                    // Only the non-delete mode acts in this branch; a hotfix link with mode=delete
                    // reaches no handler.
                    if (!isDeleteModel(mode)) {
                        preViewHotfix(url);
                    }
                } else if (mPreViewType.equals(PreViewEnum.MiniApp.name()) || mPreViewType.equals(PreViewEnum.CustomPublish.name())) {
                    if (isDeleteModel(mode)) {
                        deleteNameModule(_moduleName);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9650,
                                        new Class[0]).isSupported) {
                                    return;
                                }
                                CommonUtil.showToast(String.format("预览删除成功: %s", _moduleName));
                            }
                        });
                    } else {
                        preViewMiniApp(url);
                    }
                } else if (mPreViewType.equals(PreViewEnum.MobileConfig.name())) {
                    if (isDeleteModel(mode)) {
                        // Delete for a config registers an empty string under _moduleName in place
                        // of a serialized config model.
                        CtripMobileConfigManager.addQRCodeScanMobileConfigModel(_moduleName, "");
                        CommonUtil.showSingleToast("已删除预览配置" + _moduleName);
                    } else {
                        // The raw url parameter is passed here rather than the url built above, so
                        // this request carries no versioncode, platform or appEnv parameters;
                        // _moduleName is used as the config category.
                        newMCDMobileConfigHandle(realDownloadUrl, _moduleName);
                    }
                }
            }
        });
    }

    /**
     * Requests the preview package list and keeps only the model whose build ID equals the
     * installed package's build ID, so a hotfix built for another build is never downloaded.
     */
    private static void preViewHotfix(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 9640, new Class[]{String.class}).isSupported) {
            return;
        }
        PackageListRequest.getPreviewPackageModelByURL(url, new PackageRequestListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPackageRequestCallback(ArrayList<PackageModel> arrayList, Error error) {
                if (PatchProxy.proxy(new Object[]{arrayList, error}, this, changeQuickRedirect, false, 9656,
                        new Class[]{ArrayList.class, Error.class}).isSupported) {
                    return;
                }
                PackageModel target = null;
                // A null list leaves target null and ends in the same mismatch toast as a list
                // with no matching build.
                if (arrayList != null) {
                    for (PackageModel model : arrayList) {
                        // The local build ID is the receiver of equals, so a model whose build ID
                        // is null simply fails to match.
                        if (Package.getPackageBuildID().equals(model.getBuildId())) {
                            target = model;
                            break;
                        }
                    }
                }
                if (target == null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9657, new Class[0]).isSupported) {
                                return;
                            }
                            CommonUtil.showToast(String.format("Hotfix预览下载失败，buildID不匹配: %s", Package.getPackageBuildID()));
                        }
                    });
                    // Returning here happens before any database write, so on a mismatch the
                    // existing records stay as they were.
                    return;
                }

                // 下载前持久化一条假数据，覆盖该模块已有的记录
                PackageModel deleteModel = new PackageModel();
                deleteModel.pkgURL = "";
                deleteModel.setPkgId("");
                deleteModel.productName = target.productName;
                // Unlike deleteNameModule, only the database record is reset in this path; the
                // cached response and the unpacked module directory are left in place.
                PackageDBUtil.saveDownloadedHybridPackageModel(deleteModel);

                final PackageModel finalPackageModel = target;
                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9658, new Class[0]).isSupported) {
                            return;
                        }
                        // This toast is posted before startDownloadHybridPackagesV2 is called, so
                        // it reports that a matching model was found and handed on, not that the
                        // download finished.
                        CommonUtil.showToast(String.format("Hotfix预览下载成功: %s - %s", finalPackageModel.productName, finalPackageModel.getPkgId()));
                    }
                });
                ArrayList<PackageModel> models = new ArrayList<>();
                models.add(target);
                PackageDownloader.getInstance().startDownloadHybridPackagesV2(models);

                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9659, new Class[0]).isSupported) {
                            return;
                        }
                        // error is checked apart from the list, so one callback can show both the
                        // result toast and the error description.
                        if (error != null) {
                            CommonUtil.showToast(error.desc);
                        }
                    }
                });
            }
        });

    }

    /**
     * Takes the first model from the preview list, clears that product locally, shows a toast and
     * downloads it. A null or empty list skips all of that, and only an error description, if one
     * came back, is shown.
     */
    private static void preViewMiniApp(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 9641, new Class[]{String.class}).isSupported) {
            return;
        }
        PackageListRequest.getPreviewPackageModelByURL(url, new PackageRequestListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPackageRequestCallback(ArrayList<PackageModel> arrayList, Error error) {
                if (PatchProxy.proxy(new Object[]{arrayList, error}, this, changeQuickRedirect, false, 9660,
                        new Class[]{ArrayList.class, Error.class}).isSupported) {
                    return;
                }
                if (arrayList != null && arrayList.size() > 0) {
                    final PackageModel packageModel = arrayList.get(0);

                    // The product is cleared before the download starts, so no earlier copy
                    // remains in the cached response, the module directory or the database record.
                    deleteNameModule(packageModel.productName);

                    ThreadUtils.runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9661, new Class[0]).isSupported) {
                                return;
                            }
                            CommonUtil.showToast(String.format("MiniApp预览下载成功: %s - %s", packageModel.productName, packageModel.getPkgId()));
                        }
                    });
                    ArrayList<PackageModel> packageModels = new ArrayList<PackageModel>();
                    packageModels.add(packageModel);
                    // The downloader receives a list holding just this one model; any further
                    // models in the response are ignored.
                    PackageDownloader.getInstance().startDownloadHybridPackagesV2(packageModels);
                }

                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9662, new Class[0]).isSupported) {
                            return;
                        }
                        if (error != null) {
                            CommonUtil.showToast(error.desc);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as preViewMiniApp with one added step: the product is put on
     * PackageInstallManager's ignore-install list between the local wipe and the download.
     */
    private static void preViewCrn(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 9638, new Class[]{String.class}).isSupported) {
            return;
        }
        PackageListRequest.getPreviewPackageModelByURL(url, new PackageRequestListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPackageRequestCallback(ArrayList<PackageModel> arrayList, Error error) {
                if (PatchProxy.proxy(new Object[]{arrayList, error}, this, changeQuickRedirect, false, 9653,
                        new Class[]{ArrayList.class, Error.class}).isSupported) {
                    return;
                }
                if (arrayList != null && arrayList.size() > 0) {
                    final PackageModel packageModel = arrayList.get(0);

                    String productName = packageModel.productName;
                    deleteNameModule(productName);

                    // This runs after deleteNameModule and before the download is started, so the
                    // flag is already set by the time the download begins.
                    PackageInstallManager.addIgnoreInstallForProduct(productName);

                    ThreadUtils.runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9654, new Class[0]).isSupported) {
                                return;
                            }
                            CommonUtil.showToast(String.format("预览下载成功: %s - %s", packageModel.productName, packageModel.getPkgId()));
                        }
                    });

                    ArrayList<PackageModel> packageModels = new ArrayList<PackageModel>();
                    packageModels.add(packageModel);
                    PackageDownloader.getInstance().startDownloadHybridPackagesV2(packageModels);

                }

                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9655, new Class[0]).isSupported) {
                            return;
                        }
                        if (error != null) {
                            CommonUtil.showToast(error.desc);
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes a product's cached list response and both of its folders, then overwrites its
     * database row with a placeholder. Each folder delete is guarded by an existence check, so a
     * product that was never installed passes through without error, and the placeholder row is
     * written in every case.
     */
    private static void deleteNameModule(String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 9639,
                new Class[]{String.class}).isSupported) {
            return;
        }
        // 删除缓存的原始响应
        PackageManager.removeCachedResponseForProduct(productName);

        // 删除解压的目录
        String productDPath = PackageUtil.getHybridModuleDirectoryPath(productName);
        if (new File(productDPath).exists()) {
            FileUtil.deleteFolderAndFile(new File(productDPath));
        }

        // 删除待重命名恢复的目录
        String zip = PackageUtil.toBeRenamedBackPathForPackage(productName);
        if (new File(zip).exists()) {
            FileUtil.deleteFolderAndFile(new File(zip));
        }

        // 删除数据库中记录，伪更新一条
        PackageModel deleteModel = new PackageModel();
        deleteModel.pkgURL = "";
        deleteModel.setPkgId("");
        deleteModel.productName = productName;
        PackageDBUtil.saveDownloadedHybridPackageModel(deleteModel);
    }


    /**
     * Rejects an empty url with a toast, otherwise starts an asynchronous GET and returns before
     * the config is applied; the callbacks below report the outcome only through toasts.
     */
    private static void newMCDMobileConfigHandle(String url, final String category) {
        if (PatchProxy.proxy(new Object[]{url, category}, null, changeQuickRedirect, true, 9637,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            CommonUtil.showSingleToast("MCD MobileConfig failed, url is null");
            return;
        }

        CtripHTTPClientV2.getInstance().asyncGet(url, null, new CtripHTTPCallbackV2() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailure(CtripHttpFailure ctripHttpFailure) {
                if (PatchProxy.proxy(new Object[]{ctripHttpFailure}, this, changeQuickRedirect, false, 9651,
                        new Class[]{CtripHttpFailure.class}).isSupported) {
                    return;
                }
                String error = "";
                // The failure text falls back to an empty string when no failure or exception is
                // attached, giving "request failed:" with nothing after it.
                if (ctripHttpFailure != null && ctripHttpFailure.getException() != null) {
                    error = ctripHttpFailure.getException().getMessage();
                }
                CommonUtil.showSingleToast("MCD MobileConfig request failed:" + error);
            }

            @Override
            public void onResponse(CtripHttpResponse ctripHttpResponse) {
                if (PatchProxy.proxy(new Object[]{ctripHttpResponse}, this, changeQuickRedirect, false, 9652,
                        new Class[]{CtripHttpResponse.class}).isSupported) {
                    return;
                }
                try {
                    ResponseBody responseBody = ctripHttpResponse.getResponse().body();
                    // The whole body is read into memory and decoded as UTF-8 before any JSON
                    // parsing.
                    String resultStr = new String(responseBody.bytes(), "utf-8");
                    JSONObject resultObj = new JSONObject(resultStr);
                    // Each level is a string field that holds more JSON, so every step needs
                    // getString followed by a new JSONObject or JSONArray: result, then data, then
                    // the abContentDetails array. A missing key at any level shows the same data
                    // error toast.
                    if (resultObj.has("result")) {
                        String result = resultObj.getString("result");
                        JSONObject resultObj2 = new JSONObject(result);
                        if (resultObj2.has("data")) {
                            String data = resultObj2.getString("data");
                            JSONObject dataObj = new JSONObject(data);
                            if (dataObj.has("abContentDetails")) {
                                String detail = dataObj.getString("abContentDetails");
                                JSONArray detailObjArray = new JSONArray(detail);
                                // An empty array or a null first element shows the data error
                                // toast instead of registering anything.
                                if (detailObjArray.length() > 0 && detailObjArray.get(0) != null) {
                                    // Only the first array entry is used; fastjson maps it onto a
                                    // CtripMobileConfigModel, and an empty configCategory falls
                                    // back to the category taken from _moduleName.
                                    CtripMobileConfigManager.CtripMobileConfigModel model = JSON.parseObject(detailObjArray.get(0).toString(), CtripMobileConfigManager.CtripMobileConfigModel.class);
                                    if (StringUtil.isEmpty(model.configCategory)) {
                                        model.configCategory = category;
                                    }
                                    // The model is serialized again after the fallback, so the
                                    // stored JSON carries the category even when the response left
                                    // it empty.
                                    CtripMobileConfigManager.addQRCodeScanMobileConfigModel(category, JSON.toJSONString(model));
                                    CommonUtil.showSingleToast("配置" + category + "已生效，请进入业务进行测试");
                                } else {
                                    CommonUtil.showSingleToast("配置" + category + "数据异常，请联系相关团队");
                                }

                            } else {
                                CommonUtil.showSingleToast("配置" + category + "数据异常，请联系相关团队");
                            }

                        } else {
                            CommonUtil.showSingleToast("配置" + category + "数据异常，请联系相关团队");
                        }

                    } else {
                        CommonUtil.showSingleToast("配置" + category + "数据异常，请联系相关团队");
                    }

                    // The raw response is logged after any of the outcomes above, as long as no
                    // exception was thrown first.
                    LogUtil.e(TAG, "newMCDMobileConfigHandle result is:" + resultStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.showSingleToast("配置" + category + "数据异常，请联系相关团队" + e.getMessage());
                }

            }
        });

    }


    /**
     * The constant names are the accepted _scanPlatform values, compared through name() in
     * preView.
     */
    public enum PreViewEnum {
        ReactNative, AndroidHotfix, MobileConfig, MiniApp, CustomPublish;

        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
