package ctrip.android.pkg.util;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.PackageError;
import ctrip.android.pkg.PackageModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.wireless.android.file.FileCopier;
import ctrip.wireless.android.file.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * offline package diff util.
 * merge diff zip into full zip
 */
public class PackageDiffUtil {

    /**
     * Handed to every PatchProxy.proxy call at method entry; when the proxy reports isSupported,
     * the calling method returns the proxied result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Entry names left out when an existing package directory is copied into the pending merge
     * folder by the non-bak route of the three-argument mergeHybridFile. The list is static and
     * mutable, so that method copies it into a new list before adding assets, fonts or bundle
     * names; adding to this list directly would change the ignore set of every later merge in the
     * process.
     */
    static List<String> workMergeIgnoreList = new ArrayList<String>() {
        {
            add("_xmcd_version.cfg");
            add("_crn_config_v4");
            add("hbc-modules");
            add("rn_business.hbcbundle");
            add("rn_business_jsbundle_diff.json");
        }
    };

    /**
     * Single listener shared by all merges, set through setMergeHook; mergeFilesInWorkDir calls it
     * with the .diff path and the type ".diff" just before each patch. While it is null no
     * callback is made.
     */
    private static MergeHook mergeHook;

    /**
     * merge diff zip into hybrid
     *
     * @param diffPath   diff file path
     * @param model           package model
     * @return merge zip to target file result
     */
    public static PackageError mergeHybridFile(String diffPath, PackageModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{diffPath, model}, null, changeQuickRedirect, true, 25022, new Class[]{String.class, PackageModel.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        // error tracks the latest failing stage and is returned only when the final code is
        // nonzero; an empty diffPath or a null model returns Unknown before any file is touched.
        PackageError error = PackageError.Unknown;
        if (StringUtil.emptyOrNull(diffPath) || model == null) {
            return error;
        }
        // 1. copy original full zip file from assets to temp 7z file
        // 2. unzip file 3. unzip diff file 4. merge work directory
        int copyAssetResult = 0;
        // The pending folder is per product and emptied first, so only this call's output is in
        // it; the single-entry check after unpacking depends on that.
        String mergePendingDirectory = PackageUtil.toBeSavedMergePathForPackage(model.productCode);
        File mergeFolder = new File(mergePendingDirectory);
        if (mergeFolder.exists()) {
            FileUtil.deleteFolderAndFile(mergeFolder);
        }
        String inApkFullPkgId = PackageUtil.inApkFullPkgIdForProduct(model.productCode);

        File fullFile = null;
        // temp file copied from assets, deleted after merging
        File tempFullFile = null;
        // 1. copy from assets
        if (model.requestPkgID != null && model.requestPkgID.equalsIgnoreCase(inApkFullPkgId)) {
            try {
                // The temporary name is productCode-pkgId- plus a generated part with suffix .7z;
                // if it cannot be created the code is -10 and no asset copy is tried.
                fullFile = File.createTempFile("" + model.productCode + "-" + inApkFullPkgId + "-", ".7z");
                tempFullFile = fullFile;
                copyAssetResult = 0;
            } catch (IOException e) {
                e.printStackTrace();
                copyAssetResult = -10;
            }

            if (copyAssetResult == 0) {
                // A failed asset copy gives -12, which the check below turns into
                // Hybrid_Copy_Asset_File.
                boolean copyResult = copy7zFileFromAssets(model, fullFile);
                if (!copyResult) {
                    copyAssetResult = -12;
                }
            }
        } else {
            // The download directory's full package id is looked up only when the APK id did not
            // match.
            String downloadFullPkgId = PackageUtil.inDownloadDirFullPkgIdForProduct(model.productCode);
            // 1'. copy original full zip from download folder
            if (model.requestPkgID != null &&
                    model.requestPkgID.equalsIgnoreCase(downloadFullPkgId)) {
                // A throwaway model carrying product code, pkg id, base pkg id and the download
                // directory's build id is built only so the saved path of that full package can be
                // computed.
                PackageModel fullPackageModel = new PackageModel();
                fullPackageModel.productCode = model.productCode;
                fullPackageModel.setPkgId(model.requestPkgID);
                fullPackageModel.setBasePkgId(model.getBasePkgId());
                fullPackageModel.setBuildId(PackageUtil.inDownloadDirFullBuildIdForProduct(model.productCode));
                fullFile = new File(PackageUtil.toBeSavedDownloadFullPackagePathV2(fullPackageModel));
            } else {

                // No base matches: a metric records both ids, fullFile stays null, and this
                // surfaces below as -17 with Hybrid_Original_File_Not_Exist.
                HashMap<String, Object> map = new HashMap<>();
                map.put("requestPkgID", model.requestPkgID);
                map.put("originPkgID", downloadFullPkgId);
                UBTLogUtil.logMetric("o_package_merge_origin_file_not_exist", 1, map);
            }
        }

        if (copyAssetResult != 0) {
            error = PackageError.Hybrid_Copy_Asset_File;
        }
        // Each stage's code starts as the previous stage's code and the stage runs only when it is
        // 0, so the first negative value is carried through to mergeBakDirResult. Example: a
        // failed 7z extraction sets -13, the diff unzip, patching and rename are skipped, cleanup
        // still runs, and the method returns Hybrid_Unzip_Asset_File.
        int unzipFullFileResult = copyAssetResult;
        if (copyAssetResult == 0) {
            // 2. unzip 7z file
            if (fullFile == null || !fullFile.exists()) {
                unzipFullFileResult = -17;
                error = PackageError.Hybrid_Original_File_Not_Exist;
            } else {
                // The base is extracted with productName as module name, so its decompress type is
                // cached under that name and a failed or slow 7z or zip extraction is reported
                // with it.
                boolean extract7zFileResult = unzipFile(fullFile.getAbsolutePath(), mergePendingDirectory, model.productName,true);
                if (!extract7zFileResult) {
                    unzipFullFileResult = -13;
                }
                if (unzipFullFileResult != 0) {
                    error = PackageError.Hybrid_Unzip_Asset_File;
                }
            }
        }

        int unzipDiffZipResult = unzipFullFileResult;
        if (unzipFullFileResult == 0) {
            // unzip diff zip
            File patchFile = new File(diffPath);
            if (patchFile.exists()) {
                if(model.installCostTime != null){
                    // installCostTime collects timestamps before and after the diff unzip, after
                    // patching and after the final check; a fully successful call appends four
                    // entries, and a null list skips all of them.
                    model.installCostTime.add(System.currentTimeMillis());
                }
                // The diff archive is unpacked over the extracted base in the same folder, so its
                // x.diff, x.hash, x.delete and new files land beside the files x they refer to;
                // -14 when unpacking fails.
                unzipDiffZipResult = unzipFile(diffPath, mergePendingDirectory) ? 0 : -14;
                if(model.installCostTime != null){
                    model.installCostTime.add(System.currentTimeMillis());
                }
                if (unzipDiffZipResult != 0) {
                    error = PackageError.Hybrid_Unzip_Download_File;
                }
            } else {
                LogUtil.e("PackageLog: fatal error, pkg not exist");
            }
        }

        int mergeErrorCode = 0;
        int mergeWorkDirectoryResult = unzipDiffZipResult;
        if (unzipDiffZipResult == 0) {
            File[] files = mergeFolder.listFiles();

            // After both unpacks the pending folder must hold exactly one entry, the product
            // directory; zero or several top-level entries give -1 without any patching.
            if (files == null || files.length != 1) {
                mergeWorkDirectoryResult = -1;
                error = PackageError.PackageError_Hybrid_Merge_Patch_Dir;
            } else {
                // workMerge false marks this base-archive merge in the hash-failure metric; a
                // nonzero patch code becomes -15 here and is also reported as mergeError.
                mergeErrorCode = mergeFilesInWorkDir(mergePendingDirectory, model,false);

                if(model.installCostTime != null){
                    model.installCostTime.add(System.currentTimeMillis());
                }
                if(mergeErrorCode!=0){
                    mergeWorkDirectoryResult=-15;
                    error=PackageError.Hybrid_Merge_Patch_Dir;
                }
            }

        }

        int mergeBakDirResult = mergeWorkDirectoryResult;
        // The bak path is computed even on failure because the check and cleanup below use it only
        // when the rename succeeded.
        String mergeRenameDirectory = PackageUtil.toBeRenamedBackPathForPackage(model.productCode);
        if (mergeWorkDirectoryResult == 0) {
            File mergeBakDirectory = new File(mergeRenameDirectory);
            if (mergeBakDirectory.exists()) {
                FileUtil.deleteFolderAndFile(mergeBakDirectory);
            }
            // The merged directory is expected at pendingFolder/productCode and is moved to the
            // bak path with renameTo, which reports failure as false (-16) rather than throwing;
            // an older bak directory is deleted first so the rename does not land on an existing
            // directory.
            File mergeWorkDirectory = new File(mergePendingDirectory + "/" + model.productCode);
            mergeBakDirResult = mergeWorkDirectory.renameTo(mergeBakDirectory) ? 0 : -16;

            if (mergeBakDirResult != 0) {
                error = PackageError.Hybrid_Rename_Bak_Dir;
            }
        }

        // remove work  merge  and asset file.
        FileUtil.deleteFolderAndFile(new File(mergePendingDirectory));
        if (tempFullFile != null) {

            FileUtil.deleteFolderAndFile(tempFullFile);
        }
        FileUtil.deleteFolderAndFile(new File(diffPath));

        if (mergeBakDirResult == 0) {
            // mergeResultCheck fails if any directory under the bak path still holds both x.diff
            // and x.hash for the same x; on success package info is written into the bak
            // directory.
            boolean result = mergeResultCheck(mergeRenameDirectory);

            if (result) {
                if(model.installCostTime != null){
                    model.installCostTime.add(System.currentTimeMillis());
                }

                error = PackageError.None;
                PackageUtil.writePackageInfo(model, mergeRenameDirectory);
            } else {
                // On a failed check the bak directory's top-level names are joined with commas
                // into the trace, then the directory is deleted so an unchecked result is not left
                // behind.
                HashMap<String, Object> mergeCheckMap = new HashMap<>();
                mergeCheckMap.put("dirPath", mergeRenameDirectory);
                File dirCheck = new File(mergeRenameDirectory);
                if(dirCheck.exists()&&dirCheck.isDirectory()){
                    String[] allSubFiles = dirCheck.list();
                    if(allSubFiles!=null){
                        StringBuilder sb = new StringBuilder();
                        for(String subFile : allSubFiles){
                            sb.append(subFile+",");
                        }
                        mergeCheckMap.put("allSubFiles", sb.toString());
                    }
                }

                UBTLogUtil.logDevTrace("o_package_mergecheck_fail", mergeCheckMap);
                error = PackageError.Hybrid_Merge_Check_Failed;

                File fileCheck = new File(mergeRenameDirectory);
                FileUtil.deleteFolderAndFile(fileCheck);
            }

            // -17 is also the missing-base code above; the returned error and the errorCode field
            // of the metric tell the two cases apart.
            if (error == PackageError.None) {
                mergeBakDirResult = 0;
            } else {
                mergeBakDirResult = -17;
            }
        }

        // The result metric is sent for every call that passed the argument check; errorCode and
        // mergetRet are added only on failure, mergeError only when patching returned nonzero.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("productName", model.productName);
        requestMap.put("pkgURL", model.pkgURL);
        requestMap.put("pkgId", model.getPkgId());

        if(mergeBakDirResult!=0){
            requestMap.put("errorCode", "" + error);
            requestMap.put("mergetRet", "" + mergeBakDirResult);
        }
        requestMap.put("fromType", model.packageType);
        if (mergeErrorCode != 0) {
            requestMap.put("mergeError", String.valueOf(mergeErrorCode));
        }

        // The metric value is the final code itself, 0 on success or the first negative stage
        // code.
        UBTLogUtil.logMetric("o_h5_merget_ret", mergeBakDirResult, requestMap);
        String str = String.format("Package merge diffFile=%s, ret=%d, retError=%s", diffPath, mergeBakDirResult, error.description);
        PackageLogUtil.xlgLog(str);

        return mergeBakDirResult == 0 ? PackageError.None : error;
    }

    /**
     * @param path        archive file path
     * @param destDir           target directory
     * @return true for success else false
     */
    public static boolean unzipFile(String path, String destDir) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path, destDir}, null, changeQuickRedirect, true, 25017, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Plain unpack with no module name; when a trace is sent, genModuleName falls back to the
        // archive's file name.
        return unzipFile(path, destDir, null,false);
    }

    /**
     * unzip file to destination directory
     *
     * @param path        archive file path (7z, zip or ctz)
     * @param destDir           target directory
     * @param moduleName        module name used for decompress type cache and report
     * @return true for success else false
     */
    public static boolean unzipFile(String path, String destDir, String moduleName, boolean reportNeed) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path, destDir, moduleName, new Byte(reportNeed ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 25018, new Class[]{String.class, String.class, String.class,boolean.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The format is chosen from the first bytes rather than the file extension: '7''z' selects
        // 7z extraction, 'P''K' zip, and otherwise ZstdUtil.isCTZFile decides on CTZ. An empty
        // path returns false at once and a missing file gives false.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Timing starts before the header read, so run_time covers opening the file as well as
        // extraction.
        long start = System.currentTimeMillis();
        String type = "";
        boolean result = true;
        boolean report = false;
        File file = new File(path);
        try {
            if (file.exists()) {
                InputStream inputStream = new FileInputStream(file);
                byte[] buffer = new byte[4];
                // Up to four bytes are read into buffer; an empty file returns -1 and no extractor
                // runs.
                int index = inputStream.read(buffer);
                if (index != -1) {
                    // 7z
                    if (buffer[0] == '7' && buffer[1] == 'z') {
                        //目前zstd中只开放给了zstd_7z_test才能用7z解压缩
                        if("zstd_7z_test".equals(moduleName)) {
                            // This branch leaves type empty and report false, so the 7z run for
                            // that one module is neither typed in the cache nor traced.
                            result = ZstdUtil.extract7z(path, destDir, moduleName);
                            LogUtil.d("ZZ", "unzipFile文件类型 7z zstd_7z_test, result:" + result);
                        } else {
                            type = "7z";
                            report = true;
                            result = Un7zUtil.extract7z(path, destDir);
                            LogUtil.d("ZZ", "unzipFile文件类型 7z, result:" + result);
                        }
                    } else if (buffer[0] == 'P' && buffer[1] == 'K') { // PK zip
                        type = "zip";
                        report = true;
                        LogUtil.d("ZZ", "unzipFile文件类型文件类型 zip");
                        FileUtil.unZipFile(file, new File(destDir));
                        result = true;
                    } else if (ZstdUtil.isCTZFile(buffer)) { // CTZ
                        // CTZ sets a type for the cache but not report, so CTZ extractions are not
                        // traced by traceDecompress.
                        type = "ctz";
                        result = ZstdUtil.decompressCTZV2(path, destDir, moduleName);
                        LogUtil.d("ZZ", "unzipFile文件类型 ctz, result:" + result);
                    }
                }
                inputStream.close();
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The detected type is saved for moduleName on every call that got past the empty-path
        // check, including an empty type when the file was missing or unrecognised.
        DecompressCacheUtil.saveModuleDecompressType(moduleName, type);
        long end = System.currentTimeMillis();
        // Only 7z through Un7zUtil and zip set report; traceDecompress then decides whether
        // anything is actually logged.
        if (report) {
            traceDecompress(file, moduleName, (end-start), result, type);
        }
        return result;
    }

    private static void traceDecompress(File file, String moduleName, long duration, boolean result, String type) {
        if (PatchProxy.proxy(new Object[]{file, moduleName, duration, new Byte(result ? (byte) 1 : (byte) 0), type}, null, changeQuickRedirect, true, 25019, new Class[]{File.class, String.class, long.class, boolean.class, String.class}).isSupported) {
            return;
        }
        // Only failures or runs longer than one second are logged. Example: success in 800 ms
        // returns here; success in 1500 ms, or a failure after 50 ms, sends o_unzip_finished with
        // run_time and result "1" or "0".
        if (result && duration <= 1000) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("result", result ? "1" : "0");// 0 or 1
        map.put("module_name", genModuleName(file, moduleName));
        map.put("zip_type", type);
        map.put("run_time", String.valueOf(duration));
        UBTLogUtil.logMetric("o_unzip_finished", 1, map);
    }

    private static String genModuleName(File file, String moduleName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file, moduleName}, null, changeQuickRedirect, true, 25020, new Class[]{File.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        //有的传了moduleName,有的没有
        if (TextUtils.isEmpty(moduleName)) {
            if (file != null && file.exists() && file.isFile()) {
                moduleName = file.getName();
            } else {
                moduleName = "";
            }
        }
        return moduleName;
    }

    /**
     * merge diff zip into PackageType.HyBrid directory
     *
     * @param diffPath        diff file path
     * @param model           package model
     * @param pendingMergeDir merge pending directory
     * @return merge zip to target file result
     */
    public static PackageError mergeHybridFile(String diffPath, PackageModel model, String pendingMergeDir) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{diffPath, model, pendingMergeDir}, null, changeQuickRedirect, true, 25023, new Class[]{String.class, PackageModel.class, String.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        // Same staged flow, codes and cleanup as the two-argument overload, but the base is an
        // existing directory copied into the pending folder instead of an extracted archive, so no
        // temporary file is involved.
        PackageError error = PackageError.Unknown;
        if (StringUtil.emptyOrNull(diffPath) || model == null) {
            return error;
        }
        // 1. copy original work type file to temp merge pending folder.
        // 2. unzip diff zip 3. merge work directory
        int mergeErrorCode = 0;
        // The pending folder is the same per-product folder the other overload uses, emptied
        // first.
        String mergePendingDirectory = PackageUtil.toBeSavedMergePathForPackage(model.productCode);
        File mergeFolder = new File(mergePendingDirectory);
        if (mergeFolder.exists()) {
            FileUtil.deleteFolderAndFile(mergeFolder);
        }
        int copyWorkToMergeResult = 0;
        // A missing source directory gives -17 with Hybrid_Work_Not_Exist and skips every later
        // stage, though cleanup still deletes the diff archive.
        File workDirectory = new File(pendingMergeDir);
        if (workDirectory.exists()) {
            if (!mergeFolder.exists()) {
                mergeFolder.mkdir();
            }

            // The source is copied into a fresh productName subfolder so that diff archive entries
            // under that name overlay the copied files; an old subfolder is removed first.
            String inMergePath = mergePendingDirectory + "/" + model.productName;
            File inMergeFile = new File(inMergePath);
            if (inMergeFile.exists()) {
                FileUtil.deleteFolderAndFile(inMergeFile);
            }
            inMergeFile.mkdir();
            List<String> ignoreList;
            // A path containing "-bak" gets a list built fresh for this call. Any other path uses
            // a copy of the shared static workMergeIgnoreList.
            if (pendingMergeDir.contains("-bak")) {
                ignoreList = bakMergeIgnoreList(pendingMergeDir);
            } else {
                ignoreList = new ArrayList<>(workMergeIgnoreList);
            }

            //是否忽略assets,fonts目录
            if (PackageV3Config.enableIgnoreResCopy()) {
                ignoreList.add("assets");
                ignoreList.add("fonts");

                //存在rn_business.jsbundle时，忽略hbcbundle相关和差分描述文件
                String rnBundlePath = pendingMergeDir + "/" + "rn_business.jsbundle";
                File file = new File(rnBundlePath);
                if (file.exists()) {
                    ignoreList.add("rn_business.hbcbundle");
                    ignoreList.add("rn_business_jsbundle_diff.json");
                }
                model.ignoreRNRes = true;

            }


            // A copy failure gives -13 with Hybrid_Copy_Work; which copier runs depends on the
            // copy type that copySubFilesAndDirsWrap reads from config.
            copyWorkToMergeResult = copySubFilesAndDirsWrap(pendingMergeDir, inMergePath + "/", ignoreList) ? 0 : -13;
            if (copyWorkToMergeResult != 0) {
                error = PackageError.Hybrid_Copy_Work;
            }
        } else {
            // cant find work folder.
            error = PackageError.Hybrid_Work_Not_Exist;
            copyWorkToMergeResult = -17;
        }

        int unzipDiffZipResult = copyWorkToMergeResult;
        if (copyWorkToMergeResult == 0) {
            File patchFile = new File(diffPath);
            if (patchFile.exists()) {
                if(model.installCostTime != null){
                    model.installCostTime.add(System.currentTimeMillis());
                }
                // The diff archive is unpacked at the pending folder root, on top of the copied
                // directory.
                unzipDiffZipResult = unzipFile(diffPath, mergePendingDirectory) ? 0 : -14;
                if(model.installCostTime != null){
                    model.installCostTime.add(System.currentTimeMillis());
                }
                if (unzipDiffZipResult != 0) {
                    error = PackageError.Hybrid_Unzip_Download_File;
                }
            } else {
                // diff file not found
                LogUtil.e("PackageLog: fatal error, pkg not exist");
            }
        }

        int mergeWorkDirectoryResult = unzipDiffZipResult;
        if (unzipDiffZipResult == 0) {
            File[] files = mergeFolder.listFiles();

            // As in the base-archive overload, exactly one top-level entry must remain after the
            // copy and unpack, otherwise -1.
            if (files == null || files.length != 1) {
                mergeWorkDirectoryResult = -1;
                error = PackageError.PackageError_Hybrid_Merge_Patch_Dir;
            } else {
                // workMerge true is passed so the hash-failure metric can mark this
                // directory-based merge.
                mergeErrorCode = mergeFilesInWorkDir(mergePendingDirectory, model,true);
                if(model.installCostTime != null){
                    model.installCostTime.add(System.currentTimeMillis());
                }
                if(mergeErrorCode!=0){
                    mergeWorkDirectoryResult=-15;
                    error=PackageError.Hybrid_Merge_Patch_Dir;
                }
            }

        }

        int mergeBakDirResult = mergeWorkDirectoryResult;
        // The result again goes to the bak path for productCode; an existing bak directory is
        // deleted before the rename.
        String mergeRenameDirectory = PackageUtil.toBeRenamedBackPathForPackage(model.productCode);
        if (mergeWorkDirectoryResult == 0) {

            File mergeBakDirectory = new File(mergeRenameDirectory);
            if (mergeBakDirectory.exists()) {
                FileUtil.deleteFolderAndFile(mergeBakDirectory);
            }
            File mergeWorkDirectory = new File(mergePendingDirectory + "/" + model.productCode);
            mergeBakDirResult = mergeWorkDirectory.renameTo(mergeBakDirectory) ? 0 : -16;

            if (mergeBakDirResult != 0) {
                error = PackageError.Hybrid_Rename_Bak_Dir;
            }
        }

        // remove work  merge  and asset file.
        FileUtil.deleteFolderAndFile(new File(mergePendingDirectory));
        FileUtil.deleteFolderAndFile(new File(diffPath));

        if (mergeBakDirResult == 0) {
            boolean result = mergeResultCheck(mergeRenameDirectory);

            if (result) {
                if(model.installCostTime != null){
                    model.installCostTime.add(System.currentTimeMillis());
                }
                error = PackageError.None;
                PackageUtil.writePackageInfo(model, mergeRenameDirectory);
            } else {
                HashMap<String, Object> mergeCheckMap = new HashMap<>();
                mergeCheckMap.put("dirPath", mergeRenameDirectory);
                // workMerge is added to the check-failure trace and, below, to the result metric
                // to mark the directory-based overload.
                mergeCheckMap.put("workMerge", true);
                File dirCheck = new File(mergeRenameDirectory);
                if(dirCheck.exists()&&dirCheck.isDirectory()){
                    String[] allSubFiles = dirCheck.list();
                    if(allSubFiles!=null){
                        StringBuilder sb = new StringBuilder();
                        for(String subFile : allSubFiles){
                            sb.append(subFile+",");
                        }
                        mergeCheckMap.put("allSubFiles", sb.toString());
                    }
                }

                UBTLogUtil.logDevTrace("o_package_mergecheck_fail", mergeCheckMap);
                error = PackageError.Hybrid_Merge_Check_Failed;

                File fileCheck = new File(mergeRenameDirectory);
                FileUtil.deleteFolderAndFile(fileCheck);
            }

            if (error == PackageError.None) {
                mergeBakDirResult = 0;
            } else {
                mergeBakDirResult = -17;
            }
        }

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("productName", model.productName);
        requestMap.put("pkgURL", model.pkgURL);
        requestMap.put("pkgId", model.getPkgId());
        requestMap.put("workMerge", true);
        if(mergeBakDirResult!=0){
            requestMap.put("errorCode", "" + error);
            requestMap.put("mergetRet", "" + mergeBakDirResult);
        }

        if (mergeErrorCode != 0) {
            requestMap.put("mergeError", String.valueOf(mergeErrorCode));
        }

        requestMap.put("fromType", model.packageType);
        UBTLogUtil.logMetric("o_h5_merget_ret", mergeBakDirResult, requestMap);
        String str = String.format("Package merge diffFile=%s, ret=%d, retError=%s", diffPath, mergeBakDirResult, error.description);
        PackageLogUtil.xlgLog(str);

        return mergeBakDirResult == 0 ? PackageError.None : error;
    }

    /**
     * merge diff zip with the full package, using the hybrid module directory as merge directory.
     *
     * @param diffPath   diff file path
     * @param model           package model
     * @return merge result
     */
    public static PackageError mergePatchFileForInstallWorkDirectly(String diffPath, PackageModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{diffPath, model}, null, changeQuickRedirect, true, 25038, new Class[]{String.class, PackageModel.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        // Same flow as mergeHybridFile(diffPath, model) except that the module's hybrid directory,
        // not the pending merge folder, is the unpack and patch target. That directory is deleted
        // before extraction and again during cleanup, so its previous contents are gone after this
        // call whether or not the merge succeeds.
        PackageError error = PackageError.Unknown;
        if (StringUtil.emptyOrNull(diffPath) || model == null) {
            return error;
        }
        // 1. copy original full zip file from assets to temp 7z file
        // 2. unzip file 3. unzip diff file 4. merge work directory
        int copyAssetResult = 0;
        // The hybrid directory is looked up by productCode; the single-entry check and the rename
        // below read from it.
        String hybridModuleDirectory = PackageUtil.getHybridModuleDirectoryPath(model.productCode);
        File mergeFolder = new File(hybridModuleDirectory);
        if (mergeFolder.exists()) {
            FileUtil.deleteFolderAndFile(mergeFolder);
        }
        String inApkFullPkgId = PackageUtil.inApkFullPkgIdForProduct(model.productCode);

        File fullFile = null;
        // temp file copied from assets, deleted after merging
        File tempFullFile = null;
        // 1. copy from assets
        if (model.requestPkgID != null && model.requestPkgID.equalsIgnoreCase(inApkFullPkgId)) {
            try {
                fullFile = File.createTempFile("" + model.productCode + "-" + inApkFullPkgId + "-", ".7z");
                tempFullFile = fullFile;
                copyAssetResult = 0;
            } catch (IOException e) {
                e.printStackTrace();
                copyAssetResult = -10;
            }

            if (copyAssetResult == 0) {
                boolean copyResult = copy7zFileFromAssets(model, fullFile);
                if (!copyResult) {
                    copyAssetResult = -12;
                }
            }
        } else {
            // As in the other base-archive overload, an unmatched requestPkgID leaves fullFile
            // null and ends as -17 with Hybrid_Original_File_Not_Exist.
            String downloadFullPkgId = PackageUtil.inDownloadDirFullPkgIdForProduct(model.productCode);
            // 1'. copy original full zip from download folder
            if (model.requestPkgID != null &&
                    model.requestPkgID.equalsIgnoreCase(downloadFullPkgId)) {
                PackageModel fullPackageModel = new PackageModel();
                fullPackageModel.productCode = model.productCode;
                fullPackageModel.setPkgId(model.requestPkgID);
                fullPackageModel.setBasePkgId(model.getBasePkgId());
                fullPackageModel.setBuildId(PackageUtil.inDownloadDirFullBuildIdForProduct(model.productCode));
                fullFile = new File(PackageUtil.toBeSavedDownloadFullPackagePathV2(fullPackageModel));
            } else {

                HashMap<String, Object> map = new HashMap<>();
                map.put("requestPkgID", model.requestPkgID);
                map.put("originPkgID", downloadFullPkgId);
                UBTLogUtil.logMetric("o_package_merge_origin_file_not_exist", 1, map);
            }
        }

        if (copyAssetResult != 0) {
            error = PackageError.Hybrid_Copy_Asset_File;
        }
        int unzipFullFileResult = copyAssetResult;
        if (copyAssetResult == 0) {
            // 2. unzip 7z file
            if (fullFile == null || !fullFile.exists()) {
                unzipFullFileResult = -17;
                error = PackageError.Hybrid_Original_File_Not_Exist;
            } else {
                // Base extraction into the hybrid directory reports a failed extraction as -13
                // with Hybrid_Unzip_Asset_File.
                boolean extract7zFileResult = unzipFile(fullFile.getAbsolutePath(), hybridModuleDirectory, model.productName,true);
                if (!extract7zFileResult) {
                    unzipFullFileResult = -13;
                }
                if (unzipFullFileResult != 0) {
                    error = PackageError.Hybrid_Unzip_Asset_File;
                }
            }
        }

        int unzipDiffZipResult = unzipFullFileResult;
        if (unzipFullFileResult == 0) {
            // unzip diff zip
            File patchFile = new File(diffPath);
            if (patchFile.exists()) {
                if(model.installCostTime != null){
                    model.installCostTime.add(System.currentTimeMillis());
                }
                unzipDiffZipResult = unzipFile(diffPath, hybridModuleDirectory) ? 0 : -14;
                if(model.installCostTime != null){
                    model.installCostTime.add(System.currentTimeMillis());
                }
                if (unzipDiffZipResult != 0) {
                    error = PackageError.Hybrid_Unzip_Download_File;
                }
            } else {
                LogUtil.e("PackageLog: fatal error, pkg not exist");
            }
        }

        int mergeErrorCode = 0;
        int mergeWorkDirectoryResult = unzipDiffZipResult;
        if (unzipDiffZipResult == 0) {
            File[] files = mergeFolder.listFiles();

            if (files == null || files.length != 1) {
                mergeWorkDirectoryResult = -1;
                error = PackageError.PackageError_Hybrid_Merge_Patch_Dir;
            } else {
                mergeErrorCode = mergeFilesInWorkDir(hybridModuleDirectory, model,false);

                if(model.installCostTime != null){
                    model.installCostTime.add(System.currentTimeMillis());
                }
                if(mergeErrorCode!=0){
                    mergeWorkDirectoryResult=-15;
                    error=PackageError.Hybrid_Merge_Patch_Dir;
                }
            }

        }

        int mergeBakDirResult = mergeWorkDirectoryResult;
        // The merged product directory still ends at the bak path, not in the hybrid directory it
        // was built in.
        String mergeRenameDirectory = PackageUtil.toBeRenamedBackPathForPackage(model.productCode);
        if (mergeWorkDirectoryResult == 0) {
            File mergeBakDirectory = new File(mergeRenameDirectory);
            if (mergeBakDirectory.exists()) {
                FileUtil.deleteFolderAndFile(mergeBakDirectory);
            }
            File mergeWorkDirectory = new File(hybridModuleDirectory + "/" + model.productCode);
            mergeBakDirResult = mergeWorkDirectory.renameTo(mergeBakDirectory) ? 0 : -16;

            if (mergeBakDirResult != 0) {
                error = PackageError.Hybrid_Rename_Bak_Dir;
            }
        }

        // remove work  merge  and asset file.
        FileUtil.deleteFolderAndFile(new File(hybridModuleDirectory));
        if (tempFullFile != null) {

            FileUtil.deleteFolderAndFile(tempFullFile);
        }
        FileUtil.deleteFolderAndFile(new File(diffPath));

        if (mergeBakDirResult == 0) {
            boolean result = mergeResultCheck(mergeRenameDirectory);

            if (result) {
                if(model.installCostTime != null){
                    model.installCostTime.add(System.currentTimeMillis());
                }

                error = PackageError.None;
                PackageUtil.writePackageInfo(model, mergeRenameDirectory);
            } else {
                HashMap<String, Object> mergeCheckMap = new HashMap<>();
                mergeCheckMap.put("dirPath", mergeRenameDirectory);
                File dirCheck = new File(mergeRenameDirectory);
                if(dirCheck.exists()&&dirCheck.isDirectory()){
                    String[] allSubFiles = dirCheck.list();
                    if(allSubFiles!=null){
                        StringBuilder sb = new StringBuilder();
                        for(String subFile : allSubFiles){
                            sb.append(subFile+",");
                        }
                        mergeCheckMap.put("allSubFiles", sb.toString());
                    }
                }

                // installToWorkDirectly=1 tags both the check-failure trace and the result metric
                // for this variant.
                mergeCheckMap.put("installToWorkDirectly", "1");
                UBTLogUtil.logDevTrace("o_package_mergecheck_fail", mergeCheckMap);
                error = PackageError.Hybrid_Merge_Check_Failed;

                File fileCheck = new File(mergeRenameDirectory);
                FileUtil.deleteFolderAndFile(fileCheck);
            }

            if (error == PackageError.None) {
                mergeBakDirResult = 0;
            } else {
                mergeBakDirResult = -17;
            }
        }

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("productName", model.productName);
        requestMap.put("pkgURL", model.pkgURL);
        requestMap.put("pkgId", model.getPkgId());

        if(mergeBakDirResult!=0){
            requestMap.put("errorCode", "" + error);
            requestMap.put("mergetRet", "" + mergeBakDirResult);
        }
        if (mergeErrorCode != 0) {
            requestMap.put("mergeError", String.valueOf(mergeErrorCode));
        }
        requestMap.put("fromType", model.packageType);
        requestMap.put("installToWorkDirectly", "1");

        UBTLogUtil.logMetric("o_h5_merget_ret", mergeBakDirResult, requestMap);
        String str = String.format("Package merge diffFile=%s, ret=%d, retError=%s", diffPath, mergeBakDirResult, error.description);
        PackageLogUtil.xlgLog(str);

        return mergeBakDirResult == 0 ? PackageError.None : error;
    }


    /**
     * merge patch+ full offline package directly to workDir.
     */
    public static PackageError mergePatchFileForInstallWorkDirectly(String diffPath, PackageModel model, String pendingMergeDir) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{diffPath, model, pendingMergeDir}, null, changeQuickRedirect, true, 25039, new Class[]{String.class, PackageModel.class, String.class});
        if (proxyResult.isSupported) {
            return (PackageError) proxyResult.result;
        }
        // Two routes, chosen by whether pendingMergeDir contains -bak: a bak source is merged
        // through mergeHybridFile and then moved onto the work path, any other source is merged
        // directly into the work path.
        PackageError error = PackageError.Unknown;


        if (pendingMergeDir.contains("-bak")) {
            //从bak文件夹进行check merge, 然后把bak文件夹rename到work文件夹
            error = PackageDiffUtil.mergeHybridFile(diffPath, model, pendingMergeDir);
            if (error == PackageError.None) {
                String currentWorkPath = PackageUtil.getHybridModuleDirectoryPath(model.productName);
                //先删work
                File currentWorkFile = new File(currentWorkPath);
                if (currentWorkFile.exists()) {
                    FileUtil.deleteFolderAndFile(new File(currentWorkPath));
                }

                File renamePath = new File(currentWorkPath);
                // A failed rename gives Hybrid_Rename_Work_Dir and an o_h5_work_merget_ret_error
                // metric with value -11; the old work directory has already been deleted by then.
                if (!new File(pendingMergeDir).renameTo(renamePath)) {
                    error = PackageError.Hybrid_Rename_Work_Dir;
                }

                if (error != PackageError.None) {
                    Map<String, Object> requestMap = new HashMap<>();
                    requestMap.put("orignalWorgkDir", pendingMergeDir);
                    requestMap.put("workDir", currentWorkPath);
                    requestMap.put("productName", model.productName);
                    requestMap.put("pkgURL", model.pkgURL);
                    requestMap.put("pkgId", model.getPkgId());
                    requestMap.put("workMerge", true);
                    requestMap.put("errorCode", "" + error);
                    requestMap.put("fromType", model.packageType);
                    requestMap.put("installToWorkDirectly", "1");
                    UBTLogUtil.logMetric("o_h5_work_merget_ret_error", -11, requestMap);
                }
            }
            return error == PackageError.None ? PackageError.None : error;

        } else {
            // Non-bak route. The empty-diffPath and null-model check is made here; the bak route
            // passes its arguments to mergeHybridFile, which makes the same check.
            if (StringUtil.emptyOrNull(diffPath) || model == null) {
                return error;
            }
            // 1. copy original work type file to temp merge pending folder.
            // 2. unzip diff zip 3. merge work directory
            int mergeErrorCode = 0;
            // Same pending folder and copy-then-unpack staging as the three-argument
            // mergeHybridFile, with the same codes up to the rename.
            String mergePendingDirectory = PackageUtil.toBeSavedMergePathForPackage(model.productCode);
            File mergeFolder = new File(mergePendingDirectory);
            if (mergeFolder.exists()) {
                FileUtil.deleteFolderAndFile(mergeFolder);
            }
            int copyWorkToMergeResult = 0;
            File workDirectory = new File(pendingMergeDir);
            if (workDirectory.exists()) {
                if (!mergeFolder.exists()) {
                    mergeFolder.mkdir();
                }

                String inMergePath = mergePendingDirectory + "/" + model.productName;
                File inMergeFile = new File(inMergePath);
                if (inMergeFile.exists()) {
                    FileUtil.deleteFolderAndFile(inMergeFile);
                }
                inMergeFile.mkdir();
                List<String> ignoreList;
                // The ignore list is built fresh for each call, so the additions below do not
                // carry over into later merges.
                ignoreList = workMergeIgnoreListForInstallWorkDirectly(pendingMergeDir);

                //是否忽略assets,fonts目录
                if (PackageV3Config.enableIgnoreResCopy()) {
                    ignoreList.add("assets");
                    ignoreList.add("fonts");

                    //存在rn_business.jsbundle时，忽略hbcbundle相关和差分描述文件
                    String rnBundlePath = pendingMergeDir + "/" + "rn_business.jsbundle";
                    File file = new File(rnBundlePath);
                    if (file.exists()) {
                        ignoreList.add("rn_business.hbcbundle");
                        ignoreList.add("rn_business_jsbundle_diff.json");
                    }
                    model.ignoreRNRes = true;
                }


                // -13 with Hybrid_Copy_Work when the copy into pendingFolder/productName fails.
                copyWorkToMergeResult = copySubFilesAndDirsWrap(pendingMergeDir, inMergePath + "/", ignoreList) ? 0 : -13;
                if (copyWorkToMergeResult != 0) {
                    error = PackageError.Hybrid_Copy_Work;
                }
            } else {
                // cant find work folder.
                error = PackageError.Hybrid_Work_Not_Exist;
                copyWorkToMergeResult = -17;
            }

            int unzipDiffZipResult = copyWorkToMergeResult;
            if (copyWorkToMergeResult == 0) {
                File patchFile = new File(diffPath);
                if (patchFile.exists()) {
                    if(model.installCostTime != null){
                        model.installCostTime.add(System.currentTimeMillis());
                    }
                    unzipDiffZipResult = unzipFile(diffPath, mergePendingDirectory) ? 0 : -14;
                    if(model.installCostTime != null){
                        model.installCostTime.add(System.currentTimeMillis());
                    }
                    if (unzipDiffZipResult != 0) {
                        error = PackageError.Hybrid_Unzip_Download_File;
                    }
                } else {
                    // diff file not found
                    LogUtil.e("PackageLog: fatal error, pkg not exist");
                }
            }

            int mergeWorkDirectoryResult = unzipDiffZipResult;
            if (unzipDiffZipResult == 0) {
                File[] files = mergeFolder.listFiles();

                if (files == null || files.length != 1) {
                    mergeWorkDirectoryResult = -1;
                    error = PackageError.PackageError_Hybrid_Merge_Patch_Dir;
                } else {
                    // workMerge true marks this route in the hash-failure metric; a nonzero patch
                    // code becomes -15.
                    mergeErrorCode = mergeFilesInWorkDir(mergePendingDirectory, model,true);
                    if(model.installCostTime != null){
                        model.installCostTime.add(System.currentTimeMillis());
                    }
                    if(mergeErrorCode!=0){
                        mergeWorkDirectoryResult=-15;
                        error=PackageError.Hybrid_Merge_Patch_Dir;
                    }
                }

            }

            int mergeBakDirResult = mergeWorkDirectoryResult;
            // The rename target here is the work path itself, so the merged directory replaces the
            // work directory; whatever sits there is deleted first, after the source's contents
            // were already copied into the pending folder.
            String mergeRenameDirectory = PackageUtil.workPathForPackage(model.productCode);
            if (mergeWorkDirectoryResult == 0) {

                File mergeBakDirectory = new File(mergeRenameDirectory);
                if (mergeBakDirectory.exists()) {
                    FileUtil.deleteFolderAndFile(mergeBakDirectory);
                }
                File mergeWorkDirectory = new File(mergePendingDirectory + "/" + model.productCode);
                // A failed rename leaves nothing at the work path and reports
                // Hybrid_Rename_Bak_Dir with -16.
                mergeBakDirResult = mergeWorkDirectory.renameTo(mergeBakDirectory) ? 0 : -16;

                if (mergeBakDirResult != 0) {
                    error = PackageError.Hybrid_Rename_Bak_Dir;
                }
            }

            // remove work  merge  and asset file.
            FileUtil.deleteFolderAndFile(new File(mergePendingDirectory));
            FileUtil.deleteFolderAndFile(new File(diffPath));

            if (mergeBakDirResult == 0) {
                // The check runs on the work directory; on failure it is traced and deleted, and
                // the code becomes -17.
                boolean result = mergeResultCheck(mergeRenameDirectory);

                if (result) {
                    if(model.installCostTime != null){
                        model.installCostTime.add(System.currentTimeMillis());
                    }
                    error = PackageError.None;
                    PackageUtil.writePackageInfo(model, mergeRenameDirectory);
                } else {
                    HashMap<String, Object> mergeCheckMap = new HashMap<>();
                    mergeCheckMap.put("dirPath", mergeRenameDirectory);
                    mergeCheckMap.put("workMerge", true);
                    File dirCheck = new File(mergeRenameDirectory);
                    if(dirCheck.exists()&&dirCheck.isDirectory()){
                        String[] allSubFiles = dirCheck.list();
                        if(allSubFiles!=null){
                            StringBuilder sb = new StringBuilder();
                            for(String subFile : allSubFiles){
                                sb.append(subFile+",");
                            }
                            mergeCheckMap.put("allSubFiles", sb.toString());
                        }
                    }

                    mergeCheckMap.put("installToWorkDirectly", "1");
                    UBTLogUtil.logDevTrace("o_package_mergecheck_fail", mergeCheckMap);
                    error = PackageError.Hybrid_Merge_Check_Failed;

                    File fileCheck = new File(mergeRenameDirectory);
                    FileUtil.deleteFolderAndFile(fileCheck);
                }

                if (error == PackageError.None) {
                    mergeBakDirResult = 0;
                } else {
                    mergeBakDirResult=-17;
                }
            }

            // Once the work directory passes the check, the bak directory for productName is
            // removed; on any failure this step is skipped.
            String bakPath = PackageUtil.toBeRenamedBackPathForPackage(model.productName);
            if (mergeBakDirResult == 0) {
              //校验成功了,删除bak
                File bakFile = new File(bakPath);
                if(bakFile.exists()){
                    FileUtil.deleteFolderAndFile(new File(bakPath));
                }
            }

            // The result metric carries both workMerge and installToWorkDirectly, plus errorCode
            // and mergetRet when the final code is nonzero.
            Map<String, Object> requestMap = new HashMap<>();
            requestMap.put("productName", model.productName);
            requestMap.put("pkgURL", model.pkgURL);
            requestMap.put("pkgId", model.getPkgId());
            requestMap.put("workMerge", true);
            if (mergeBakDirResult != 0) {
                requestMap.put("errorCode", "" + error);
                requestMap.put("mergetRet", "" + mergeBakDirResult);
            }
            if (mergeErrorCode != 0) {
                requestMap.put("mergeError", String.valueOf(mergeErrorCode));
            }

            requestMap.put("fromType", model.packageType);
            requestMap.put("installToWorkDirectly", "1");
            UBTLogUtil.logMetric("o_h5_merget_ret", mergeBakDirResult, requestMap);
            String str = String.format("Package merge diffFile=%s, ret=%d, retError=%s", diffPath, mergeBakDirResult, error.description);
            PackageLogUtil.xlgLog(str);

            return mergeBakDirResult == 0 ? PackageError.None : error;
        }


    }

    /**
     * 从bak目录合并时需要忽略的文件列表
     *
     * @param workPath work path
     * @return ignore list
     */
    static List<String> bakMergeIgnoreList(String workPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{workPath}, null, changeQuickRedirect, true, 25040, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (List<String>) proxyResult.result;
        }

        // Built fresh for each call so callers may add to it. Besides the shared names it skips
        // hbc-modules-bak and rn_business.hbcbundle-bak, always skips the diff description, and
        // skips rn_business.hbcbundle only when rn_business.jsbundle exists in workPath. Example:
        // a source holding the hbcbundle but no jsbundle keeps the hbcbundle in the copy.
        List<String> list = new ArrayList<String>() {
            {
                add("_xmcd_version.cfg");
                add("_crn_config_v4");
                add("hbc-modules");
                add("hbc-modules-bak");
                add("rn_business.hbcbundle-bak");
            }
        };

        list.add("rn_business_jsbundle_diff.json");
        String rnBundlePath = workPath + "/" + "rn_business.jsbundle";
        File file = new File(rnBundlePath);
        if (file.exists()) {
            list.add("rn_business.hbcbundle");
        }

        return list;
    }

    /**
     * 直接安装到work目录时需要忽略的文件列表
     *
     * @param workPath work path
     * @return ignore list
     */
    static List<String> workMergeIgnoreListForInstallWorkDirectly(String workPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{workPath}, null, changeQuickRedirect, true, 25041, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (List<String>) proxyResult.result;
        }

        // Fresh list per call with the same fixed names as the bak list. The diff description and
        // rn_business.hbcbundle are both skipped only when rn_business_jsbundle_diff.json exists
        // in workPath; otherwise both are copied.
        List<String> list = new ArrayList<String>() {
            {
                add("_xmcd_version.cfg");
                add("_crn_config_v4");
                add("hbc-modules");
                add("hbc-modules-bak");
                add("rn_business.hbcbundle-bak");
            }
        };

        String diffDescriptionPath = workPath + "/" + "rn_business_jsbundle_diff.json";
        File file = new File(diffDescriptionPath);
        if (file.exists()) {
            list.add("rn_business_jsbundle_diff.json");
            list.add("rn_business.hbcbundle");
        }

        return list;
    }

    /**
     * 复制assets下7z文件
     *
     * @param model  package model
     * @param target target file
     * @return result
     */
    private static boolean copy7zFileFromAssets(PackageModel model, File target) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model, target}, null, changeQuickRedirect, true, 25026, new Class[]{PackageModel.class, File.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (model == null) {
            return false;
        }
        boolean result = true;
        try {
            // The asset is opened under webapp/ by a name that getAssetNameByModuleInfo derives
            // from productName, requestPkgID and the in-APK build id, and streamed into target;
            // FoundationContextHolder.context must already be set.
            String buildId = PackageUtil.inApkFullBuildIdForProduct(model.productName);
            InputStream sourceInputStream = FoundationContextHolder.context.getAssets().open("webapp/"
                    + PackageUtil.getAssetNameByModuleInfo(model.productName + "-" + model.requestPkgID + "-" + buildId, model.productName));
            OutputStream sourceOutputStream = new FileOutputStream(target);
            // The copy result from FileUtil becomes the return value when no exception occurs.
            result = FileUtil.copyFile(sourceInputStream, sourceOutputStream);

            if (sourceInputStream != null) {
                sourceInputStream.close();
            }
        } catch (FileNotFoundException e) {
            result = true;
            e.printStackTrace();
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 对存在差分描述文件的bundle文件，复制原文件到工作目录
     *
     * @param map     original bundle files keyed by relative path
     * @param file    directory to scan
     * @param pathPos length of the work directory path prefix
     * @return result
     */
    private static boolean copyBundleFilesHasDiff(Map<String, File> map, File file, int pathPos) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{map, file, pathPos}, null, changeQuickRedirect, true, 25032, new Class[]{Map.class, File.class, int.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        // Walks the unpacked diff tree. For every x.diff whose path relative to the work root
        // names an original bundle file, that original is copied to x beside the diff, so
        // mergeFilesInWorkDir later finds x and x.diff together. Null arguments or a non-directory
        // return false; an empty directory counts as success.
        if (map == null || file == null || !file.isDirectory()) {
            return false;
        }
        File[] temp = file.listFiles();
        if (temp == null || temp.length <= 0) {
            return true;
        }
        for (int i = 0; i < temp.length; i++) {
            File item = temp[i];
            LogUtil.e("mergeZipFile-copyBundleFilesHasDiff", "tmpWorkDir item: " + item.getName());
            if (!item.isDirectory()) {
                if (item.getName().endsWith(".diff")) {
                    String absolutePath = item.getAbsolutePath();
                    int diffLength = (".diff").length();
                    // Example: with work root /m/123 (pathPos 6), /m/123/js/a.js.diff becomes
                    // /m/123/js/a.js, then /js/a.js, then key js/a.js, the same form traverseDir
                    // stores.
                    absolutePath = absolutePath.substring(0, absolutePath.length() - diffLength);
                    String fileNameToMatch = excludeStartSlash(absolutePath.substring(pathPos));
                    LogUtil.e("mergeZipFile-copyBundleFilesHasDiff", "FileNameToMatch: " + fileNameToMatch);
                    if (map.containsKey(fileNameToMatch)) {
                        LogUtil.e("mergeZipFile-copyBundleFilesHasDiff", "match a bundle file:" + fileNameToMatch + ", " + item.getName());
                        File originFile = map.get(fileNameToMatch);
                        // Each matched original is removed from map and deleted after copying, so
                        // map ends up holding only the files the diff does not patch; mergeZipFile
                        // copies those back later.
                        boolean copyResult = FileUtil.copyFile(originFile.getAbsolutePath(), absolutePath);
                        LogUtil.e("mergeZipFile-copyBundleFilesHasDiff", "copy a bundle file to workPath:" + originFile.getAbsolutePath() + ", " + copyResult);
                        map.remove(fileNameToMatch);
                        originFile.delete();
                        if (!copyResult) {

                            // Stops at the first failed copy; that original has already been
                            // removed from map and deleted.
                            return false;
                        }
                    }
                }
            } else {
                // Subdirectories are searched with the same map and pathPos, so keys stay relative
                // to the top work root.
                boolean result = copyBundleFilesHasDiff(map, item, pathPos);
                if (!result) {

                    return false;
                }
            }
        }
        return true;
    }

    private static boolean copySubFilesAndDirs(String source, String target, List<String> ignoreList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source, target, ignoreList}, null, changeQuickRedirect, true, 25025, new Class[]{String.class, String.class, List.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Recursive copier used when no native copy type is configured. Names in ignoreList are
        // compared with each entry's own name at every depth, so a nested folder called assets is
        // skipped as well. It returns false only when source does not exist.
        File file = new File(source);
        if (!file.exists()) {
            return false;
        }
        File targetFolder = new File(target);
        if (!targetFolder.exists()) {

            targetFolder.mkdirs();
        }

        File[] temp = file.listFiles();

        if (temp != null) {
            for (File subFile : temp) {
                if (!ignoreList.contains(subFile.getName())) {
                    if (subFile.isDirectory()) {
                        // The destination is built by replacing source with target in the absolute
                        // path. Example: source /w/app and target /m/app/ turn /w/app/js into
                        // /m/app//js, and java.io.File treats the doubled slash as one.
                        copySubFilesAndDirs(subFile.getAbsolutePath(), subFile.getAbsolutePath().replace(source, target), ignoreList);
                    } else {
                        FileUtil.copyFile(subFile.getAbsolutePath(), subFile.getAbsolutePath().replace(source, target));
                    }
                }
            }

        }

        return true;
    }

    private static boolean copySubFilesAndDirsWrap(String source, String target, List<String> ignoreList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source, target, ignoreList}, null, changeQuickRedirect, true, 25024, new Class[]{String.class, String.class, List.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean ret;
        // The configured copy type selects the copier: B uses FileCopier.copyFolderSplice, C uses
        // FileCopier.copyFolderSendfile, and any other value falls through to the recursive Java
        // copy.
        String copyType = PackageV3Config.getPackageCopyType();
        if (copyType.equals("B")) {
            Result result = FileCopier.copyFolderSplice(source, target, ignoreList);
            LogUtil.d("PackageCopy", "use FileCopier.copyFolderSplice");
            // A null Result counts as failure; a non-null failed Result is also traced with its
            // message, code and copy type.
            if (result != null) {
                ret = result.success();
            } else {
                ret = false;
            }

            if (result != null && !result.success()) {
                Map<String, Object> params = new HashMap<>();
                params.put("message", result.message);
                params.put("code", result.code);
                params.put("copyType", copyType);
                UBTLogUtil.logDevTrace("o_pkg_copy_fail", params);
            }


            return ret;
        } else if (copyType.equals("C")) {
            Result result = FileCopier.copyFolderSendfile(source, target, ignoreList);
            LogUtil.d("PackageCopy", "use FileCopier.copyFolderSendfile");
            if (result != null) {
                ret = result.success();
            } else {
                ret = false;
            }

            if (result != null && !result.success()) {
                Map<String, Object> params = new HashMap<>();
                params.put("message", result.message);
                params.put("code", result.code);
                params.put("copyType", copyType);
                UBTLogUtil.logDevTrace("o_pkg_copy_fail", params);
            }

            return ret;

        }

        LogUtil.d("PackageCopy", "use copySubFilesAndDirs");
        return copySubFilesAndDirs(source, target, ignoreList);
    }


    private static String excludeStartSlash(String root) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{root}, null, changeQuickRedirect, true, 25033, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Strips one leading slash so relative keys match between traverseDir and
        // copyBundleFilesHasDiff; null, a path without a leading slash, and a lone slash are
        // returned unchanged. Example: /js/a.js becomes js/a.js.
        if (root == null || !root.startsWith("/") || root.length() <= 1) {
            return root;
        }
        return root.substring(1);
    }

    /**
     * to byte  array in hex formatter
     *
     * @param bytesValue byte[] value
     * @return an upper case hex string
     */
    private static String toHexString(byte[] bytesValue) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bytesValue}, null, changeQuickRedirect, true, 25027, new Class[]{byte[].class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // Two uppercase hex characters per byte, so a 16-byte MD5 digest gives 32 characters;
        // comparisons in this file ignore case.
        StringBuilder sb = new StringBuilder(bytesValue.length * 2);
        for (int i = 0; i < bytesValue.length; i++) {
            // Masking before the shift keeps sign extension out of the index: byte 0xAF is -81 in
            // Java, & 0xf0 gives 0xA0, >>> 4 gives 10, which is A; the low nibble gives F.
            sb.append(HEX_DIGITS[(bytesValue[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[bytesValue[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * @param file file path to be calculated
     * @return result hash result
     */
    public static String getFileMD5(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 25028, new Class[]{File.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Returns null for a null or missing file; otherwise the file is streamed in 8 KB reads
        // into an MD5 digest.
        if (file == null || !file.exists()) {
            return null;
        }

        byte[] buffer = new byte[1024 * 8];
        try {
            InputStream inputStream = new FileInputStream(file);
            MessageDigest digester = MessageDigest.getInstance("MD5");
            int length = -1;
            while ((length = inputStream.read(buffer)) != -1) {
                digester.update(buffer, 0, length);
            }
            inputStream.close();
            return toHexString(digester.digest());
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or digest error becomes a RuntimeException; the callers in this file catch
            // it and treat the hash as null, which counts as a mismatch.
            throw new RuntimeException("md5 exception");
        }
    }

    /**
     * merge ".diff" files into their items in work dir and check them with ".hash" files
     *
     * @param pendingMergeDirectory マージ実行中フォルダ
     * @return result
     */
    private static int mergeFilesInWorkDir(String pendingMergeDirectory, PackageModel model,boolean workMerge) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pendingMergeDirectory, model, new Byte(workMerge ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 25034, new Class[]{String.class, PackageModel.class, boolean.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Codes: -101 empty path, -102 missing, -103 not a directory, -106 unlistable; -104 hash
        // mismatch and -105 patch failure come from the walk below. The first nonzero result,
        // including one returned from a subdirectory, stops the walk and is returned.
        if (StringUtil.emptyOrNull(pendingMergeDirectory)) {
            return -101;
        }
        File file = new File(pendingMergeDirectory);
        if (!file.exists()) {
            return -102;
        }

        if (!file.isDirectory()) {
            return -103;
        }

        File[] temp = file.listFiles();
        if (temp == null) {
            return -106;
        }
        int result = 0;
        // The listing is a snapshot, so .diff, .hash and .delete files are visited as items too;
        // for those the x.diff.diff and x.delete.delete lookups usually find nothing.
        for (int i = 0; i < temp.length; i++) {
            File item = temp[i];
            LogUtil.e("mergeZipFile-mergeFilesInWorkDir", "item: " + pendingMergeDirectory);
            if (item.isDirectory()) {
                // merge files in sub directory
                result = mergeFilesInWorkDir(item.getAbsolutePath(), model,workMerge);
            } else {
                String filePath = item.getAbsolutePath();
                String diffPath = filePath + ".diff";
                File diff = new File(diffPath);
                // merge file and diff file.
                if (diff.exists()) {
                    if(mergeHook!=null){
                        mergeHook.mergeFile(diffPath, ".diff");
                    }
                    // The patch writes back over the same path, so filePath holds the patched
                    // content afterwards; model is passed through to PatchUtils.
                    int ret = PatchUtils.patch(filePath, filePath, diffPath, model);
                    if (ret == 0) {
                        String md5Path = filePath + ".hash";
                        File md5 = new File(md5Path);
                        // The expected digest is the text of x.hash and is compared, ignoring
                        // case, with the MD5 of the patched x; an empty or null digest counts as a
                        // mismatch.
                        String hashKey = FileUtil.readFile(md5Path);
                        LogUtil.e("mergeZipFile-mergeFilesInWorkDir", "hashContent: " + hashKey);
                        File fileMd5 = new File(filePath);
                        String md5Hash = null;
                        try {
                            md5Hash = getFileMD5(fileMd5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtil.e("mergeZipFile-mergeFilesInWorkDir", "merged file md5: " + md5Hash);
                        // delete diff file
                        if (diff.exists()) {
                            // The diff is deleted as soon as patching returns 0, before the hash
                            // verdict, so a mismatched file cannot be patched again from this
                            // folder.
                            diff.delete();
                        }
                        if (StringUtil.isEmpty(md5Hash) || !md5Hash.equalsIgnoreCase(hashKey)) {
                            // delete wrong file
                            if (fileMd5.exists()) {
                                // On mismatch the patched file is deleted and x.hash stays; with
                                // x.diff already gone, mergeResultCheck will not see a diff/hash
                                // pair for it.
                                fileMd5.delete();
                            }
                            //hash error
                            HashMap<String, Object> requestMap = new HashMap<>();
                            if (model != null) {
                                requestMap.put("productName", StringUtil.isEmpty(model.productCode) ? "" : model.productCode);
                                requestMap.put("pkgURL", StringUtil.isEmpty(model.pkgURL) ? "" : model.pkgURL);
                                requestMap.put("pkgId", StringUtil.isEmpty(model.getPkgId()) ? "" : model.getPkgId());
                                requestMap.put("workMerge",workMerge);
                            }
                            UBTLogUtil.logMetric("o_h5_merge_error_hash", 1, requestMap);
                            // -104 stops the walk after this item's .delete marker has been
                            // handled.
                            result = -104;
                        } else {
                            LogUtil.e("mergeZipFile-mergeFilesInWorkDir", "fileName: " + item.getName() + ", hash：" + md5Hash);
                            // On a match x.hash is deleted; a leftover x.hash next to a leftover
                            // x.diff is exactly what mergeResultCheck rejects.
                            if (md5.exists()) {
                                md5.delete();
                            }
                        }
                    } else {
                        // A nonzero patch code is reported with the file and patch paths, -105 is
                        // returned, and x.diff and x.hash both stay in place.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("errorCode", ret);
                        params.put("oldFilePath", filePath);
                        params.put("newFilePath", filePath);
                        params.put("patchFilePath", diffPath);
                        UBTLogUtil.logMetric("o_package_patch_merge_error", 1, params);

                        String str = "failed: [" + filePath + "]_vs_[" + diffPath + "]";
                        LogUtil.e("BSMergeRet", str);
                        result = -105;
                    }
                }

                // A marker x.delete removes x and the marker; it is checked after any patching of
                // x, and the deletion results are only logged.
                String flagPathDelete = filePath + ".delete";
                File deleteFlag = new File(flagPathDelete);
                if (deleteFlag.exists()) {
                    boolean itemDeleteSuccess = item.delete();
                    boolean itemFlagDeleteSuccess = deleteFlag.delete();
                    LogUtil.e("mergeZipFile-mergeFilesInWorkDir", "itemDeleteSuccess: " + itemDeleteSuccess + ", itemFlagDeleteSuccess：" + itemFlagDeleteSuccess);
                }
            }

            if (result != 0) {
                return result;
            }
        }

        return result;


    }

    /**
     * 做merge最终结果校验,目前只差hash文件和diff
     *
     * @param dirPath dir path to check
     * @return result
     */
    private static boolean mergeResultCheck(String dirPath) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dirPath}, null, changeQuickRedirect, true, 25030, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        // A missing path or a non-directory is traced with failReason dir not exist and fails the
        // check.
        File file = new File(dirPath);
        if (!file.exists() || !file.isDirectory()) {
            Map<String, Object> map = new HashMap<>();
            map.put("dirPath", dirPath);
            map.put("failReason", "dir not exist");
            UBTLogUtil.logDevTrace("o_package_mergecheck_fail", map);
            return false;
        }

        // Only directories and files ending in .hash or .diff are listed; each such file name
        // minus its last five characters is a key, and a key seen twice in one directory fails.
        // Example: a.js.diff and a.js.hash both give a.js and fail; a lone a.js.hash passes.
        File[] tmpFiles = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dir, name}, this, changeQuickRedirect, false, 25042, new Class[]{File.class, String.class});
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }

                return (name.endsWith(".hash") || name.endsWith(".diff") || new File(dir + "/" + name).isDirectory()) ? true : false;
            }
        });

        // An unlistable directory is treated as passing.
        if (tmpFiles == null) {
            return true;
        }

        List<String> itemList = new ArrayList<>();
        for (File item : tmpFiles) {
            if (item == null) continue;
            if (item.isDirectory()) {
                // A failing subdirectory fails the whole check at once; keys are tracked per
                // directory, so a.js.diff and a.js.hash in different folders do not clash.
                boolean result = mergeResultCheck(item.getAbsolutePath());
                if (!result) {
                    return false;
                }
            } else {

                // Names of five characters or fewer, such as .hash on its own, are not keyed.
                if (item.getName().length() > 5) {
                    String key = item.getName().substring(0, item.getName().length() - 5);

                    if (itemList.contains(key)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("dirPath", dirPath);
                        map.put("fileName", item.getName());
                        map.put("failReason", "diff and hash");
                        UBTLogUtil.logDevTrace("o_package_mergecheck_fail", map);
                        return false;
                    }
                    itemList.add(key);
                }


            }
        }

        return true;
    }


    /**
     * abstract method for listener
     */
    public interface MergeHook {
        /**
         * @param filePath filePath
         * @param type     type
         */
        void mergeFile(String filePath, String type);
    }

    public static void setMergeHook(MergeHook mergeHook) {
        // Replaces the single shared hook for all later merges in the process; passing null
        // removes it.
        PackageDiffUtil.mergeHook = mergeHook;
    }

    private static long getConstantTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25037, new Class[0]);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        // A fixed instant used as the modification time of every zipped file, so the archive
        // zipFileV3 writes does not depend on when the files were extracted.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2018, 3, 25, 0, 0, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Zip a single file or folder into the zip output stream
     *
     * @param out          target file output object
     * @param file         current source file
     * @param relativePath source file's relative path
     * @throws IOException if some errors occurred
     */
    private static void zipFileV3(ZipOutputStream out, File file, String relativePath) throws IOException {
        if (PatchProxy.proxy(new Object[]{out, file, relativePath}, null, changeQuickRedirect, true, 25036, new Class[]{ZipOutputStream.class, File.class, String.class}).isSupported) {
            return;
        }
        FileInputStream in = null;
        try {
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            parameters.setEncryptFiles(false);
            parameters.setFileNameInZip(file.getName());
            parameters.setSourceExternalStream(false);
            // The source file's own modification time on disk is overwritten before it is zipped.
            file.setLastModified(getConstantTime());
            // A file becomes one deflate entry named by its own name under relativePath; a
            // directory adds no entry itself and recurses with relativePath extended by its name
            // and a slash, so an empty directory leaves nothing in the archive. Example: folder
            // res holding a.png, zipped from root "", gives the entry res/a.png.
            if (file.isFile()) {
                in = new FileInputStream(file);
                parameters.setRootFolderInZip(relativePath);
                byte[] b = new byte[1024 * 4];
                int len;
                out.putNextEntry(file, parameters);
                while ((len = in.read(b)) != -1) {
                    out.write(b, 0, len);
                }
                out.closeEntry();
                in.close();
            } else {
                if (file.listFiles() == null || file.listFiles().length == 0) {
                    return;
                }
                List<File> currentFileList = Arrays.asList(file.listFiles());
                // Children are sorted directories first, then by name, so entry order is the same
                // on every run whatever order listFiles returns.
                Collections.sort(currentFileList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 25046, new Class[]{Object.class, Object.class});
                        if (proxyResult.isSupported) {
                            return (Integer) proxyResult.result;
                        }
                        // The Object overload casts to File and defers to the typed compare below.
                        return compare((File) o1, (File) o2);
                    }

                    public int compare(File lhs, File rhs) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lhs, rhs}, this, changeQuickRedirect, false, 25045, new Class[]{File.class, File.class});
                        if (proxyResult.isSupported) {
                            return (Integer) proxyResult.result;
                        }

                        if (lhs.isDirectory() && rhs.isFile()) {
                            return -1;
                        } else if (lhs.isFile() && rhs.isDirectory()) {
                            return 1;
                        }
                        return lhs.getName().compareTo(rhs.getName());
                    }
                });

                // Iterate the sub-files
                for (File subFile : currentFileList) {
                    zipFileV3(out, subFile, relativePath + file.getName() + "/");
                }
            }
        } catch (ZipException e) {
            // A ZipException from one entry is printed and not rethrown; an IOException propagates
            // to zipFilesV3.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Zip one or multi files
     *
     * @param files target files or folders
     * @param dest  zip path
     * @return true for success else false
     */
    private static boolean zipFilesV3(List<File> files, String dest) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{files, dest}, null, changeQuickRedirect, true, 25035, new Class[]{List.class, String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A null or empty list returns false without creating dest.
        if (files == null || files.size() < 1) {
            return false;
        }
        ZipOutputStream outputStream = null;
        try {
            outputStream = new ZipOutputStream(new FileOutputStream(new File(dest)));
            // sort
            Collections.sort(files, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 25044, new Class[]{Object.class, Object.class});
                    if (proxyResult.isSupported) {
                        return (Integer) proxyResult.result;
                    }
                    return compare((File) o1, (File) o2);
                }

                public int compare(File lhs, File rhs) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lhs, rhs}, this, changeQuickRedirect, false, 25043, new Class[]{File.class, File.class});
                    if (proxyResult.isSupported) {
                        return (Integer) proxyResult.result;
                    }
                    if (lhs.isDirectory() && rhs.isFile()) {
                        return -1;
                    } else if (lhs.isFile() && rhs.isDirectory()) {
                        return 1;
                    }
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            for (File file : files) {
                zipFileV3(outputStream, file, "");
            }
            // finish writes the archive's central directory; an IOException or ZipException while
            // writing returns false, and the stream is closed in every case.
            outputStream.finish();
        } catch (IOException | ZipException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Zip a work directory
     *
     * @param files work directory path
     * @param dest  zip path
     * @return 0 for success else error code
     */
    private static int zipFileInWorkDir(String files, String dest) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{files, dest}, null, changeQuickRedirect, true, 25029, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Codes: -101 for an empty argument, -102 when files is not an existing directory, -103
        // when ZipUtil.zip reports failure, else 0; a slash is appended to the directory path
        // before zipping.
        int result = 0;
        if (StringUtil.emptyOrNull(files) || StringUtil.emptyOrNull(dest)) {
            return -101;
        }
        File file = new File(files);
        if (!file.exists() || !file.isDirectory()) {
            return -102;
        }
        if (!ZipUtil.zip(files + "/", dest)) {
            return -103;
        }

        return result;
    }

    /**
     * merge a diff zip into the original bundle zip and copy the merged zip to targetFile
     *
     * @param context context, must not be null
     * @return 0 for success else error code
     */
    public static int mergeZipFile(Context context, String originZip, String patchDiffZip, String targetFile, PackageModel model) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, originZip, patchDiffZip, targetFile, model}, null, changeQuickRedirect, true, 25021, new Class[]{Context.class, String.class, String.class, String.class, PackageModel.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        //result: 0 = merge success; values < 0 == merge failed when unzip or merge files in work directory
        int result = -1;
        // context is only checked for null; model is read without a check, so it must be non-null.
        // An empty originZip or patchDiffZip, or a null context, returns -1 without any report.
        if (!StringUtil.emptyOrNull(originZip) && !StringUtil.emptyOrNull(patchDiffZip) && context != null) {
            int mergeErrorCode = 0;
            File originZipFile = new File(originZip);
            File patchDiffZipFile = new File(patchDiffZip);
            if (!originZipFile.exists() || !patchDiffZipFile.exists()) {
                // -2 when either archive is missing on disk.
                result = -2;
            } else {
                // Works in a per-product folder keyed productCode-bundle, emptied first; the diff
                // archive goes into a subfolder named by the current millisecond, and -3 is
                // returned if it cannot be created.
                String mergePendingFilePath = PackageUtil.toBeSavedMergePathForPackage(model.productCode + "-bundle");
                File mergeFolder = new File(mergePendingFilePath);
                if (mergeFolder.exists()) {
                    FileUtil.deleteFolderAndFile(mergeFolder);
                }
                File tmpWorkDir = new File(mergeFolder, System.currentTimeMillis() + "");
                String tmpWorkDirPath = tmpWorkDir.getAbsolutePath();
                if (!tmpWorkDir.mkdirs()) {
                    result = -3;
                } else {
                    // The original archive is unpacked into bundle_files_ plus the current
                    // millisecond in the same folder or, if that cannot be created, into a
                    // millisecond-named folder beside originZip; useBakPath becomes true when
                    // either is created, and -4 when neither is.
                    String originZipTmpDirPath = mergeFolder.getAbsolutePath() + "/bundle_files_" + System.currentTimeMillis();
                    File originZipTmpDir = new File(originZipTmpDirPath);
                    boolean useBakPath = false;
                    if (originZipTmpDir.mkdirs()) {
                        LogUtil.e("mergeZipFile", "create original bundle extract dir success, no need for backup dir");
                        useBakPath = true;
                    } else {
                        LogUtil.e("mergeZipFile", "create original bundle extract dir failed, need for backup dir");
                        originZipTmpDir = new File(originZipFile.getParent(), System.currentTimeMillis() + "");
                        if (originZipTmpDir.mkdirs()) {
                            LogUtil.e("mergeZipFile", "backup dir created success");
                            useBakPath = true;
                        }
                    }
                    if (!useBakPath) {
                        result = -4;
                    } else {
                        // -5 when the original does not unpack, -6 when the diff does not.
                        boolean originZipUnzipResult = unzipFile(originZip, originZipTmpDir.getAbsolutePath());
                        LogUtil.e("mergeZipFile", "unzip files:originalPath--" + originZip + ", originalBundleExtractDir--" + originZipTmpDir.getAbsolutePath() + ", " + originZipUnzipResult);
                        if (!originZipUnzipResult) {
                            result = -5;
                        } else {
                            boolean diffZipUnzipResult = unzipFile(patchDiffZip, tmpWorkDirPath);
                            LogUtil.e("mergeZipFile", "unzip files:diffPath--" + patchDiffZip + ", tmpWorkPath--" + tmpWorkDirPath + ", " + diffZipUnzipResult);
                            if (!diffZipUnzipResult) {
                                result = -6;
                            } else {
                                // collect original bundle files, keyed by their relative paths
                                Map<String, File> bundleItemMap = new HashMap<>();
                                // Every original file is keyed by its path relative to the
                                // extraction folder, for example bundle_files_1/js/a.js gives
                                // js/a.js.
                                traverseDir(bundleItemMap, originZipTmpDir, originZipTmpDir.getAbsolutePath().length());
                                String[] tmpWorkDirList = tmpWorkDir.list();
                                // The rebuilt archive is written inside tmpWorkDir under the
                                // original archive's file name.
                                String result7zPath = tmpWorkDirPath + "/" + originZipFile.getName();
                                File result7zFile = new File(result7zPath);
                                // An empty unpacked diff leaves result at -1 and skips every later
                                // step.
                                if (tmpWorkDirList != null && tmpWorkDirList.length > 0) {
                                    LogUtil.e("mergeZipFile", "tmpWorkDir sub files count: " + tmpWorkDirList.length + "\ntmpWorkDir sub file name：" + tmpWorkDirList[0]);
                                    //如果diffZip解压后为一个文件夹,需要拷贝到work路径下,以避免其他文件夹下散落文件
                                    if (tmpWorkDirList.length == 1) {
                                        try {
                                            // When the diff unpacked into one entry, its contents
                                            // are copied up into tmpWorkDir and the entry is
                                            // removed, so diff paths line up with the original's
                                            // relative keys; an IOException here is only printed.
                                            File temp = new File(tmpWorkDirPath, tmpWorkDirList[0]);
                                            FileUtil.copyFolder(temp.getAbsolutePath(), tmpWorkDirPath);
                                            FileUtil.delDir(temp.getAbsolutePath());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Originals that have a .diff are moved into the work tree (-7
                                    // on a failed copy), then mergeFilesInWorkDir patches and
                                    // hash-checks them (-8 on any nonzero code, which is also
                                    // reported as mergeError).
                                    boolean copySuccess = copyBundleFilesHasDiff(bundleItemMap, tmpWorkDir, tmpWorkDirPath.length());
                                    if (!copySuccess) {
                                        result = -7;
                                    } else {
                                        int mergeWorkDirectoryResult = mergeFilesInWorkDir(tmpWorkDirPath, model, false);
                                        LogUtil.e("mergeZipFile", "merge origin & diff & hash file:" + mergeWorkDirectoryResult);
                                        if (mergeWorkDirectoryResult != 0) {
                                            result = -8;
                                        } else {
                                            // Originals without a diff are copied to the same
                                            // relative path in the work tree and deleted; the
                                            // first failed copy stops the loop and gives -9.
                                            for (Map.Entry<String, File> entry : bundleItemMap.entrySet()) {
                                                String targetPath = tmpWorkDirPath + "/" + entry.getKey();
                                                File originBundleFile = entry.getValue();
                                                copySuccess = FileUtil.copyFile(originBundleFile.getAbsolutePath(), targetPath);
                                                originBundleFile.delete();
                                                if (!copySuccess) {
                                                    break;
                                                }
                                            }
                                            // File.delete removes the extraction folder only if it
                                            // is empty by now.
                                            originZipTmpDir.delete();
                                            if (!copySuccess) {
                                                result = -9;
                                            } else {
                                                String targetFileHash = "";
                                                // A top-level __fullbundleso.hash holds the expected
                                                // MD5 of the rebuilt archive; it is read and deleted
                                                // before zipping so it is not packed.
                                                for (File tmpWorkFile : tmpWorkDir.listFiles()) {
                                                    if (!StringUtil.equals(tmpWorkFile.getName(), "__fullbundleso.hash")) {
                                                        continue;
                                                    }
                                                    targetFileHash = FileUtil.readFile(tmpWorkFile.getAbsolutePath());
                                                    tmpWorkFile.delete();
                                                    break;
                                                }
                                                // tmpWorkDir is listed before the output stream is
                                                // opened, so the archive being written is not packed
                                                // into itself; -10 when zipping fails.
                                                boolean zipResult = zipFilesV3(Arrays.asList(tmpWorkDir.listFiles()), result7zPath);
                                                if (!zipResult) {
                                                    result = -10;
                                                } else {
                                                    String finalZipFileHash = null;
                                                    try {
                                                        finalZipFileHash = getFileMD5(result7zFile);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    LogUtil.e("mergeZipFile", "targetFileHash :" + targetFileHash);
                                                    LogUtil.e("mergeZipFile", "finalZipFileHash :" + finalZipFileHash);
                                                    // The check fails with -11 only when an expected
                                                    // hash exists and the archive's MD5 is missing or
                                                    // different; without __fullbundleso.hash the archive
                                                    // is accepted as is. On success the archive is
                                                    // copied to targetFile, giving -101 if that copy
                                                    // fails and 0 otherwise.
                                                    if ((StringUtil.isEmpty(finalZipFileHash) || !finalZipFileHash.equalsIgnoreCase(targetFileHash)) && !StringUtil.isEmpty(targetFileHash)) { //Hash 校验
                                                        result = -11;
                                                    } else {
                                                        boolean copyResult = FileUtil.copyFile(result7zPath, targetFile);
                                                        if (!copyResult) {
                                                            result = -101;
                                                        } else {
                                                            result = 0;
                                                        }
                                                    }

                                                }
                                            }
                                            // tmpWorkDir is deleted once patching has succeeded,
                                            // whatever the later steps return; earlier failures
                                            // leave it until the next call empties the merge
                                            // folder.
                                            FileUtil.deleteFolderAndFile(tmpWorkDir);
                                        }
                                        mergeErrorCode = mergeWorkDirectoryResult;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            LogUtil.e("mergeZipFile", "ret: " + result);
            //report merge for monitor
            HashMap<String, Object> map = new HashMap<>();
            // Reported once for every call that passed the argument check, with metric value 1.0;
            // mergetRet carries a nonzero result and fromType is mergeBundle.
            map.put("product", model.productName);
            map.put("pkgURL", model.pkgURL);
            map.put("pkgId", model.getPkgId());
            map.put("fromType", "mergeBundle");
            if (result != 0) {
                map.put("mergetRet", "" + result);
            }
            if (mergeErrorCode != 0) {
                map.put("mergeError", String.valueOf(mergeErrorCode));
            }
            UBTLogUtil.logMetric("o_h5_merget_ret", 1.0, map);

            String str = String.format("merge zip-diff，ret=%d, retError=%s", result, map.toString());
            PackageLogUtil.xlgLog(str);
        }

        return result;
    }


    /**
     * collect all files under dir into map, keyed by their paths after pathPos
     *
     * @param map     result map
     * @param dir     directory to traverse
     * @param pathPos length of the root path prefix
     */
    private static void traverseDir(Map<String, File> map, File dir, int pathPos) {
        if (PatchProxy.proxy(new Object[]{map, dir, pathPos}, null, changeQuickRedirect, true, 25031, new Class[]{Map.class, File.class, int.class}).isSupported) {
            return;
        }
        // A null, non-directory or empty dir adds nothing; otherwise every regular file at any
        // depth is added.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] temp = dir.listFiles();
        if (temp == null || temp.length <= 0) {
            return;
        }
        for (int i = 0; i < temp.length; i++) {
            File item = temp[i];
            if (item.isFile()) {
                // The key is the absolute path after pathPos with one leading slash removed, so it
                // matches the keys copyBundleFilesHasDiff computes for the work tree.
                String key = item.getAbsolutePath().substring(pathPos);
                map.put(excludeStartSlash(key), item);

            } else {
                traverseDir(map, item, pathPos);
            }
        }
    }

}
