/*
 * Decides whether a product's React Native package runs on the Hermes bytecode executor or the
 * mixed executor, and drives Hermes bytecode compilation of installed packages. A singleton built
 * through InstanceHolder first reads persisted flags from a private SharedPreferences file, then
 * refreshes them from two remote config categories whose callbacks fill hermesConfig and
 * cachedConfig. Executor choice combines the global switch, the product blacklist, the reload
 * allow set and the presence and sizes of config and bundle files in the package directory.
 * Compile requests go through preHermesCompile or forceHermesCompile, which route to the first or
 * second compiler depending on useHermesV2, record the request Source in a static map, and log a
 * metric when a compile is cancelled or finishes.
 */
package ctrip.android.reactnative.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.facebook.react.bridge.UiThreadUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.hermes.HermesCompile;
import ctrip.android.hermes.OnHermesCompileDoneCallback;
import ctrip.android.hermesv2.HermesCompileV2;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager.CtripMobileConfigModel;
import ctrip.crn.instance.JSExecutorType;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Nearly every method and callback first calls PatchProxy.proxy; when the returned result reports
 * isSupported, the method returns that result (or returns at once) instead of running its own
 * body.
 */
public class CRNJSExecutorManager {

    /**
     * Passed to every PatchProxy.proxy call in this class and its anonymous callbacks.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps a product name to the Source of its latest compile request; it is written just before
     * runCompileTask, read and removed by the done callback to tag the finish metric, and removed
     * on stop, so each source tag is reported at most once.
     */
    private static Map<String, Source> compileSourceMap = new ConcurrentHashMap<>();
    /**
     * Holds enableIncrement and enableBuildCache persisted from remote config, plus the "enable"
     * key written by enableHermesForTest, which takes precedence over remote config in
     * hermesEnable.
     */
    private final SharedPreferences hermesSP;
    /**
     * Stays null until the HermesConfig callback parses successfully; while null, Hermes counts as
     * enabled and no product is blacklisted.
     */
    private HermesConfig hermesConfig;
    /**
     * Starts from the persisted value (default true); when false, forceHermesCompile hands the
     * compiler an empty cache path instead of mCompileCacheRoot.
     */
    private boolean enableBuildCache;
    private boolean enableIncrement;
    /**
     * Set only from the remote useNewHermesCompiler flag and never persisted, so it is false in
     * each process until the HermesConfig callback runs.
     */
    private boolean enableCompilePool;
    /**
     * Absolute path of the app-private "hermescompile2" directory; stays null if no context or
     * directory is available.
     */
    private String mCompileCacheRoot;
    /**
     * Null until the CRNCacheConfig callback delivers; isRemoveCachedInstance answers false while
     * it is null.
     */
    private CachedConfig cachedConfig;
    /**
     * Tri-state: null means not yet read. useHermesV2 assigns it on the first call, and once
     * non-null it is never re-read for the life of the instance.
     */
    private Boolean parallelCompileEnable = null;
    /**
     * Tuning defaults for the second compiler; useHermesV2 overwrites them from the HermesConfig
     * JSON on its first read, and they are passed to runCompileTask and reported in the finish
     * metric.
     */
    private int concurrentTaskCount = 2;
    private double threadScalingFactorA = 1;
    private int threadScalingFactorB = 2;
    /**
     * Both flags are updated only by the HermesConfig callback and stay false until it runs.
     */
    private boolean enableHermesRetry = false;
    private boolean mEnableCtripHermes = false;
    /**
     * Entries are looked up as productName concatenated with packageId in
     * innerGetJSExecutorTypeForProduct and added under the instance lock by
     * putReloadExecutorPackageId.
     */
    private Set<String> mReloadExectutorAllowSet;

    /**
     * The holder class is initialised on first access, so the JVM constructs the single instance
     * once, lazily, on the first call.
     */
    public static CRNJSExecutorManager INSTANCE() {
        return InstanceHolder.instance;
    }

