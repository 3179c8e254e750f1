/*
 * Installs offline packages on the device and keeps each product's work and bak directories in
 * step with what was downloaded or bundled in the APK. On the download path,
 * saveDownloadedPackageV2 writes the response to disk and saveDownloadedPackageV4 starts from a
 * file already there; both verify the RSA signature and route by productCode prefix and
 * packageType to the hotfix, plugin, diff-merge, full-unzip, Flutter or native-library installers,
 * then record the model in the database. On the entry path, installPackagesForURL and
 * installPackageForProduct promote a bak directory, a downloaded full package or an APK asset
 * package into the work directory before a product opens, and also install its common packages.
 * Shared state is the static callback lists, the ignore sets guarded by sIgnoreSyncObj, and
 * per-product locks taken on the interned product name. Most methods first call PatchProxy.proxy
 * and, when it reports isSupported, return its result in place of their own body.
 */
package ctrip.android.pkg;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.pkg.util.PackageDiffUtil;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.pkg.util.PackageV3Config;
import ctrip.android.pkg.util.Un7zUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.wireless.android.file.Result;
import ctrip.wireless.android.file.NativeFileWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

/**
 * 离线包安装管理类
 */
@SuppressWarnings("unchecked")
public class PackageInstallManager {

    private static final String TAG = "PackageInstallManager";

    /**
     * Passed to every PatchProxy.proxy call in this class; the nested runnables, the enum and the
     * dispatcher holder each declare their own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Listeners for install start and install done events. A copy-on-write list lets the invoke
     * methods iterate over a snapshot while other threads add or remove listeners.
     */
    private static List<OnPackageInstallCallback> packageInstallCallbackList = new CopyOnWriteArrayList<OnPackageInstallCallback>();

    /**
     * Listeners told about a finished download, but only after a Hybrid, ReactNative, MiniApp or
     * CustomPublish download installs with PackageError.None.
     */
    private static List<OnPackageDownloadFinishCallback> packageDownloadFinishCallbacks = new CopyOnWriteArrayList<OnPackageDownloadFinishCallback>();

    /**
     * A signCode equal to this value, compared without case, makes verifyPackage skip the
     * signature check and makes installPlugin reset the bundle instead of merging.
     */
    private static final String kRestoreFlag = "rst";

    /**
     * Common H5 packages that installHybridPackagesForProduct installs after every hybrid product,
     * in the order they are added below; isCommonPackageForProductName also reads this list.
     */
    private static final ArrayList<String>
            h5CommonPackageNames = new ArrayList<String>();

    /**
     * Products listed here make installPackageForProductV2 return false at once;
     * addIgnoreInstallForProduct also puts them into the work-directly set.
     */
    private static Set<String> ignoreInstallSet = new HashSet<>();

    /**
     * Products listed here never take the direct-to-work install in wrapInstallFullPackageWithPath
     * or wrapInstallDownloadDiffPackageWithInstallWorkDirectly, and fall back to the generic or
     * bak-based path instead.
     */
    private static Set<String> ignoreInstallWorkDirectlySet = new HashSet<>();

    /**
     * Lock for every read and write of ignoreInstallWorkDirectlySet.
     */
    private static final Object sIgnoreSyncObj = new Object();

    /**
     * 是否异步派发安装任务
     */
    public static boolean asyncInstall = true;

    static {
        // Insertion order is install order: the loop in installHybridPackagesForProduct walks this
        // list front to back.
        h5CommonPackageNames.add("advertisement");
        h5CommonPackageNames.add("lizard");
        h5CommonPackageNames.add("bridgejs");
        h5CommonPackageNames.add("h5_common");
        h5CommonPackageNames.add("ubt");
        h5CommonPackageNames.add("basewidget");
        h5CommonPackageNames.add("TBCommon");
        h5CommonPackageNames.add("hybrid3");
    }

    /**
     * Common React Native packages installed after each RN product by installRNPackagesForProduct,
     * in this order.
     */
    private static final ArrayList<String> rnCommonPackageNames = new ArrayList<>();

    static {
        rnCommonPackageNames.add("rn_common");
        rnCommonPackageNames.add("hy_flight_res");
    }

    /*******
     * 更新成功后的回调函数集合接口
     */
    public interface OnPackageInstallCallback {

        /**
         * Called only after a successful install. path is the work path for bak and full installs,
         * and an empty string for diff installs; fromTag is one of fromBakDir, fromInApp,
         * fromShareDiff, fromCustomerDiff, or an empty string for a downloaded full package.
         */
        void installNewPackagedDone(String prodctName, String path, String fromTag);

        /**
         * fromTag is downloadDiff, downloadFull or fromInstallBak. For the two download tags, path
         * is empty when the save methods send the event, and is the work path when the
         * direct-to-work diff path sends it.
         */
        void installNewPackagesStart(String prodctName, String path, String fromTag);
    }

    /******
     * 下载成功后函数回调接口
     */
    public interface OnPackageDownloadFinishCallback {

        /**
         * Receives the PackageModel productName of the package that was just installed.
         */
        void onPackageDownloadFinish(String productName);
    }

    /**
     * Runs on the installing thread. An exception thrown by a listener reaches the caller and
     * skips the listeners after it.
     */
    static void invokeInstallStart(String productName, String newPkgPath, String fromTag) {
        if (PatchProxy.proxy(new Object[]{productName, newPkgPath, fromTag}, null, changeQuickRedirect, true, 24732, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        for (OnPackageInstallCallback callback : packageInstallCallbackList) {
            callback.installNewPackagesStart(productName, newPkgPath, fromTag);
        }
    }

    /**
     * Same delivery rules as invokeInstallStart; callers call it only when their install returned
     * PackageError.None.
     */
    public static void invokeInstallDone(String productName, String path, String fromTag) {
        if (PatchProxy.proxy(new Object[]{productName, path, fromTag}, null, changeQuickRedirect, true, 24733, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        for (OnPackageInstallCallback callback : packageInstallCallbackList) {
            callback.installNewPackagedDone(productName, path, fromTag);
        }
    }

    /**
     * Gives the same notifications as invokeInstallDone; the two differ only in the PatchProxy id
     * they pass.
     */
    public static void invokeInstallDoneV2(String productName, String path, String fromTag) {
        if (PatchProxy.proxy(new Object[]{productName, path, fromTag}, null, changeQuickRedirect, true, 24734, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        for (OnPackageInstallCallback callback : packageInstallCallbackList) {
            callback.installNewPackagedDone(productName, path, fromTag);
        }
    }

    /**
     * Duplicates are kept, so a callback added twice is notified twice per download.
     */
    public static void addPackageDownloadFinishCallback(OnPackageDownloadFinishCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, null, changeQuickRedirect, true, 24728, new Class[]{OnPackageDownloadFinishCallback.class}).isSupported) {
            return;
        }
        packageDownloadFinishCallbacks.add(callback);
    }

    /**
     * Removes only the first matching entry from the copy-on-write list.
     */
    public static void removePackageDownloadFinishCallback(OnPackageDownloadFinishCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, null, changeQuickRedirect, true, 24729, new Class[]{OnPackageDownloadFinishCallback.class}).isSupported) {
            return;
        }
        packageDownloadFinishCallbacks.remove(callback);
    }

    /**
     * Adds a listener for both start and done events; duplicates are kept.
     */
    public static void addPackageInstallCallbackList(
            OnPackageInstallCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, null, changeQuickRedirect, true, 24730, new Class[]{OnPackageInstallCallback.class}).isSupported) {
            return;
        }
        packageInstallCallbackList.add(callback);
    }

