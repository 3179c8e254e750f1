/*
 * Installs a downloaded Flutter patch package for a product and can later move a staged install
 * into place. installFlutterAndroidHotfixFromDownload only deletes the package when
 * INSTALL_FLUTTER is false. Otherwise it runs doInstallFlutterAndroidHotfix: unzip into a
 * productName_pkgId folder, rebuild libappfix.so from the bundled libapp.so with a bspatch diff,
 * merge and zip flutter_assets, write the package id to cflutter.version, and rename the folder
 * into place. Every step returns a PackageError, and the first failure ends the install. If a live
 * folder already exists, the install lands in a _bak tree that installFlutterAndroidHotfixFromBak
 * later swaps over the live one. The version getters read cflutter.version from the live folder.
 */
package ctrip.android.pkg;

import android.content.pm.ApplicationInfo;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.android.bsd.BsdJNI;
import ctrip.android.pkg.util.PackageDiffUtil;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.AssetUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * to install productCode's flutterAndroidHotfix
 */
public class PackageFlutterAndroidHotfixManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String FLUTTER_ANDROID_HOTFIX_SO_NAME = "libappfix.so";
    public static final String FLUTTER_ANDROID_HOTFIX_FOLDER_NAME = "flutterAndroidHotfix";
    public static final String FLUTTER_ANDROID_HOTFIX_APP_ASSETS_FOLDER_NAME = "flutterAndroidHotfix_appAssets";
    public static final String FLUTTER_ANDROID_HOTFIX_VERSION_FILE_NAME = "cflutter.version";
    /**
     * This gate starts false. While it is false, downloads are deleted and reported as success,
     * and the backup install does nothing.
     */
    public static boolean INSTALL_FLUTTER;

    /**
     * install productCode's flutterAndroidHotfix
     *
     * @param product           package model
     * @param unzipPackagePath  flutterAndroidHotfix zip package path
     */
    public static PackageError installFlutterAndroidHotfixFromDownload(PackageModel product, String unzipPackagePath) {
        // A missing model or product code returns Unknown without deleting the downloaded package.
        if (product == null || (product.productCode == null)) return PackageError.Unknown;
        if (!INSTALL_FLUTTER) {
            File deleteFile = new File(unzipPackagePath);
            // No metric is logged on this path, and the caller sees None even though nothing was
            // installed.
            deleteFile.delete();
            return PackageError.None;
        }

        PackageError errorMessage = doInstallFlutterAndroidHotfix(product, unzipPackagePath);
        // Only a failed install deletes the downloaded package. Any staging folder left behind is
        // cleared by the next attempt with the same product and pkgId.
        if (errorMessage != PackageError.None) {
            File deleteFile = new File(unzipPackagePath);
            deleteFile.delete();
        }
        HashMap<String, String> tags = new HashMap<>();
        tags.put("installFrom", "fromDownload");
        // One metric is logged for each install attempt tagged fromDownload, carrying the
        // resulting error, including None.
        PackageLogUtil.logDownloadMetrics("o_h5_flutter_hotfix_install", 1.0, product, errorMessage, tags);
        return errorMessage;
    }

    /**
     * Chooses the ABI folder that is read inside the package. Only these two ARM names are ever
     * returned.
     */
    private static String getArchName() {
        boolean is64Bit = DeviceUtil.is64Bit();
        String flutterArchName = "armeabi-v7a";
        if (is64Bit) {
            flutterArchName = "arm64-v8a";
        }
        return flutterArchName;
    }

    /**
     * install productCode's flutterAndroidHotfix
     *
     * @param product           package model
     * @param unzipPackagePath  flutterAndroidHotfix zip package path
     */
    private static PackageError doInstallFlutterAndroidHotfix(PackageModel product, String unzipPackagePath) {
        // If the live folder already exists, the install is staged under a sibling _bak tree so
        // the running files stay untouched until installFlutterAndroidHotfixFromBak swaps them.
        String hotfixRootPath = PackageUtil.getFlutterAbsolutePath() + "/" + FLUTTER_ANDROID_HOTFIX_FOLDER_NAME;
        if (FileUtil.isFileExist(hotfixRootPath)) {
            hotfixRootPath += "_bak";
        }
        String bakFlutterPackagePath = hotfixRootPath + "/" + product.getProductName() + "_" + product.getPkgId();
        // Removes leftovers from an earlier attempt with the same product and pkgId so the unzip
        // starts from an empty folder.
        FileUtil.delDir(bakFlutterPackagePath);

        File unzipFile = new File(bakFlutterPackagePath);
        // mkdirs returns false if the folder could not be created, and that counts as an unzip
        // failure just like a failed unzip.
        boolean mkdirs = unzipFile.mkdirs();
        if (!mkdirs || !PackageDiffUtil.unzipFile(unzipPackagePath, bakFlutterPackagePath)) {
            return PackageError.FlutterAndroidHotFix_UNZIP;
        }

        // merge so
        PackageError mergeFlutterAppSoError = mergeFlutterAppSo(product, bakFlutterPackagePath);
        if (mergeFlutterAppSoError != PackageError.None) {
            return mergeFlutterAppSoError;
        }

        // merge assets and deal with 'flutter_assets' files
        // cp product flutter_assets folder to tmp dir
        String baseLibFlutterFolder = PackageUtil.getFlutterAbsolutePath() + FLUTTER_ANDROID_HOTFIX_APP_ASSETS_FOLDER_NAME + "/flutter_assets";
        String patchLibFlutterFolderInUnzip = bakFlutterPackagePath + "/" + product.getProductName() + "/" + "flutter_assets";
        String patchLibFlutterFolder = bakFlutterPackagePath + "/" + "flutter_assets";
        String patchAssetsFolderInUnzip = bakFlutterPackagePath + "/" + product.getProductName() + "/" + "assets";
        String targetFlutterAssetsFolderName = patchAssetsFolderInUnzip + "/flutter_assets";
        String flutterAssetsZipPath = bakFlutterPackagePath + "/flutter_assets.zip";

        // Packages without a flutter_assets tree skip all asset steps and carry only the rebuilt
        // .so and the version file.
        if (new File(patchLibFlutterFolderInUnzip).exists()) {
            // The base copy is extracted from the app assets only once, and later installs reuse
            // the existing folder.
            if (!new File(baseLibFlutterFolder).exists() && !FileUtil.copyAssetFolder("flutter_assets", baseLibFlutterFolder)) {
                return PackageError.FlutterAndroidHotFix_Copy_Assets_Fail;
            }
            try {
                FileUtil.copyFolder(baseLibFlutterFolder, patchLibFlutterFolder);
            } catch (IOException e) {
                return PackageError.FlutterAndroidHotFix_Copy_Assets_Fail;
            }

            PackageError mergeFlutterAssetsError = mergeFlutterAssets(patchLibFlutterFolderInUnzip, patchLibFlutterFolder);
            if (mergeFlutterAssetsError != PackageError.None) {
                return mergeFlutterAssetsError;
            }
            new File(patchAssetsFolderInUnzip).mkdirs();

            // rename(file path)
            File targetFlutterAssetsFolder = new File(patchLibFlutterFolder);
            // The rename and the zip both run before either result is checked, and a failure in
            // either is reported as Zip_Assets_Fail.
            boolean moveSuccess = targetFlutterAssetsFolder.renameTo(new File(targetFlutterAssetsFolderName));

            // zip folder-> flutter_assets.zip
            boolean zipFileAtPathSuccess = FileUtil.zipFileAtPath(new String[]{patchAssetsFolderInUnzip}, flutterAssetsZipPath);

            if (!moveSuccess || !zipFileAtPathSuccess){
                return PackageError.FlutterAndroidHotFix_Zip_Assets_Fail;
            }
        }
        // write cflutter.version
        if (!FileUtil.writeToFile(product.getPkgId(), bakFlutterPackagePath + "/" + FLUTTER_ANDROID_HOTFIX_VERSION_FILE_NAME)) {
            return PackageError.FlutterAndroidHotFix_Merge_Assets_Write_Version_Fail;
        }

        // move the installed package into place
        String flutterPackagePath = hotfixRootPath + "/" + FLUTTER_ANDROID_HOTFIX_FOLDER_NAME;
        File tFlutterPack = new File(flutterPackagePath);
        // The target name must be free for renameTo, so any previous install folder at that path
        // is deleted first.
        if (tFlutterPack.exists()) {
            FileUtil.delDir(tFlutterPack.getAbsolutePath());
        }
        boolean renameToSuccess = (new File(bakFlutterPackagePath)).renameTo(tFlutterPack);
        if (!renameToSuccess) {
            return PackageError.FlutterAndroidHotFix_Rename;
        }
        return PackageError.None;
    }

    /**
     * 合并flutter_asset
     */
    private static PackageError mergeFlutterAssets(String baseFolderPath, String patchFolderPath) {
        File projectFolder = new File(baseFolderPath);
        File[] files = projectFolder.listFiles();
        if (files == null || files.length == 0) {
            return PackageError.None;
        }
        for (File tempFile : files) {
            String filename = tempFile.getName();
            //ignore .hash
            if (filename.endsWith(".hash")) {
                continue;
            }

            String fileName = filename;
            if (fileName.endsWith(".diff")) {
                // Only the trailing suffix is removed, for example "a.json.diff" becomes "a.json",
                // so the target is patchFolderPath + "/a.json".
                int index = fileName.lastIndexOf(".diff");
                fileName = fileName.substring(0, index);
            } else if (fileName.endsWith(".delete")) {
                int index = fileName.lastIndexOf(".delete");
                fileName = fileName.substring(0, index);
            }

            String patchPath = patchFolderPath + '/' + fileName;
            if (tempFile.isDirectory()) {
                PackageError errorMessage = mergeFlutterAssets(tempFile.getAbsolutePath(), patchPath);
                if (errorMessage != PackageError.None) {
                    return errorMessage;
                }
            } else {
                //delete file
                if (filename.endsWith(".delete")) {
                    boolean deleSuccess = new File(patchPath).delete();
                    if (!deleSuccess) {
                        return PackageError.FlutterAndroidHotFix_Merge_Assets_Delete_Fail;
                    }
                } else if (filename.endsWith(".diff")) {
                    //merge diff
                    int result = BsdJNI.bspatch((patchPath), (patchPath), tempFile.getAbsolutePath());
                    if (result != 0) {
                        HashMap<String, Object> errorInfo = new HashMap<>();
                        errorInfo.put("errorCode", result);
                        errorInfo.put("oldFilePath", patchPath);
                        errorInfo.put("newFilePath", patchPath);
                        errorInfo.put("patchFilePath", tempFile.getAbsolutePath());
                        UBTLogUtil.logMetric("o_package_patch_merge_error", 1, errorInfo);

                        return PackageError.FlutterAndroidHotFix_Merge_Assets_Fail;
                    }

                    // The expected hash sits next to the diff in the package tree and is compared
                    // case-insensitively with the MD5 of the patched file.
                    String MD5Name = baseFolderPath + '/' + fileName + ".hash";
                    String patchFileMD5Str = FileUtil.file2String(new File(MD5Name));
                    String realPatchMD5Str = PackageDiffUtil.getFileMD5(new File(patchPath));
                    if (!StringUtil.equalsIgnoreCase(patchFileMD5Str, realPatchMD5Str)) {
                        return PackageError.FlutterAndroidHotFix_Merge_MD5_Check;
                    }
                } else {
                    //copy add file
                    boolean copyFileSuccess = FileUtil.copyFile(tempFile.getAbsolutePath(), patchPath);
                    if (!copyFileSuccess) {
                        return PackageError.FlutterAndroidHotFix_Merge_Assets_Copy_Fail;
                    }
                }
            }
        }
        return PackageError.None;
    }

    /**
     * merge flutter so
     *
     * @return merge result
     */
    private static PackageError mergeFlutterAppSo(PackageModel model, String unzipPath) {
        final String flutterArchName = getArchName();
        final String flutterLibAppSoPathInArchName = unzipPath + "/" + model.getProductName() + "/" + flutterArchName;

        // check path
        final File patchFile = new File(flutterLibAppSoPathInArchName + "/" + "libapp.so.diff");
        final File hashFile = new File(flutterLibAppSoPathInArchName + "/" + "libapp.so.hash");
        if (!patchFile.exists() || !hashFile.exists()) {
            return PackageError.FlutterAndroidHotFix_File;
        }

        // merge
        final String baseSoName = "libapp.so";
        // The base library comes from the installed app's native library directory. If it is
        // missing there, So_Not_Found is returned before any patching.
        ApplicationInfo info = FoundationContextHolder.getApplication().getApplicationInfo();
        final File baseSoPath = new File(info.nativeLibraryDir + "/" + baseSoName);
        if (!baseSoPath.exists()) {
            return PackageError.FlutterAndroidHotFix_So_Not_Found;
        }
        final File newSoFile = new File(unzipPath + "/" + FLUTTER_ANDROID_HOTFIX_SO_NAME);

        int result = BsdJNI.bspatch(baseSoPath.getAbsolutePath(), newSoFile.getAbsolutePath(), patchFile.getAbsolutePath());
        if (result != 0) {
            HashMap<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("errorCode", result);
            errorInfo.put("oldFilePath", baseSoPath.getAbsolutePath());
            errorInfo.put("newFilePath", newSoFile.getAbsolutePath());
            errorInfo.put("patchFilePath", patchFile.getAbsolutePath());
            UBTLogUtil.logMetric("o_package_patch_merge_error", 1, errorInfo);
        }

        // Either a nonzero bspatch result or a missing output file counts as Merge_Fail. Only the
        // nonzero case is logged with file details.
        if(result != 0 || !newSoFile.exists()) {
            return PackageError.FlutterAndroidHotFix_Merge_Fail;
        }

        // md5 check
        String realPatchMD5Str = PackageDiffUtil.getFileMD5(newSoFile);
        String patchFileMD5Str = FileUtil.file2String(hashFile);
        if (!StringUtil.equalsIgnoreCase(patchFileMD5Str, realPatchMD5Str)) {
            return PackageError.FlutterAndroidHotFix_Merge_MD5_Check;
        }

        return PackageError.None;
    }


    /**
     * install flutterAndroidHotfix from backup
     *
     * @param productCode product code
     * @return true:success execute installFlutterAndroidHotfix, false: else
     */
    public static boolean installFlutterAndroidHotfixFromBak(String productCode) {
        if (!INSTALL_FLUTTER)
            return false;

        String bakFlutterPackagePath = PackageUtil.getFlutterAbsolutePath() + "/" + FLUTTER_ANDROID_HOTFIX_FOLDER_NAME;
        String bakPackagePath = PackageUtil.getFlutterAbsolutePath() + "/" + FLUTTER_ANDROID_HOTFIX_FOLDER_NAME + "_bak";
        if (FileUtil.isFileExist(bakPackagePath)) {
            PackageError errorMessage = PackageError.None;
            // 删除flutterpackage文件夹
            // 重命名备份文件夹
            File flutterPackage = new File(bakFlutterPackagePath);
            // The live folder is removed first so the rename target name is free.
            if (flutterPackage.exists()) {
                FileUtil.delDir(flutterPackage.getAbsolutePath());
            }

            boolean renameToSuccess = (new File(bakPackagePath)).renameTo(flutterPackage);
            if (!renameToSuccess) {
                errorMessage = PackageError.FlutterAndroidHotFix_Rename;
            }

            PackageModel model = PackageUtil.getNewestPackageModelForProduct(productCode);
            HashMap<String, String> tags = new HashMap<>();
            tags.put("installFrom", "fromBak");
            // The metric is logged even when the rename failed, carrying the Rename error.
            PackageLogUtil.logDownloadMetrics("o_h5_flutter_hotfix_install", 1.0, model, errorMessage, tags);
            return errorMessage == PackageError.None;
        }
        return false;
    }

    /**
     * get current flutterAndroidHotfix version
     *
     * @return String flutterAndroidHostfix version
     */
    public static String getCurrentFlutterPackageVersion() {
        String flutterAndroidHotfixVersionFile = PackageUtil.getFlutterAbsolutePath() + "/" + FLUTTER_ANDROID_HOTFIX_FOLDER_NAME + "/" + FLUTTER_ANDROID_HOTFIX_FOLDER_NAME + "/" + FLUTTER_ANDROID_HOTFIX_VERSION_FILE_NAME;
        if (FileUtil.isFileExist(flutterAndroidHotfixVersionFile)) {
            String flutterVersion = FileUtil.readFile(flutterAndroidHotfixVersionFile);
            return flutterVersion == null ? "" : flutterVersion.trim();
        } else {
            return getInAppFlutterPkgid();
        }
    }

    /**
     * get current flutterAndroidHotfix version
     *
     * @return String flutterAndroidHostfix version
     */
    public static String getFlutterHotfixPackageVersion() {
        String flutterAndroidHotfixVersionFile = PackageUtil.getFlutterAbsolutePath() + "/" + FLUTTER_ANDROID_HOTFIX_FOLDER_NAME + "/" + FLUTTER_ANDROID_HOTFIX_FOLDER_NAME + "/" + FLUTTER_ANDROID_HOTFIX_VERSION_FILE_NAME;
        boolean fileExist = FileUtil.isFileExist(flutterAndroidHotfixVersionFile);
        if (fileExist) {
            String flutterVersion = FileUtil.readFile(flutterAndroidHotfixVersionFile);
            return flutterVersion == null ? "" : flutterVersion.trim();
        }
        return "";
    }

    /**
     * get in app flutter pkgid
     *
     * @return String flutterAndroidHostfix version
     */
    public static String getInAppFlutterPkgid() {
        try {
            String s = AssetUtil.readStringFromAsset(FoundationContextHolder.getContext(), FLUTTER_ANDROID_HOTFIX_VERSION_FILE_NAME);
            if (StringUtil.isNotEmpty(s)) {
                Map<String, String> valueMap = JsonUtils.toSimpleMap(s);
                if (valueMap != null && valueMap.containsKey("mobileDBId")) {
                    return valueMap.get("mobileDBId");
                } else if (valueMap != null && valueMap.containsKey("hybridPackageInfoID")) {
                    return valueMap.get("hybridPackageInfoID");
                }
            }
        } catch (Exception e) {

        }
        return "Unknown";
    }
}
