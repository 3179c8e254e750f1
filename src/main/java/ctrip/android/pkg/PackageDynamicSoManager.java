/*
 * Installs downloaded dynamic so packages into one subfolder per product under a shared work
 * folder, and finds the installed files again later. installDynamicSoFromDownload times the
 * install, deletes the downloaded file and reports a metric. The copy and the package-info write
 * happen in doInstallDynamicSo, under a lock on the interned product name. startInstall prefers a
 * sibling "_bak" folder, and finishInstall replaces the main folder with that "_bak" folder, after
 * which lookups resolve to the main folder. While an install runs, the volatile isInstalling flag
 * is true and can be read through sInstalling.
 */
package ctrip.android.pkg;

import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PackageDynamicSoManager {

    /**
     * Resolved once when the class loads; each product uses the subfolder "<root>/<productName>".
     */
    public static final String DYNAMIC_SO_WORK_FOLDER = PackageUtil.getDynamicSoWorkDir().getAbsolutePath();
    /**
     * Set at the start of doInstallDynamicSo and cleared before each of its returns; volatile so
     * sInstalling sees changes made on the installing thread.
     */
    private static volatile boolean isInstalling = false;

    /**
     * 安装下载的动态so包
     *
     * @param srcFilePath  下载的包路径
     * @return 结果
     */
    public static synchronized PackageError installDynamicSoFromDownload(PackageModel packageModel, String srcFilePath) {
        // This early return skips both deleting the source file and the metric.
        if (packageModel == null || packageModel.productCode == null) {
            return PackageError.Unknown;
        }
        long startInstallTime = System.currentTimeMillis();
        PackageError error = doInstallDynamicSo(packageModel, srcFilePath);
        // Milliseconds converted to seconds, e.g. 1500 ms gives 1.5.
        double totalInstallTime = ((double) (System.currentTimeMillis() - startInstallTime)) / 1000.0;
        File srcFile = new File(srcFilePath);
        // The download is removed whatever the result, since a successful install keeps its own
        // copy in the work folder.
        srcFile.delete();
        // 上报安装增量包性能
        HashMap<String, String> extendInfo = new HashMap<>();
        extendInfo.put("installFrom", "fromDownload");
        extendInfo.put("costTime", totalInstallTime + "");
        // Reported for every outcome, including None.
        PackageLogUtil.logDownloadMetrics("o_h5_dynamic_so_install", 1.0, packageModel,
                error, extendInfo);
        return error;
    }

    private static PackageError doInstallDynamicSo(PackageModel packageModel, String srcFilePath) {
        // Interning makes equal names the same String object, so code locking on the same interned
        // name cannot run at the same time as this install.
        synchronized (packageModel.productName.intern()) {
            String pkgName = packageModel.getProductName();
            isInstalling = true;
            String soWorkDirForPkg = DYNAMIC_SO_WORK_FOLDER + "/" + pkgName;
            File soWorkDirForPkgFile = new File(soWorkDirForPkg);
            PackageModel historyModel = PackageUtil.getPackageInfoFormPath(soWorkDirForPkg);
            // Work is done only when no info is recorded or the recorded pkgId differs; with a
            // matching pkgId the files are left as they are and None is returned.
            if (historyModel == null || !packageModel.getPkgId().equals(historyModel.getPkgId())) {
                if (soWorkDirForPkgFile.exists()) {
                    // Old contents are cleared so an old archive or info file cannot sit beside
                    // the new one.
                    FileUtil.delDir(soWorkDirForPkg);
                }
                boolean mkdirs = soWorkDirForPkgFile.mkdirs();
                if (!mkdirs) {
                    isInstalling = false;
                    return PackageError.DynamicSo_Mkdirs;
                }
                // The stored archive keeps its type: a source ending in ".7z" becomes "<name>.7z",
                // and any other source becomes "<name>.zip".
                String suffix = ".zip";
                if (srcFilePath.endsWith(".7z")) {
                    suffix = ".7z";
                }
                boolean copyResult = FileUtil.copyFile(srcFilePath, soWorkDirForPkg + "/" + pkgName + suffix);

                if (!copyResult) {
                    isInstalling = false;
                    // Removing the folder on failure leaves no recorded info, so the next call
                    // finds no history and installs again.
                    FileUtil.delDir(soWorkDirForPkg);
                    return PackageError.DynamicSo_Copy;
                }
                // Info is written only after the copy succeeds, so the pkgId check above treats
                // its presence as a finished install.
                boolean writeResult = PackageUtil.writePackageInfo(packageModel, soWorkDirForPkg);
                if (!writeResult) {
                    isInstalling = false;
                    FileUtil.delDir(soWorkDirForPkg);
                    return PackageError.DynamicSo_WriteHistory;
                }
            }
            isInstalling = false;
            return PackageError.None;
        }
    }

    /**
     * Looks up the installed so package file, preferring the _bak work directory.
     *
     * @return the package info, or null if no file exists
     */
    public static DynamicPackageInfo startInstall(String productName) {
        // For product "abc" this checks "<root>/abc_bak/abc" first, then "<root>/abc/abc".
        File fsoWorkDirForPkg = new File(DYNAMIC_SO_WORK_FOLDER + "/" + productName);
        File fsoWorkBakDirForPkg = new File(fsoWorkDirForPkg + "_bak");
        if (new File(fsoWorkBakDirForPkg, productName).exists()) {
            DynamicPackageInfo dynamicPackageInfo = new DynamicPackageInfo();
            dynamicPackageInfo.filePath = fsoWorkBakDirForPkg.getAbsolutePath() + "/" + productName;
            return dynamicPackageInfo;
        }
        if (new File(fsoWorkDirForPkg, productName).exists()) {
            DynamicPackageInfo dynamicPackageInfo = new DynamicPackageInfo();
            dynamicPackageInfo.filePath = fsoWorkDirForPkg.getAbsolutePath() + "/" + productName;
            return dynamicPackageInfo;
        }
        return null;
    }

    public static boolean deleteDynamicSo(String productName) {
        // Returns false for an empty name or a missing folder.
        if (StringUtil.isEmpty(productName)) {
            return false;
        }
        String productWorkDirPath = DYNAMIC_SO_WORK_FOLDER + "/" + productName;
        File productWorkDir = new File(productWorkDirPath);
        if (productWorkDir.exists()) {
            // The folder and everything in it are removed; true means it no longer exists.
            FileUtil.delDir(productWorkDirPath);
            return !productWorkDir.exists();
        }
        return false;
    }

    public static void finishInstall(String productName) {
        File fsoWorkDirForPkg = new File(DYNAMIC_SO_WORK_FOLDER + "/" + productName);
        File folder = new File(fsoWorkDirForPkg + "_bak");
        // Without a "_bak" folder nothing changes; otherwise the main folder is deleted and the
        // "_bak" folder is renamed into its place.
        if (folder.exists()) {
            FileUtil.delDir(fsoWorkDirForPkg.getAbsolutePath());
            boolean renameTo = folder.renameTo(fsoWorkDirForPkg);
            if (!renameTo) {
                Map<String, Object> tags = new HashMap<>();
                tags.put("key", "installFinish");
                tags.put("reason", "rename file error");
                // A failed rename is only logged, and the "_bak" folder stays, so startInstall
                // keeps returning its path.
                UBTLogUtil.logDevTrace("package_dynamic_so_error", tags);
            }
        }
    }

    public static DynamicPackageInfo getPkginfoFromDownload(String productName) {

        String fsoWorkdirForPkg = PackageUtil.getDynamicSoWorkDirName(productName);
        if (PackageUtil.isExistWorkDirForDynamicSo(productName)) {
            DynamicPackageInfo dynamicPackageInfo = new DynamicPackageInfo();
            File fsoWorkdirForPkgFile = new File(fsoWorkdirForPkg);
            if (!fsoWorkdirForPkgFile.exists()) {
                return null;
            }
            File[] fileList = fsoWorkdirForPkgFile.listFiles();
            for (File file : fileList) {
                // Takes the first entry whose name starts with the product name; File.listFiles
                // gives no fixed order, so with several matches the pick is not fixed.
                if (file != null && file.getName().startsWith(productName)) {
                    dynamicPackageInfo.filePath = fsoWorkdirForPkg + "/" + file.getName();
                    break;
                }
            }
            PackageModel packageModel = PackageUtil.getPackageInfoFormPath(fsoWorkdirForPkg);
            if (packageModel != null) {
                // pkgId stays null when no info is recorded, and filePath stays null when no entry
                // matched.
                dynamicPackageInfo.pkgId = packageModel.getPkgId();
            }
            return dynamicPackageInfo;
        } else {
            return null;
        }
    }

    public static boolean sInstalling() {
        return isInstalling;
    }

    /**
     * Holds the located package file path and its pkgId; either may be null.
     */
    public static class DynamicPackageInfo {
        public String filePath;

        public String pkgId;
    }
}
