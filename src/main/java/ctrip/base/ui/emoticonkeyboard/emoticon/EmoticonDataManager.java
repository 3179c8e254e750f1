/*
 * Keeps the emoticon package up to date on disk by alternating between two sibling directories,
 * cache1 and cache2, under an emoticonPackage root. updateEmoticonPackageIfNeed fetches the remote
 * config on a background thread and parses it as JSON. updateEmoticonPackageIfNeedReal then
 * compares its version with the one stored by EmoticonInnerConfig and picks whichever directory
 * the current package does not use. downloadEmoticonPackage reuses or fetches the zip, and
 * unzipEmoticonPackage extracts it on a background thread, records the new config as current,
 * clears the download folder and reports success or failure through EmoticonKeyboardTraceManager.
 * The stored config's subDirName is the shared state that decides which directory is live and
 * which may be deleted.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardTraceManager;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.EmoticonConfigModel;
import ctrip.base.ui.emoticonkeyboard.emoticon.utils.EmoticonUtils;
import ctrip.business.filedownloader.DefaultDownloadConfig;
import ctrip.business.filedownloader.DownloadCallback;
import ctrip.business.filedownloader.DownloadException;
import ctrip.business.filedownloader.FileDownloader;
import ctrip.foundation.filestorage.CTFileStorageManager;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;

public class EmoticonDataManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The two subdirectory names let a new package unpack beside the one in use; each update
     * writes into the one not named by the current config.
     */
    private static final String TYPEFACE_SUBDIR1 = "cache1";
    private static final String TYPEFACE_SUBDIR2 = "cache2";

    /**
     * 清除另外一个表情包目录
     *
     * @param emoticonPackageConfig
     */
    private static void deleteOtherCache(EmoticonConfigModel emoticonPackageConfig) {
        // Only cache1 is treated specially: for subDirName "cache1", cache2 is cleared, and for
        // "cache2" or null, cache1 is cleared.
        if (PatchProxy.proxy(new Object[]{emoticonPackageConfig}, null, changeQuickRedirect, true, 31586, new Class[]{EmoticonConfigModel.class}).isSupported) {
            return;
        }
        if (TYPEFACE_SUBDIR1.equals(emoticonPackageConfig.subDirName)) {
            EmoticonUtils.deleteAllInDir(new File(getRootDirPath(), TYPEFACE_SUBDIR2));
        } else {
            EmoticonUtils.deleteAllInDir(new File(getRootDirPath(), TYPEFACE_SUBDIR1));
        }
    }

    /**
     * FileDownloader 下载表情包下来
     *
     * @param config
     */
    private static void downloadEmoticonPackage(EmoticonConfigModel config) {
        if (PatchProxy.proxy(new Object[]{config}, null, changeQuickRedirect, true, 31587, new Class[]{EmoticonConfigModel.class}).isSupported) {
            return;
        }
        // The download URL also serves as the FileDownloader key, so a URL that finished
        // downloading before is found again by isDone.
        final String key = config.downloadUrl;
        if (TextUtils.isEmpty(key)) {//没有下载地址
            //埋点
            EmoticonKeyboardTraceManager.traceEmoticonUpdateFail("downloadUrl is Empty");
            return;
        }

        // A zip already fully downloaded under this URL is unpacked again without a new network
        // request.
        if (FileDownloader.getInstance().isDone(key)) {//如果已经下载下来了
            //使用旧文件解压
            String path = FileDownloader.getInstance().getFilePath(key);
            File zipFile = new File(path);

            unzipEmoticonPackage(config, zipFile, getEmoticonDir(config));
        } else {
            // Downloads are allowed on any network, since WiFi-only is turned off.
            DefaultDownloadConfig.Builder builder = new DefaultDownloadConfig.Builder().setUrl(key).setKey(key)
                    .setWifiOnly(false)
                    .setFileTypePolicy(new EmoticonPackageConfigPolicy())
                    .setCallback(new DownloadCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(String path) {
                            // The downloaded zip is unpacked into the subdirectory chosen by
                            // updateEmoticonPackageIfNeedReal, which sets config.subDirName before
                            // this download starts.
                            if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 31598, new Class[]{String.class}).isSupported) {
                                return;
                            }
                            //解压emoticonpackage
                            unzipEmoticonPackage(config, new File(path), getEmoticonDir(config));
                        }

                        @Override
                        public void onError(DownloadException e) {
                            // A failed download only records the failure, and the stored config
                            // keeps pointing at the previous package.
                            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 31599, new Class[]{DownloadException.class}).isSupported) {
                                return;
                            }
                            //埋点
                            EmoticonKeyboardTraceManager.traceEmoticonUpdateFail("download error：" + e.getMessage());
                        }

                        // Progress is not reported.
                        @Override
                        public void onProgress(long progress, long max) {

                        }
                    });

            FileDownloader.getInstance().enqueue(builder.build());
        }
    }

    public static String getDownloadDirPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31590, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Downloads sit under the same root as the two package directories, and
        // unzipEmoticonPackage empties this folder after both success and failure.
        return getRootDirPath() + File.separator + "download";
    }

    public static File getEmoticonDir(EmoticonConfigModel config) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{config}, null, changeQuickRedirect, true, 31591, new Class[]{EmoticonConfigModel.class});
        if (result.isSupported) {
            return (File) result.result;
        }
        // config.subDirName must be set, as updateEmoticonPackageIfNeedReal does before any
        // download; the result is, for example, <root>/cache2.
        return new File(getRootDirPath(), config.subDirName);
    }

    /**
     * @return 老的 emoticon 目录
     */
    private static File getOldEmoticonPackageDir() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31592, new Class[0]);
        if (result.isSupported) {
            return (File) result.result;
        }
        // This is the single directory used before the two-directory scheme; it sits beside the
        // emoticonPackage root, not inside it.
        return new File(CTFileStorageManager.getInstance().getPath(), "emoticon");
    }

    /**
     * @return 返回 emoticonPackage 所在文件夹
     */
    private static String getRootDirPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31589, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Root of the package storage, such as <storage path>/emoticonPackage; both cache
        // directories and the download folder sit under it.
        return CTFileStorageManager.getInstance().getPath() + File.separator + "emoticonPackage";
    }

    /**
     * 解压表情包zip文件
     *
     * @param config
     * @param zipFile
     * @param destDir
     */
    private static void unzipEmoticonPackage(final EmoticonConfigModel config, final File zipFile, final File destDir) {
        if (PatchProxy.proxy(new Object[]{config, zipFile, destDir}, null, changeQuickRedirect, true, 31588, new Class[]{EmoticonConfigModel.class, File.class, File.class}).isSupported) {
            return;
        }
        // Unzipping and deleting files run on a background thread; the download callback and the
        // reuse path both come through here.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31600, new Class[0]).isSupported) {
                    return;
                }
                try {
                    File file = EmoticonUtils.unzipFile(zipFile, destDir);
                    // When unzipFile returns null, only the failure is traced: no files are
                    // deleted and the current config is left unchanged.
                    if (file == null) {//存在问题
                        EmoticonKeyboardTraceManager.traceEmoticonUpdateFail("UnzipFileFail：File not exist");
                    } else {
                        //存入配置文件
                        EmoticonInnerConfig.setCurrentConfig(config);
                        //表情尚未加载时才清除另外一个
                        if (EmoticonManager.INSTANCE == null) {
                            // When the manager already exists, the other directory is kept; on a
                            // later check whose version is not newer, deleteOtherCache in
                            // updateEmoticonPackageIfNeedReal removes it.
                            deleteOtherCache(config);
                        }
                        //删除download
                        EmoticonUtils.deleteAllInDir(new File(getDownloadDirPath()));
                        EmoticonKeyboardTraceManager.traceEmoticonUpdateSuccess();
                    }
                } catch (Exception e) {
                    //解压失败
                    //清空 unzip 和 download 文件
                    EmoticonUtils.deleteAllInDir(getEmoticonDir(config));
                    EmoticonUtils.deleteAllInDir(new File(getDownloadDirPath()));

                    //埋点
                    EmoticonKeyboardTraceManager.traceEmoticonUpdateFail("UnzipFileFail：" + e);
                }
            }
        });
    }

    public static void updateEmoticonPackageIfNeed() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31584, new Class[0]).isSupported) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31596, new Class[0]).isSupported) {
                    return;
                }
                // The callback fires once the mobile config for the package category is ready; its
                // configContent is the JSON for an EmoticonConfigModel.
                CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady(EmoticonInnerConfig.CONFIG_CATEGORY_EMOTICON_PACKAGE_CONFIG, new CtripMobileConfigManager.OnCtripMobileConfigCallback() {
                    @Override
                    public void onResultCallback(CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {
                        if (PatchProxy.proxy(new Object[]{ctripMobileConfigModel}, null, changeQuickRedirect, true, 31597, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class}).isSupported) {
                            return;
                        }
                        if (ctripMobileConfigModel != null && !TextUtils.isEmpty(ctripMobileConfigModel.configContent)) {
                            try {
                                // Parse errors and any exception thrown while deciding or starting
                                // the update are caught here and traced instead of propagating out
                                // of the callback.
                                EmoticonConfigModel newConfig = JSON.parseObject(ctripMobileConfigModel.configContent, EmoticonConfigModel.class);
                                //更新表情包
                                updateEmoticonPackageIfNeedReal(newConfig);
                            } catch (Exception e) {
                                //崩溃
                                EmoticonKeyboardTraceManager.traceEmoticonUpdateFail("updateEmoticon Crash：" + e);
                            }
                        } else {
                            // A missing model or empty content is traced as a failure, and no
                            // update is attempted.
                            EmoticonKeyboardTraceManager.traceEmoticonUpdateFail("CtripMobileConfigModelIsEmpty");
                        }
                    }
                });
            }
        });
    }

    /**
     * 判断表情包是否需要更新并开始下载
     *
     * @param newConfig
     */
    private static void updateEmoticonPackageIfNeedReal(EmoticonConfigModel newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, null, changeQuickRedirect, true, 31585, new Class[]{EmoticonConfigModel.class}).isSupported) {
            return;
        }
        // The current config comes from EmoticonInnerConfig, which gives back a fresh model when
        // nothing is stored, so oldConfig is not null here.
        EmoticonConfigModel oldConfig = EmoticonInnerConfig.getCurrentConfig();
        // A positive stored version with no subDirName means a package in the old single-directory
        // layout. That directory is deleted and a new blank model is stored, so the new package is
        // written into the two-directory layout.
        if (oldConfig.version > 0) {
            //之前已有表情包配置
            if (oldConfig.subDirName == null) {
                //删除老的目录
                EmoticonUtils.deleteDir(getOldEmoticonPackageDir());
                //更新新的config 对象
                oldConfig = new EmoticonConfigModel();
                //存下来
                EmoticonInnerConfig.setCurrentConfig(oldConfig);
            }
            // This changes the cached object that getCurrentConfig returns; the stored JSON is not
            // rewritten here.
            oldConfig.defaultOutEmoticons = newConfig.defaultOutEmoticons;  //将 defaultOutEmoticons 同步到 oldConfig
        }

        // Example: stored version 3 in cache1 and remote version 4 leads to a download into
        // cache2; remote version 3 instead leads to deleteOtherCache, which clears cache2.
        if (newConfig.version <= oldConfig.version) {
            //已经是最新版本了
            deleteOtherCache(oldConfig);
        } else {
            //选择另一个目录存放新表情包
            if (TYPEFACE_SUBDIR1.equals(oldConfig.subDirName)) {
                // The new package always goes into the directory the current config does not name;
                // a null subDirName selects cache1.
                newConfig.subDirName = TYPEFACE_SUBDIR2;
            } else {
                newConfig.subDirName = TYPEFACE_SUBDIR1;
            }
            //需要下载
            //开始下载新的表情包
            downloadEmoticonPackage(newConfig);
        }
    }
}
