/*
 * Works out where offline web packages live on disk and in the APK assets, and reads their version
 * metadata. A static initializer builds work, download and cache directory names from the app's
 * inner version code and package build ID. Each product's work directory is either that per-build
 * directory or a shared one, as PackageV3Config decides. A package's identity is read from three
 * places: file names of the form product-pkgId-buildId in the download directory and in the
 * assets' webapp folder, pkgs.json in the assets, and the _xmcd_version.cfg JSON inside each
 * installed folder. The two asset-derived maps and the asset environment string are loaded lazily
 * and cached in static fields. Every method first hands its call to PatchProxy.proxy and returns
 * the proxied result whenever that result reports isSupported.
 */
package ctrip.android.pkg.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.PackageRequestListener;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.filestorage.CTFileStorageManager;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members; the class keeps no per-instance state, and all shared state sits in the
 * static caches and directory fields below.
 */
public class PackageUtil {
    /**
     * Name of the JSON metadata file kept inside every installed package folder; the readers below
     * parse pkgId, buildId, pkgURL, pkgType and downloadSource from it, and writePackageInfo
     * creates it.
     */
    public static final String MCD_VERSION_FILE_NAME = "_xmcd_version.cfg";
    /**
     * Passed to every PatchProxy.proxy call in this class; the anonymous listener and comparator
     * below declare their own field of the same name for their own calls.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String dynamicSoWorkDirName = "ctripDynamicSo";
    /**
     * Per-build work directory name: the prefix, the inner version code and the package build ID,
     * joined by underscores in the static block. A new build therefore gets a fresh directory.
     */
    public static final String webappWorkDirName;
    public static final String webappDownloadDirPrefix = "wbDownload";
    public static final String webAppDownloadDirName;
    public static final String kWebAppCacheDirName = "wb_cache";
    public static final String webappWorkDirNamePrefix = "ctripwebapp5";
    /**
     * Suffix of temporary entries in the download directory (see getDownloadTmpDirByModule);
     * getDownloadedFullPackageModels deletes any entry whose name ends with it.
     */
    public static final String fullTmpSuffix = "_fullTmp_";
    public static final String webappDirNameInAPK = "webapp";
    /**
     * Sentinel that inUsePkgIdForProduct returns when no readable version file exists for a
     * non-empty product. It differs from the empty string returned for an empty product name.
     */
    public static final String kPackageModelEmpty = "-pkgModelEmpty-";
    public static final String kH5PreferenceKey = "h5_version_key";
    public static final String k7zPkgFileSuffix = ".7z";
    public static final String kZipPkgFileSuffix = ".zip";
    /**
     * Separator inside package file names laid out as product-pkgId-buildId. Splitting on it
     * always treats the first segment as the product and the second as the pkgId.
     */
    public static final String kFullPkgFileNameSplitTag = "-";
    public static final File webappWorkDir;
    public static final File webAppDownloadDir;
    public static final File wbcacheDir;
    /**
     * Suffix of the backup folder that sits beside a product's folder in its work directory (see
     * toBeRenamedBackPathForPackage).
     */
    public static final String kBackdNewPackageSplitTag = "-bak";
    /**
     * Cache of pkgs.json entries keyed by productName. An empty map means "not loaded yet", so
     * inAppPackageInfoDict parses the file again on each call until a parse yields entries.
     */
    private static HashMap<String, PackageModel> g_inAppPackageInfoDict;
    /**
     * Cache built from the names of package files in the assets' webapp folder, keyed by product.
     * As with the map above, emptiness triggers a rescan.
     */
    private static HashMap<String, PackageModel> g_inAppPackageFileDict;
    /**
     * Environment of the packages bundled in the APK. It is null until getInAppPackageEnv first
     * runs, and that call caches it for the process.
     */
    private static String g_inAppPackageEnv;
    /**
     * Public switch: when true, the path getters for URL and module names and the one for the
     * flutter path all return the webapp folder under external storage instead of private work
     * directories.
     */
    public static boolean kIs_Debug_Local;

    static {
        // Both names end with the version code and build ID, so the download directory is per
        // build as well. Files downloaded by an earlier build are not seen here.
        webappWorkDirName = "ctripwebapp5" + "_" + AppInfoConfig.getAppInnerVersionCode() + "_" + ctrip.android.basebusiness.env.Package.getPackageBuildID();
        webAppDownloadDirName = "wbDownload" + "_" + AppInfoConfig.getAppInnerVersionCode() + "_" + ctrip.android.basebusiness.env.Package.getPackageBuildID();
        // Context.getDir with mode 0 (MODE_PRIVATE) returns the private app directory and creates
        // it if missing, so all three directories exist once this class is initialized.
        // FoundationContextHolder.context must therefore be set before the class is first touched.
        webappWorkDir = FoundationContextHolder.context.getDir(webappWorkDirName, 0);
        webAppDownloadDir = FoundationContextHolder.context.getDir(webAppDownloadDirName, 0);
        wbcacheDir = FoundationContextHolder.context.getDir(kWebAppCacheDirName, 0);
        // Fresh empty maps; their emptiness is the "load needed" signal checked by
        // inAppPackageInfoDict and readInAppPackageFileInfoIfNeed.
        g_inAppPackageInfoDict = new HashMap<>();
        g_inAppPackageFileDict = new HashMap<>();
        g_inAppPackageEnv = null;
        kIs_Debug_Local = false;
    }

    public static String getHybridModleFolderPath() {
        // PatchProxy.proxy receives the arguments, the redirect field and a fixed integer. When
        // the returned result has isSupported set, its result replaces this method's own logic;
        // otherwise the body below runs. Every method in the class follows this pattern.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25082, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return getHybridModleFolderPathByModule("");
    }

    public static String getHybridModleFolderPath(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 25084, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "file://" + getHybridWebappAbsolutePathByUrl(url);
    }

    public static String getHybridModleFolderPathByModule(String moduleName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{moduleName}, null, changeQuickRedirect, true, 25083, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "file://" + getHybridWebappAbsolutePathByModuleName(moduleName);
    }

    public static String getHybridModuleDirectoryPath(String moduleName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{moduleName }, null, changeQuickRedirect, true, 25080, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String url = getHybridModuleURL(moduleName);
        // The scheme is stripped only when present. A null or empty URL is returned unchanged.
        if (!TextUtils.isEmpty(url) && url.startsWith("file://")) {
            url = url.substring("file://".length());
        }
        return url;
    }

    public static String getHybridModuleURL(String moduleName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{moduleName }, null, changeQuickRedirect, true, 25081, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The folder URL already ends with a separator, so the module name can be appended
        // directly.
        String moleFolderPath = getHybridModleFolderPathByModule(moduleName);

        // A non-empty module adds its own folder and a trailing separator. checkPackageDirIsValid
        // depends on that trailing separator, because it appends file names to the path with no
        // separator of its own.
        if (!TextUtils.isEmpty(moduleName)) {

            return moleFolderPath + moduleName + File.separator;
        } else {
            return moleFolderPath;
        }
    }

