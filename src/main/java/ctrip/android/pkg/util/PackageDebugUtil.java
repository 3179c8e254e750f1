/*
 * Looks up a module's published package by build ID on a release endpoint, downloads that package
 * and installs it into the module's directory. The usual path runs from
 * fetchPkgInfoDatasByBuildId, which builds the URL and issues an async GET, through
 * formatPackageModel, which turns the JSON into a PackageDevModel. That model is then passed to
 * downloadPackageAndInstall, which calls saveResponseBytes and then installFullPackageWithPath.
 * The static customerVersion, set by setCustomerVersion, changes the version segment of every
 * later lookup URL. Callback results are posted to the main thread through ThreadUtils' main
 * handler.
 */
package ctrip.android.pkg.util;

import android.text.TextUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.pkg.PackageError;
import ctrip.android.pkg.PackageModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageDebugUtil {
    //获取包发布信息
    private static final String URL_PKGINFO = "https://release.example/spring/openApi/release/pkg/getPublishByCustomId/";

    private static final String tag = "PackageDownload_PackageDebugUtil";

    /**
     * Returns the packageID of the package in use, or the literal string "null" when there is none
     * or the lookup throws; this is the same sentinel PackageDevModel uses for currentBuildId.
     */
    public static String getCurrentBuildId(String productCode) {
        try {
            PackageModel localPackageModel = PackageUtil.getInUsePackageIfo(productCode);
            if (localPackageModel != null) {
                return localPackageModel.packageID;
            }
        } catch (Exception e) {
            return "null";
        }
        return "null";
    }

    /**
     * Both buildId and pkgId come from "buildID", and both packageName and packageCode come from
     * "productCode". A null object yields null.
     */
    private static PackageDevModel formatPackageModel(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String zstdURL = "";  //zstd地址
        PackageDevModel pm = new PackageDevModel();
        // optString falls back to "" when the key is absent, so pkgUrl keeps "pkgURL" unless a
        // non-empty zstd URL replaces it below.
        zstdURL = jsonObject.optString("zstdPkgURL", zstdURL);
        pm.buildId = jsonObject.optString("buildID");
        pm.packageName = jsonObject.optString("productCode");
        pm.packageCode = jsonObject.optString("productCode");
        pm.pkgUrl = jsonObject.optString("pkgURL");
        if (StringUtil.isNotEmpty(zstdURL)) {
            pm.pkgUrl = zstdURL;
        }
        pm.pkgId = jsonObject.optString("buildID");
        pm.packageType = jsonObject.optString("packageType");
        return pm;
    }

    /**
     * Gets either a list and an empty error string, or a null list and a message.
     */
    public interface FetchPackageDataCallBack {
        public void onFetchPkgInfoDatas(ArrayList<PackageDevModel> pkgInfos, String errorMsg);
    }

    /**
     * Process-wide. While it is empty the version comes from the argument or the app, and once it
     * is non-empty it overrides even an explicit subversion argument.
     */
    private static String customerVersion = "";

    //设置自定义版本号
    public static void setCustomerVersion(String customerVersion) {
        PackageDebugUtil.customerVersion = customerVersion;
    }

    /**
     * 拉取当前版本模块指定buildid的包信息
     */
    public static void fetchPkgInfoDatasByBuildId(String buildId, final FetchPackageDataCallBack callBack) {
        // Maps the build environment to the codes the overload understands: 2 for production, 3
        // for UAT, and 1 for any other environment, which becomes "/fat".
        int env = 2; //默认线上环境
        String subversion = AppInfoConfig.getAppVersionName(); //原始subversion
        if (Env.isProEnv()) {
            env = 2;
        } else if (Env.isUAT()) {
            env = 3;
        } else {
            env = 1;
        }
        fetchPkgInfoDatasByBuildId(env, subversion, buildId, callBack);
    }

    public static void fetchPkgInfoDatasByBuildId(int env, String subversion, String buildId, final FetchPackageDataCallBack callBack) {
        // The version segment is chosen in this order: customerVersion, then a non-empty
        // subversion argument, then the app version name.
        final String _subversion = StringUtil.isEmpty(subversion) ? AppInfoConfig.getAppVersionName() : subversion;
        subversion = !TextUtils.isEmpty(customerVersion) ? customerVersion : _subversion; //自定义版本号
        String appid = AppInfoConfig.getAppId();
        String url = URL_PKGINFO + appid;
        // Any env value other than 1, 2 or 3 is treated like 2 and gets "/prod".
        switch (env) {
            case 1:
                url = url + "/fat";
                break;
            case 2:
                url = url + "/prod";
                break;
            case 3:
                url = url + "/uat";
                break;
            default:
                url = url + "/prod";
                break;
        }
        // Example: appid "A", env 3, buildId "123" and version "8.5" give URL_PKGINFO +
        // "A/uat/buildId/123/8.5?platform=2".
        url = url + "/buildId/" + buildId + "/" + subversion + "?platform=" + "2";
        CtripHTTPClientV2.getInstance().asyncGet(url, null, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure ctripHttpFailure) {
                // The error text is the exception message, or "" when the failure or its exception
                // is null.
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onFetchPkgInfoDatas(null, ctripHttpFailure == null || ctripHttpFailure.getException() == null ? "" : ctripHttpFailure.getException().getMessage());
                        }
                    }
                });
            }

            @Override
            public void onResponse(CtripHttpResponse ctripHttpResponse) throws IOException {
                String res = ctripHttpResponse.getResponseString();
                LogUtil.d(tag, "fetch by buildid info:" + res);
                try {
                    JSONObject responseJson = new JSONObject(res);
                    // When "success" is missing or false, the callback gets a null list and the
                    // fixed message. When it is true and "pkgData" is present, the callback gets a
                    // one-element list.
                    if (responseJson.optBoolean("success", false)) {
                        JSONObject dataJson = responseJson.optJSONObject("data");
                        JSONObject pkgData = dataJson.optJSONObject("pkgData");
                        if (pkgData != null && callBack != null) {
                            // The lookup is by a single build ID, so the list holds exactly one
                            // model.
                            final ArrayList<PackageDevModel> pkgInfos = new ArrayList<>();
                            PackageDevModel pm = formatPackageModel(pkgData);
                            pkgInfos.add(pm);
                            ThreadUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callBack != null) {
                                        callBack.onFetchPkgInfoDatas(pkgInfos, "");
                                    }
                                }
                            });
                        }
                    } else {
                        ThreadUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onFetchPkgInfoDatas(null, "无增量信息");
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 15000);
    }

    /**
     * onDownloadFailure is used only when the HTTP request fails. onCompleteInstall follows the
     * write and install attempt, and PackageError.None there means the install succeeded.
     */
    public interface DownloadAndInstallPkgCallBack {
        void onDownloadFailure(String errorMsg);

        void onCompleteInstall(PackageError packageError, String detailMag);
    }


    /**
     * 数据结构模型
     */
    public static class PackageDevModel {
        /**
         * These defaults apply only to models built by hand. formatPackageModel overwrites
         * packageType with optString, which yields "" rather than "ReactNative" when the key is
         * missing.
         */
        public String buildId = "";
        public String packageName = "";
        public String currentBuildId = "null";
        public String packageCode = "";
        public String pkgUrl = "";
        public String pkgId = "";
        public String packageType = "ReactNative";
    }

    /**
     * 下载增量和全量包并且安装
     */
    public static void downloadPackageAndInstall(final PackageDevModel pdm, final DownloadAndInstallPkgCallBack callBack) {
        // The download uses a 20000 timeout value, where the lookup passes 15000.
        CtripHTTPClientV2.getInstance().asyncGetWithTimeout(pdm.pkgUrl, null, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure ctripHttpFailure) {
                String logMsg = "Download error. " + pdm.pkgUrl + "; ";

                // The message has the form "Download error. <url>; <exception message>", and the
                // exception part is left out when there is none.
                Exception e = ctripHttpFailure.getException();
                if (e != null) {
                    logMsg += e.getMessage();
                }

                final String finalMsg = logMsg;
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onDownloadFailure(finalMsg);
                        }
                    }
                });
                LogUtil.d(tag, finalMsg);
            }

            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {

                // Copies the dev model into a PackageModel so that PackageUtil's path helpers can
                // be used. productName is set from packageCode, so the download path, the cleanup
                // and the install directory are all keyed by the product code.
                PackageModel fullPackage = new PackageModel();
                fullPackage.pkgURL = pdm.pkgUrl;
                fullPackage.productName = pdm.packageCode;
                fullPackage.productCode = pdm.packageCode;
                fullPackage.packageID = pdm.pkgId;
                fullPackage.packageType = pdm.packageType;
                final String filePath = PackageUtil.toBeSavedDownloadPathForPackageV2(fullPackage);
                // Old full packages for the product are cleared before the new file is written,
                // and cleared again after the install.
                PackageUtil.cleanOldVersionFullPackage(fullPackage.productName);
                saveResponseBytes(response.getResponse(), filePath);
                // This flag makes installFullPackageWithPath delete the downloaded file if the
                // install fails.
                fullPackage.isDownloadedFromServer = true;

                // Passing false selects the branch that unzips from the downloaded file instead of
                // from APK assets.
                final PackageError result = installFullPackageWithPath(filePath, fullPackage, false);
                final String logsDetail = String.format("Model:%s; BuildID:%s", pdm.packageCode, pdm.buildId);
                LogUtil.d(tag, "downloadPackageAndInstall " + logsDetail);
                PackageUtil.cleanOldVersionFullPackage(fullPackage.productName); //安装完成以后做清理操作
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onCompleteInstall(result, logsDetail);
                        }
                    }
                });

            }
        }, 20000);
    }

    /**
     * Returns false for a null response or an empty path, and true only when the body was written
     * and the sink closed without an exception.
     */
    public static boolean saveResponseBytes(Response response, String filePath) {
        if (response == null || StringUtil.emptyOrNull(filePath)) {
            return false;
        }
        boolean success = false;
        try {
            File file = new File(filePath);
            String folder = file.getParent();
            if (StringUtil.emptyOrNull(folder) == false) {
                File parentFile = new File(folder);
                if (parentFile != null) {
                    // mkdir creates only the last directory level. A parent path that exists as a
                    // plain file is deleted and recreated as a directory.
                    if (parentFile.exists() == false) {
                        parentFile.mkdir();
                    }
                    if (parentFile.isDirectory() == false) {
                        parentFile.delete();
                        parentFile.mkdir();
                    }
                }
            }
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            // A response with no body still leaves an empty file and returns true.
            if (response.body() != null) {
                sink.writeAll(response.body().source());
            }
            sink.close();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> logMap = new HashMap<>();
            logMap.put("file", filePath);
            logMap.put("error", e.getLocalizedMessage());
        }
        return success;
    }

    /**
     * 直接安装增量/全量包名
     */
    public static PackageError installFullPackageWithPath(String packageFilePath, PackageModel packageModel, boolean fromAssert) {
        if (packageModel == null) {
            return PackageError.Unknown;
        }

        PackageError packageError = PackageError.None;
        String fullPackageBakDir = PackageUtil.toBeSavedFullTmpPathForPackage(packageModel.productName);
        // The temp unzip directory is emptied first so that leftovers from an earlier run don't
        // mix with the new contents.
        if (new File(fullPackageBakDir).exists()) {
            FileUtil.delFile(fullPackageBakDir);
        }
        if (fromAssert) {
            // The asset branch extracts straight into the webapp root. The package info then goes
            // into the productName subfolder created by that extraction.
            String zipName = PackageUtil.packagePathInApkAssetsDir(packageModel);
            File webappWorkDir = PackageUtil.getWebappWorkDirByModule(packageModel.productName);
            String unzipFullDir = webappWorkDir.getAbsolutePath(); //解压缩到webapp根目录下
            boolean fileUnzipSucc = Un7zUtil.extractAssets(FoundationContextHolder.context, zipName, unzipFullDir); //替换解压
            if (!fileUnzipSucc) {
                packageError = PackageError.Hybrid_Unzip_Asset_File;
            } else {
                PackageUtil.writePackageInfo(packageModel, unzipFullDir + File.separator + packageModel.productName);
            }
        } else {
            // The downloaded archive is unpacked into the temp directory, and the code then
            // expects a productName subfolder in it.
            boolean fileUnzipSucc = PackageDiffUtil.unzipFile(packageFilePath, fullPackageBakDir, packageModel.productName, true);
            if (!fileUnzipSucc) {
                packageError = PackageError.PackageError_Hybrid_Unzip_Full_Pkg;
            } else {
                // 解压全包成功，替换失败的话就无法恢复了
                String fullPackagePath = PackageUtil.getHybridModuleDirectoryPath(packageModel.productName);
                File fullPackageDir = new File(fullPackagePath);
                // If the live module directory already exists, the target becomes the backup path,
                // and any old backup is deleted first so that the rename can succeed. The new
                // contents then land at the backup path rather than on top of the live directory.
                if (fullPackageDir.exists()) {
                    String backupPath = PackageUtil.toBeRenamedBackPathForPackage(packageModel.productName);
                    File backupDir = new File(backupPath);
                    if (backupDir.exists()) {
                        FileUtil.deleteFolderAndFile(backupDir);
                    }
                    fullPackagePath = backupPath;
                }

                File unzipFullDir = new File(fullPackageBakDir + File.separator + packageModel.productName);
                // A successful rename writes the package info at the final path and removes the
                // temp directory. A failed rename reports the rename error and leaves the temp
                // directory in place.
                if (unzipFullDir.renameTo(new File(fullPackagePath))) {

                    PackageUtil.writePackageInfo(packageModel, fullPackagePath);
                    FileUtil.deleteFolderAndFile(new File(fullPackageBakDir));
                    packageError = PackageError.None;
                } else {
                    packageError = PackageError.PackageError_Hybrid_Rename_Full_Bak_Dir;
                }
            }
        }
        // After any failure, only archives downloaded from the server are deleted; packages
        // installed from assets have no file of their own to remove.
        if (packageError != PackageError.None) {
            // 安装全包失败，删除下载的包文件
            if (packageModel.isDownloadedFromServer) {
                FileUtil.delFile(packageFilePath);
            }
        }

        return packageError;
    }
}