    /**
     * Order matters: the cache root and persisted flags are read first so compiles use sensible
     * values before any remote config arrives, then the remote callbacks are registered, then
     * compiler creation is posted to the UI thread. getSharedPreferences is called on the context
     * directly, so a context must be available by this point.
     */
    public CRNJSExecutorManager() {
        initHermesBuildCacheRoot();
        mReloadExectutorAllowSet = new HashSet<>();

        hermesSP = FoundationContextHolder.getContext().getSharedPreferences("crn_hermes_config", Context.MODE_PRIVATE);
        enableIncrement = hermesSP.getBoolean("enableIncrement", false);
        enableBuildCache = hermesSP.getBoolean("enableBuildCache", true);
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("HermesConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigModel configModel) {
                if (PatchProxy.proxy(new Object[]{configModel}, this, changeQuickRedirect, false, 25838, new Class[]{CtripMobileConfigModel.class}).isSupported) {
                    return;
                }

                try {
                    if (configModel != null && configModel.configContent != null) {
                        // A parse exception is caught below and only logged, and a null parse
                        // result changes nothing, so earlier values stay in effect.
                        hermesConfig = JsonUtils.parse(configModel.configContent, HermesConfig.class);
                        if (hermesConfig != null) {
                            enableIncrement = hermesConfig.enableIncrement;
                            // Only enableIncrement and enableBuildCache are persisted, so the next
                            // process start uses them before remote config arrives; the pool,
                            // retry and Ctrip Hermes flags fall back to false on each start.
                            hermesSP.edit().putBoolean("enableIncrement", hermesConfig.enableIncrement).apply();

                            enableBuildCache = hermesConfig.enableBuildCache;
                            hermesSP.edit().putBoolean("enableBuildCache", hermesConfig.enableBuildCache).apply();

                            enableCompilePool = hermesConfig.useNewHermesCompiler;
                            enableHermesRetry = hermesConfig.enableHermesRetry;
                            mEnableCtripHermes = hermesConfig.enableCtripHermes;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("error when in getCtripMobileConfigModel HermesConfig");
                }

            }
        }, true);

        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("CRNCacheConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigModel configModel) {
                if (PatchProxy.proxy(new Object[]{configModel}, this, changeQuickRedirect, false, 25839, new Class[]{CtripMobileConfigModel.class}).isSupported) {
                    return;
                }

                // Requires both a parsed JSON object and the raw content before replacing
                // cachedConfig; otherwise the previous value is kept.
                if (configModel != null && configModel.configJSON() != null && configModel.configContent != null) {
                    cachedConfig = JsonUtils.parse(configModel.configContent, CachedConfig.class);
                }
            }
        }, true);

        initHermesService();
    }

    @SuppressWarnings("unused")
    @ProguardKeep
    public static class HermesConfig {
        public boolean enableIncrement;
        public boolean enableBuildCache;
        public boolean enable = true;
        public boolean enableMixedMode;
        public List<String> blackList;
        public boolean enableBundle;
        public boolean enableFake;
        public boolean useNewHermesCompiler;
        public boolean enableHermesRetry;
        public boolean enableCtripHermes;
        public List<String> bakCompileBlackList;
    }

    /**
     * Posts getHermesCompile to the UI thread so the first HermesCompile.getInstance call happens
     * there; the returned instance is discarded.
     */
    private void initHermesService() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25815, new Class[0]).isSupported) return;
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25840, new Class[0]).isSupported)
                    return;

                getHermesCompile();
            }
        });
    }

    /**
     * Returns the compiler instance for the application context; callers fetch it on every use
     * instead of holding it in a field.
     */
    private HermesCompile getHermesCompile() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25818, new Class[0]);
        if (result.isSupported) {
            return (HermesCompile) result.result;
        }
        return HermesCompile.getInstance(FoundationContextHolder.getContext());
    }

    private HermesCompileV2 getHermesCompileV2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25819, new Class[0]);
        if (result.isSupported) {
            return (HermesCompileV2) result.result;
        }
        return HermesCompileV2.getInstance(FoundationContextHolder.getContext());
    }

    /**
     * Android's getDir creates the directory when it is missing, so the existence check mainly
     * guards against a null result; on any early return mCompileCacheRoot stays null.
     */
    private void initHermesBuildCacheRoot() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25817, new Class[0]).isSupported) return;

        if (FoundationContextHolder.getContext() == null) {
            return;
        }
        File cacheRootFile = FoundationContextHolder.getContext().getDir("hermescompile2", Context.MODE_PRIVATE);
        if (cacheRootFile == null || !cacheRootFile.exists()) {
            return;
        }
        mCompileCacheRoot = cacheRootFile.getAbsolutePath();
    }

    @SuppressWarnings("unused")
    @ProguardKeep
    public static class CachedConfig {
        public boolean disableCached = true;
        public List<String> cachedWhiteList;
    }

    /**
     * Checks run in a fixed order: global switch, reload allow set, product blacklist, then the
     * file layout. The v6 layout is _crn_config_v6 plus rn_business.hbcbundle, with
     * rn_business.jsbundle as its source. The v4 layout is _crn_config_v4 plus hbc-modules, and
     * every dependency package must carry its own _crn_config_v4.
     */
    private JSExecutorType innerGetJSExecutorTypeForProduct(CRNURL crnurl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{crnurl}, this, changeQuickRedirect, false, 25821, new Class[]{CRNURL.class});
        if (result.isSupported) {
            return (JSExecutorType) result.result;
        }
        if (!hermesEnable()) {
            return JSExecutorType.MIXED;
        }
        String packPrefix = PackageUtil.getHybridModuleDirectoryPath(crnurl.getProductName());
        String hermesConfigPathv4 = packPrefix + "_crn_config_v4";
        String hermesConfigPathv6 = packPrefix + "_crn_config_v6";
        String moduleJsFilePath = packPrefix + "js-modules";
        String jsBundlePathv4 = packPrefix + "hbc-modules";
        String jsBundleFilePath6 = packPrefix + "rn_business.js";

        String jsBundleFilePathOri6 = packPrefix + "rn_business.jsbundle";
        String jsBundleFilePath6Hermes = packPrefix + "rn_business.hbcbundle";
        String productName = crnurl.getProductName();
        // When no in-use package is found, packageId stays empty and the allow-set check is
        // skipped entirely.
        PackageModel packageModel = PackageUtil.getInUsePackageIfo(productName);
        String packageId = "";
        if (packageModel != null) {
            packageId = packageModel.packageID;
        }

        boolean isBundleV6 = FileUtil.isFileExist(jsBundleFilePathOri6);
        if (!TextUtils.isEmpty(productName) && !TextUtils.isEmpty(packageId)) {
            // Membership forces MIXED only when some JavaScript source (jsbundle, rn_business.js
            // or js-modules) exists to run; without one, the normal checks continue.
            if (mReloadExectutorAllowSet.contains(productName + packageId)) {
                boolean isJsBundleExists = isBundleV6 || FileUtil.isFileExist(jsBundleFilePath6) || FileUtil.isFileExist(moduleJsFilePath);

                if (isJsBundleExists) {
                    return JSExecutorType.MIXED;
                }
            }
        }

        if (!hermesEnableForProduct(crnurl.getProductName())) {
            return JSExecutorType.MIXED;
        }
        // The v6 branch is taken when a jsbundle exists or either v4 artifact is missing; only a
        // complete v4 layout without a jsbundle reaches the dependency check.
        if (isBundleV6 || !FileUtil.isFileExist(hermesConfigPathv4) || !FileUtil.isFileExist(jsBundlePathv4)) {
            if (!FileUtil.isFileExist(hermesConfigPathv6) || !FileUtil.isFileExist(jsBundleFilePath6Hermes)) {
                return JSExecutorType.MIXED;
            } else {
                File fileJS = new File(jsBundleFilePathOri6);
                File hbcLength = new File(jsBundleFilePath6Hermes);
                if (isBundleV6) {
                    // The bytecode must be strictly larger than the source bundle: a 900 KB
                    // hbcbundle beside a 1 MB jsbundle gives MIXED, and equal sizes also give
                    // MIXED. Without a jsbundle, the v6 artifacts alone give HERMES.
                    if (hbcLength.length() > fileJS.length()) {
                        return JSExecutorType.HERMES;
                    } else {
                        return JSExecutorType.MIXED;
                    }
                }
                return JSExecutorType.HERMES;
            }
        } else {
            List<String> dependencyPackages = crnurl.getDependencyPackagesList();
            // A null dependency list passes; any one dependency lacking _crn_config_v4 makes the
            // whole product MIXED.
            if (dependencyPackages != null) {
                for (String dependencyPackage : dependencyPackages) {
                    String depPrefix = PackageUtil.getHybridModuleDirectoryPath(dependencyPackage);
                    String depHermesConfigPathv4 = depPrefix + "_crn_config_v4";
                    if (!FileUtil.isFileExist(depHermesConfigPathv4)) {
                        return JSExecutorType.MIXED;
                    }
                }
            }
            return JSExecutorType.HERMES;
        }
    }

    public JSExecutorType getJSExecutorTypeForProduct(CRNURL crnurl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{crnurl}, this, changeQuickRedirect, false, 25820, new Class[]{CRNURL.class});
        if (result.isSupported) {
            return (JSExecutorType) result.result;
        }
        return innerGetJSExecutorTypeForProduct(crnurl);
    }

    /**
     * True when the directory contains rn_business.jsbundle.
     */
    private boolean isCombineBundlePackage(String productPackagePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productPackagePath}, this, changeQuickRedirect, false, 25833, new Class[]{String.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }
        String businessBundlePath = productPackagePath + "/rn_business.jsbundle";
        File file = new File(businessBundlePath);
        return file.exists();
    }

    /**
     * Labels the package for metrics by precedence: rn_business.jsbundle gives "v5", otherwise
     * rn_business.js gives "v3", otherwise "v2". The labels do not match the _v4/_v6 config
     * suffixes used elsewhere.
     */
    public String getBasePackageVersion(String productPackagePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productPackagePath}, this, changeQuickRedirect, false, 25832, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        if (isCombineBundlePackage(productPackagePath)) {
            return "v5";
        }
        String businessBundlePathJs = productPackagePath + "/rn_business.js";
        File file = new File(businessBundlePathJs);
        if (file.exists()) {
            return "v3";
        }
        return "v2";
    }

    /**
     * Uses only the global switch, with no blacklist or file checks.
     */
    public JSExecutorType getSuggestJSExecutor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25822, new Class[0]);
        if (result.isSupported) {
            return (JSExecutorType) result.result;
        }
        if (hermesEnable()) {
            return JSExecutorType.HERMES;
        }
        return JSExecutorType.MIXED;
    }

    /**
     * Compilation is needed only when the product is not excluded, the path is non-empty, and
     * neither compiled config marker exists; either marker alone is enough to skip.
     */
    private boolean needCompileHermesHBC(String productName, String packagePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productName, packagePath}, this, changeQuickRedirect, false, 25834, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }

        if (!hermesEnableForProduct(productName)) {
            return false;
        }
        return !TextUtils.isEmpty(packagePath) && !FileUtil.isFileExist(packagePath + "_crn_config_v4") && !FileUtil.isFileExist(packagePath + "_crn_config_v6");
    }

    /**
     * Config null or disableCached false gives false; otherwise true unless whitelisted. With
     * whitelist ["A"], "A" gives false and "B" gives true; a null whitelist gives true for every
     * product.
     */
    public boolean isRemoveCachedInstance(String productName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productName}, this, changeQuickRedirect, false, 25835, new Class[]{String.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }

        if (cachedConfig == null) {
            return false;
        }
        if (!cachedConfig.disableCached) {
            return false;
        }
        return !(cachedConfig.cachedWhiteList != null && cachedConfig.cachedWhiteList.contains(productName));
    }

    /**
     * Compiles only when needCompileHermesHBC agrees. An empty name or package path returns
     * silently, without the cancel metric that forceHermesCompile logs.
     */
    public void preHermesCompile(String productName, String from, Source source) {
        if (PatchProxy.proxy(new Object[]{productName, from, source}, this, changeQuickRedirect, false, 25827, new Class[]{String.class, String.class, Source.class}).isSupported)
            return;

        if (TextUtils.isEmpty(productName)) {
            return;
        }
        String productPackagePath = PackageUtil.getHybridModuleDirectoryPath(productName);
        if (TextUtils.isEmpty(productPackagePath)) {
            return;
        }

        if (needCompileHermesHBC(productName, productPackagePath)) {

            forceHermesCompile(productName, productPackagePath, from, source);
        }
    }

    /**
     * Reads the remote config synchronously. If the config or its JSON is not available on the
     * first call, the flag is pinned to FALSE and the tuning defaults stay in place until the
     * process ends.
     */
    private boolean useHermesV2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25816, new Class[0]);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        if (this.parallelCompileEnable == null) {
            CtripMobileConfigModel mobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("HermesConfig");
            if (mobileConfigModel != null) {
                JSONObject jsonObject = mobileConfigModel.configJSON();
                if (jsonObject != null) {
                    this.parallelCompileEnable = jsonObject.optBoolean("parallelCompileEnable", false);
                    concurrentTaskCount = jsonObject.optInt("concurrentTaskCount", 2);
                    threadScalingFactorA = jsonObject.optDouble("threadScalingFactorA", 1);
                    threadScalingFactorB = jsonObject.optInt("threadScalingFactorB", 2);
                }
            }
        }
        if (this.parallelCompileEnable == null) {
            this.parallelCompileEnable = Boolean.FALSE;
        }
        return this.parallelCompileEnable;
    }

    /**
     * Treats the request as a package install, which gives the lower priority 3 on the second
     * compiler.
     */
    public void forceHermesCompile(String productName, String packagePath, String from) {
        if (PatchProxy.proxy(new Object[]{productName, packagePath, from}, this, changeQuickRedirect, false, 25829, new Class[]{String.class, String.class, String.class}).isSupported)
            return;

        forceHermesCompile(productName, packagePath, from, Source.PackageInstall);
    }

    /**
     * The request is cancelled, with a metric, when the name or path is empty, the path does not
     * contain the product name as a substring, the product is excluded, or the compiler reports
     * this product, path and package id already compiling.
     */
    public void forceHermesCompile(String productName, String packagePath, String from, Source source) {
        if (PatchProxy.proxy(new Object[]{productName, packagePath, from, source}, this, changeQuickRedirect, false, 25831, new Class[]{String.class, String.class, String.class, Source.class}).isSupported)
            return;

        boolean useHermesV2 = useHermesV2();
        if (useHermesV2) {
            forceHermesCompileV2(productName, packagePath, from, source);
            return;
        }

        String packageId = PackageUtil.inUsePkgIdForProduct(productName);
        boolean canCompile = !TextUtils.isEmpty(productName)
                && !TextUtils.isEmpty(packagePath)
                && packagePath.contains(productName)
                && hermesEnableForProduct(productName);
        boolean isCompiling = false;
        if (canCompile) {
            isCompiling = getHermesCompile().isBusinessCompiling(productName, packagePath, packageId);
        }
        if (!canCompile || isCompiling) {
            Map<String, String> cancelExtra = new HashMap<>();
            cancelExtra.put("from", from);
            cancelExtra.put("packageId", packageId);
            cancelExtra.put("productName", productName);
            cancelExtra.put("inUsePkgIdFromFile", packageId);
            cancelExtra.put("inputCompilePath", packagePath);
            cancelExtra.put("isCompiling", String.valueOf(isCompiling));
            cancelExtra.put("enableIncrement", String.valueOf(enableIncrement));
            UBTLogUtil.logMetric("o_crn_hermes_compile_cancel", 1, cancelExtra);
            return;
        }

        // The pool flag, cache path and done callback are set on the shared compiler instance on
        // every call, so the latest registration handles all later completions. Its
        // inputCompilePath therefore comes from the request that registered it.
        getHermesCompile().enableCompilePool(enableCompilePool);
        // When the build cache is on but the directory was unavailable, mCompileCacheRoot is null
        // and is passed through unchanged.
        getHermesCompile().setGlobalHermesBuildCachePath(enableBuildCache ? mCompileCacheRoot : "");
        getHermesCompile().setHermesCompileDoneCallback(new OnHermesCompileDoneCallback() {
            @Override
            public void onHermesCompileDone(String productName, String packageId, String targetPath, int compileResult, long queueTime, long costTime, boolean incremental, boolean _useCompilePool) {
                if (PatchProxy.proxy(new Object[]{productName, packageId, targetPath, new Integer(compileResult), new Long(queueTime), new Long(costTime), new Byte(incremental ? (byte) 1 : 0), new Byte(_useCompilePool ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 25842, new Class[]{String.class, String.class, String.class, int.class, long.class, long.class, boolean.class, boolean.class}).isSupported)
                    return;

                String pkgVersion = getBasePackageVersion(targetPath);
                LogUtil.e("[CRN Performance onHermesCompileDone]" + productName + ", packageId:" + packageId + ", targetPath:" + targetPath + ", compileResult:" + compileResult + ", queueTime:" + queueTime + ", costTime:" + costTime + ", incremetal:" + incremental + ", pkgVersion:" + pkgVersion);
                Map<String, Object> config = new HashMap<>();
                config.put("parallelcompile", "0");
                config.put("productName", productName);
                config.put("targetPath", targetPath);
                config.put("packageId", packageId);
                config.put("costTime", "" + costTime);
                config.put("queueTime", "" + queueTime);
                config.put("totalTime", costTime + queueTime);
                // A compileResult of 0 counts as success; err_code carries the raw integer in both
                // cases.
                config.put("result", compileResult == 0 ? "true" : "false");
                config.put("incremental", String.valueOf(incremental));
                config.put("_crn_pkg_version", pkgVersion);
                config.put("err_code", "" + (compileResult));
                config.put("inUsePkgIdFromFile", PackageUtil.inUsePkgIdForProduct(productName));

                // The source tag is consumed here; a compile whose entry was cleared by
                // stopHermesCompile reports no "source" key.
                if (compileSourceMap.containsKey(productName)) {
                    config.put("source", compileSourceMap.get(productName).name());
                    compileSourceMap.remove(productName);
                }
                config.put("inputCompilePath", packagePath);
                config.put("useCompilePool", _useCompilePool);

                UBTLogUtil.logMetric("o_crn_hermes_compile_finish", 1, config);
            }
        });

        // Steps run in this order: clear the old tag, stop any running task for this product and
        // path, delete the old v6 marker, record the new source, then start. While the marker is
        // absent, a v6 package resolves to MIXED in innerGetJSExecutorTypeForProduct and
        // needCompileHermesHBC may report that a compile is needed.
        compileSourceMap.remove(productName);
        getHermesCompile().stopCompileTaskAndProcess(productName, packagePath);

        String configPath = packagePath + "/" + "_crn_config_v6";
        if (FileUtil.isFileExistPlus(configPath)) {
            FileUtil.delFile(configPath);
        }

        compileSourceMap.put(productName, source);
        getHermesCompile().runCompileTask(productName, packagePath, packageId, enableIncrement);
    }

    /**
     * Mirrors the first compiler's flow but sets a priority, turns on compiler debugging when xlg
     * logging is enabled, passes the parallel tuning values, and does not stop an existing task
     * before starting.
     */
    private void forceHermesCompileV2(String productName, String packagePath, final String from, final Source source) {
        if (PatchProxy.proxy(new Object[]{productName, packagePath, from, source}, this, changeQuickRedirect, false, 25830, new Class[]{String.class, String.class, String.class, Source.class}).isSupported)
            return;

        // Install-triggered compiles get priority 3; business load and preload requests get 4.
        final int priority = source != Source.PackageInstall ? 4 : 3;
        String packageId = PackageUtil.inUsePkgIdForProduct(productName);
        boolean canCompile = !TextUtils.isEmpty(productName)
                && !TextUtils.isEmpty(packagePath)
                && packagePath.contains(productName)
                && hermesEnableForProduct(productName);
        boolean isCompiling = false;
        if (canCompile) {
            isCompiling = getHermesCompileV2().isBusinessCompiling(productName, packagePath, packageId);
        }
        if (!canCompile || isCompiling) {
            Map<String, String> cancelExtra = new HashMap<>();
            cancelExtra.put("from", from);
            cancelExtra.put("packageId", packageId);
            cancelExtra.put("productName", productName);
            cancelExtra.put("inUsePkgIdFromFile", packageId);
            cancelExtra.put("inputCompilePath", packagePath);
            cancelExtra.put("isCompiling", String.valueOf(isCompiling));
            cancelExtra.put("enableIncrement", String.valueOf(enableIncrement));
            UBTLogUtil.logMetric("o_crn_hermes_compile_cancel", 1, cancelExtra);
            return;
        }
        if (LogUtil.xlgEnabled()) {
            getHermesCompileV2().setDebugAble(true);
        }

        getHermesCompileV2().setHermesCompileDoneCallback(new ctrip.android.hermesv2.OnHermesCompileDoneCallback() {
            @Override
            public void onHermesCompileDone(String callbackProductName, String targetPath, String packageId, long queueTime, long costTime, int compileResultCode, long realCost, int degree, boolean incremental, boolean result, String errorCode) {
                if (PatchProxy.proxy(new Object[]{callbackProductName, targetPath, packageId, new Long(queueTime), new Long(costTime), new Integer(compileResultCode), new Long(realCost), new Integer(degree), new Byte(incremental ? (byte) 1 : 0), new Byte(result ? (byte) 1 : 0), errorCode}, this, changeQuickRedirect, false, 25841, new Class[]{String.class, String.class, String.class, long.class, long.class, int.class, long.class, int.class, boolean.class, boolean.class, String.class}).isSupported)
                    return;

                String pkgVersion = getBasePackageVersion(targetPath);
                LogUtil.e("[CRN Performance onHermesCompileDone]" + productName + ", packageId:" + packageId + ", targetPath:" + targetPath + ", compileResult:" + errorCode + ", costTime:" + costTime + ", incremetal:" + incremental + ", pkgVersion:" + pkgVersion);
                Map<String, Object> config = new HashMap<>();
                config.put("productName", productName);
                config.put("parallelcompile", "1");
                config.put("targetPath", targetPath);
                config.put("packageId", packageId);
                config.put("concurrentTaskCount", concurrentTaskCount);//	int
                config.put("threadScalingFactorA", threadScalingFactorA);//	double
                config.put("threadScalingFactorB", threadScalingFactorB);//	int
                config.put("priority", degree);
                config.put("totalTime", costTime + queueTime);
                config.put("costTime", costTime);
                config.put("queueTime", queueTime);
                // Success comes from the compiler's boolean result, and err_code from its error
                // string.
                config.put("result", result ? "true" : "false");
                config.put("incremental", String.valueOf(incremental));
                config.put("_crn_pkg_version", pkgVersion);
                config.put("err_code", "" + (errorCode));
                config.put("inUsePkgIdFromFile", PackageUtil.inUsePkgIdForProduct(productName));
                if (compileSourceMap.containsKey(productName)) {
                    config.put("source", compileSourceMap.get(productName).name());
                    compileSourceMap.remove(productName);
                }
                config.put("inputCompilePath", packagePath);
                UBTLogUtil.logMetric("o_crn_hermes_compile_finish", 1, config);
            }
        });
        // Same sequence as the first compiler: clear the tag, delete the stale v6 marker, record
        // the source, then run.
        compileSourceMap.remove(productName);
        String configPath = packagePath + "/" + "_crn_config_v6";
        if (FileUtil.isFileExistPlus(configPath)) {
            FileUtil.delFile(configPath);
        }
        compileSourceMap.put(productName, source);
        getHermesCompileV2().runCompileTask(productName, packagePath, packageId, priority, enableIncrement, concurrentTaskCount, threadScalingFactorA, threadScalingFactorB);
    }

    /**
     * Uses the same name and path guard as compile requests, clears the source tag so a later
     * finish metric carries none, and stops on whichever compiler useHermesV2 currently selects.
     */
    public void stopHermesCompile(String productName, String packagePath, String from) {
        if (PatchProxy.proxy(new Object[]{productName, packagePath, from}, this, changeQuickRedirect, false, 25828, new Class[]{String.class, String.class, String.class}).isSupported)
            return;

        if (TextUtils.isEmpty(productName) || TextUtils.isEmpty(packagePath) || !packagePath.contains(productName)) {
            return;
        }
        compileSourceMap.remove(productName);
        boolean useHermesV2 = useHermesV2();
        if (useHermesV2) {
            getHermesCompileV2().stopCompileTaskAndProcess(productName, packagePath);
            return;
        }
        getHermesCompile().stopCompileTaskAndProcess(productName, packagePath);
    }

    /**
     * Precedence: the persisted "enable" key, then the remote enable flag, then true. After
     * enableHermesForTest(false), a remote enable of true still yields false.
     */
    public boolean hermesEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25823, new Class[0]);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        if (hermesSP.contains("enable")) {
            return hermesSP.getBoolean("enable", true);
        }
        return hermesConfig == null ? true : hermesConfig.enable;
    }

    /**
     * Returns false when Hermes is off globally or the product is on either the main blacklist or
     * the backup-compile blacklist.
     */
    public boolean hermesBakCompileEnableForProduct(String productName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productName}, this, changeQuickRedirect, false, 25825, new Class[]{String.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }

        if (!hermesEnable()) {
            return false;
        }
        if (hermesConfig != null && hermesConfig.blackList != null && hermesConfig.blackList.contains(productName)) {
            return false;
        } else if (hermesConfig != null && hermesConfig.bakCompileBlackList != null && hermesConfig.bakCompileBlackList.contains(productName)) {
            return false;
        }
        return true;
    }

    /**
     * Only the global switch and the main blacklist apply; bakCompileBlackList is ignored here.
     */
    public boolean hermesEnableForProduct(String productName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productName}, this, changeQuickRedirect, false, 25824, new Class[]{String.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }

        if (!hermesEnable()) {
            return false;
        }
        if (hermesConfig != null && hermesConfig.blackList != null && hermesConfig.blackList.contains(productName)) {
            return false;
        }
        return true;
    }

    /**
     * Despite the parameter name, innerGetJSExecutorTypeForProduct looks up productName
     * concatenated with packageId, so a caller must pass that combined string for it to match.
     * Empty or null values are ignored.
     */
    public synchronized void putReloadExecutorPackageId(String packageId) {
        if (PatchProxy.proxy(new Object[]{packageId}, this, changeQuickRedirect, false, 25836, new Class[]{String.class}).isSupported)
            return;

        if (!TextUtils.isEmpty(packageId)) {
            if (mReloadExectutorAllowSet.contains(packageId)) {
                return;
            }

            mReloadExectutorAllowSet.add(packageId);
        }
    }

    /**
     * Persists the override with apply(). No method here removes the key, so it outlasts restarts
     * and outranks remote config in hermesEnable.
     */
    public void enableHermesForTest(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 25826, new Class[]{boolean.class}).isSupported)
            return;

        hermesSP.edit().putBoolean("enable", enable).apply();

    }

    /**
     * Reflects the remote enableCtripHermes flag; false until the HermesConfig callback runs.
     */
    public boolean isEnableCtripHermes() {
        return mEnableCtripHermes;
    }

    public boolean enableHermesRetry() {
        return enableHermesRetry;
    }

    /**
     * Persisted value at startup, later replaced by the remote value.
     */
    public boolean enableIncrement() {
        return enableIncrement;
    }

    /**
     * Recorded for each compile request and reported by name() under "source" in the finish
     * metric; PackageInstall also selects the lower priority on the second compiler.
     */
    public enum Source {
        BusinessLoad,
        PackageInstall,
        BusinessPreLoad
    }

    /**
     * Initialization-on-demand holder: instance is built when this class is first touched, which
     * INSTANCE() triggers.
     */
    public static class InstanceHolder {
        public static final CRNJSExecutorManager instance = new CRNJSExecutorManager();

        private InstanceHolder() {
        }
    }
}