    public static String getHybridModuleNameByURL(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url }, null, changeQuickRedirect, true, 25085, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Null for a null or empty URL.
        if (StringUtil.emptyOrNull(url)) {
            return null;
        }
        if (CtripURLUtil.isOnlineHTTPURL(url)) {
            //如果是online环境的网络地址，需要去掉？号后面的参数。
            try {
                int questIndex = url.indexOf("?");
                url = url.substring(0, questIndex);
            } catch (Exception e) {
            }
            return url;
        } else {
            // Local page URLs are mapped to a sandbox name by PackageFilePath.
            return PackageFilePath.getSandboxNameByPageURL(url);
        }
    }

    public static String getHybridWebappAbsolutePathByUrl(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url }, null, changeQuickRedirect, true, 25078, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The debug-local switch bypasses the URL entirely and always points at the external
        // webapp folder.
        if (kIs_Debug_Local) {
            return FileUtil.getExternalDirPath() + "/" + webappDirNameInAPK + "/";
        } else {
            // Absolute work directory chosen from the page URL, with a trailing separator.
            return getWebappWorkDirByPageUrl(url).getAbsolutePath() + File.separator;
        }
    }

    public static String getHybridWebappAbsolutePathByModuleName(String moduleName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{moduleName }, null, changeQuickRedirect, true, 25079, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (kIs_Debug_Local) {
            return FileUtil.getExternalDirPath() + "/" + webappDirNameInAPK + "/";
        } else {
            // Same as the URL variant, but the work directory is chosen from the module name
            // through PackageV3Config.
            return getWebappWorkDirByModule(moduleName).getAbsolutePath() + File.separator;
        }
    }

    public static String getHybridWebappAbsolutePath() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25086, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Work directory path for an empty page URL; getWebappWorkDirNameByPageUrl then resolves
        // the module name "".
        return getHybridWebappAbsolutePathByUrl("");
    }

    public static String getFlutterAbsolutePath() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25087, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (kIs_Debug_Local) {
            return FileUtil.getExternalDirPath() + "/" + webappDirNameInAPK + "/";
        } else {
            // Always the per-build directory, whatever the shared-directory setting says for any
            // product.
            return FoundationContextHolder.context.getDir(webappWorkDirName, Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
        }
    }

    public static String get_wb_cache_AbsolutePath() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25088, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Same directory as the static wbcacheDir field, fetched again through getDir, with a
        // trailing separator.
        return FoundationContextHolder.context.getDir(kWebAppCacheDirName, Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
    }

    public static String getDownloadTmpDirByModule(String moduleName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{moduleName }, null, changeQuickRedirect, true, 25076, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Example: module "hotel" gives "<downloadDir>/hotel_fullTmp_". Names with this suffix are
        // removed the next time getDownloadedFullPackageModels scans the directory.
        return webAppDownloadDir.getAbsolutePath() + File.separator + moduleName + fullTmpSuffix;
    }

    /**
     * Decides whether an installed package folder is usable. The path must be an existing
     * directory; for rn_ products a marker file must exist; and in production, with xlog logging
     * off, a version file of more than 10 bytes is also required.
     */
    private static boolean checkPackageDirIsValid(String productCode, String fullPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productCode, fullPath }, null, changeQuickRedirect, true, 25098, new Class[]{String.class, String.class });
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // An empty product code or path is never valid.
        if (StringUtil.emptyOrNull(productCode) || StringUtil.emptyOrNull(fullPath)) {
            return false;
        }
        File file = new File(fullPath);
        boolean fileExistFlag = (file.exists() && file.isDirectory());
        if (fileExistFlag) {
            // fullPath must already end with a separator, because the version file name is
            // appended to it directly.
            String versionFile = fullPath + MCD_VERSION_FILE_NAME;
            boolean crnConfigFileExists = true;
            //CRN包需要校验_crn_config等配置或bundle文件是否存在
            if (productCode.startsWith("rn_") && !productCode.equalsIgnoreCase("rn_common")) {
                // Tried in this order, stopping at the first file that exists: _crn_config,
                // _crn_config_v2, _crn_config_v3, rn_business.jsbundle, rn_business.hbcbundle. The
                // check is skipped for rn_common in any letter case and for codes without the rn_
                // prefix, which count as passing.
                String crnConfigPath = fullPath + "_crn_config";
                File crnConfigFile = new File(crnConfigPath);
                crnConfigFileExists = crnConfigFile.exists();

                if (!crnConfigFileExists) {
                    crnConfigPath = fullPath + "_crn_config_v2";
                    crnConfigFile = new File(crnConfigPath);
                    crnConfigFileExists = crnConfigFile.exists();
                }

                if (!crnConfigFileExists) {
                    crnConfigPath = fullPath + "_crn_config_v3";
                    crnConfigFile = new File(crnConfigPath);
                    crnConfigFileExists = crnConfigFile.exists();
                }

                if (!crnConfigFileExists) {
                    crnConfigPath = fullPath + "rn_business.jsbundle";
                    crnConfigFile = new File(crnConfigPath);
                    crnConfigFileExists = crnConfigFile.exists();
                }

                if (!crnConfigFileExists) {
                    crnConfigPath = fullPath + "rn_business.hbcbundle";
                    crnConfigFile = new File(crnConfigPath);
                    crnConfigFileExists = crnConfigFile.exists();
                }
            }

            // The version file is checked only when xlog logging is off and the environment is
            // production. A missing file, or one of 10 bytes or less, makes the folder invalid.
            // Example: a 10-byte file fails and an 11-byte file passes.
            if (!LogUtil.xlgEnabled() && Env.isProductEnv()) {
                File verFile = new File(versionFile);
                if (!verFile.exists() || verFile.length() <= 10) {
                    return false;
                }
            } else if (!fileExistFlag) {
                //非生产环境下，本地测试包_xmcd_version.cfg文件可能是空的，不判断_xmcd_version.cfg文件
                return false;
            }
            // Reached only when the directory exists and the version-file rule passed where it
            // applies. The result then depends solely on the rn_ marker search.
            return crnConfigFileExists;
        }

        return false;
    }

    public static boolean isExistWorkDirForProduct(String productCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productCode }, null, changeQuickRedirect, true, 25097, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Checks the product's folder inside its work directory; the path passed in ends with a
        // separator.
        return checkPackageDirIsValid(productCode, getHybridModuleDirectoryPath(productCode));
    }

    /**
     * 判断升级前的同名备份目录是否存在
     */
    public static boolean isExistWorkBakDirForProduct(String productCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productCode }, null, changeQuickRedirect, true, 25096, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The backup path is "<workDir>/<product>-bak" with no trailing separator. One is appended
        // so that checkPackageDirIsValid can join file names to it.
        String bakDir = toBeRenamedBackPathForPackage(productCode);
        return checkPackageDirIsValid(productCode, bakDir + File.separator);
    }

    public static boolean isExistWorkDirForDynamicSo(String soName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{soName }, null, changeQuickRedirect, true, 25131, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Existence only: unlike web packages, a dynamic library folder is not checked for a
        // version file.
        String soPath = getDynamicSoWorkDirName(soName);
        return new File(soPath).exists();
    }

    public static ArrayList<PackageModel> getNeverDownloadedInAppHighLevelPackages() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25117, new Class[0]);
        if (proxyResult.isSupported) {
            return (ArrayList<PackageModel>) proxyResult.result;
        }
        // Loads pkgs.json only when the cache is empty or null, then reads the field again because
        // the load replaces the map object.
        HashMap<String, PackageModel> inAppPackageInfos = PackageUtil.g_inAppPackageInfoDict;
        if (inAppPackageInfos == null || inAppPackageInfos.size() == 0) {
            PackageUtil.inAppPackageInfoDict();
        }
        ArrayList<PackageModel> arr = new ArrayList<PackageModel>();
        inAppPackageInfos = PackageUtil.g_inAppPackageInfoDict;
        if (inAppPackageInfos != null) {
            for (PackageModel model : inAppPackageInfos.values()) {
                // Keeps models whose priorityLeve is 0 and for which inAppFullPkgIdForProduct
                // finds no real pkgId. That means no matching file in the download directory, and
                // either no bundled asset file, which yields "0", or an id that is itself "0".
                if (model != null && model.priorityLeve == 0) {
                    String downloadPkgId = PackageUtil.inAppFullPkgIdForProduct(model.productName);
                    if (TextUtils.isEmpty(downloadPkgId) || StringUtil.equalsIgnoreCase(downloadPkgId, "0")) {
                        arr.add(model);
                    }
                }
            }
        }
        return arr;
    }

    /**
     * 获得webapp文件夹
     *
     * @return File
     */
    public static File getNewWebappWorkDir() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25071, new Class[0]);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        // Shared work directory, named by the prefix alone. The name carries no version or build
        // ID, so it stays the same across builds, unlike getOldWebappWorkDir.
        return FoundationContextHolder.context.getDir(webappWorkDirNamePrefix, Context.MODE_PRIVATE);
    }

    /**
     * 获得dyso下载文件夹
     *
     * @return File
     */
    public static File getDynamicSoWorkDir() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25070, new Class[0]);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        // The dynamic library directory sits under CTFileStorageManager's path. It is not created
        // here, so listFiles on it may return null.
        CTFileStorageManager instance = CTFileStorageManager.getInstance();

        return new File(instance.getPath() + "/" + dynamicSoWorkDirName);
    }

    /**
     * 获取dylib 的download目录
     */
    public static String getDynamicSoWorkDirName(String dylibName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dylibName }, null, changeQuickRedirect, true, 25130, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // Example: library "libx" gives "<storagePath>/<dynamicSoWorkDirName>/libx". Here "/" is
        // used rather than File.separator.
        return getDynamicSoWorkDir().getAbsolutePath() + "/" + dylibName;
    }

    /**
     * 获得webapp文件夹
     *
     * @return File
     */
    public static File getOldWebappWorkDir() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25072, new Class[0]);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }

        // Per-build work directory; the same directory that the static webappWorkDir field holds.
        return FoundationContextHolder.context.getDir(webappWorkDirName, Context.MODE_PRIVATE);
    }

    /**
     * 获得webapp文件夹
     *
     * @return File
     */
    public static File getWebappWorkDirByModule(String moduleName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{moduleName }, null, changeQuickRedirect, true, 25075, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        // getDir also creates the chosen directory if it is missing.
        return FoundationContextHolder.context.getDir(getWebappWorkDirNameByModule(moduleName), Context.MODE_PRIVATE);
    }

    public static File getWebappWorkDirByPageUrl(String pageUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pageUrl }, null, changeQuickRedirect, true, 25077, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        // Page URL variant; the directory name comes from getWebappWorkDirNameByPageUrl.
        return FoundationContextHolder.context.getDir(getWebappWorkDirNameByPageUrl(pageUrl), Context.MODE_PRIVATE);
    }

    public static String getWebappWorkDirNameByModule(String moduleName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{moduleName }, null, changeQuickRedirect, true, 25073, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // A product marked for the shared work directory gets the unversioned prefix name; every
        // other product gets the per-build name.
        if (PackageV3Config.shouldUseShareWorkForProudct(moduleName)) {
            return webappWorkDirNamePrefix;
        } else {
            return webappWorkDirName;
        }
    }

    public static String getWebappWorkDirNameByPageUrl(String pageUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pageUrl }, null, changeQuickRedirect, true, 25074, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // An empty or null URL falls through with module name "", and PackageV3Config decides for
        // it.
        String moduleName = "";
        if (!TextUtils.isEmpty(pageUrl)) {
            //如果存在，直接返回不存在跟老的逻辑一样
            String workDirNameWord = webappWorkDirName;
            // The per-build name begins with the prefix, so it must be tested first. Testing the
            // prefix first would also match URLs that contain the per-build name and would send
            // them to the shared directory.
            if (pageUrl.contains(workDirNameWord)) {
                return workDirNameWord;
            }
            if (pageUrl != null && pageUrl.contains(webappWorkDirNamePrefix)) {
                return webappWorkDirNamePrefix;
            }
            // Example: "/flight/index.html" splits into "", "flight", "index.html", so the module
            // is "flight"; without the leading slash, "flight/index.html" gives index 0, which is
            // also "flight".
            String[] pathComponents = pageUrl.split("/");
            moduleName = pageUrl.startsWith("/") ? pathComponents[1] : pathComponents[0];
        }
        // Neither directory name appears in the URL, so the choice falls to the module name.
        return getWebappWorkDirNameByModule(moduleName);
    }

    public static String getAssetNameByModuleInfo(String moduleName, String productCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{moduleName, productCode }, null, changeQuickRedirect, true, 25126, new Class[]{String.class, String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Looks up an asset file in the webapp folder. First it tries any name containing the
        // trimmed moduleName; then it tries a name whose first "-" segment equals productCode in
        // any case and which has at least two segments.
        AssetManager am = FoundationContextHolder.context.getAssets();
        try {
            String[] files = am.list(webappDirNameInAPK);
            for (int i = 0; i < files.length; i++) {
                // Substring match, so the first listed asset that contains the text wins. With
                // moduleName "hotel-12-3", the file "hotel-12-3.7z" matches.
                if (files[i].contains(moduleName.trim())) {
                    return files[i];
                }
            }
            // Fallback when no name contains moduleName: match on the product segment alone,
            // whatever the pkgId or buildId.
            for (int i = 0; i < files.length; i++) {
                String[] pkgInfoArr = files[i].split(kFullPkgFileNameSplitTag);
                if (pkgInfoArr != null && pkgInfoArr.length >= 2) {
                    String productInfo = pkgInfoArr[0];
                    if (productCode.equalsIgnoreCase(productInfo)) {
                        return files[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // No match, or an IOException while listing: the input moduleName is returned unchanged.
        return moduleName;
    }

    public static PackageModel getinAppFullPackageModelForProduct(String product) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product }, null, changeQuickRedirect, true, 25124, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (PackageModel) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(product)) {
            return null;
        }
        // Ensures pkgs.json has been parsed. The entry comes only from pkgs.json, not from the
        // download directory or the server.
        PackageUtil.inAppPackageInfoDict();
        return PackageUtil.g_inAppPackageInfoDict.get(product);
    }

    public static PackageModel getNewestPackageModelForProduct(String product) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product }, null, changeQuickRedirect, true, 25123, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (PackageModel) proxyResult.result;
        }
        LogUtil.e("PackageUtil.getNewestPackageModelForProduct" + product);
        if (StringUtil.emptyOrNull(product)) {
            return null;
        }
        // The server response takes precedence. The bundled pkgs.json entry is used only when
        // PackageManager has no model for the product.
        PackageModel model = PackageManager.packageModelFromServerResponse(product);
        if (model == null) {
            PackageUtil.inAppPackageInfoDict();
            LogUtil.e("PackageUtil.getNewestPackageModelForProduct" + product);
            model = PackageUtil.g_inAppPackageInfoDict.get(product);
        }
        return model;
    }

    public static String inAppFullPkgIdForProduct(String product) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product }, null, changeQuickRedirect, true, 25103, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(product)) {
            return null;
        }
        // A full package in the download directory wins. Only when there is none (null) does the
        // bundled asset id apply, and that gives "0" when the product has no asset file.
        String pkgId = inDownloadDirFullPkgIdForProduct(product);
        if (null == pkgId) {
            pkgId = inApkFullPkgIdForProduct(product);
        }
        return pkgId;
    }

    /**
     * 返回产品中打包的离线包最新版本。
     *
     * @return pkgId
     */
    public static String inApkFullPkgIdForProduct(String product) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product }, null, changeQuickRedirect, true, 25102, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(product)) {
            return null;
        }
        // Builds the asset-name cache on first use.
        PackageUtil.readInAppPackageFileInfoIfNeed();
        PackageModel pkgModel = PackageUtil.g_inAppPackageFileDict.get(product);
        // "0" when the product has no bundled package file.
        return (pkgModel != null) ? pkgModel.getPkgId() : "0";
    }

    /**
     * 返回产品中打包的离线包的buildId。
     *
     * @return buildId
     */
    public static String inApkFullBuildIdForProduct(String product) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product }, null, changeQuickRedirect, true, 25101, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(product)) {
            return null;
        }
        PackageUtil.readInAppPackageFileInfoIfNeed();
        PackageModel pkgModel = PackageUtil.g_inAppPackageFileDict.get(product);
        // buildId is the third segment of the asset file name, or "0" when the product has no
        // asset file.
        return (pkgModel != null) ? pkgModel.getBuildId() : "0";
    }

    public static ArrayList<PackageModel> getInAppPackagesVersionConfigV2() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25122, new Class[0]);
        if (proxyResult.isSupported) {
            return (ArrayList<PackageModel>) proxyResult.result;
        }
        PackageUtil.readInAppPackageFileInfoIfNeed();

        // Returns a new list each call, so callers may change it without touching the cache; the
        // models inside are still the cached objects.
        return new ArrayList<PackageModel>(PackageUtil.g_inAppPackageFileDict.values());
    }

    public static HashMap<String, PackageModel> inAppPackageInfoDict() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25116, new Class[0]);
        if (proxyResult.isSupported) {
            return (HashMap<String, PackageModel>) proxyResult.result;
        }
        // Parses only while the cache is empty. A failed parse leaves it empty, so the next call
        // reads the asset again.
        if (g_inAppPackageInfoDict.size() == 0) {
            // getFileContentFromAPK returns "" when the asset cannot be read; JSONArray then
            // throws JSONException, which is printed and leaves the cache empty.
            String content = getFileContentFromAPK(webappDirNameInAPK + File.separator + "pkgs.json");
            try {
                JSONArray allInfos = new JSONArray(content);
                JSONObject infoDict = null;
                HashMap<String, PackageModel> tmpInfoDict = new HashMap<String, PackageModel>();
                for (int i = 0; i < allInfos.length(); i++) {
                    infoDict = (JSONObject) allInfos.get(i);
                    // Entries that carry remotePull equal to 0 are left out of the map altogether.
                    if (infoDict != null && infoDict.has("remotePull") && infoDict.getInt("remotePull") == 0) {
                        continue;
                    } else {
                        PackageModel model = new PackageModel(infoDict);
                        //包没有下载队列优先级时，默认按High处理
                        if (model.queuePriority == null) {
                            model.queuePriority = PackageModel.QueuePriority.High;
                        }
                        // Keyed by productName, so a later entry for the same product replaces an
                        // earlier one.
                        tmpInfoDict.put(model.productName, model);
                    }
                }

                // The map is published only after the whole array parsed. An exception part-way
                // through drops the partial map and keeps the field empty.
                g_inAppPackageInfoDict = tmpInfoDict;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return g_inAppPackageInfoDict;
    }

    public static boolean canIgnoreBakForModel(PackageModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model }, null, changeQuickRedirect, true, 25132, new Class[]{PackageModel.class });
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Three gates: direct work-directory install must be enabled and the model's package type
        // must be "v5"; if either check fails the backup is needed.
        if (!PackageV3Config.isEnableInstallWorkDirectly()) {
            return false;
        }
        if (!"v5".equals(model.getCrnPackageType())) {
            return false;
        }

        // If the product has no valid folder there is nothing to back up, so the backup can be
        // skipped.
        if (!isExistWorkDirForProduct(model.productName)) {
            return true;
        } else {
            //检查一下jsbundle或hbcbundle是否存在
            String fullPath = PackageUtil.getHybridModuleDirectoryPath(model.productName);

            // fullPath already ends with a separator, so this path has a doubled separator;
            // java.io.File collapses duplicate separators when it resolves the path.
            String crnConfigPath = fullPath + "/rn_business.jsbundle";
            File crnConfigFile = new File(crnConfigPath);
            boolean crnConfigFileExists = crnConfigFile.exists();
            if (crnConfigFileExists) {
                return true;
            }

            String crnConfigNewPath = fullPath + "/rn_business.hbcbundle";
            File crnConfigNewFile = new File(crnConfigNewPath);
            crnConfigFileExists = crnConfigNewFile.exists();
            // With a valid folder, the backup can be skipped only if one of the two bundle files
            // exists.
            return crnConfigFileExists;

        }
    }

    public static void showPackageInfoForURL(final Activity activity, String URL) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, URL }, null, changeQuickRedirect, true, 25099, new Class[]{Activity.class, String.class });
        if (proxyResult.isSupported) {
            return;
        }
        // Needs a non-empty URL and must run on the main thread, since it shows a Toast and later
        // builds a dialog from the activity; otherwise it only logs an error.
        if (StringUtil.emptyOrNull(URL) || Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.e("URL不能为空，且必须要在主线程调用!");
            return;
        }
        // Online URLs map to the URL without its query, local ones to a sandbox name; that value
        // is the product to query.
        final String productName = getHybridModuleNameByURL(URL);
        Toast.makeText(activity, "正在查询当前模块最新版本...", Toast.LENGTH_LONG).show();
        // Requests the newest package at VeryHigh priority; the listener reports the result in a
        // dialog when the request completes.
        PackageManager.requestNewestPackageForProduct(PackageModel.QueuePriority.VeryHigh, productName, new PackageRequestListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onPackageRequestCallback(ArrayList<PackageModel> arr, ctrip.android.pkg.Error error) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{arr, error }, this, changeQuickRedirect, false, 25134, new Class[]{ArrayList.class, ctrip.android.pkg.Error.class });
                if (proxyResult.isSupported) {
                    return;
                }
                // Gathers four versions for the message: the one bundled in assets, the one
                // installed now (or the empty-model sentinel), the environment of the bundled
                // packages, and the newest known from the server or pkgs.json.
                String pkgId = inApkFullPkgIdForProduct(productName);
                String inusePkgId = inUsePkgIdForProduct(productName);
                String env = getInAppPackageEnv();
                PackageModel pkgModel = getNewestPackageModelForProduct(productName);
                String infoStr = "打包版本:" + env + "-" + pkgId + ", " + "正在使用:" + inusePkgId + "。";
                if (pkgModel != null) {
                    infoStr += "后台轮循版本:" + pkgModel.getPkgId() + "。";
                }
                // A successful request reports only the first returned model's pkgId.
                if (error == null && arr != null && arr.size() > 0) {
                    infoStr += ", 本次请求返回:" + arr.get(0).getPkgId() + "。";
                } else {
                    String netEnv = Env.getNetworkEnvType().getName();
                    // A null error, or one whose domain is NO_NEW_HYBRID_PACKAGE, is shown as "no
                    // new version". Any other error shows its desc together with the network
                    // environment name.
                    if (error == null || error.domain.equalsIgnoreCase("NO_NEW_HYBRID_PACKAGE")) infoStr += "本次请求【" + netEnv + "环境】, 无最新版本返回。";
                    else {
                        infoStr += "本次请求【" + netEnv + "环境】失败：" + error.desc + "。";
                    }
                }
                // The dialog is built on the activity captured when the request was made, and has
                // only a cancel button with no handler.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(infoStr);
                builder.setTitle(productName + "模块增量信息");
                builder.setNegativeButton("取消", null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    public static String workPathForPackage(String product) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product }, null, changeQuickRedirect, true, 25092, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The product folder with no trailing separator, e.g. "<workDir>/hotel"; the same folder
        // that cleanWebappWorkDir removes.
        return getWebappWorkDirByModule(product).getAbsolutePath() + "/" + product;
    }

    public static String toBeSavedMergePathForPackage(String product) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product }, null, changeQuickRedirect, true, 25091, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Sibling of the product folder in the same work directory, e.g. "<workDir>/hotel-merge".
        return getWebappWorkDirByModule(product).getAbsolutePath() + File.separator + product + "-merge";
    }

    public static String toBeSavedInappTmpPathForPackage(String product) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product }, null, changeQuickRedirect, true, 25094, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Sibling folder for in-app temporary content, e.g. "<workDir>/hotel-inapp-tmp".
        return getWebappWorkDirByModule(product).getAbsolutePath() + File.separator + product + "-inapp-tmp";
    }

    public static String toBeSavedFullTmpPathForPackage(String product) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product }, null, changeQuickRedirect, true, 25093, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Sibling folder for full-package temporary content, e.g. "<workDir>/hotel-full-tmp".
        return getWebappWorkDirByModule(product).getAbsolutePath() + File.separator + product + "-full-tmp";
    }

    public static String toBeRenamedBackPathForPackage(String product) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product }, null, changeQuickRedirect, true, 25095, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Backup sibling, e.g. "<workDir>/hotel-bak". isExistWorkBakDirForProduct and
        // getInBakPackageIfo read from this path.
        return getWebappWorkDirByModule(product).getAbsolutePath() + File.separator + product + kBackdNewPackageSplitTag;
    }

    public static String getDownloadSourceByInstallPath(String lastPackageInfoPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lastPackageInfoPath }, null, changeQuickRedirect, true, 25109, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // Returns "" for an empty path, a missing folder, a missing or empty version file,
        // unparsable JSON, or JSON without downloadSource. Only the last case logs no metric.
        if (StringUtil.emptyOrNull(lastPackageInfoPath)) return "";
        File lastPackageInfoFile = new File(lastPackageInfoPath);
        if (!lastPackageInfoFile.exists()) {
            return "";
        }

        // Unlike the product paths above, this adds its own separator, so callers pass the folder
        // without a trailing one.
        String versionFilePath = lastPackageInfoPath + File.separator + MCD_VERSION_FILE_NAME;
        File versionFile = new File(versionFilePath);
        if (versionFile.exists()) {
            String pkgInfoStr = FileUtil.file2String(versionFile);
            if (!StringUtil.emptyOrNull(pkgInfoStr)) {
                try {
                    JSONObject pkgInfoDict = new JSONObject(pkgInfoStr);

                    // Only the downloadSource key is read; its absence returns "" silently.
                    if (pkgInfoDict.has("downloadSource")) {
                        String downloadSource = pkgInfoDict.getString("downloadSource");
                        return downloadSource;
                    }
                } catch (Exception e) {
                    // Any parse or read failure is logged as a metric with the path, the work
                    // directory, the message and the raw content, then falls through to "".
                    e.printStackTrace();
                    Map dictionary = new HashMap();
                    dictionary.put("versionFilePath", versionFilePath);
                    dictionary.put("workDir", lastPackageInfoPath);
                    dictionary.put("errorMessage", e.getMessage());
                    dictionary.put("pkgInfoStr", pkgInfoStr);
                    UBTLogUtil.logMetric("o_package_inusepackage_parseversionfail", 1, dictionary);
                }
            } else {
                // The file exists but reads as empty or null; recorded under a separate metric
                // name.
                Map dictionary = new HashMap();
                dictionary.put("versionFilePath", versionFilePath);
                dictionary.put("workDir", lastPackageInfoPath);
                dictionary.put("pkgInfoStr", pkgInfoStr);
                UBTLogUtil.logMetric("o_package_inusepackage_parseversionempty", 1, dictionary);
            }
        } else {
            // A missing version file is both logged and counted as a metric.
            LogUtil.e("Package: versionFile Not exist:" + versionFilePath);
            Map dictionary = new HashMap();
            dictionary.put("versionFilePath", versionFilePath);
            dictionary.put("workDir", lastPackageInfoPath);
            UBTLogUtil.logMetric("o_package_inusepackage_not_found", 1, dictionary);
        }

        return "";
    }

    /**
     * Same checks and metrics as getDownloadSourceByInstallPath, but returns the buildId key, or
     * "" in every failure case.
     */
    public static String getBuildIdByInstallPath(String lastPackageInfoPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lastPackageInfoPath }, null, changeQuickRedirect, true, 25110, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        if (StringUtil.emptyOrNull(lastPackageInfoPath)) return "";
        File lastPackageInfoFile = new File(lastPackageInfoPath);
        if (!lastPackageInfoFile.exists()) {
            return "";
        }

        String versionFilePath = lastPackageInfoPath + File.separator + MCD_VERSION_FILE_NAME;
        File versionFile = new File(versionFilePath);
        if (versionFile.exists()) {
            String pkgInfoStr = FileUtil.file2String(versionFile);
            if (!StringUtil.emptyOrNull(pkgInfoStr)) {
                try {
                    JSONObject pkgInfoDict = new JSONObject(pkgInfoStr);

                    if (pkgInfoDict.has("buildId")) {
                        String buildID = pkgInfoDict.getString("buildId");
                        return buildID;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Map dictionary = new HashMap();
                    dictionary.put("versionFilePath", versionFilePath);
                    dictionary.put("workDir", lastPackageInfoPath);
                    dictionary.put("errorMessage", e.getMessage());
                    dictionary.put("pkgInfoStr", pkgInfoStr);
                    UBTLogUtil.logMetric("o_package_inusepackage_parseversionfail", 1, dictionary);
                }
            } else {
                Map dictionary = new HashMap();
                dictionary.put("versionFilePath", versionFilePath);
                dictionary.put("workDir", lastPackageInfoPath);
                dictionary.put("pkgInfoStr", pkgInfoStr);
                UBTLogUtil.logMetric("o_package_inusepackage_parseversionempty", 1, dictionary);
            }
        } else {
            LogUtil.e("Package: versionFile Not exist:" + versionFilePath);
            Map dictionary = new HashMap();
            dictionary.put("versionFilePath", versionFilePath);
            dictionary.put("workDir", lastPackageInfoPath);
            UBTLogUtil.logMetric("o_package_inusepackage_not_found", 1, dictionary);
        }

        return "";

    }

    /**
     * Builds a PackageModel from the version file in the given folder, or returns null. The folder
     * path is passed in directly, so this also serves dynamic library folders.
     */
    public static PackageModel getPackageInfoFormPath(String lastPackageInfoPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lastPackageInfoPath }, null, changeQuickRedirect, true, 25111, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (PackageModel) proxyResult.result;
        }

        if (StringUtil.emptyOrNull(lastPackageInfoPath)) return null;
        File lastPackageInfoFile = new File(lastPackageInfoPath);
        if (!lastPackageInfoFile.exists()) {
            return null;
        }

        String versionFilePath = lastPackageInfoPath + File.separator + MCD_VERSION_FILE_NAME;
        File versionFile = new File(versionFilePath);
        if (versionFile.exists()) {
            String pkgInfoStr = FileUtil.file2String(versionFile);
            if (!StringUtil.emptyOrNull(pkgInfoStr)) {
                try {
                    JSONObject pkgInfoDict = new JSONObject(pkgInfoStr);
                    PackageModel packageModel = new PackageModel();
                    // pkgId is required: getString throws JSONException when it is absent, which
                    // is caught, logged as parseversionfail, and ends in null. The same value is
                    // used as the base pkgId.
                    packageModel.setPkgId(pkgInfoDict.getString("pkgId"));
                    packageModel.setBasePkgId(pkgInfoDict.getString("pkgId"));

                    if (pkgInfoDict.has("pkgURL")) {
                        packageModel.pkgURL = pkgInfoDict.getString("pkgURL");
                    }
                    if (pkgInfoDict.has("pkgType")) {
                        packageModel.packageType = pkgInfoDict.getString("pkgType");
                    }
                    // buildId is optional. Both branches return the same model, with or without
                    // the buildId set.
                    if (pkgInfoDict.has("buildId")) {
                        String buildID = pkgInfoDict.getString("buildId");
                        packageModel.setBuildId(buildID);
                        return packageModel;
                    }
                    return packageModel;
                } catch (Exception e) {
                    e.printStackTrace();
                    Map dictionary = new HashMap();
                    dictionary.put("versionFilePath", versionFilePath);
                    dictionary.put("workDir", lastPackageInfoPath);
                    dictionary.put("errorMessage", e.getMessage());
                    dictionary.put("pkgInfoStr", pkgInfoStr);
                    UBTLogUtil.logMetric("o_package_inusepackage_parseversionfail", 1, dictionary);
                }
            } else {
                Map dictionary = new HashMap();
                dictionary.put("versionFilePath", versionFilePath);
                dictionary.put("workDir", lastPackageInfoPath);
                dictionary.put("pkgInfoStr", pkgInfoStr);
                UBTLogUtil.logMetric("o_package_inusepackage_parseversionempty", 1, dictionary);
            }
        } else {
            LogUtil.e("Package: versionFile Not exist:" + versionFilePath);
            Map dictionary = new HashMap();
            dictionary.put("versionFilePath", versionFilePath);
            dictionary.put("workDir", lastPackageInfoPath);
            UBTLogUtil.logMetric("o_package_inusepackage_not_found", 1, dictionary);
        }

        return null;
    }

    /**
     * 获取某一个产品当前使用的包信息
     */
    public static PackageModel getInUsePackageIfo(String product) {
        // Same parsing as getPackageInfoFormPath, but the folder is the product's work folder and
        // the metrics carry productName instead of the work directory.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product }, null, changeQuickRedirect, true, 25114, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (PackageModel) proxyResult.result;
        }

        if (StringUtil.emptyOrNull(product)) {
            return null;
        }
        // Products given as http URLs have no local folder, so they get null.
        if (product.startsWith("http")) {
            return null;
        }
        // The path ends with a separator, so the version file path below has a doubled separator,
        // which java.io.File resolves the same way.
        String lastPackageInfoPath = getHybridModuleDirectoryPath(product);
        File lastPackageInfoFile = new File(lastPackageInfoPath);
        if (!lastPackageInfoFile.exists()) {
            return null;
        }

        String versionFilePath = lastPackageInfoPath + File.separator + MCD_VERSION_FILE_NAME;
        File versionFile = new File(versionFilePath);
        if (versionFile.exists()) {
            String pkgInfoStr = FileUtil.file2String(versionFile);
            if (!StringUtil.emptyOrNull(pkgInfoStr)) {
                try {
                    JSONObject pkgInfoDict = new JSONObject(pkgInfoStr);
                    PackageModel packageModel = new PackageModel();
                    packageModel.setPkgId(pkgInfoDict.getString("pkgId"));
                    packageModel.setBasePkgId(pkgInfoDict.getString("pkgId"));

                    if (pkgInfoDict.has("pkgURL")) {
                        packageModel.pkgURL = pkgInfoDict.getString("pkgURL");
                    }
                    if (pkgInfoDict.has("pkgType")) {
                        packageModel.packageType = pkgInfoDict.getString("pkgType");
                    }
                    if (pkgInfoDict.has("buildId")) {
                        String buildID = pkgInfoDict.getString("buildId");
                        packageModel.setBuildId(buildID);
                        return packageModel;
                    }
                    return packageModel;
                } catch (Exception e) {
                    e.printStackTrace();
                    Map dictionary = new HashMap();
                    dictionary.put("versionFilePath", versionFilePath);
                    dictionary.put("productName", product);
                    dictionary.put("errorMessage", e.getMessage());
                    dictionary.put("pkgInfoStr", pkgInfoStr);
                    UBTLogUtil.logMetric("o_package_inusepackage_parseversionfail", 1, dictionary);
                }
            } else {
                Map dictionary = new HashMap();
                dictionary.put("versionFilePath", versionFilePath);
                dictionary.put("productName", product);
                dictionary.put("pkgInfoStr", pkgInfoStr);
                UBTLogUtil.logMetric("o_package_inusepackage_parseversionempty", 1, dictionary);
            }
        } else {
            LogUtil.e("Package: versionFile Not exist:" + versionFilePath);
            Map dictionary = new HashMap();
            dictionary.put("versionFilePath", versionFilePath);
            dictionary.put("productName", product);
            UBTLogUtil.logMetric("o_package_inusepackage_not_found", 1, dictionary);
        }

        return null;
    }

    /**
     * Same as getInUsePackageIfo, but reads the version file in the product's "-bak" backup
     * folder.
     */
    public static PackageModel getInBakPackageIfo(String product) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product }, null, changeQuickRedirect, true, 25113, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (PackageModel) proxyResult.result;
        }

        if (StringUtil.emptyOrNull(product)) {
            return null;
        }
        if (product.startsWith("http")) {
            return null;
        }
        // The backup path has no trailing separator; the version file name is joined with a single
        // separator.
        String lastPackageInfoPath = toBeRenamedBackPathForPackage(product);
        File lastPackageInfoFile = new File(lastPackageInfoPath);
        if (!lastPackageInfoFile.exists()) {
            return null;
        }

        String versionFilePath = lastPackageInfoPath + File.separator + MCD_VERSION_FILE_NAME;
        File versionFile = new File(versionFilePath);
        if (versionFile.exists()) {
            String pkgInfoStr = FileUtil.file2String(versionFile);
            if (!StringUtil.emptyOrNull(pkgInfoStr)) {
                try {
                    JSONObject pkgInfoDict = new JSONObject(pkgInfoStr);
                    PackageModel packageModel = new PackageModel();
                    packageModel.setPkgId(pkgInfoDict.getString("pkgId"));
                    packageModel.setBasePkgId(pkgInfoDict.getString("pkgId"));

                    if (pkgInfoDict.has("pkgURL")) {
                        packageModel.pkgURL = pkgInfoDict.getString("pkgURL");
                    }
                    if (pkgInfoDict.has("pkgType")) {
                        packageModel.packageType = pkgInfoDict.getString("pkgType");
                    }
                    if (pkgInfoDict.has("buildId")) {
                        String buildID = pkgInfoDict.getString("buildId");
                        packageModel.setBuildId(buildID);
                        return packageModel;
                    }
                    return packageModel;
                } catch (Exception e) {
                    e.printStackTrace();
                    Map dictionary = new HashMap();
                    dictionary.put("versionFilePath", versionFilePath);
                    dictionary.put("productName", product);
                    dictionary.put("errorMessage", e.getMessage());
                    dictionary.put("pkgInfoStr", pkgInfoStr);
                    UBTLogUtil.logMetric("o_package_inusepackage_parseversionfail", 1, dictionary);
                }
            } else {
                Map dictionary = new HashMap();
                dictionary.put("versionFilePath", versionFilePath);
                dictionary.put("productName", product);
                dictionary.put("pkgInfoStr", pkgInfoStr);
                UBTLogUtil.logMetric("o_package_inusepackage_parseversionempty", 1, dictionary);
            }
        } else {
            LogUtil.e("Package: versionFile Not exist:" + versionFilePath);
            Map dictionary = new HashMap();
            dictionary.put("versionFilePath", versionFilePath);
            dictionary.put("productName", product);
            UBTLogUtil.logMetric("o_package_inusepackage_not_found", 1, dictionary);
        }

        return null;
    }

    /**
     * Three outcomes: "" for an empty product, the empty-model sentinel when no installed info can
     * be read, and otherwise the model's packageID field.
     */
    public static String inUsePkgIdForProduct(String product) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product }, null, changeQuickRedirect, true, 25107, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(product)) {
            return "";
        }
        PackageModel packageIfo = PackageUtil.getInUsePackageIfo(product);
        if (null == packageIfo) {
            return kPackageModelEmpty;
        } else {
            return packageIfo.packageID;
        }
    }

    /**
     * 获取下载目录中某一个产品最新全量包的buildId
     */
    public static String inDownloadDirFullBuildIdForProduct(String product) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product }, null, changeQuickRedirect, true, 25105, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(product)) {
            return null;
        }
        // Scans the download directory for names like "hotel-12-9.zip". ".zip" is removed wherever
        // it appears, then the name is split on "-"; names with fewer than three parts are
        // skipped.
        String retName = null;
        File downloadFile = webAppDownloadDir;

        File[] files = downloadFile.listFiles();
        if (files == null) return null;
        String lastPkgId = null;
        for (File file : files) {
            String name = file.getName();
            name = name.replace(kZipPkgFileSuffix, "");
            String[] pkgInfoArr = name.split(kFullPkgFileNameSplitTag);
            if (pkgInfoArr == null || pkgInfoArr.length < 3) {
                continue;
            }
            String downloadPackageID = pkgInfoArr[1];
            String downloadProductName = pkgInfoArr[0];
            String downloadBuildId = pkgInfoArr[2];
            if (downloadProductName.equalsIgnoreCase(product)) {
                // Keeps the buildId of the file with the numerically highest pkgId. With
                // "hotel-10-7.zip" and "hotel-12-9.zip" the result is "9". The product name
                // matches in any case.
                if (StringUtil.toInt(downloadPackageID) > StringUtil.toInt(lastPkgId)) {
                    lastPkgId = downloadPackageID;
                    retName = downloadBuildId;
                }
            }
        }
        return retName;
    }

    /**
     * 获取下载目录中某一个产品最新全量包的文件路径
     */
    public static String inDownloadDirFullPathForProduct(String product) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product }, null, changeQuickRedirect, true, 25104, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(product)) {
            return null;
        }
        // Same scan, but two segments are enough, and the result is the absolute path of the file
        // with the highest pkgId, or null if none matches.
        String retName = null;
        File downloadFile = webAppDownloadDir;
        File[] files = downloadFile.listFiles();
        if (files == null) return null;
        String lastPkgId = null;
        for (File file : files) {
            String name = file.getName();
            name = name.replace(kZipPkgFileSuffix, "");
            String[] pkgInfoArr = name.split(kFullPkgFileNameSplitTag);
            if (pkgInfoArr == null || pkgInfoArr.length < 2) {
                continue;
            }
            String downloadPackageID = pkgInfoArr[1];
            String productName = pkgInfoArr[0];
            if (productName.equalsIgnoreCase(product)) {
                if (StringUtil.toInt(downloadPackageID) > StringUtil.toInt(lastPkgId)) {
                    lastPkgId = downloadPackageID;
                    retName = file.getAbsolutePath();
                }
            }

        }
        return retName;
    }

    /**
     * 获取下载目录中某一个产品最新全量包的pkgId
     */
    public static String inDownloadDirFullPkgIdForProduct(String product) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product }, null, changeQuickRedirect, true, 25106, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(product)) {
            return null;
        }
        // Same scan again, returning only the highest pkgId string, or null when no file in the
        // directory belongs to the product.
        String lastPkgId = null;
        File downloadFile = webAppDownloadDir;
        File[] files = downloadFile.listFiles();

        if (files == null) return null;
        for (File file : files) {
            String name = file.getName();
            name = name.replace(kZipPkgFileSuffix, "");
            String[] pkgInfoArr = name.split(kFullPkgFileNameSplitTag);

            if (pkgInfoArr == null || pkgInfoArr.length < 2) {
                continue;
            }
            String packageID = pkgInfoArr[1];
            String productName = pkgInfoArr[0];
            if (productName.equalsIgnoreCase(product)) {
                if (StringUtil.toInt(packageID) > StringUtil.toInt(lastPkgId)) {
                    lastPkgId = packageID;
                }
            }
        }
        return lastPkgId;
    }

    public static ArrayList<PackageModel> getDownloadedFullPackageModels() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25120, new Class[0]);
        if (proxyResult.isSupported) {
            return (ArrayList<PackageModel>) proxyResult.result;
        }
        // Builds one model per product from full-package file names, keeping the highest pkgId,
        // and deletes leftover "_fullTmp_" entries during the same pass.
        File downloadFile = webAppDownloadDir;

        File[] files = downloadFile.listFiles();
        HashMap<String, PackageModel> downloadedModels = new HashMap<String, PackageModel>();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // Temporary download entries are removed rather than parsed; a failed delete is
                // printed and the scan goes on.
                if (name.endsWith(fullTmpSuffix)) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    name = name.replace(kZipPkgFileSuffix, "");
                    String[] pkgInfoArr = name.split(kFullPkgFileNameSplitTag);
                    if (pkgInfoArr == null || pkgInfoArr.length < 3) {
                        continue;
                    }
                    String downloadPackageID = pkgInfoArr[1];
                    String downloadProductName = pkgInfoArr[0];
                    String downloadBuildId = pkgInfoArr[2];
                    PackageModel downloadModel = new PackageModel();
                    downloadModel.setPkgId(downloadPackageID);
                    downloadModel.setBasePkgId(downloadPackageID);
                    downloadModel.setBuildId(downloadBuildId);
                    downloadModel.productName = downloadProductName;
                    PackageModel compareModel = downloadedModels.get(downloadProductName);
                    if (null == compareModel) {
                        downloadedModels.put(downloadProductName, downloadModel);
                    } else {
                        // A file replaces the stored model only with a strictly higher pkgId. On
                        // equal ids the first file listed stays, and listFiles gives no guaranteed
                        // order.
                        if (StringUtil.toInt(compareModel.packageID) < StringUtil.toInt(downloadModel.packageID)) {
                            downloadedModels.put(downloadProductName, downloadModel);
                        }
                    }
                }
            }
        }
        return new ArrayList<PackageModel>(downloadedModels.values());
    }

    public static ArrayList<PackageModel> getDynamicSoFullPackageModels() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25119, new Class[0]);
        if (proxyResult.isSupported) {
            return (ArrayList<PackageModel>) proxyResult.result;
        }
        // One model per entry in the dynamic library directory, read from that entry's version
        // file; entries without a readable file are left out.
        File dynamicSoDir = getDynamicSoWorkDir();

        File[] files = dynamicSoDir.listFiles();
        HashMap<String, PackageModel> downloadedModels = new HashMap<String, PackageModel>();
        if (files != null) {
            for (File file : files) {
                String soName = file.getName();
                String soPath = getDynamicSoWorkDirName(soName);
                // The model's productName is overwritten with the folder name, since the version
                // file does not supply it.
                PackageModel soModel = getPackageInfoFormPath(soPath);
                if (soModel != null) {
                    soModel.productName = soName;
                    downloadedModels.put(soName, soModel);
                }
            }
        }

        return new ArrayList<>(downloadedModels.values());
    }

    public static boolean writePackageInfo(PackageModel model, String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model, path }, null, changeQuickRedirect, true, 25108, new Class[]{PackageModel.class, String.class });
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A null model or path returns false without writing anything.
        if (model == null || path == null) return false;
        String versionFilePath = path + File.separator + PackageUtil.MCD_VERSION_FILE_NAME;
        // The model's toLogMetaInfo JSON becomes the version file content, which the readers above
        // parse back.
        JSONObject toLogInfo = model.toLogMetaInfo();
        // On a failed write, a metric with the path and content is logged and the write is tried
        // once more; the second attempt's outcome is not checked.
        if (!FileUtil.writeToFile(toLogInfo.toString(), versionFilePath)) {
            Map dic = new HashMap();
            dic.put("url", versionFilePath);
            dic.put("info", toLogInfo.toString());
            UBTLogUtil.logMetric("o_hybrid_write_file_error", 1, dic);
            FileUtil.writeToFile(toLogInfo.toString(), versionFilePath);
        }
        return true;
    }

    private static HashMap<String, PackageModel> readInAppPackageFileInfoIfNeed() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25121, new Class[0]);
        if (proxyResult.isSupported) {
            return (HashMap<String, PackageModel>) proxyResult.result;
        }
        // Scans the asset list only while the cache is empty. If no file name has three segments,
        // the new map is empty and the next call scans again.
        if (g_inAppPackageFileDict.size() == 0) {
            AssetManager am = FoundationContextHolder.context.getAssets();
            try {
                String[] files = am.list(webappDirNameInAPK);
                if (files != null) {
                    HashMap<String, PackageModel> tmpInAppPackages = new HashMap<String, PackageModel>();
                    for (int i = 0; i < files.length; i++) {
                        String fileName = files[i];
                        // Strips ".7z", ".zip" and ".ctz", then splits on "-". Example:
                        // "hotel-123-456.7z" gives product "hotel", pkgId "123", buildId "456".
                        // pkgs.json and env.config give fewer than three parts and are skipped.
                        String[] arr = fileName.replace(k7zPkgFileSuffix, "").replace(kZipPkgFileSuffix, "").replace(".ctz", "").split(kFullPkgFileNameSplitTag);
                        if (arr == null || arr.length < 3) {
                            continue;
                        }
                        String product = arr[0];
                        String pkgId = arr[1];
                        String buildId = arr[2];

                        PackageModel model = new PackageModel();
                        model.productName = product;
                        model.setPkgId(pkgId);
                        model.setBasePkgId(pkgId);
                        model.setBuildId(buildId);
                        tmpInAppPackages.put(model.productName, model);
                    }
                    // A later asset for the same product replaces an earlier one; the map is
                    // published only after the whole list is processed.
                    g_inAppPackageFileDict = tmpInAppPackages;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return g_inAppPackageFileDict;
    }

    // 从apk包的webapp目录下读取env.config来获取apk包中离线包的环境，默认PRD
    public static String getInAppPackageEnv() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25100, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The assignment sits inside the condition, so the asset is read only on the first call. A
        // missing, unreadable or empty env.config yields "PRD", and that default is cached too.
        if (g_inAppPackageEnv == null && StringUtil.emptyOrNull(g_inAppPackageEnv = getFileContentFromAPK(PackageUtil.webappDirNameInAPK + "/env.config"))) {
            g_inAppPackageEnv = "PRD";
        }
        return g_inAppPackageEnv;
    }

    private static String getFileContentFromAPK(String pathName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pathName }, null, changeQuickRedirect, true, 25089, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Null for an empty path name; otherwise a string, which is "" when the asset cannot be
        // opened or read.
        if (StringUtil.emptyOrNull(pathName)) {
            return null;
        }
        String ret = "";
        AssetManager am = FoundationContextHolder.context.getAssets();
        try {
            InputStream in = am
                    .open(pathName);
            InputStreamReader inputReader = new InputStreamReader(in);
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder result = new StringBuilder();
            // Lines are joined with no line breaks, which is enough for JSON and single-line
            // config files.
            line = bufReader.readLine();
            while (line != null) {
                result.append(line);
                line = bufReader.readLine();
            }
            ret = new String(result.toString());
            in.close();
            inputReader.close();
            bufReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static void cleanOldVersionFullPackage(String productName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName }, null, changeQuickRedirect, true, 25118, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(productName)) return;

        File downloadFile = webAppDownloadDir;
        File[] files = downloadFile.listFiles();

        // Deletes every download entry whose name starts with "<product>-", whatever its pkgId or
        // buildId, so all full packages of the product are removed.
        String prex = productName + kFullPkgFileNameSplitTag;

        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith(prex)) {
                    FileUtil.delFile(file.getAbsolutePath());
                }
            }
        }
    }

    public static void cleanWebappWorkDir(String productName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName }, null, changeQuickRedirect, true, 25129, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return;
        }
        // Removes only the product folder in its work directory; the -merge, -tmp and -bak
        // siblings are left alone.
        String curPath = getWebappWorkDirByModule(productName).getAbsolutePath() + File.separator + productName;
        File curPathFile = new File(curPath);
        if (curPathFile.exists()) {
            FileUtil.deleteFolderAndFile(curPathFile);
        }


    }

    public static String toBeSavedDownloadPathForPackageV2(PackageModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model }, null, changeQuickRedirect, true, 25090, new Class[]{PackageModel.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The download directory is created before the null check, so even a null model ensures
        // that the directory exists.
        File downloadFile = webAppDownloadDir;

        if (!downloadFile.exists()) {
            downloadFile.mkdirs();
        }
        if (model == null) return null;

        // Incremental packages (increFlag 1) use a fixed "<product>.zip" name, so each new
        // incremental download for a product goes to the same path. Every other value gets the
        // full-package name.
        if (model.increFlag == 1) {
            return downloadFile.getAbsolutePath() + File.separator + model.productName + ".zip";
        } else {
            return toBeSavedDownloadFullPackagePathV2(model);
        }
    }

    public static String packagePathInApkAssetsDir(PackageModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model }, null, changeQuickRedirect, true, 25125, new Class[]{PackageModel.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (null == model) return "";
        // A missing buildId is filled from the bundled asset name, which writes it into the
        // caller's model; it is "0" when no asset exists.
        if (TextUtils.isEmpty(model.getBuildId())) {
            model.setBuildId(PackageUtil.inApkFullBuildIdForProduct(model.productName));
        }

        // Example: product "hotel", packageID "12", buildId "9" gives "hotel-12-9".
        // getAssetNameByModuleInfo then finds the real file name, e.g. "hotel-12-9.7z", or falls
        // back to a same-product asset.
        String modelName = model.productName + kFullPkgFileNameSplitTag + model.packageID + kFullPkgFileNameSplitTag + model.getBuildId();

        modelName = getAssetNameByModuleInfo(modelName, model.productName);

        // The model is known to be non-null here, so the result is always "webapp/<assetName>".
        String pkgPath = null == model ? "" : webappDirNameInAPK + "/" + modelName;
        return pkgPath;
    }

    public static String toBeSavedDownloadFullPackagePathV2(PackageModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model }, null, changeQuickRedirect, true, 25115, new Class[]{PackageModel.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (model == null) return null;

        // 文件名格式：productCode-pkgId-buildId.zip
        String downPackageName = model.productCode + kFullPkgFileNameSplitTag + model.getPkgId()
                + kFullPkgFileNameSplitTag + model.getBuildId() + kZipPkgFileSuffix;

        // Full-package name built from productCode, pkgId and buildId, e.g.
        // "<downloadDir>/hotel-12-9.zip". The incremental branch above uses productName instead.
        return webAppDownloadDir.getAbsolutePath() + File.separator + downPackageName;
    }

    private static boolean isFileExists(String fileName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName }, null, changeQuickRedirect, true, 25127, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Exact, case-sensitive match of the trimmed name against the assets' webapp listing;
        // false when the listing throws IOException.
        AssetManager am = FoundationContextHolder.context.getAssets();
        try {
            String[] files = am.list(webappDirNameInAPK);

            for (int i = 0; i < files.length; i++) {
                if (files[i].equals(fileName.trim())) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getPackageFilePath(final String productName, final String relativePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName, relativePath }, null, changeQuickRedirect, true, 25128, new Class[]{String.class, String.class });
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Starts an install through PackageInstallManager when the product folder fails
        // checkPackageDirIsValid, then looks the file up in the product folder.
        if (!isExistWorkDirForProduct(productName)) {
            PackageInstallManager.installPackageForProduct(productName);
        }
        try {
            // Returns the path only if the file exists; a missing file or any exception gives
            // null.
            String path = getWebappWorkDirByModule(productName).getAbsolutePath() + "/" + productName + "/" + relativePath;
            File file = new File(path);
            if (file.exists()) {
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject getBUDataFromPkg(String productCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productCode }, null, changeQuickRedirect, true, 25112, new Class[]{String.class });
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        // An empty product, a missing folder, a missing or empty bu.json, or unparsable JSON all
        // give an empty JSONObject, never null.
        if (StringUtil.emptyOrNull(productCode))
            return new JSONObject();
        JSONObject buObj = new JSONObject();
        String lastPackageInfoPath = getHybridModuleDirectoryPath(productCode);
        File lastPackageInfoFile = new File(lastPackageInfoPath);
        if (!lastPackageInfoFile.exists())
            return new JSONObject();
        // The folder path already ends with a separator, so this join has a doubled one, which
        // File resolves as a single separator.
        String buFilePath = lastPackageInfoPath + File.separator + "bu.json";
        File buSourceFile = new File(buFilePath);

        if (buSourceFile.exists()) {
            String buJSONStr = FileUtil.file2String(buSourceFile);

            if (!StringUtil.emptyOrNull(buJSONStr)) {
                try {
                    buObj = new JSONObject(buJSONStr);
                } catch (Exception e) {
                    buObj = new JSONObject();
                }
            }
        }

        return buObj;
    }

    public static ConcurrentHashMap<String, Double> sortMapByValue(Map<String, Double> oriMap, int top) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{oriMap, top }, null, changeQuickRedirect, true, 25133, new Class[]{Map.class, int.class });
        if (proxyResult.isSupported) {
            return (ConcurrentHashMap<String, Double>) proxyResult.result;
        }
        ConcurrentHashMap<String, Double> sortedMap = null;
        // Null, not an empty map, when top is below 1 or the input map is null.
        if ((top < 1) || (null == oriMap)) {
            return sortedMap;
        } else {
            sortedMap = new ConcurrentHashMap<>();
        }
        List<Map.Entry<String, Double>> entryList = new ArrayList<>(oriMap.entrySet());
        Collections.sort(entryList, new Comparator<Map.Entry<String, Double>>() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public int compare(Map.Entry<String, Double> o1, Map.Entry<String, Double> o2) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o1, o2 }, this, changeQuickRedirect, false, 25135, new Class[]{Map.Entry.class, Map.Entry.class });
                if (proxyResult.isSupported) {
                    return (Integer) proxyResult.result;
                }
                // Compares o2 with o1, so entries are sorted in descending order of value.
                return (o2.getValue().compareTo(o1.getValue()));
            }
        });
        // Keeps the first top entries after sorting; e.g. values 5, 3, 9 with top 2 keep 9 and 5.
        // ConcurrentHashMap keeps no iteration order, so the result holds the top entries rather
        // than a ranked list.
        for (Map.Entry<String, Double> indexedStr : entryList) {
            if (sortedMap.size() < top) {
                sortedMap.put(indexedStr.getKey(), indexedStr.getValue());
            }
        }
        return sortedMap;
    }
}