    /**
     * Removes the first matching listener; a listener not in the list is ignored.
     */
    public static void removePackageInstallCallbackList(
            OnPackageInstallCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, null, changeQuickRedirect, true, 24731, new Class[]{OnPackageInstallCallback.class}).isSupported) {
            return;
        }
        packageInstallCallbackList.remove(callback);
    }

    /**
     * 进入业务模块时，安装离线包
     */
    public static synchronized boolean installHybridPackagesForProduct(Context context, String productName) {
        // Holds the class lock, so it runs one call at a time together with
        // installRNPackagesForProduct, installPackagesForURL and installPlugin. It installs the
        // product first and then each H5 common package, and returns only the product's own
        // result.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, productName}, null, changeQuickRedirect, true, 24750, new Class[]{Context.class, String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A null context is only checked here and is never used below.
        if (StringUtil.emptyOrNull(productName) || context == null) {
            return false;
        }
        PackageLogUtil.xlgLog("[H5-Begin]进入业务:" + productName);
        //先安装进入的业务模块包
        boolean isInstalled = installPackageForProduct(productName);

        //依次安装common包
        for (String commonPackage : h5CommonPackageNames) {
            // Results for common packages are dropped; a failed common install does not change the
            // return value.
            installPackageForProduct(commonPackage);
        }
        PackageLogUtil.xlgLog("[H5-End]进入业务:" + productName);
        return isInstalled;
    }

    /**
     * Only a productCode starting with "hf", matched case-sensitively, counts: "hfApp" is true,
     * "HFApp" is false. The save methods test this before packageType, so such a package goes to
     * installHotfix whatever its type.
     */
    private static boolean isPkgTypeHotfix(PackageModel pkgModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pkgModel}, null, changeQuickRedirect, true, 24760, new Class[]{PackageModel.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (pkgModel != null && pkgModel.productCode != null && pkgModel.productCode.startsWith("hf")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends one o_save_file_failed metric. It carries the Result code and message when present, or
     * a fixed message when the writer returned null, plus the target path.
     */
    private static void reportSaveFileError(Result result, String targetPath) {
        if (PatchProxy.proxy(new Object[]{result, targetPath}, null, changeQuickRedirect, true, 24754, new Class[]{Result.class, String.class}).isSupported) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        if (result != null) {
            map.put("code", result.code);
            map.put("message", result.message);
        } else {
            map.put("message", "result is empty");
        }
        map.put("Source", "FileWriter");
        map.put("realSavedPath", targetPath);
        UBTLogUtil.logMetric("o_save_file_failed", 1, map);
    }

    /**
     * Streams the input through NativeFileWriter in 10240-byte chunks and returns true only when
     * open, every write and close all succeed. A failed step reports a metric and returns false.
     * The input stream is closed here only on reaching end of stream.
     */
    public static boolean writeToFileWithFileWriter(InputStream inputStream, String targetPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inputStream, targetPath}, null, changeQuickRedirect, true, 24753, new Class[]{InputStream.class, String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Buffer of 1024 * 10 = 10240 bytes. A 25000-byte body is read as 10240, 10240 and 4520
        // bytes, and then read returns -1.
        byte[] fileContent = new byte[1024 * 10];
        int readReternId = 0;
        NativeFileWriter nativeFileWriter = new NativeFileWriter();
        try {
            // A failed open returns before any byte is read.
            Result result = nativeFileWriter.open(targetPath);
            if (result == null || !result.success()) {
                reportSaveFileError(result, targetPath);
                return false;
            }
            while (true) {
                readReternId = inputStream.read(fileContent);
                if (readReternId == -1) {
                    inputStream.close();
                    // A true result also needs close to succeed.
                    result = nativeFileWriter.close();
                    if (result != null && result.success()) {
                        return true;
                    }
                    reportSaveFileError(result, targetPath);
                    continue;
                }
                // Passes the count actually read, so a short last chunk writes only its valid
                // bytes and not stale buffer contents.
                result = nativeFileWriter.write(fileContent, readReternId);
                if (result != null && result.success()) {
                } else {
                    reportSaveFileError(result, targetPath);
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception, such as an I/O error during read, becomes a metric with the exception
            // message and a false result.
            e.printStackTrace();
            HashMap<String, Object> map = new HashMap<>();
            map.put("failReason", e.getMessage());
            map.put("Source", "FileWriter");
            map.put("realSavedPath", targetPath);
            map.put("error", e.getLocalizedMessage());
            UBTLogUtil.logMetric("o_save_file_failed", 1, map);
            return false;
        }

    }

    /**
     * 保存下载的数据到指定路径
     */
    public static boolean saveResponseBytes(Response response, String targetPath) {
        // Passes an empty productName, so canUseTmp is always false here, and a fresh PackageModel
        // that only receives the useNewSave flag.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{response, targetPath}, null, PackageInstallManager.changeQuickRedirect, true, 24751, new Class[]{Response.class, String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return saveResponseBytes(response, targetPath, "", new PackageModel());
    }

    public static boolean saveResponseBytes(Response response, String targetPath, String productName, PackageModel packageModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response, targetPath, productName, packageModel}, null, changeQuickRedirect, true, 24752, new Class[]{Response.class, String.class, String.class, PackageModel.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // A null response or an empty targetPath returns false without logging anything.
        if (response != null && !StringUtil.emptyOrNull(targetPath)) {
            boolean canUseTmp = false;
            String realSavedPath = targetPath;
            try {
                // Bytes go to a per-module temp path only when the config enables download temp
                // files and a productName is given; otherwise they are written straight to
                // targetPath.
                canUseTmp = (!PackageV3Config.enableDownloadTmp() || !StringUtil.isNotEmpty(productName)) ? false : true;
                if (canUseTmp) {
                    realSavedPath = PackageUtil.getDownloadTmpDirByModule(productName);
                }
                // File.mkdir creates only the last directory level. If a regular file sits where
                // the parent directory should be, it is deleted and replaced by a directory.
                File downloadFile = new File(realSavedPath);
                String savedDirPath = downloadFile.getParent();
                if (!StringUtil.emptyOrNull(savedDirPath)) {
                    File savedPathFile = new File(savedDirPath);
                    if (!savedPathFile.exists()) {
                        savedPathFile.mkdir();
                    }
                    if (!savedPathFile.isDirectory()) {
                        savedPathFile.delete();
                        savedPathFile.mkdir();
                    }

                }
                // The config picks the writer: NativeFileWriter when useNewSave is on, otherwise
                // Okio. The choice is recorded on packageModel.useNewSave so later steps can see
                // which writer was used.
                if (PackageV3Config.useNewSave()) {
                    if (packageModel != null) {
                        packageModel.useNewSave = true;
                    }
                    InputStream inputStream = response.body().byteStream();
                    writeToFileWithFileWriter(inputStream, downloadFile.getAbsolutePath());
                } else {
                    if (packageModel != null) {
                        packageModel.useNewSave = false;
                    }
                    // Okio copies the whole response body source into a buffered file sink, and
                    // close flushes what is left in the buffer.
                    BufferedSink sink = Okio.buffer(Okio.sink(downloadFile));
                    BufferedSource source = response.body().source();
                    sink.writeAll(source);
                    sink.close();
                }
                // When a temp path was used, the finished file is copied to targetPath and the
                // temp file is removed.
                if (canUseTmp) {
                    FileUtil.copyFile(realSavedPath, targetPath);
                    FileUtil.delFile(realSavedPath);
                }
                return true;
            } catch (Exception e) {
                // An exception from any step, including a null response body, is logged with both
                // paths and the method returns false.
                e.printStackTrace();
                HashMap<String, Object> map = new HashMap<>();
                map.put("file", targetPath);
                map.put("realSavedPath", realSavedPath);
                map.put("error", e.getLocalizedMessage());
                UBTLogUtil.logMetric("o_save_file_failed", 1, map);
            }

        }
        return false;
    }

    /**
     * 保存下载的新版离线包到指定的floder下
     *
     * @param packageModel 安装离线包对象
     * @param response     下载响应
     * @return 安装错误码
     */
    public static PackageError saveDownloadedPackageV2(PackageModel packageModel, Response response) {
        // Runs the whole pipeline for a downloaded package: save, verify, install by type, notify,
        // then write the database record. A null model or response returns Unknown, and nothing is
        // written in that case.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{packageModel, response}, null, changeQuickRedirect, true, 24756, new Class[]{PackageModel.class, Response.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        if (packageModel != null && response != null) {
            PackageError installErrorNo = PackageError.None;
            // Both this method and saveDownloadedPackageV4 use this path for the same model, so V4
            // can find the file that a save here produced.
            String targetPath = PackageUtil.toBeSavedDownloadPathForPackageV2(packageModel);
            // increFlag 0 is a full package (the branch below treats 1 as a diff), so older full
            // packages of the product are cleaned before the new one is saved.
            if (packageModel.increFlag == 0) {
                PackageUtil.cleanOldVersionFullPackage(packageModel.productName);
            }
            // Bundle files get a "_fullTmp_" suffix: ".../pkg" becomes ".../pkg_fullTmp_", and
            // installPlugin then merges it into ".../pkg_fullTmp_.cz".
            if ("Bundle".equalsIgnoreCase(packageModel.packageType)) {
                //插件类型先保存为 _fullTmp_ 临时文件
                targetPath = targetPath + "_fullTmp_";
            }
            // The model is passed so saveResponseBytes can record which writer it used and pick
            // the per-module temp path.
            boolean saveSuccess = saveResponseBytes(response, targetPath, packageModel.productName, packageModel);

            // Stamped whether or not the save succeeded.
            packageModel.finishSaveTimestamp = System.currentTimeMillis();

            // Hotfix, plugin and QigsawHotfix installs set this, so their database record is
            // written below even when the install itself fails.
            boolean isAutoInstall = false;
            if (saveSuccess) {
                //验证包的数字签名
                installErrorNo = verifyPackage(packageModel, targetPath);

                if (installErrorNo == PackageError.None) {
                    // The "hf" prefix test comes before every packageType test, so it decides
                    // first.
                    if (isPkgTypeHotfix(packageModel)) {
                        installErrorNo = installHotfix(packageModel, targetPath);
                        isAutoInstall = true;
                    } else if ("Bundle".equalsIgnoreCase(packageModel.packageType)) {
                        LogUtil.d(TAG, "pkgType_Plugin");
                        installErrorNo = installPlugin(packageModel, targetPath);
                        isAutoInstall = true;
                    } else if ("Hybrid".equalsIgnoreCase(packageModel.packageType) ||
                            "ReactNative".equalsIgnoreCase(packageModel.packageType)
                            || "MiniApp".equalsIgnoreCase(packageModel.packageType)
                            || "CustomPublish".equalsIgnoreCase(packageModel.packageType)) {

                        // Inside the hybrid-like types, a productCode starting with QigsawHotfix
                        // is sent to installQigsawHotfix instead of the hybrid installer.
                        if (StringUtil.emptyOrNull(packageModel.productCode) == false && packageModel.productCode.startsWith("QigsawHotfix")) {
                            LogUtil.d(TAG, "QigsawHotfix");
                            installErrorNo = installQigsawHotfix(packageModel, targetPath);
                            isAutoInstall = true;

                        } else {
                            // Marks the file as a server download, so a failed full install
                            // deletes it and resets the download history.
                            packageModel.isDownloadedFromServer = true;

                            // increFlag 1 is a diff package, merged against an existing base; any
                            // other value takes the full-package branch.
                            if (packageModel.increFlag == 1) {
                                invokeInstallStart(packageModel.productName, "", "downloadDiff");

                                //patch包
                                installErrorNo = wrapInstallDownloadDiffPackageWithInstallWorkDirectly(packageModel, targetPath);
                            } else {
                                invokeInstallStart(packageModel.productName, "", "downloadFull");

                                //全量包
                                installErrorNo = installFullPackageWithPath(
                                        targetPath,
                                        packageModel,
                                        false);
                            }

                            // One try wraps the whole loop, so a callback that throws stops the
                            // callbacks after it, while the install result stays None.
                            if (installErrorNo == PackageError.None) {
                                try {
                                    for (OnPackageDownloadFinishCallback callback : packageDownloadFinishCallbacks) {
                                        if (callback != null) {
                                            callback.onPackageDownloadFinish(packageModel.productName);
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtil.e("error when notification download finish callback");
                                }
                            } else {
                                //下载安装失败，清理key，保证下次能正常下载
                                PackageManager.removeCachedResponseForProduct(packageModel.productName);
                            }
                            // The event payload puts productCode under the key "productName".
                            if ("CustomPublish".equalsIgnoreCase(packageModel.packageType) && installErrorNo == PackageError.None) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("productName", packageModel.productCode);
                                    CtripEventCenter.getInstance().sendMessage("CUSTOM_PKG_DOWNLOAD_SUCCESS_NOTIFICATION", jsonObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    } else if ("FlutterAndroidHotfix".equalsIgnoreCase(packageModel.packageType)) {
                        // verifyPackage returns None for this type without checking the file, so
                        // this branch runs after any successful save.
                        LogUtil.d(TAG, "pkgType_FlutterAndroidHotfix");
                        installErrorNo = installFlutterAndroidHotfix(packageModel, targetPath);
                    } else if ("So".equalsIgnoreCase(packageModel.packageType) || "TripRes".equalsIgnoreCase(packageModel.packageType)) {
                        // Any packageType not matched by these branches leaves installErrorNo at
                        // None, so its model is still written to the database below.
                        LogUtil.d(TAG, "pkgType_DynamicSo");
                        installErrorNo = installDynamicSo(packageModel, targetPath);
                    }
                } else {
                    //验证失败将包删除
                    FileUtil.deleteFolderAndFile(new File(targetPath));
                }
            } else {
                // A failed save deletes the partial file at targetPath so the next attempt starts
                // clean.
                installErrorNo = PackageError.Save_Download_File;
                //写文件失败删除文件
                FileUtil.deleteFolderAndFile(new File(targetPath));
            }

            // So and TripRes packages return their install result here and are never written to
            // the download database.
            if ("So".equalsIgnoreCase(packageModel.packageType) || "TripRes".equalsIgnoreCase(packageModel.packageType)) {
                //so库下载完直接安装,无需保存至DB。
                return installErrorNo;
            }

            // A database write failure overrides any earlier code: a hotfix that returns
            // Hotfix_Dup_Install is reported as Save_H5_History_Db if the write also fails.
            if (installErrorNo == PackageError.None || isAutoInstall) {
                //保存下载完成的离线包信息
                boolean written = PackageDBUtil.saveDownloadedHybridPackageModel(packageModel);
                if (!written) {
                    installErrorNo = PackageError.Save_H5_History_Db;
                }

            }
            // Log line holding the product, package id, URL and final error code.
            PackageLogUtil.xlgLog("####下载安装V2【" + packageModel.productName + "】,PkgID=" + packageModel.packageID + ", URL=" + packageModel.pkgURL + ", ret=" + installErrorNo);

            return installErrorNo;
        }

        return PackageError.Unknown;
    }

    /**
     * 校验并安装已保存在下载路径下的离线包
     *
     * @param packageModel 安装离线包对象
     * @param response     下载响应
     * @return 安装错误码
     */
    public static PackageError saveDownloadedPackageV4(PackageModel packageModel, Response response) {
        // Same verify-and-install flow as saveDownloadedPackageV2 but starts from a file already
        // at the target path. It does not save the body, clean old full packages, stamp
        // finishSaveTimestamp or clear the cached response on failure. response is only checked
        // for null. A change to the type dispatch has to be made in both methods to keep them
        // alike.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{packageModel, response}, null, changeQuickRedirect, true, 24755, new Class[]{PackageModel.class, Response.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        if (packageModel != null && response != null) {
            String targetPath = PackageUtil.toBeSavedDownloadPathForPackageV2(packageModel);
            // Must match the suffix that saveDownloadedPackageV2 adds when saving Bundle files, or
            // verification finds no file.
            if ("Bundle".equalsIgnoreCase(packageModel.packageType)) {
                targetPath = targetPath + "_fullTmp_";
            }

            boolean isAutoInstall = false;
            //验证包的数字签名
            PackageError installErrorNo = verifyPackage(packageModel, targetPath);

            if (installErrorNo == PackageError.None) {
                if (isPkgTypeHotfix(packageModel)) {
                    installErrorNo = installHotfix(packageModel, targetPath);
                    isAutoInstall = true;
                } else if ("Bundle".equalsIgnoreCase(packageModel.packageType)) {
                    LogUtil.d(TAG, "pkgType_Plugin");
                    installErrorNo = installPlugin(packageModel, targetPath);
                    isAutoInstall = true;
                } else if ("Hybrid".equalsIgnoreCase(packageModel.packageType) ||
                        "ReactNative".equalsIgnoreCase(packageModel.packageType)
                        || "MiniApp".equalsIgnoreCase(packageModel.packageType)
                        || "CustomPublish".equalsIgnoreCase(packageModel.packageType)) {

                    if (StringUtil.emptyOrNull(packageModel.productCode) == false && packageModel.productCode.startsWith("QigsawHotfix")) {
                        LogUtil.d(TAG, "QigsawHotfix");
                        installErrorNo = installQigsawHotfix(packageModel, targetPath);
                        isAutoInstall = true;
                    } else {
                        packageModel.isDownloadedFromServer = true;

                        if (packageModel.increFlag == 1) {
                            invokeInstallStart(packageModel.productName, "", "downloadDiff");

                            //patch包
                            installErrorNo = wrapInstallDownloadDiffPackageWithInstallWorkDirectly(packageModel, targetPath);
                        } else {
                            invokeInstallStart(packageModel.productName, "", "downloadFull");

                            //全量包
                            installErrorNo = installFullPackageWithPath(
                                    targetPath,
                                    packageModel,
                                    false);
                        }

                        // On failure there is no cached-response cleanup here, unlike the V2 save
                        // path.
                        if (installErrorNo == PackageError.None) {
                            try {
                                for (OnPackageDownloadFinishCallback callback : packageDownloadFinishCallbacks) {
                                    if (callback != null) {
                                        callback.onPackageDownloadFinish(packageModel.productName);
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.e("error when notification download finish callback");
                            }
                        }
                        if ("CustomPublish".equalsIgnoreCase(packageModel.packageType) && installErrorNo == PackageError.None) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("productName", packageModel.productCode);
                                CtripEventCenter.getInstance().sendMessage("CUSTOM_PKG_DOWNLOAD_SUCCESS_NOTIFICATION", jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else if ("FlutterAndroidHotfix".equalsIgnoreCase(packageModel.packageType)) {
                    LogUtil.d(TAG, "pkgType_FlutterAndroidHotfix");
                    installErrorNo = installFlutterAndroidHotfix(packageModel, targetPath);
                } else if ("So".equalsIgnoreCase(packageModel.packageType) || "TripRes".equalsIgnoreCase(packageModel.packageType)) {
                    LogUtil.d(TAG, "pkgType_DynamicSo");
                    installErrorNo = installDynamicSo(packageModel, targetPath);
                }
            } else {
                //验证失败将包删除
                FileUtil.deleteFolderAndFile(new File(targetPath));
            }

            // So and TripRes skip the database write here too.
            if ("So".equalsIgnoreCase(packageModel.packageType) || "TripRes".equalsIgnoreCase(packageModel.packageType)) {
                //so库下载完直接安装,无需保存至DB。
                return installErrorNo;
            }

            // Same rule as in V2: success or an auto-install type writes the record, and a failed
            // write becomes Save_H5_History_Db.
            if (installErrorNo == PackageError.None || isAutoInstall) {
                //保存下载完成的离线包信息
                boolean written = PackageDBUtil.saveDownloadedHybridPackageModel(packageModel);
                if (!written) {
                    installErrorNo = PackageError.Save_H5_History_Db;
                }
            }
            PackageLogUtil.xlgLog("####下载安装V2【" + packageModel.productName + "】,PkgID=" + packageModel.packageID + ", URL=" + packageModel.pkgURL + ", ret=" + installErrorNo);

            return installErrorNo;
        }

        return PackageError.Unknown;
    }

    private static PackageError verifyPackage(PackageModel packageModel, String newSaveFilePath) {
        // Returns Unknown when the model or its productCode is null. FlutterAndroidHotfix packages
        // and packages whose signCode is the restore flag pass without any check. Otherwise the
        // file's SHA-256 RSA signature is checked against signCode with the general public key,
        // and on failure the file is deleted and Check_Signature is returned.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{packageModel, newSaveFilePath}, null, changeQuickRedirect, true, 24740, new Class[]{PackageModel.class, String.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        if (packageModel != null && packageModel.productCode != null) {
            if (StringUtil.equalsIgnoreCase(packageModel.packageType,"FlutterAndroidHotfix")){
                return  PackageError.None;
            }
            PackageError installErrorNo = PackageError.None;

            // 恢复包跳过验证
            if (kRestoreFlag.equalsIgnoreCase(packageModel.signCode)) {
                return installErrorNo;
            }

            boolean isVerified = false;
            String exceptionMessage = "";
            String exceptionStackTrace = "";
            String downMD5 = "";

            //离线包验签
            try {
                // An exception here leaves isVerified false; its stack and message are kept only
                // for the log.
                isVerified = RSAUtil.RSAVerifyBySHA256(new File(newSaveFilePath), RSAUtil.getGeneralPubKey(), packageModel.signCode);
            } catch (Exception e) {
                e.printStackTrace();
                exceptionStackTrace = getStackTraceString(e.getStackTrace());
                exceptionMessage = e.getMessage();
            }
            if (!isVerified) {
                File file = new File(newSaveFilePath);

                boolean hasFile = true;
                boolean deleteRes = false;
                if (file.exists()) {
                    // The MD5 is worked out only for the failure log and never changes the result.
                    downMD5 = PackageDiffUtil.getFileMD5(file);
                } else {
                    hasFile = false;
                }

                // 检测md5值是否一致
                boolean isDownloadSuccess = false;
                if (StringUtil.isNotEmpty(downMD5)) {
                    // isDownloadSuccess lets the log tell a corrupt download (MD5 differs from
                    // mD5code) from intact bytes that failed the signature check.
                    isDownloadSuccess = downMD5.equalsIgnoreCase(packageModel.mD5code);
                }

                // 验签失败删除文件
                deleteRes = file.delete();

                // Every failed check returns Check_Signature, whether the file existed and whether
                // its MD5 matched.
                installErrorNo = PackageError.Check_Signature;

                Map<String, String> map = new HashMap<>();
                map.put("verifiedFailDelete", deleteRes ? "1" : "0");
                map.put("isDownloadSuccess", isDownloadSuccess ? "1" : "0");
                map.put("downloadMd5", downMD5);
                map.put("originMd5", packageModel.mD5code);
                map.put("isFileExists", hasFile ? "1" : "0");
                map.put("model_signCode", packageModel.signCode);
                map.put("detailFailReason", exceptionStackTrace);
                map.put("detailMessage", exceptionMessage);
                // The trace records whether deletion worked, the two MD5 values, whether the file
                // existed, the signCode and the exception details.
                UBTLogUtil.logDevTrace("pkg_check_signature_fail", map);
            }
            return installErrorNo;
        }
        return PackageError.Unknown;
    }

    private static PackageError installHotfix(PackageModel model, String path) {
        // Passes the file as a stream to the install provider together with productCode and
        // package id, then turns the provider's int result into a PackageError. The downloaded
        // file is deleted afterward in every case.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model, path}, null, changeQuickRedirect, true, 24736, new Class[]{PackageModel.class, String.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        int ret;
        PackageError installErrorNo = PackageError.None;
        try {
            InputStream patchFileIS = new FileInputStream(path);
            ret = PackageConfig.installProvider.installHotfix(model.productCode, model.getPkgId(), patchFileIS);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing file, uses the same code 10 that the switch maps
            // to Unknown.
            ret = 10;// other exception
        }

        // Codes 3 and 2 both map to Hotfix_Obtain_Patch_Fail. A code not listed, such as 0, leaves
        // installErrorNo at None.
        switch (ret) {
            case 1:
                installErrorNo = PackageError.Hotfix_OS_Version;
                break;
            case 3:
            case 2:
                installErrorNo = PackageError.Hotfix_Obtain_Patch_Fail;
                break;
            case 4:
                installErrorNo = PackageError.Hotfix_Class_Resolve_Fail;
                break;
            case 5:
                installErrorNo = PackageError.Hotfix_Class_Instantiation_Fail;
                break;
            case 6:
                installErrorNo = PackageError.Hotfix_Entry_ClassInfo_File_Resolve_Fail;
                break;
            case 7:
                installErrorNo = PackageError.Hotfix_Invalid_Patch_File;
                break;
            case 8:
                installErrorNo = PackageError.Hotfix_Map_File_Empty;
                break;
            case 9:
                installErrorNo = PackageError.Hotfix_Not_Complete;
                break;
            case -1:
                installErrorNo = PackageError.Hotfix_Rollback_Patch_Fail;
                break;
            case 11:
                installErrorNo = PackageError.Hotfix_Dup_Install;
                break;
            case 10: // other exception
                installErrorNo = PackageError.Unknown;
                break;
        }

        // Deleted whatever the result, so a failed hotfix is not retried from this file.
        new File(path).delete();

        // Metric name shared with installQigsawHotfix.
        PackageLogUtil.logDownloadMetrics("o_h5_hotfix_install", 1.0D, model, installErrorNo, null);

        return installErrorNo;
    }

    private static synchronized PackageError installPlugin(PackageModel model, String path) {
        // Static synchronized, so it shares the class lock with the product and URL install
        // methods. Restore packages reset the bundle; other packages are merged with the bundle's
        // original APK into a ".cz" file that the provider installs.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model, path}, null, changeQuickRedirect, true, 24739, new Class[]{PackageModel.class, String.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        // Returns before touching the file, so the downloaded file stays on disk in this case.
        if (model == null || model.productCode == null) {
            return PackageError.Unknown;
        }
        PackageError installErrorNo = PackageError.None;
        LogUtil.d("install_plugin", "in model:" + model.productCode);
        // A restore package asks the provider to install the literal path "to_be_reset_rst"
        // instead of a file.
        if (kRestoreFlag.equalsIgnoreCase(model.signCode)) {
            //恢复包，重置插件
            boolean isInstallSuccess = PackageConfig.installProvider.installBundle(model.productCode, "to_be_reset_rst");
            LogUtil.d("install_plugin", "model:" + model.productCode + "_ret=" + isInstallSuccess);
            if (!isInstallSuccess) {
                installErrorNo = PackageError.Plugin_Install;
            }
        } else {
            LogUtil.e("BundleMerger", "installPlugin" + model.productCode);
            // Without an original APK path there is nothing to merge against, and the result is
            // Unknown.
            String originalApkPath = PackageConfig.installProvider.getBundleOriginalApkPath(model.productCode);
            if (!StringUtil.emptyOrNull(originalApkPath)) {
                //原始apk与差分包合并为 .cz 文件后安装
                String mergedPath = path + ".cz";
                // The merged output sits next to the download, for example ".../pkg_fullTmp_"
                // gives ".../pkg_fullTmp_.cz".
                int mergeRet = PackageDiffUtil.mergeZipFile(FoundationContextHolder.context, originalApkPath, path, mergedPath, model);
                // Only a merge result of 0 goes on to installBundle; any other value is logged and
                // becomes Plugin_Merge.
                if (mergeRet == 0) {
                    boolean isInstallSuccess = PackageConfig.installProvider.installBundle(model.productCode, mergedPath);
                    LogUtil.e("BundleMerger", "isInstallSuccess:" + isInstallSuccess);
                    if (!isInstallSuccess) {
                        installErrorNo = PackageError.Plugin_Install;
                    }
                } else {
                    installErrorNo = PackageError.Plugin_Merge;
                    LogUtil.e("BundleMerger", "mergeRet:" + mergeRet);
                }
            } else {
                LogUtil.e("BundleMerger", "Bundle" + model.productCode + " is null");
                installErrorNo = PackageError.Unknown;
            }
        }
        // Only the downloaded diff file is removed here.
        new File(path).delete();
        PackageLogUtil.logDownloadMetrics("o_h5_bundle_install", 1.0D, model, installErrorNo, null);
        return installErrorNo;
    }

    private static PackageError installQigsawHotfix(PackageModel model, String path) {
        // Like installHotfix, but calls installHotfixV2 with only the productCode. The negative
        // codes -1 to -13 each map to their own QigsawHotfix error, 10 and any exception map to
        // Unknown, and other codes leave None.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model, path}, null, changeQuickRedirect, true, 24735, new Class[]{PackageModel.class, String.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        int ret;
        PackageError installErrorNo = PackageError.None;
        try {
            InputStream patchFileIS = new FileInputStream(path);
            ret = PackageConfig.installProvider.installHotfixV2(model.productCode, patchFileIS);
        } catch (Exception e) {
            e.printStackTrace();
            // Same code 10 as in installHotfix, so an exception and a provider result of 10 are
            // reported the same way.
            ret = 10;// other exception
        }
        switch (ret) {
            case -13:
                installErrorNo = PackageError.QigsawHotfix_MD5_Check_Failed;
                break;
            case -12:
                installErrorNo = PackageError.QigsawHotfix_Signature_Verification_Failed;
                break;
            case -11:
                installErrorNo = PackageError.QigsawHotfix_Apk_File_Illegal;
                break;
            case -10:
                installErrorNo = PackageError.QigsawHotfix_Copy_Apk_File_Failed;
                break;
            case -9:
                installErrorNo = PackageError.QigsawHotfix_Obtain_SplitInfo_Failed;
                break;
            case -8:
                installErrorNo = PackageError.QigsawHotfix_Obtain_Split_Details_Failed;
                break;
            case -7:
                installErrorNo = PackageError.QigsawHotfix_Parse_SplitInfo_Contents_Failed;
                break;
            case -6:
                installErrorNo = PackageError.QigsawHotfix_Patch_Items_Not_Exist;
                break;
            case -5:
                installErrorNo = PackageError.QigsawHotfix_UnZip_Results_Invalid;
                break;
            case -4:
                installErrorNo = PackageError.QigsawHotfix_Patch_UnZip_Dir_Generate_Failed;
                break;
            case -3:
                installErrorNo = PackageError.QigsawHotfix_Copy_Patch_To_Work_Dir_Failed;
                break;
            case -2:
                installErrorNo = PackageError.QigsawHotfix_Work_Dir_Generate_Failed;
                break;
            case -1:
                installErrorNo = PackageError.QigsawHotfix_Illegal_Input;
                break;
            case 10: // other exception
                installErrorNo = PackageError.Unknown;
                break;
        }

        // The file is deleted on every outcome, and the metric name is the same one installHotfix
        // uses.
        new File(path).delete();
        PackageLogUtil.logDownloadMetrics("o_h5_hotfix_install", 1.0D, model, installErrorNo, null);
        return installErrorNo;
    }

    private static PackageError installDownloadDiffPackageCombineWork(PackageModel packageIfo, String toBeSaveFilePath) {
        // Picks the base for a diff by comparing requestPkgID with the in-use work id, the bak id,
        // the downloaded full id and the APK full id, in that order, and the first match wins. If
        // none match, nothing is merged, the diff file is still deleted and None is returned.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{packageIfo, toBeSaveFilePath}, null, changeQuickRedirect, true, 24758, new Class[]{PackageModel.class, String.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        PackageError installErrorNo = PackageError.None;
        String productName = packageIfo.productName;
        // All ids are compared as ints after StringUtil.toInt, so "105" and the work id "105"
        // match as 105 == 105.
        int diffBasePkgId = StringUtil.toInt(packageIfo.requestPkgID);
        String workPath = PackageUtil.getHybridModuleDirectoryPath(productName);
        String bakPath = PackageUtil.toBeRenamedBackPathForPackage(productName);

        PackageModel inUsePkg = PackageUtil.getInUsePackageIfo(productName);
        String worksId = "";
        if (inUsePkg != null) {
            worksId = inUsePkg.getPkgId();
        }

        PackageModel inBakPkg = PackageUtil.getInBakPackageIfo(productName);
        String bakId = "";
        if (inBakPkg != null) {
            bakId = inBakPkg.getPkgId();
        }
        String downloadId = PackageUtil.inDownloadDirFullPkgIdForProduct(productName);
        String appId = PackageUtil.inApkFullPkgIdForProduct(productName);

        int worksIdIntValue = StringUtil.toInt(worksId);
        int bakIdIntValue = StringUtil.toInt(bakId);
        int downloadIdIntValue = StringUtil.toInt(downloadId);
        int appIdIntValue = StringUtil.toInt(appId);

        // Copy type is taken from the config before any merge so that PackageDiffUtil can read it
        // from the model.
        packageIfo.copyType = PackageV3Config.getPackageCopyType();

        // Example: requestPkgID 105, work 105 and bak 103 merge against the work directory, with
        // installSource DiffToGenericFromWork.
        if (diffBasePkgId == worksIdIntValue) { //基于work的请求
            //merge workdir和差分包==>全量包，传入work目录
            packageIfo.installSource = PackageModel.InstallSource.DiffToGenericFromWork;
            installErrorNo = PackageDiffUtil.mergeHybridFile(toBeSaveFilePath, packageIfo, workPath);
        } else if (diffBasePkgId == bakIdIntValue) { //基于bak的请求
            //merge bakdir和差分包==>全量包，传入bakDir目录
            packageIfo.installSource = PackageModel.InstallSource.DiffToGenericFromBak;
            installErrorNo = PackageDiffUtil.mergeHybridFile(toBeSaveFilePath, packageIfo, bakPath);
        } else if (diffBasePkgId == downloadIdIntValue || diffBasePkgId == appIdIntValue) { //基于离线库和内置包
            if (diffBasePkgId == downloadIdIntValue) {
                //merge离线包和差分包==>全量包
                packageIfo.installSource = PackageModel.InstallSource.DiffToGenericFromDownload;
            } else {
                //merge内置和差分包==>全量包
                packageIfo.installSource = PackageModel.InstallSource.DiffToGenericFromApp;
            }
            installErrorNo = installDownloadDiffPackage(toBeSaveFilePath, packageIfo);
        }

        // The diff file is removed after every branch, even when no base matched.
        FileUtil.delFile(toBeSaveFilePath);

        HashMap<String, Object> extraInfo = new HashMap<String, Object>();
        extraInfo.put("productName", productName);
        extraInfo.put("toBeSaveFilePath", toBeSaveFilePath);
        extraInfo.put("workPath", workPath);
        extraInfo.put("bakWorkPath", bakPath);
        extraInfo.put("workPkgId", worksId);
        extraInfo.put("bakPkgId", bakId);
        extraInfo.put("appPkgId", appId);
        extraInfo.put("downloadId", downloadId);

        // The trace records every candidate id and path for working out which base was used.
        UBTLogUtil.logDevTrace("o_package_share_work_merge", extraInfo);
        return installErrorNo;
    }

    /**
     * Parameter order tells this overload apart from the one below. It merges through
     * PackageDiffUtil.mergeHybridFile with no explicit base and then deletes the diff. An empty
     * path or null model returns None and does nothing.
     */
    private static PackageError installDownloadDiffPackage(String toBeSaveFilePath, PackageModel packageIfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{toBeSaveFilePath, packageIfo}, null, changeQuickRedirect, true, 24741, new Class[]{String.class, PackageModel.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }

        PackageError installErrorNo = PackageError.None;
        if (!StringUtil.emptyOrNull(toBeSaveFilePath)
                && packageIfo != null) {
            installErrorNo = PackageDiffUtil.mergeHybridFile(toBeSaveFilePath, packageIfo);
            FileUtil.delFile(toBeSaveFilePath);
        }
        return installErrorNo;
    }

    /**
     * After a successful merge, if the product still has no work directory, the bak directory is
     * promoted into work. The result of that promotion is not part of the return value.
     */
    private static PackageError installDownloadDiffPackage(PackageModel packageIfo, String toBeSaveFilePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{packageIfo, toBeSaveFilePath}, null, changeQuickRedirect, true, 24759, new Class[]{PackageModel.class, String.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        PackageError installErrorNo = installDownloadDiffPackage(toBeSaveFilePath, packageIfo);
        if (installErrorNo == PackageError.None && !PackageUtil.isExistWorkDirForProduct(packageIfo.productName)) {
            //合并成功但work目录不存在时，从bak目录安装
            installProductFromBakDir(packageIfo.productName);
        }
        return installErrorNo;
    }

    /**
     * Thin entry point. isPushOrAppPackage true extracts the package from the APK assets and
     * ignores toBeSaveFilePath for content; false unzips the file at that path.
     */
    @SuppressWarnings("ConstantConditions")
    private static PackageError installFullPackageWithPath(String toBeSaveFilePath,
                                                           PackageModel packageIfo,
                                                           boolean isPushOrAppPackage) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{toBeSaveFilePath, packageIfo, new Byte(isPushOrAppPackage ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 24742, new Class[]{String.class, PackageModel.class, boolean.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        return wrapInstallFullPackageWithPath(toBeSaveFilePath, packageIfo, isPushOrAppPackage);

    }

    /**
     * Writes one frame per line, a null frame as "(empty)", with a trailing newline: two frames a
     * and b give "a\nb\n". A null or empty array gives "".
     */
    private static String getStackTraceString(StackTraceElement[] stackTrace) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{stackTrace}, null, changeQuickRedirect, true, 24772, new Class[]{StackTraceElement[].class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        if (stackTrace == null || stackTrace.length < 1) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        for (StackTraceElement element : stackTrace) {
            if (element == null) {
                builder.append("(empty)");
            } else {
                builder.append(element);
            }
            builder.append("\n");
        }

        return builder.toString();
    }

    /**
     * Mutable result shared between an install method and its move runnable, which may run on the
     * UI thread. The caller reads it only after the runnable finished or the latch was awaited.
     */
    public static class FullPackageInstallResult {
        public boolean hasException;
        public boolean installResult;
        public String installFrom;
        public String installDesc;
        public String installPath;
    }

    /**
     * Input to logInstallResult. pkgInstallRet must be set before logging, because its stateDesc
     * is read without a null check. A null installPkgId is replaced by the in-use id, and
     * installTime is in seconds.
     */
    public static class PackageInstallResult {
        public String extErrorMsg = "";
        public String productName;
        public String installFrom;
        public String installTo;
        public String installPkgId;
        public double installTime;
        ePackageInstallState pkgInstallRet;
    }

    /**
     * Package_Not_Install means no source was tried; the bak-dir installer writes no log in that
     * case.
     */
    public enum ePackageInstallState {
        Package_Install_Success("成功"),
        Package_Not_Install("未安装"),
        Package_Install_Failed("失败");

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Text used as the installSuccess metric value and in the install log line.
         */
        public String stateDesc;

        ePackageInstallState(String stateDesc) {
            this.stateDesc = stateDesc;
        }
    }

    /**
     * Adds to both ignore sets. Empty names are ignored, and no method shown here removes entries
     * from ignoreInstallSet.
     */
    public static void addIgnoreInstallForProduct(String product) {
        if (PatchProxy.proxy(new Object[]{product}, null, changeQuickRedirect, true, 24777, new Class[]{String.class}).isSupported) {
            return;
        }
        if (StringUtil.isEmpty(product)) {
            return;
        }
        ignoreInstallSet.add(product);
        addIgnoreInstallWorkDirectlyForProduct(product);
    }

    /**
     * Adds under sIgnoreSyncObj; an empty name is ignored.
     */
    public static void addIgnoreInstallWorkDirectlyForProduct(String product) {
        if (PatchProxy.proxy(new Object[]{product}, null, changeQuickRedirect, true, 24778, new Class[]{String.class}).isSupported) {
            return;
        }
        if (StringUtil.isEmpty(product)) {
            return;
        }
        synchronized (sIgnoreSyncObj) {
            ignoreInstallWorkDirectlySet.add(product);
        }
    }

    /**
     * Removes under sIgnoreSyncObj; an empty name or an absent entry has no effect.
     */
    public static void removeIgnoreInstallWorkDirectlyForProduct(String product) {
        if (PatchProxy.proxy(new Object[]{product}, null, changeQuickRedirect, true, 24779, new Class[]{String.class}).isSupported) {
            return;
        }
        if (StringUtil.isEmpty(product)) {
            return;
        }
        synchronized (sIgnoreSyncObj) {
            if (ignoreInstallWorkDirectlySet != null) {
                ignoreInstallWorkDirectlySet.remove(product);
            }
        }
    }

    /**
     * Tried only when the APK full package id parses above zero. The first try installs the
     * downloaded full package if one exists, otherwise the APK copy; a failure triggers a second
     * try forced from the APK assets. Example: a downloaded full package fails to unzip, and the
     * second call extracts the APK asset instead.
     */
    public static ePackageInstallState installProductFromAppPackage(String productName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24748, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (ePackageInstallState) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(productName)) {
            return ePackageInstallState.Package_Not_Install;
        }
        ePackageInstallState isInstallSuccess = ePackageInstallState.Package_Not_Install;
        PackageModel packageMode = new PackageModel();
        packageMode.productName = productName;
        packageMode.packageID = PackageUtil.inAppFullPkgIdForProduct(productName);
        // true when the download directory holds a full package id, which makes the first try
        // below unzip the downloaded file instead of extracting assets.
        packageMode.isDownloadedFromServer = !StringUtil.emptyOrNull(PackageUtil.inDownloadDirFullPkgIdForProduct(productName));
        String fullPackagePath = PackageUtil.inDownloadDirFullPathForProduct(productName);

        // 安装内置的离线包
        if (StringUtil.toInt(packageMode.packageID) > 0) {
            // 先安装已经下载的包
            PackageError installResultWithCache = installFullPackageWithPath(fullPackagePath, packageMode, !packageMode.isDownloadedFromServer);
            if (installResultWithCache != PackageError.None) {
                // 如果安装失败，再安装APP包
                installResultWithCache = installFullPackageWithPath(fullPackagePath, packageMode, true);
            }
            if (installResultWithCache == PackageError.None) {
                isInstallSuccess = ePackageInstallState.Package_Install_Success;
            }
        }
        return isInstallSuccess;
    }


    /**
     * Promotes the product's bak directory into its work directory by renames, keeping the old
     * work as "_mid" until the swap succeeds so it can be put back on failure. When
     * isExistWorkBakDirForProduct is false, a leftover bak directory is deleted and
     * Package_Not_Install is returned.
     */
    private static ePackageInstallState installProductFromBakDir(String productName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24746, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (ePackageInstallState) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(productName)) {
            return ePackageInstallState.Package_Not_Install;
        }

        // Interned names give one lock object per product name, so this method and the
        // full-install methods for the same product run one at a time, while different products
        // run in parallel.
        synchronized (productName.intern()) {
            ePackageInstallState isInstallSuccess = ePackageInstallState.Package_Not_Install;
            PackageError installResultNo = PackageError.None;
            // Start time in milliseconds, turned into seconds for the log below.
            double beginTimeThisRev = System.currentTimeMillis();
            PackageInstallResult installResult = null;

            String workPath = null;
            String bakPath = PackageUtil.toBeRenamedBackPathForPackage(productName);
            File workFile = null;
            File bakFile = new File(bakPath);
            boolean hasWork = PackageUtil.isExistWorkBakDirForProduct(productName);
            if (hasWork) {
                // The work path is the module's webapp work directory plus the product name.
                workPath = PackageUtil.getWebappWorkDirByModule(productName).getAbsolutePath() + File.separator + productName;
                // The start event is sent before any rename, with the work path and tag
                // fromInstallBak.
                invokeInstallStart(productName, workPath, "fromInstallBak");

                workFile = new File(workPath);
                if (workFile.exists()) {
                    //如果已经存在,先改名保存,以便失败恢复
                    String workTempFilePath = workPath + "_mid";
                    // A stale "_mid" directory from an earlier run is removed first so the rename
                    // into it can succeed.
                    File workTempFile = new File(workTempFilePath);
                    if (workTempFile.exists()) {
                        FileUtil.deleteFolderAndFile(workTempFile);
                    }
                    //work 改名至 work_mid
                    boolean renameResult = workFile.renameTo(new File(workTempFilePath));
                    // Only after work is moved aside is bak renamed into its place; the "_mid"
                    // copy is deleted only when that second rename worked.
                    if (renameResult) {
                        //bak 改名至 work目录
                        boolean result = bakFile.renameTo(new File(workPath));
                        if (result) {
                            FileUtil.deleteFolderAndFile(workTempFile);
                            isInstallSuccess = ePackageInstallState.Package_Install_Success;
                        } else {
                            // The second rename failed: partial work content is cleared and "_mid"
                            // is renamed back, so the previous version stays in use.
                            FileUtil.deleteFolderAndFile(workFile);//清除work目录残留
                            //将 work_mid 还原至work
                            File workTmpFile = new File(workTempFilePath);
                            workTmpFile.renameTo(new File(workPath));
                            installResultNo = PackageError.PackageError_Hybrid_Rename_Full_Bak_Dir;
                        }
                    } else {
                        // Work could not be moved aside, so bak is left as it is and nothing
                        // changed on disk.
                        installResultNo = PackageError.PackageError_Hybrid_Delete_Mid_Dir;
                    }
                } else {
                    // No current work directory exists, so one rename of bak into work is enough.
                    if (bakFile.renameTo(workFile)) {
                        isInstallSuccess = ePackageInstallState.Package_Install_Success;
                    } else {
                        installResultNo = PackageError.PackageError_Hybrid_Rename_Full_Bak_Dir;
                    }
                }
            } else if (bakFile.exists()) {
                FileUtil.deleteFolderAndFile(bakFile);
            }
            // Any error code turns the state into Package_Install_Failed even though nothing was
            // marked successful.
            if (installResultNo != PackageError.None) {
                isInstallSuccess = ePackageInstallState.Package_Install_Failed;
            }

            // Only an attempted promotion, successful or failed, is logged.
            if (isInstallSuccess != ePackageInstallState.Package_Not_Install) {
                installResult = new PackageInstallResult();
                installResult.installFrom = "InBakDir";
                installResult.pkgInstallRet = isInstallSuccess;
                installResult.productName = productName;
                installResult.installTo = "workDir";
                // Milliseconds divided by 1000: a 250 ms promotion logs 0.25 seconds.
                installResult.installTime = (System.currentTimeMillis() - beginTimeThisRev) / 1000.0f;

                logInstallResult(installResult, installResultNo, getInstallFromBakDirExtraLog(productName));
            }

            // Only a successful promotion sends the done event, with the work path and tag
            // fromBakDir.
            if (isInstallSuccess == ePackageInstallState.Package_Install_Success) {
                invokeInstallDone(productName, workPath, "fromBakDir");
            }
            return isInstallSuccess;
        }
    }

    /**
     * Extra log data about the new work directory: its entry count and whether "_xmcd_version.cfg"
     * exists and is longer than 10 bytes. A missing work directory gives an empty map, and an
     * exception returns whatever was collected before it.
     */
    private static Map getInstallFromBakDirExtraLog(String productName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24747, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        Map<String, Object> extraInfo = new HashMap<>();
        try {
            String workPath = PackageUtil.getWebappWorkDirByModule(productName).getAbsolutePath() + File.separator + productName;
            File workFile = new File(workPath);
            if (!workFile.exists()) {
                return extraInfo;
            }
            String[] fileNames = workFile.list();
            extraInfo.put("workDir_fileSize", fileNames == null ? 0 : fileNames.length);
            File versionFile = new File(workPath + File.separator + "_xmcd_version.cfg");
            extraInfo.put("workDir_isVerFileExist", versionFile.exists() && versionFile.length() > 10L);
        } catch (Exception e) {
            LogUtil.e(TAG, "getInstallFromBakDirExtraLog exception", e);
        }
        return extraInfo;
    }

    /**
     * Always extracts from the APK assets by calling internalInstallFullPackageWithPath with true,
     * which skips the direct-to-work choice in wrapInstallFullPackageWithPath. It runs only when
     * the APK full id parses above zero.
     */
    private static ePackageInstallState installProductFromAppDirV2(String productName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24763, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (ePackageInstallState) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(productName)) {
            return ePackageInstallState.Package_Not_Install;
        }
        ePackageInstallState isInstallSuccess = ePackageInstallState.Package_Not_Install;
        PackageModel packageMode = new PackageModel();
        packageMode.productName = productName;
        packageMode.queuePriority = PackageModel.QueuePriority.Normal_Install;
        packageMode.packageID = PackageUtil.inAppFullPkgIdForProduct(productName);
        packageMode.isDownloadedFromServer = !StringUtil.emptyOrNull(PackageUtil.inDownloadDirFullPkgIdForProduct(productName));
        String fullPackagePath = PackageUtil.inDownloadDirFullPathForProduct(productName);

        // 安装App离线包
        if (StringUtil.toInt(packageMode.packageID) > 0) {
            PackageError installResultWithCache = internalInstallFullPackageWithPath(fullPackagePath, packageMode, true);
            if (installResultWithCache == PackageError.None) {
                isInstallSuccess = ePackageInstallState.Package_Install_Success;
            }
        }
        return isInstallSuccess;
    }

    /**
     * Tried only when the APK full id parses above zero. When no downloaded id exists,
     * isDownloadedFromServer is false, so the call below extracts from the APK instead of
     * unzipping a download.
     */
    private static ePackageInstallState installProductFromDownloaderDirV2(String productName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24764, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (ePackageInstallState) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(productName)) {
            return ePackageInstallState.Package_Not_Install;
        }
        ePackageInstallState isInstallSuccess = ePackageInstallState.Package_Not_Install;
        PackageModel packageMode = new PackageModel();
        packageMode.productName = productName;
        packageMode.packageID = PackageUtil.inAppFullPkgIdForProduct(productName);
        packageMode.isDownloadedFromServer = !StringUtil.emptyOrNull(PackageUtil.inDownloadDirFullPkgIdForProduct(productName));
        String fullPackagePath = PackageUtil.inDownloadDirFullPathForProduct(productName);
        // The build id comes from the download directory, while packageID above comes from the APK
        // full id.
        packageMode.setBuildId(PackageUtil.inDownloadDirFullBuildIdForProduct(productName));

        // 安装已下载的离线包
        if (StringUtil.toInt(packageMode.packageID) > 0) {
            PackageError installResultWithCache = internalInstallFullPackageWithPath(fullPackagePath, packageMode, !packageMode.isDownloadedFromServer);
            if (installResultWithCache == PackageError.None) {
                isInstallSuccess = ePackageInstallState.Package_Install_Success;
            }
        }
        return isInstallSuccess;
    }

    /**
     * Case-sensitive match against either common list; a null name matches nothing and returns
     * false.
     */
    public static boolean isCommonPackageForProductName(String productName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24771, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return h5CommonPackageNames.contains(productName)
                || rnCommonPackageNames.contains(productName);
    }

    /**
     * Public form that logs with no extra fields.
     */
    public static void logInstallResult(PackageInstallResult installRet,
                                        PackageError installResultNo) {
        if (PatchProxy.proxy(new Object[]{installRet, installResultNo}, null, changeQuickRedirect, true, 24769, new Class[]{PackageInstallResult.class, PackageError.class}).isSupported) {
            return;
        }
        logInstallResult(installRet, installResultNo, null);
    }

    /**
     * The success metric is used only for Package_Install_Success; Package_Install_Failed and
     * Package_Not_Install both go to the failed metric. The metric value is the install time in
     * seconds.
     */
    @SuppressWarnings("ALL")
    private static void logInstallResult(PackageInstallResult installResult,
                                         PackageError installResultNo, Map extInfo) {
        if (PatchProxy.proxy(new Object[]{installResult, installResultNo, extInfo}, null, changeQuickRedirect, true, 24770, new Class[]{PackageInstallResult.class, PackageError.class, Map.class}).isSupported) {
            return;
        }
        if (installResult == null) {
            return;
        }
        Map<String, String> installInfo = new HashMap<String, String>();
        // A missing installPkgId falls back to the product's in-use package id at log time.
        String installedPkgID = installResult.installPkgId == null ? PackageUtil.inUsePkgIdForProduct(installResult.productName) : installResult.installPkgId;
        installInfo.put("productName", installResult.productName);
        installInfo.put("installPkgId", installedPkgID);
        installInfo.put("installFrom", installResult.installFrom);
        installInfo.put("installTo", installResult.installTo);
        installInfo.put("isUIThread", ThreadUtils.isMainThread() ? "true" : "false");
        installInfo.put("installSuccess", installResult.pkgInstallRet.stateDesc);
        installInfo.put("extErrorMsg", installResult.extErrorMsg);
        // errorType is added only when there is a real error code.
        if (installResultNo != PackageError.None) {
            installInfo.put("errorType", "" + installResultNo.code);
        }

        String metricsKey = (installResult.pkgInstallRet != ePackageInstallState.Package_Install_Success ? "o_h5_install_failed" : "o_h5_install_success");
        if (extInfo != null && !extInfo.isEmpty()) {
            // Extra info is added last, so a key it shares with the fields above replaces them.
            installInfo.putAll(extInfo);
        }
        UBTLogUtil.logMetric(metricsKey, installResult.installTime, installInfo);
        PackageLogUtil.xlgLog(String.format("####业务模块=[%s]，安装%s, 耗时=%.2f秒, info=%s, extInfo=%s",
                installResult.productName,
                installResult.pkgInstallRet.stateDesc,
                installResult.installTime,
                installInfo.toString(),
                installResult.extErrorMsg));
    }

    /**
     * Decides how a downloaded diff is installed. When PackageUtil allows skipping bak and the
     * product is not in the work-directly ignore set, the diff is merged straight into work;
     * otherwise it goes to the bak or generic path. On the direct path listeners receive a second
     * start event, now with the work path, after the one the save method sent with an empty path.
     */
    private static PackageError wrapInstallDownloadDiffPackageWithInstallWorkDirectly
            (PackageModel packageIfo, String toBeSaveFilePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{packageIfo, toBeSaveFilePath}, null, changeQuickRedirect, true, 24773, new Class[]{PackageModel.class, String.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        LogUtil.d(TAG, "installDownloadDiffPackage");
        boolean shouldIgnoreInstallWorkDirectly = false;
        // The set is read under the lock and the result is kept in a local, so a later change to
        // the set does not affect this install.
        synchronized (sIgnoreSyncObj) {
            shouldIgnoreInstallWorkDirectly = ignoreInstallWorkDirectlySet != null ? ignoreInstallWorkDirectlySet.contains(packageIfo.productName) : false;
        }

        if (PackageUtil.canIgnoreBakForModel(packageIfo) && (!shouldIgnoreInstallWorkDirectly)) {
            //差量包，直接向work中安装
            PackageError installErrorNo = PackageError.None;
            String newPkgPath = PackageUtil.getWebappWorkDirByModule(packageIfo.productName).getAbsolutePath() + File.separator + packageIfo.productName;
            invokeInstallStart(packageIfo.productName, newPkgPath, "downloadDiff");
            // Merging against a shared base needs both the share-work flag and the share-work
            // merge flag for the product; otherwise a plain direct merge is used.
            if (PackageV3Config.shouldUseShareWorkForProudct(packageIfo.productName) && PackageV3Config.enableShareWorkMerge(packageIfo.productName)) {
                installErrorNo = installDownloadDiffPackageCombineWorkForInstallWorkDirectly(packageIfo, toBeSaveFilePath);
                if (installErrorNo == PackageError.None) {
                    invokeInstallDone(packageIfo.productName, "", "fromShareDiff");
                }

            } else {
                installErrorNo = installDownloadDiffPackageForInstallWorkDirectly(packageIfo, toBeSaveFilePath);
                if (installErrorNo == PackageError.None) {
                    invokeInstallDone(packageIfo.productName, "", "fromCustomerDiff");
                }
            }

            return installErrorNo;

        } else {
            return wrapInstallDownloadDiffPackage(packageIfo, toBeSaveFilePath);
        }
    }

    /**
     * Same base selection as installDownloadDiffPackageCombineWork, in the order work, bak,
     * download, APK, but it merges straight into work and records DiffToWork sources. The trace
     * adds installToWorkDirectly=true.
     */
    private static PackageError installDownloadDiffPackageCombineWorkForInstallWorkDirectly
            (PackageModel packageIfo, String toBeSaveFilePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{packageIfo, toBeSaveFilePath}, null, changeQuickRedirect, true, 24775, new Class[]{PackageModel.class, String.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        PackageError installErrorNo = PackageError.None;
        String productName = packageIfo.productName;
        int diffBasePkgId = StringUtil.toInt(packageIfo.requestPkgID);
        String workPath = PackageUtil.getHybridModuleDirectoryPath(productName);
        String bakPath = PackageUtil.toBeRenamedBackPathForPackage(productName);

        PackageModel inUsePkg = PackageUtil.getInUsePackageIfo(productName);
        String worksId = "";
        if (inUsePkg != null) {
            worksId = inUsePkg.getPkgId();
        }

        PackageModel inBakPkg = PackageUtil.getInBakPackageIfo(productName);
        String bakId = "";
        if (inBakPkg != null) {
            bakId = inBakPkg.getPkgId();
        }
        String downloadId = PackageUtil.inDownloadDirFullPkgIdForProduct(productName);
        String appId = PackageUtil.inApkFullPkgIdForProduct(productName);

        int worksIdIntValue = StringUtil.toInt(worksId);
        int bakIdIntValue = StringUtil.toInt(bakId);
        int downloadIdIntValue = StringUtil.toInt(downloadId);
        int appIdIntValue = StringUtil.toInt(appId);

        packageIfo.copyType = PackageV3Config.getPackageCopyType();

        // Example: requestPkgID 210 with work id 210 merges the patch against the current work
        // directory, with installSource DiffToWorkFromWork.
        if (diffBasePkgId == worksIdIntValue) { //基于work的请求
            //merge workdir和差分包，传入work目录
            packageIfo.installSource = PackageModel.InstallSource.DiffToWorkFromWork;
            installErrorNo = PackageDiffUtil.mergePatchFileForInstallWorkDirectly(toBeSaveFilePath, packageIfo, workPath);
        } else if (diffBasePkgId == bakIdIntValue) { //基于bak的请求
            //merge bakdir和差分包，传入bakDir目录
            packageIfo.installSource = PackageModel.InstallSource.DiffToWorkFromBak;
            installErrorNo = PackageDiffUtil.mergePatchFileForInstallWorkDirectly(toBeSaveFilePath, packageIfo, bakPath);
        } else if (diffBasePkgId == downloadIdIntValue || diffBasePkgId == appIdIntValue) { //基于离线库和内置包
            if (diffBasePkgId == downloadIdIntValue) {
                //merge离线包和差分包
                packageIfo.installSource = PackageModel.InstallSource.DiffToWorkFromDownload;
            } else {
                //merge内置和差分包
                packageIfo.installSource = PackageModel.InstallSource.DiffToWorkFromApp;
            }
            // This call already deletes the diff file, so the delete below finds nothing for this
            // branch.
            installErrorNo = installDownloadDiffPackageForInstallWorkDirectly(packageIfo, toBeSaveFilePath);
        }

        // Removes the diff on every branch, including when no base id matched and None is
        // returned.
        FileUtil.delFile(toBeSaveFilePath);

        HashMap<String, Object> extraInfo = new HashMap<String, Object>();
        extraInfo.put("productName", productName);
        extraInfo.put("toBeSaveFilePath", toBeSaveFilePath);
        extraInfo.put("workPath", workPath);
        extraInfo.put("bakWorkPath", bakPath);
        extraInfo.put("workPkgId", worksId);
        extraInfo.put("bakPkgId", bakId);
        extraInfo.put("appPkgId", appId);
        extraInfo.put("downloadId", downloadId);
        extraInfo.put("installToWorkDirectly", true);

        UBTLogUtil.logDevTrace("o_package_share_work_merge", extraInfo);
        return installErrorNo;
    }

    /**
     * Merges the patch straight into work with no explicit base and deletes the diff. An empty
     * path or null model returns None and does nothing.
     */
    private static PackageError installDownloadDiffPackageForInstallWorkDirectly
            (PackageModel packageIfo, String toBeSaveFilePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{packageIfo, toBeSaveFilePath}, null, changeQuickRedirect, true, 24774, new Class[]{PackageModel.class, String.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }

        PackageError installErrorNo = PackageError.None;
        if (!StringUtil.emptyOrNull(toBeSaveFilePath)
                && packageIfo != null) {
            installErrorNo = PackageDiffUtil.mergePatchFileForInstallWorkDirectly(toBeSaveFilePath, packageIfo);
            FileUtil.delFile(toBeSaveFilePath);
        }
        return installErrorNo;
    }

    /**
     * Bak or generic diff path: the share-work merge when both config flags allow it, otherwise a
     * plain merge followed by promoting bak if work is missing.
     */
    private static PackageError wrapInstallDownloadDiffPackage(PackageModel packageIfo, String toBeSaveFilePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{packageIfo, toBeSaveFilePath}, null, changeQuickRedirect, true, 24757, new Class[]{PackageModel.class, String.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        if (PackageV3Config.shouldUseShareWorkForProudct(packageIfo.productName) && PackageV3Config.enableShareWorkMerge(packageIfo.productName)) {
            return installDownloadDiffPackageCombineWork(packageIfo, toBeSaveFilePath);
        } else {
            return installDownloadDiffPackage(packageIfo, toBeSaveFilePath);
        }
    }

    /**
     * Hands the whole install, including any cleanup of the file at path, to the Flutter hotfix
     * manager.
     */
    private static PackageError installFlutterAndroidHotfix(PackageModel model, String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model, path}, null, changeQuickRedirect, true, 24737, new Class[]{PackageModel.class, String.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        return PackageFlutterAndroidHotfixManager.installFlutterAndroidHotfixFromDownload(model, path);
    }

    /**
     * Chooses between the full install that writes straight into work and the generic full
     * install, and records the choice in installSource first. The direct path needs
     * canIgnoreBakForModel and the product not being in the work-directly ignore set.
     */
    private static PackageError wrapInstallFullPackageWithPath(String toBeSaveFilePath,
                                                               PackageModel packageIfo,
                                                               boolean isPushOrAppPackage) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{toBeSaveFilePath, packageIfo, new Byte(isPushOrAppPackage ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 24743, new Class[]{String.class, PackageModel.class, boolean.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        //是否跳过直写work
        boolean shouldIgnoreInstallWorkDirectly = false;
        synchronized (sIgnoreSyncObj) {
            shouldIgnoreInstallWorkDirectly = ignoreInstallWorkDirectlySet != null ? ignoreInstallWorkDirectlySet.contains(packageIfo.productName) : false;
        }

        if (PackageUtil.canIgnoreBakForModel(packageIfo) && (!shouldIgnoreInstallWorkDirectly)) {
            packageIfo.installSource = PackageModel.InstallSource.FullToWork;

            //全量包，直接安装到work
            return internalInstallFullPackageToWorkWithPath(toBeSaveFilePath, packageIfo, isPushOrAppPackage);
        } else {
            packageIfo.installSource = PackageModel.InstallSource.FullToGeneric;
            return internalInstallFullPackageWithPath(toBeSaveFilePath, packageIfo, isPushOrAppPackage);
        }
    }

    /**
     * So and TripRes packages are handed to the dynamic library manager; the save methods return
     * its result without a database write.
     */
    private static PackageError installDynamicSo(PackageModel model, String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model, path}, null, changeQuickRedirect, true, 24738, new Class[]{PackageModel.class, String.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        return PackageDynamicSoManager.installDynamicSoFromDownload(model, path);
    }

    /**
     * Generic full install under the per-product lock. APK packages are extracted into the work
     * directory. Downloaded zips are unzipped to a temp directory and then renamed into work, or
     * into bak when work already exists, to be promoted later by installProductFromBakDir. A
     * failed install of a server download deletes the file and resets the download history.
     */
    private static PackageError internalInstallFullPackageWithPath(String toBeSaveFilePath,
                                                                   PackageModel packageIfo,
                                                                   boolean isPushOrAppPackage) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{toBeSaveFilePath, packageIfo, new Byte(isPushOrAppPackage ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 24745, new Class[]{String.class, PackageModel.class, boolean.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        if (packageIfo == null || TextUtils.isEmpty(packageIfo.productName)) {
            return PackageError.Unknown;
        }
        double beginTimeThisRev = System.currentTimeMillis();
        PackageError installResultNo = PackageError.None;
        synchronized (packageIfo.productName.intern()) {
            final PackageInstallResult installResult = new PackageInstallResult();

            // Per-product temp directory that receives the unzipped content before the move.
            final String fullPkgTmpPath = PackageUtil.toBeSavedFullTmpPathForPackage(packageIfo.productName);//新增临时目录

            //清理解压临时目录
            File tmpFullPkgFile = new File(fullPkgTmpPath);
            // Leftovers from an earlier run are cleared so the unzip starts from an empty temp
            // directory.
            if (tmpFullPkgFile.exists()) {
                FileUtil.delFile(fullPkgTmpPath);
            }

            Map extraInfo = new HashMap();
            String fullPkgInstallPath;
            String installDoneTag;

            if (isPushOrAppPackage == true) {
                //解压app内置的全量包
                String apkPath = PackageUtil.packagePathInApkAssetsDir(packageIfo);
                String destFolder = PackageUtil.getWebappWorkDirByModule(packageIfo.productName).getAbsolutePath();
                // The work directory is cleaned before extraction, so files from the old version
                // do not mix with the new ones.
                PackageUtil.cleanWebappWorkDir(packageIfo.productName);
                boolean unzipResult = Un7zUtil.extractAssets(FoundationContextHolder.context, apkPath, destFolder);
                LogUtil.d(TAG, "Package： install from APK =" + apkPath
                        + ", to:" + packageIfo.productName
                        + ", un-7z ret=" + unzipResult);
                if (!unzipResult) {
                    installResultNo = PackageError.Hybrid_Unzip_Asset_File;
                    fullPkgInstallPath = null;
                } else {
                    // The path reported to listeners and used for the package info file is the
                    // destination folder plus the product name.
                    fullPkgInstallPath = destFolder + File.separator + packageIfo.productName;
                    PackageUtil.writePackageInfo(packageIfo, fullPkgInstallPath);
                }
                installResult.installTo = "workDir";
                installDoneTag = "fromInApp";
            } else {
                // Up to three timestamps are added per download install: before unzip, after unzip
                // and after the move.
                if (packageIfo.installCostTime != null) {
                    packageIfo.installCostTime.add(System.currentTimeMillis());
                }
                boolean unzipResult = PackageDiffUtil.unzipFile(toBeSaveFilePath, fullPkgTmpPath, packageIfo.productName, true);
                if (packageIfo.installCostTime != null) {
                    packageIfo.installCostTime.add(System.currentTimeMillis());
                }
                if (unzipResult) {
                    final String realInstallPath = PackageUtil.getHybridModuleDirectoryPath(packageIfo.productName);
                    final String bakFullPkgInstallPath = PackageUtil.toBeRenamedBackPathForPackage(packageIfo.productName);
                    //如果已经存在，则删除bak目录下的包，保证后面的move操作
                    if ((new File(bakFullPkgInstallPath)).exists()) {
                        // A previous bak is removed so the rename below can use the bak path when
                        // work already exists.
                        FileUtil.deleteFolderAndFile((new File(bakFullPkgInstallPath)));
                    }
                    // Counted down by the UI-thread wrapper so the installing thread can wait for
                    // the move to finish.
                    final CountDownLatch lathc = new CountDownLatch(1);
                    final FullPackageInstallResult fullPackageInstallResult = new FullPackageInstallResult();
                    fullPackageInstallResult.installPath = realInstallPath;
                    fullPackageInstallResult.installDesc = "";
                    fullPackageInstallResult.installFrom = "";
                    PackageLogUtil.xlgLog(String.format("全量包切换至至主线程执行move操作：%s-%s", packageIfo.productName, packageIfo.packageID));
                    final PackageModel modelForLog = packageIfo;
                    final Runnable doMoveRunnable = new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24783, new Class[0]).isSupported) {
                                return;
                            }
                            // An existing work directory means the content in use is not replaced
                            // here: the new content goes to bak, and installDesc keeps the work
                            // path it was meant for.
                            if ((new File(fullPackageInstallResult.installPath)).exists()) {
                                //work目录已存在时安装至bak目录
                                fullPackageInstallResult.installPath = bakFullPkgInstallPath;
                                installResult.installTo = "bakDir";
                                fullPackageInstallResult.installFrom = "fromDownloadToBakDir";
                                fullPackageInstallResult.installDesc = realInstallPath;
                            } else {
                                installResult.installTo = "workDir";
                                fullPackageInstallResult.installFrom = "fromDownloadToWorkDir";
                            }

                            // The archive has to unzip into a top-level folder named after the
                            // product; if it does not, renameTo returns false and the install
                            // fails with Rename_Full_Bak_Dir.
                            String srcMoveFilePath = fullPkgTmpPath + File.separator + packageIfo.productName;
                            File tFile = new File(srcMoveFilePath);
                            boolean renameResult = tFile.renameTo(new File(fullPackageInstallResult.installPath));
                            fullPackageInstallResult.installResult = renameResult;
                            if (packageIfo.installCostTime != null) {
                                packageIfo.installCostTime.add(System.currentTimeMillis());
                            }
                            PackageLogUtil.xlgLog(String.format("全量包切换至至主线程执行move操作 执行完毕：%s-%s-%s", modelForLog.productName, modelForLog.packageID, renameResult));
                        }
                    };

                    //执行move操作
                    if (!asyncInstall && !ThreadUtils.isMainThread()) {
                        // When async install is off and the caller is not the main thread, the
                        // move is posted to the UI thread and this thread blocks on the latch;
                        // otherwise the move runs inline on the current thread.
                        try {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24784, new Class[0]).isSupported) {
                                        return;
                                    }
                                    doMoveRunnable.run();
                                    lathc.countDown();
                                }
                            });
                            // An interrupt while waiting ends up in the catch, which marks
                            // hasException and records the message.
                            lathc.await();
                        } catch (Exception e) {
                            PackageLogUtil.xlgLog(String.format("全量包切换至至主线程执行move操作：%s-%s", modelForLog.productName, modelForLog.packageID));
                            fullPackageInstallResult.installResult = false;
                            fullPackageInstallResult.hasException = true;
                            installResult.extErrorMsg = e.getMessage();
                        }
                    } else {
                        doMoveRunnable.run();
                    }

                    // Exception gives Rename_Full_Bak_Dir_Thread. A successful rename writes the
                    // package info into whichever directory got the content and removes the temp
                    // directory. A failed rename gives Rename_Full_Bak_Dir.
                    if (fullPackageInstallResult.hasException) {
                        installResultNo = PackageError.PackageError_Hybrid_Rename_Full_Bak_Dir_Thread;
                    } else if (fullPackageInstallResult.installResult) {
                        PackageUtil.writePackageInfo(packageIfo, fullPackageInstallResult.installPath);
                        FileUtil.deleteFolderAndFile(new File(fullPkgTmpPath));
                    } else {
                        installResultNo = PackageError.PackageError_Hybrid_Rename_Full_Bak_Dir;
                    }
                    extraInfo.put("fullPkgInstall_installFrom", fullPackageInstallResult.installFrom);
                    extraInfo.put("fullPkgInstall_installDesc", fullPackageInstallResult.installDesc);
                    extraInfo.put("fullPkgInstall_hasException", fullPackageInstallResult.hasException);
                    extraInfo.put("fullPkgInstall_installResult", fullPackageInstallResult.installResult);
                    // The done event carries the work path even when the content was moved to bak.
                    fullPkgInstallPath = realInstallPath;
                    installDoneTag = "";
                } else {
                    installResultNo = PackageError.PackageError_Hybrid_Unzip_Full_Pkg;
                    installDoneTag = "";
                    fullPkgInstallPath = null;
                }
            }

            // installFrom separates APK installs from downloaded full installs in the log.
            installResult.installFrom = isPushOrAppPackage ? "InApp" : "InFullDownload";
            installResult.installPkgId = packageIfo.packageID;
            installResult.productName = packageIfo.productName;
            installResult.installTime = (System.currentTimeMillis() - beginTimeThisRev) / 1000.0f;
            // Success depends only on the error code; the move target (work or bak) does not
            // change it.
            installResult.pkgInstallRet = (installResultNo == PackageError.None ? ePackageInstallState.Package_Install_Success
                    : ePackageInstallState.Package_Install_Failed);

            //打印日志操作
            logInstallResult(installResult, installResultNo, extraInfo);

            if (installResultNo == PackageError.None) {
                //通知安装完成
                invokeInstallDone(packageIfo.productName, fullPkgInstallPath, installDoneTag);
            }
            // Cleanup happens only for server downloads, so a failed APK extraction leaves the
            // download history as it is.
            if (installResultNo != PackageError.None) {
                if (packageIfo.isDownloadedFromServer) {
                    LogUtil.e("Package install need delete:【%@】", toBeSaveFilePath);
                    Map<String, Object> map = new HashMap<>();
                    map.put("path", toBeSaveFilePath);
                    UBTLogUtil.logMetric("o_package_delete_fullPkgPath", 1, map);
                    // The history is reset before the file is deleted, so the next download check
                    // no longer points at the removed package.
                    updateDownloadHistory(packageIfo.productName);
                    FileUtil.delDir(toBeSaveFilePath);
                }
            }
            return installResultNo;
        }
    }

    /**
     * Same flow as internalInstallFullPackageWithPath, except that a downloaded package always
     * goes to work: the move runnable deletes both bak and the current work directory before
     * renaming the unzipped folder into work.
     */
    private static PackageError internalInstallFullPackageToWorkWithPath(String toBeSaveFilePath,
                                                                         PackageModel packageIfo,
                                                                         boolean isPushOrAppPackage) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{toBeSaveFilePath, packageIfo, new Byte(isPushOrAppPackage ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 24744, new Class[]{String.class, PackageModel.class, boolean.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        if (packageIfo == null || TextUtils.isEmpty(packageIfo.productName)) {
            return PackageError.Unknown;
        }
        double beginTimeThisRev = System.currentTimeMillis();
        PackageError installResultNo = PackageError.None;
        synchronized (packageIfo.productName.intern()) {
            final PackageInstallResult installResult = new PackageInstallResult();

            final String fullPkgTmpPath = PackageUtil.toBeSavedFullTmpPathForPackage(packageIfo.productName);

            //清理解压临时目录
            File tmpFullPkgFile = new File(fullPkgTmpPath);
            // Clears an earlier temp directory before unzipping.
            if (tmpFullPkgFile.exists()) {
                FileUtil.delFile(fullPkgTmpPath);
            }

            Map extraInfo = new HashMap();
            String fullPkgInstallPath;
            String installDoneTag;

            // APK installs here are the same as in the generic method: clean the work directory,
            // then extract the assets into it.
            if (isPushOrAppPackage == true) {
                //解压app内置的全量包
                String apkPath = PackageUtil.packagePathInApkAssetsDir(packageIfo);
                String destFolder = PackageUtil.getWebappWorkDirByModule(packageIfo.productName).getAbsolutePath();
                PackageUtil.cleanWebappWorkDir(packageIfo.productName);
                boolean unzipResult = Un7zUtil.extractAssets(FoundationContextHolder.context, apkPath, destFolder);
                LogUtil.d(TAG, "Package： install from APK =" + apkPath
                        + ", to:" + packageIfo.productName
                        + ", un-7z ret=" + unzipResult);
                if (!unzipResult) {
                    installResultNo = PackageError.Hybrid_Unzip_Asset_File;
                    fullPkgInstallPath = null;
                } else {
                    fullPkgInstallPath = destFolder + File.separator + packageIfo.productName;
                    PackageUtil.writePackageInfo(packageIfo, fullPkgInstallPath);
                }
                installResult.installTo = "workDir";
                installDoneTag = "fromInApp";
            } else {
                if (packageIfo.installCostTime != null) {
                    packageIfo.installCostTime.add(System.currentTimeMillis());
                }
                // The last argument is the same one the generic method passes to unzipFile.
                boolean unzipResult = PackageDiffUtil.unzipFile(toBeSaveFilePath, fullPkgTmpPath, packageIfo.productName, true);
                if (packageIfo.installCostTime != null) {
                    packageIfo.installCostTime.add(System.currentTimeMillis());
                }
                if (unzipResult) {
                    final String realInstallPath = PackageUtil.getHybridModuleDirectoryPath(packageIfo.productName);
                    final String bakFullPkgInstallPath = PackageUtil.toBeRenamedBackPathForPackage(packageIfo.productName);
                    //如果已经存在，则删除bak目录下的包
                    if ((new File(bakFullPkgInstallPath)).exists()) {
                        // Bak is cleared here and again inside the runnable, which runs later and
                        // possibly on the UI thread.
                        FileUtil.deleteFolderAndFile((new File(bakFullPkgInstallPath)));
                    }
                    final CountDownLatch lathc = new CountDownLatch(1);
                    final FullPackageInstallResult fullPackageInstallResult = new FullPackageInstallResult();
                    fullPackageInstallResult.installPath = realInstallPath;
                    fullPackageInstallResult.installDesc = "";
                    fullPackageInstallResult.installFrom = "";
                    PackageLogUtil.xlgLog(String.format("全量包切换至至主线程执行move操作：%s-%s", packageIfo.productName, packageIfo.packageID));
                    final PackageModel modelForLog = packageIfo;
                    final Runnable doMoveRunnable = new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24781, new Class[0]).isSupported) {
                                return;
                            }
                            // Deleting bak keeps a stale bak from being promoted over the new work
                            // content later.
                            if ((new File(bakFullPkgInstallPath)).exists()) {
                                FileUtil.deleteFolderAndFile(new File(bakFullPkgInstallPath));
                            }

                            // The existing work directory is deleted so the renamed folder can
                            // take its path.
                            if ((new File(realInstallPath)).exists()) {
                                FileUtil.deleteFolderAndFile(new File(realInstallPath));
                            }

                            fullPackageInstallResult.installPath = realInstallPath;
                            installResult.installTo = "workDir";
                            fullPackageInstallResult.installFrom = "fromDownloadToWorkDir";

                            String srcMoveFilePath = fullPkgTmpPath + File.separator + packageIfo.productName;
                            File tFile = new File(srcMoveFilePath);
                            // renameTo returns false when the source folder is missing or the
                            // target cannot be replaced, and that becomes Rename_Full_Bak_Dir
                            // below.
                            boolean renameResult = tFile.renameTo(new File(fullPackageInstallResult.installPath));
                            fullPackageInstallResult.installResult = renameResult;
                            if (packageIfo.installCostTime != null) {
                                packageIfo.installCostTime.add(System.currentTimeMillis());
                            }
                            PackageLogUtil.xlgLog(String.format("全量包切换至至主线程执行move操作 执行完毕：%s-%s-%s", modelForLog.productName, modelForLog.packageID, renameResult));
                        }
                    };

                    //执行move操作
                    if (!asyncInstall && !ThreadUtils.isMainThread()) {
                        // Same threading rule as the generic method: the move runs on the UI
                        // thread and is awaited only when async install is off and the caller is
                        // not the main thread.
                        try {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24782, new Class[0]).isSupported) {
                                        return;
                                    }
                                    doMoveRunnable.run();
                                    lathc.countDown();
                                }
                            });
                            // Blocks until the UI thread has run the move; an interrupt marks the
                            // result as an exception.
                            lathc.await();
                        } catch (Exception e) {
                            PackageLogUtil.xlgLog(String.format("全量包切换至至主线程执行move操作：%s-%s", modelForLog.productName, modelForLog.packageID));
                            fullPackageInstallResult.installResult = false;
                            fullPackageInstallResult.hasException = true;
                            installResult.extErrorMsg = e.getMessage();
                        }
                    } else {
                        doMoveRunnable.run();
                    }

                    // The result is turned into an error code the same way as in the generic
                    // method.
                    if (fullPackageInstallResult.hasException) {
                        installResultNo = PackageError.PackageError_Hybrid_Rename_Full_Bak_Dir_Thread;
                    } else if (fullPackageInstallResult.installResult) {
                        PackageUtil.writePackageInfo(packageIfo, fullPackageInstallResult.installPath);
                        FileUtil.deleteFolderAndFile(new File(fullPkgTmpPath));
                    } else {
                        installResultNo = PackageError.PackageError_Hybrid_Rename_Full_Bak_Dir;
                    }
                    extraInfo.put("fullPkgInstall_installFrom", fullPackageInstallResult.installFrom);
                    extraInfo.put("fullPkgInstall_installDesc", fullPackageInstallResult.installDesc);
                    extraInfo.put("fullPkgInstall_hasException", fullPackageInstallResult.hasException);
                    extraInfo.put("fullPkgInstall_installResult", fullPackageInstallResult.installResult);
                    fullPkgInstallPath = realInstallPath;
                    installDoneTag = "";
                } else {
                    installResultNo = PackageError.PackageError_Hybrid_Unzip_Full_Pkg;
                    installDoneTag = "";
                    fullPkgInstallPath = null;
                }
            }

            installResult.installFrom = isPushOrAppPackage ? "InApp" : "InFullDownload";
            installResult.installPkgId = packageIfo.packageID;
            installResult.productName = packageIfo.productName;
            installResult.installTime = (System.currentTimeMillis() - beginTimeThisRev) / 1000.0f;
            installResult.pkgInstallRet = (installResultNo == PackageError.None ? ePackageInstallState.Package_Install_Success
                    : ePackageInstallState.Package_Install_Failed);

            //打印日志操作
            logInstallResult(installResult, installResultNo, extraInfo);

            if (installResultNo == PackageError.None) {
                //通知安装完成
                invokeInstallDone(packageIfo.productName, fullPkgInstallPath, installDoneTag);
            }
            // A failed server download is deleted and its history reset, the same as in the
            // generic method.
            if ((installResultNo != PackageError.None)) {
                if (packageIfo.isDownloadedFromServer) {
                    LogUtil.e("Package install need delete:【%@】", toBeSaveFilePath);
                    Map<String, Object> map = new HashMap<>();
                    map.put("path", toBeSaveFilePath);
                    UBTLogUtil.logMetric("o_package_delete_fullPkgPath", 1, map);
                    updateDownloadHistory(packageIfo.productName);
                    FileUtil.delDir(toBeSaveFilePath);
                }
            }
            return installResultNo;
        }

    }

    /**
     * 进入业务模块时，安装RN离线包
     */
    private static synchronized boolean installRNPackagesForProduct(Context context, String productName) {
        // Holds the class lock like installHybridPackagesForProduct. Outside production, or with
        // xlg logging on, the shared-preference flag rn_from_sdcard returns true at once and
        // nothing is installed.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, productName}, null, changeQuickRedirect, true, 24749, new Class[]{Context.class, String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // The preference is read only in these builds, so in production with xlg off the flag
        // never applies.
        if (!Env.isProductEnv() || LogUtil.xlgEnabled()) {
            SharedPreferences sharedPreferences = FoundationContextHolder.context.getSharedPreferences("test_rn_sdcard", Context.MODE_PRIVATE);
            boolean rnFromSdcard = sharedPreferences.getBoolean("rn_from_sdcard", false);
            //true:从SDCard加载RN，仅非生产环境或开启xlg时生效
            if (rnFromSdcard) {
                return true;
            }
        }
        // Empty names and a null context are rejected only after the preference check, so the flag
        // can return true even for an empty name.
        if (StringUtil.emptyOrNull(productName)) {
            return false;
        }

        if (context == null) {
            return false;
        }
        PackageLogUtil.xlgLog("[CRN-Begin]进入业务:" + productName);
        //安装接入的业务模块包
        boolean isInstalled = installPackageForProduct(productName);

        //依次安装common包
        for (String commonPackage : rnCommonPackageNames) {
            // RN common package results are dropped; only the product's own result is returned.
            installPackageForProduct(commonPackage);
        }
        PackageLogUtil.xlgLog("[CRN-End]进入业务:" + productName);
        return isInstalled;
    }

    /**
     * Products using the shared work directory go to installPackageForProductV2. The others first
     * promote bak, and when work is still missing install from the app package, which may use a
     * downloaded full package. The result is that of the last step attempted: a successful bak
     * promotion creates work and is returned as true.
     */
    public static boolean installPackageForProduct(String productName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24761, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // This check runs before the empty-name check, so an empty name reaches the config lookup
        // first.
        if (PackageV3Config.shouldUseShareWorkForProudct(productName)) {
            return installPackageForProductV2(productName);
        }
        boolean isInstallSuccess = false;
        if (StringUtil.emptyOrNull(productName)) {
            return false;
        }

        // The bak step always runs; with no bak it returns Package_Not_Install and
        // isInstallSuccess is false.
        isInstallSuccess = installProductFromBakDir(productName) == ePackageInstallState.Package_Install_Success;
        if (!PackageUtil.isExistWorkDirForProduct(productName)) {
            isInstallSuccess = installProductFromAppPackage(productName) == ePackageInstallState.Package_Install_Success;
        }
        return isInstallSuccess;
    }

    /**
     * Installs from the best source among the APK, bak, download and APK-fallback steps and sends
     * one trace naming the source. A product in ignoreInstallSet or an empty name returns false
     * without touching disk.
     */
    public static boolean installPackageForProductV2(String productName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24762, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (StringUtil.emptyOrNull(productName)) {
            return false;
        }
        if (ignoreInstallSet != null && ignoreInstallSet.contains(productName)) {
            return false;
        }

        String worksId = "";
        PackageModel inUsePkg = PackageUtil.getInUsePackageIfo(productName);
        if (inUsePkg != null) {
            worksId = inUsePkg.getPkgId();
        }
        String bakId = "";
        PackageModel inBakPkg = PackageUtil.getInBakPackageIfo(productName);
        if (inBakPkg != null) {
            bakId = inBakPkg.getPkgId();
        }
        String downloadId = PackageUtil.inDownloadDirFullPkgIdForProduct(productName);
        String appId = PackageUtil.inApkFullPkgIdForProduct(productName);

        int worksIdIntValue = StringUtil.toInt(worksId);
        int bakIdIntValue = StringUtil.toInt(bakId);
        int downloadIdIntValue = StringUtil.toInt(downloadId);
        int appIdIntValue = StringUtil.toInt(appId);

        boolean isInstallSuccess = false;
        String installFrom = "";

        // APK content is installed first only when its id is greater than both the work and bak
        // ids and above zero. Example: APK 120, work 100, no bak, download 115 extracts the APK,
        // and the later steps are skipped because work now exists.
        if (appIdIntValue > worksIdIntValue && appIdIntValue > bakIdIntValue && appIdIntValue > 0) {
            installFrom = "app";
            isInstallSuccess = installProductFromAppDirV2(productName) == ePackageInstallState.Package_Install_Success;
        }

        // Bak promotion is always tried; a success sets installFrom to "bak" and makes the result
        // true.
        boolean bakInstallSuccess = installProductFromBakDirV2(productName) == ePackageInstallState.Package_Install_Success;
        isInstallSuccess = bakInstallSuccess || isInstallSuccess;
        if (bakInstallSuccess) {
            installFrom = "bak";
        }

        // Used only while work is still missing: with no work, no bak, download 115 and APK 0,
        // this step installs the downloaded package.
        if (!PackageUtil.isExistWorkDirForProduct(productName) && downloadIdIntValue > 0) {
            installFrom = "download";
            isInstallSuccess = installProductFromDownloaderDirV2(productName) == ePackageInstallState.Package_Install_Success;
        }

        // Last fallback when work is still missing; it replaces the result of the download step.
        if (!PackageUtil.isExistWorkDirForProduct(productName) && appIdIntValue > 0) {
            installFrom = "app";
            isInstallSuccess = installProductFromAppDirV2(productName) == ePackageInstallState.Package_Install_Success;
        }

        HashMap<String, Object> extraInfo = new HashMap<String, Object>();
        extraInfo.put("installFrom", installFrom);
        extraInfo.put("isInstall", isInstallSuccess);
        extraInfo.put("productName", productName);
        extraInfo.put("workPkgId", worksIdIntValue);
        extraInfo.put("bakPkgId", bakIdIntValue);
        extraInfo.put("appPkgId", appIdIntValue);
        extraInfo.put("downloadPkgId", downloadIdIntValue);

        // installFrom names the last source attempted, which need not be the one that succeeded.
        UBTLogUtil.logDevTrace("o_package_share_work_install", extraInfo);
        return isInstallSuccess;
    }

    /**
     * Separate entry point that does the same as installProductFromBakDir.
     */
    private static ePackageInstallState installProductFromBakDirV2(String productName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24765, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (ePackageInstallState) proxyResult.result;
        }
        return installProductFromBakDir(productName);
    }

    /**
     * Synchronous install for a page URL, under the class lock. An empty URL returns false. An
     * online HTTP URL returns true after only a log line. Otherwise the product name taken from
     * the URL decides between the RN and hybrid installers.
     */
    public static synchronized boolean installPackagesForURL(Context context, String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 24766, new Class[]{Context.class, String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (StringUtil.emptyOrNull(url)) {
            return false;
        }
        boolean ret = true;
        if (CtripURLUtil.isOnlineHTTPURL(url) == false) {
            //从URL中获取product信息
            String productName = PackageUtil.getHybridModuleNameByURL(url);
            // CRN URLs go to the RN installer even when no product name was parsed; that installer
            // then returns false unless the sdcard flag applies.
            if (CtripURLUtil.isCRNURL(url)) {
                ret = installRNPackagesForProduct(context, productName);
            } else if (!StringUtil.emptyOrNull(productName)) {
                ret = installHybridPackagesForProduct(context, productName);
            } else {
                PackageLogUtil.xlgLog("URL有错,不能解析出Hybrid业务模块名:" + url);
                ret = false;
            }
        } else {
            PackageLogUtil.xlgLog(String.format("----进入直连业务模块:%s", url));
        }

        return ret;
    }

    public interface InstallPackageCallback {
        void onInstallDone(boolean isSuccess, String pacakgeId);
    }

    /**
     * Asynchronous form of installPackagesForURL. The wrapped callback always reports on the UI
     * thread, and a null callback is allowed. An empty URL reports false with a null id. An online
     * URL reports true at once with the current in-use id. Other URLs run the install on the
     * dispatcher.
     */
    public static void installPackagesForURLV2(final Context context, final String url, final InstallPackageCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, url, callback}, null, changeQuickRedirect, true, 24767, new Class[]{Context.class, String.class, InstallPackageCallback.class}).isSupported) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        final InstallPackageCallback installPackageCallback = new InstallPackageCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onInstallDone(final boolean isSuccess, final String pacakgeId) {
                if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0), pacakgeId}, this, changeQuickRedirect, false, 24785, new Class[]{boolean.class, String.class}).isSupported) {
                    return;
                }
                // The caller's callback is posted to the UI thread even when the install ran there
                // inline.
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24786, new Class[0]).isSupported) {
                                return;
                            }
                            callback.onInstallDone(isSuccess, pacakgeId);
                        }
                    });
                }
            }
        };
        if (StringUtil.emptyOrNull(url)) {
            installPackageCallback.onInstallDone(false, null);
            return;
        }
        final String productName = PackageUtil.getHybridModuleNameByURL(url);
        // Read before the install starts; used only when reporting an online URL.
        final String installedPkgId = PackageUtil.inUsePkgIdForProduct(productName);
        if (!CtripURLUtil.isOnlineHTTPURL(url)) {
            //从URL中获取product信息
            InstallDispatcherHolder.dispatch(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24787, new Class[0]).isSupported) {
                        return;
                    }
                    // Kept so the install can count as successful when a newer package became
                    // active during it.
                    String lastPkgId = PackageUtil.inUsePkgIdForProduct(productName);
                    boolean ret = false;
                    if (CtripURLUtil.isCRNURL(url)) {
                        ret = installRNPackagesForProduct(context, productName);
                    } else if (!StringUtil.emptyOrNull(productName)) {
                        ret = installHybridPackagesForProduct(context, productName);
                    } else {
                        PackageLogUtil.xlgLog("URL有错,不能解析出Hybrid业务模块名:" + url);
                        ret = false;
                    }
                    String currentPkgId = PackageUtil.inUsePkgIdForProduct(productName);
                    if (!ret) {
                        // A false install still counts as success when the in-use id changed and
                        // is not the "-pkgModelEmpty-" marker: lastPkgId "101" and currentPkgId
                        // "102" give true.
                        ret = !"-pkgModelEmpty-".equalsIgnoreCase(currentPkgId) && !StringUtil.equalsIgnoreCase(currentPkgId, lastPkgId);
                    }
                    // Measured from the call to installPackagesForURLV2, so it includes time spent
                    // waiting in the dispatcher queue.
                    long costTime = System.currentTimeMillis() - startTime;
                    LogUtil.d(TAG, "installPackagesForURLV2 cost:" + costTime + "，async:" + asyncInstall + ", install" + ret);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("url", CtripURLUtil.wrapLogString(url));
                    map.put("productName", productName);
                    map.put("costTime", costTime + "");
                    map.put("success", ret + "");
                    map.put("lastInstallPkg", lastPkgId);
                    map.put("curInstaledPkg", currentPkgId);
                    UBTLogUtil.logMetric("o_pkg_install_status", costTime, map);
                    // The reported id is the one in use after the install.
                    installPackageCallback.onInstallDone(ret, currentPkgId);
                }
            });
        } else {
            installPackageCallback.onInstallDone(true, installedPkgId);
            PackageLogUtil.xlgLog(String.format("----进入直连业务模块:%s", url));
        }
    }

    /**
     * Resets the product's last download record to the APK full package id, or "0" when there is
     * none, and clears its URL, so the next update check compares against the APK version. The
     * record is written only when the ids differ. The cached response is always removed when a
     * record exists.
     */
    public static void updateDownloadHistory(String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24776, new Class[]{String.class}).isSupported) {
            return;
        }
        if (StringUtil.isEmpty(productName)) {
            return;
        }
        String fullId = PackageUtil.inAppFullPkgIdForProduct(productName);
        if (StringUtil.isEmpty(fullId)) {
            fullId = "0";
        }
        // With no download record the method returns before clearing the cached response.
        PackageModel latestPkg = PackageDBUtil.getLastDownloadPackageModelForProduct(productName);
        if (latestPkg == null) {
            return;
        }
        String latestId = latestPkg.getPkgId();
        String latestUrl = latestPkg.pkgURL;
        boolean writeResult = true;
        // Example: APK id 100 and record id 130 rewrite the record to 100 with an empty URL; equal
        // ids skip the write and log result true.
        if (!fullId.equals(latestId)) {
            latestPkg.setPkgId(fullId);
            latestPkg.pkgURL = "";
            writeResult = PackageDBUtil.saveDownloadedHybridPackageModel(latestPkg);
        }
        // Removing the cached response makes the next download check query again instead of
        // reusing it.
        PackageManager.removeCachedResponseForProduct(productName);
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("result", writeResult);
        extraInfo.put("latestPkgId", latestId);
        extraInfo.put("latestPkgURL", latestUrl);
        extraInfo.put("inFullPkgId", fullId);
        UBTLogUtil.logMetric("o_crn_update_inappfull_download_history", 0, extraInfo);
    }

    /**
     * 更新已经下载的包的安装状态
     *
     * @param packageIfo 离线包对象
     * @param url        下载地址
     */
    private static void updateDownloadPackageStatus(PackageModel packageIfo, String url) {
        // Writes the model only when a non-empty url is given; the url is not stored by this
        // method.
        if (PatchProxy.proxy(new Object[]{packageIfo, url}, null, changeQuickRedirect, true, 24768, new Class[]{PackageModel.class, String.class}).isSupported) {
            return;
        }
        if (packageIfo != null
                && !StringUtil.emptyOrNull(url)) {
            PackageDBUtil.saveDownloadedHybridPackageModel(packageIfo);
        }
    }

    /**
     * Holds the single-thread executor that runs asynchronous install tasks.
     */
    public static class InstallDispatcherHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private InstallDispatcherHolder() {

        }

        /**
         * 派发安装任务
         *
         * @param runnable runnable任务
         */
        static void dispatch(Runnable runnable) {
            // With asyncInstall on, tasks are queued on the executor; otherwise the task runs at
            // once on the calling thread and blocks it until finished.
            if (PatchProxy.proxy(new Object[]{runnable}, null, changeQuickRedirect, true, 24788, new Class[]{Runnable.class}).isSupported) {
                return;
            }
            if (asyncInstall) {
                installDispatcher.submit(runnable);
            } else {
                runnable.run();
            }
        }

        /**
         * Core size 0, maximum 1, with an unbounded queue: ThreadPoolExecutor starts one worker
         * when none exists, so tasks run one at a time in submission order and the maximum size is
         * never exceeded. An idle worker ends after 5 seconds and a new one is created for the
         * next task.
         */
        private static volatile ThreadPoolExecutor installDispatcher = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Thread newThread(@NonNull Runnable r) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 24789, new Class[]{Runnable.class});
                if (proxyResult.isSupported) {
                    return (Thread) proxyResult.result;
                }

                // Each worker gets the same name and maximum thread priority.
                Thread thread = new Thread(r, "InstallDispatcher:");
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            }
        });
    }
}
