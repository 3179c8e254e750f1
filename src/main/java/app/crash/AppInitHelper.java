/*
 * Drives app startup. initBaseLibs sets up tracking, encoding, foundation and the route
 * dispatcher, and initAppStartTime copies the launch timestamps. initApp then runs, in the main
 * process only, the network, user-centre, database and hybrid-package setup, marks the class
 * initialized and hands the rest to a background thread. Client ID registration is asynchronous,
 * and only its success callback fetches AB tests and mobile configs and, after a delay, the sign
 * switch and device profile. Separately, on API 28+ WebView gets a per-process data directory and
 * a leftover lock file is cleared.
 */
package app.crash;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ctrip.jr.MainApplication;
import com.ctrip.jr.SplashActivity;
import com.ctrip.jr.install.NewInstallRequest;
import com.ctrip.ubt.mobile.UBTInitiator;
import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.home.manager.HomeConfig;
import com.elvalio.atom.uc.UCInitApp;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.base.http.CTNetworkInitializer;
import com.elvalio.atom.uc.manager.UCCookieManager;
import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.base.monitor.RebootStatusTask;
import com.elvalio.base.router.DispatcherManager;
import com.elvalio.base.util.CommonInfoUtil;
import com.elvalio.base.util.CommonUtils;
import com.elvalio.base.util.DataUtils;
import com.elvalio.base.util.PrivacyStateManager;
import com.facebook.common.logging.FLog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.soloader.SoLoader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.AppBootUtil;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.crash.CtripCrashManager;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.location.CTLocationManager;
import ctrip.android.pkg.PackageCacheManager;
import ctrip.android.pkg.PackageDownloader;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.db.PackageDbManage;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.reactnative.tools.CRNLoggingDelegate;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.clientinfo.ClientIDManager;
import ctrip.android.service.clientinfo.DeviceProfileManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5v2.performance.H5MemoryMonitor;
import ctrip.business.imageloader.avif.CtripFrescoAvifSDKChecker;
import ctrip.business.orm.DbManage;
import ctrip.business.ubt.UBTLogExtraUtil;
import ctrip.common.ConfigConstantsHolder;
import ctrip.common.db.DBManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.sign.BaseSign;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import launch.LaunchInitializer;
import app.branding.AppConfig;
import app.branding.AppInitializer;
import app.branding.ElvaLioConfig;
import app.branding.CtripJdConfig;
import app.ad.splash.SplashAdManager;
import monitor.AppStateReporter;
import monitor.ProviderHook;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * All state is static. Most methods first ask the Robust PatchProxy whether an installed patch
 * handles the call, and return early if so.
 */
public class AppInitHelper {
    /**
     * Becomes true in initApp once the main-process synchronous steps finish, before background
     * work starts; it can also be set through setInitialized.
     */
    private static boolean initialized = false;

    /**
     * Makes initApp run at most once per process. It is set before any work, so a second call
     * returns at once even if the first one threw partway.
     */
    private static boolean mainInitStarted = false;

    /**
     * Consulted by every PatchProxy.proxy call below. When a loaded patch reports isSupported, the
     * method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created lazily by getHelper on the first call, then reused.
     */
    private static AppConfig helper;
    /**
     * Stays 0 until initAppStartTime copies the application's birth time.
     */
    private static long appBirthTime = 0L;

    public static void setInitialized(boolean b) {
        initialized = b;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static long getAppBirthTime() {
        return appBirthTime;
    }

    public static void blockDataCollection() { // 隐私需要
        // If a Robust patch handles this call, its result replaces the body and the method
        // returns.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 128, new Class[0]).isSupported) {
            return;
        }
        // Turns on the blocks for crash sending, location, UBT tracking and network-state
        // reporting. initBaseLibs calls this while the privacy prompt still needs to be shown.
        CtripCrashManager.setBlockCrashSender(true);
        CTLocationManager.setNeedBlock(true);
        UBTLogExtraUtil.blockUBT(true);
        NetworkStateUtil.setBlock(true);
    }

    public static void unblockDataCollection() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 129, new Class[0]).isSupported) {
            return;
        }
        // Undoes blockDataCollection and also lifts the device-info block, which
        // blockDataCollection never sets. After the blocks are lifted, it re-runs UBT environment
        // setup with the app context.
        CtripCrashManager.blockDeviceInfo(false);
        CtripCrashManager.setBlockCrashSender(false);
        CTLocationManager.setNeedBlock(false);
        UBTLogExtraUtil.blockUBT(false);
        NetworkStateUtil.setBlock(false);
        UBTLogExtraUtil.initAppEnvironment(FoundationContextHolder.getContext());
    }


    public static void setWebViewDataDirectorySuffix() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 136, new Class[0]).isSupported) {
            return;
        }
        // WebView.setDataDirectorySuffix exists only from API 28, so older versions return without
        // touching WebView or its lock file.
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        try {
            AppInfoUtil.getCurrentProcessName();
            String suffix = "";
            String processName = AppInfoUtil.getCurrentProcessName();
            // The main process keeps the default WebView directory, and its suffix stays empty.
            // Any other process gets its own suffix, because WebView on API 28+ will not share one
            // data directory between processes, and the suffix must be set before that process
            // first uses WebView.
            if (!AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
                if (TextUtils.isEmpty(processName)) {
                    // If the process name can't be read, the package name is used so that the
                    // suffix is never empty.
                    processName = FoundationContextHolder.getContext().getPackageName();
                }
                WebView.setDataDirectorySuffix(processName);
                // The underscore matches how WebView names the suffixed directory. For example,
                // process "pkg:remote" gives suffix "_pkg:remote", and clearWebViewLock then looks
                // in app_webview_pkg:remote.
                suffix += "_" + processName;
            }
            // Runs for every process, including the main one, where the empty suffix points at the
            // plain app_webview directory.
            clearWebViewLock(FoundationContextHolder.getContext(), suffix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static void clearWebViewLock(Context context, String suffix) {
        if (PatchProxy.proxy(new Object[]{context, suffix}, null, changeQuickRedirect, true, 137, new Class[]{Context.class, String.class}).isSupported) {
            return;
        }
        // 删除webview_data.lock文件
        String lock_path = context.getDataDir().getAbsolutePath() + "/app_webview" + suffix + "/webview_data.lock";
        // With an empty suffix the path is dataDir/app_webview/webview_data.lock. Nothing happens
        // if the file is absent.
        File lock = new File(lock_path);
        if (lock.exists()) {
            try {
                RandomAccessFile randomAccessFile = new RandomAccessFile(lock, "rw");
                FileChannel fileChannel = randomAccessFile.getChannel();
                // tryLock returns null when another program holds the lock, and throws if this JVM
                // already holds an overlapping one. Either case leads to deleting and re-creating
                // the file.
                FileLock fLock = fileChannel.tryLock();
                if (fLock != null) {
                    // Getting the lock means no one else holds it. It is released at once and the
                    // file is left in place.
                    fLock.close();
                } else {
                    // The file is deleted, and an empty one is re-created only if the delete
                    // succeeded.
                    ensureFile(lock, lock.delete());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the file is still deleted and re-created when it exists. If it is
                // already gone, false is passed and nothing is re-created.
                ensureFile(lock, lock.exists() ? lock.delete() : false);
            }
        }
    }

    private static void ensureFile(File file, boolean tryReCreateFile) {
        if (PatchProxy.proxy(new Object[]{file, new Byte(tryReCreateFile ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 138, new Class[]{File.class, Boolean.TYPE}).isSupported) {
            return;
        }
        try {
            // The file is created only when the delete succeeded and the file is truly missing.
            // Failures are only printed.
            if (tryReCreateFile && !file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initApp() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 127, new Class[0]).isSupported) {
            return;
        }
        if (mainInitStarted) return;
        mainInitStarted = true;
        // Test environments get extra logging. Every other environment forces package downloads
        // over HTTPS.
        if (Env.isTestEnv()) {
            LogUtil.setxlgEnable(true);
        } else {
            PackageDownloader.USE_HTTPS = true;
        }
        // Nothing below runs outside the main process, so initialized stays false there and no
        // background tasks start.
        if (AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            LaunchInitializer.init(FoundationContextHolder.getContext());
            ProviderHook.installDelayedProviders(FoundationContextHolder.getContext());
            // SoLoader and React native setup come before the network and user-centre setup that
            // follows.
            initSoLoaderAndReact();
            // Each Tick.start/Tick.end pair times the block between them under the given label.
            Tick.start("BaseLibInit.init");
            CTNetworkInitializer.initNetwork();
            UBTLogExtraUtil.initAppEnvironment(FoundationContextHolder.getContext());
            UCInitApp.getInstance().talneLioInit();
            AppInitializer.initAll(FoundationContextHolder.getContext());
            Tick.end();

            Tick.start("UCInitApp.init");
            UCInitApp.getInstance().initialize();
            Tick.end();
            Tick.start("DbManage.init");
            DbManage.setContext(FoundationContextHolder.getContext());
            // The ORM context is set before the database upgrade runs.
            DBManager.doDatabaseUpgrade(FoundationContextHolder.getContext());
            Tick.end();
            //升级webapp缓存
            Tick.start("initWebappClear");
            PackageDbManage.setContext(FoundationContextHolder.getApplication());
            // The first boot of this package build is passed so that the hybrid workspace upgrade
            // can tell a fresh install or update from a normal start.
            PackageCacheManager.upgradeHybridWorkspaceForAppStart(AppBootUtil.isFirstBootForThisPackage());
            Tick.end();
            // Returns before the ID arrives. All ID-dependent work happens in the callback.
            registerClientId();
            // Set before background work is queued, so isInitialized is already true while those
            // tasks run.
            setInitialized(true);
            initInBackground();
        }
    }

    private static void registerClientId() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 130, new Class[0]).isSupported) {
            return;
        }
        // The final false argument is passed through to ClientIDManager unchanged. On failure the
        // result is only logged, and nothing is retried here.
        ClientIDManager.sendCreateClientID(FoundationContextHolder.getContext(), ConfigConstantsHolder.APP_ID, new ClientIDManager.OnGetClientResult() {
            @Override
            public void onFailed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 142, new Class[0]).isSupported) {
                    return;
                }
                LogUtil.d("AppInitHelper", "clientId failed");
            }

            @Override
            public void onSuccess(String s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 143, new Class[]{String.class}).isSupported) {
                    return;
                }
                LogUtil.d("AppInitHelper", "clientId success");
                // The new ID is saved before the heartbeat, cookie, AB-test, config and UBT
                // updates that follow.
                ClientID.saveClientID(s);
                // 发心跳包
                CtripCrashManager.sendCrashHeartBeat();
                // 更新fck
                UCCookieManager.getInstance().updateFckCookie();
                CtripABTestingManager.getInstance().sendGetABTestModels();
                // The callback is empty, so the outcome of the config fetch is ignored here.
                CtripMobileConfigManager.sendGetMobileConfigs(new CtripMobileConfigManager.CtripMobileConfigCallBack() {
                    @Override
                    public void mobileConfigCallback(boolean b) {
                    }
                });
                UBTLogExtraUtil.updateUBTClientID();
                // Delayed work is scheduled only after the client ID succeeds, so the sign switch
                // and device profile never load if registration fails.
                scheduleDelayedTasks(); //clientId发心跳包后，做延迟任务
            }
        }, false);
    }

    private static void initInBackground() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 131, new Class[0]).isSupported) {
            return;
        }
        // Runs on a background thread, in the order listed, after initApp's synchronous steps.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 144, new Class[0]).isSupported) {
                    return;
                }
                UBTLogExtraUtil.setUBTInitEnv(FoundationContextHolder.getContext(), true);
                AppInitializer.startBackgroundTasks();
                // The splash ad SDK is initialised only on launches that are not a new install.
                if (!HomeConfig.isAppNewInstall()) {
                    SplashAdManager.initAdSdk();
                }
                CRNInstanceManager.preLoadCRNCommon();
                PackageManager.requestAndDownloadNewestPackagesIfNeed();
                // Runs on every launch but only sends a request while the newInstall preference is
                // still true.
                sendNewInstallRequest();
                PermissionTipSetup.configurePermissionTips();
                H5MemoryMonitor.initH5Monitor();
                RebootStatusTask.getInstance().doCheck();
                // Passes 10 * 1000 = 10000 to the AVIF SDK loader.
                CtripFrescoAvifSDKChecker.startAppLoadAvifSDK(10 * 1000);
            }
        });
    }

    public static void initAppStartTime() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 124, new Class[0]).isSupported) {
            return;
        }
        // Copies both the wall-clock and the real-time birth values from MainApplication into
        // HomeConfig. Before this call, getAppBirthTime returns 0.
        appBirthTime = MainApplication.getInstance().APP_BIRTH_TIME;
        HomeConfig.setAppStartTime(appBirthTime);
        HomeConfig.setAppBirthRealTime(MainApplication.getInstance().APP_BIRTH_REAL_TIME);
    }

    public static void initBaseLibs() { //base初始化
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 125, new Class[0]).isSupported) {
            return;
        }
        // Blocks collection before UBT pre-initialisation, so tracking starts blocked until
        // unblockDataCollection is called.
        if (PrivacyStateManager.getInstance().isNeedShowPrivacy()) {
            blockDataCollection();
        }
        UBTLogPrivateUtil.pre_init_UBT(FoundationContextHolder.getApplication());
        UBTInitiator.getInstance().setNeedDebugLogWarning(false);
        // Turns off UBT's main-process check, debug-log warning and MAC lookup before the UBT
        // proxy is installed.
        UBTInitiator.getInstance().setBlockMainProcessCheck(true);
        UBTInitiator.getInstance().setDisableGetMac(true);
        UBTLogExtraUtil.setUBTProxyImp();
        // The debuggable flag of the installed APK is passed to EncodeUtil along with the context.
        EncodeUtil.setInfo(DeviceUtil.isApkDebugable(FoundationContextHolder.getContext()), FoundationContextHolder.getContext());
        AppInitializer.initFoundation(FoundationContextHolder.getContext());
        // The dispatcher is set up last, after the foundation.
        initDispatcher();
    }

    // init SoLoader
    public static void initSoLoaderAndReact() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 135, new Class[0]).isSupported) {
            return;
        }
        AppInfoUtil.isMainProcess(FoundationContextHolder.getApplication());
        // The false argument is passed to SoLoader.init unchanged. The React SoLoader call below
        // may throw any Throwable, and such a throwable is swallowed so that startup continues.
        SoLoader.init(FoundationContextHolder.getApplication(), false);
        FLog.setLoggingDelegate(new CRNLoggingDelegate());
        try {
            ReactInstanceManager.initializeSoLoaderIfNecessary(FoundationContextHolder.getApplication());
        } catch (Throwable t) {
        }
    }

    private static void initDispatcher() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 126, new Class[0]).isSupported) {
            return;
        }
        // Registers SplashActivity as the splash class before the component map is installed.
        DispatcherManager.Params params = new DispatcherManager.Params();
        params.setSplashCls(SplashActivity.class);
        DispatcherManager.getInstance().init(params);
        // Keys are activity class names and values are lists of component names. SchemeControl
        // gets ten entries and UCHomeActivity gets "main" and "home".
        final HashMap<String, List<String>> hashMap = new HashMap<>();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("pcenter");
        arrayList.add("commonbusiness");
        arrayList.add("cfhy");
        arrayList.add("cthy");
        arrayList.add("crn");
        arrayList.add("push");
        arrayList.add("pay");
        arrayList.add("ferry");
        arrayList.add("finance");
        arrayList.add("faceverify");
        hashMap.put(SchemeControl.class.getName(), arrayList);
        ArrayList<String> homeArrayList = new ArrayList<>();
        homeArrayList.add("main");
        homeArrayList.add("home");
        hashMap.put(UCHomeActivity.class.getName(), homeArrayList);
        DispatcherManager.getInstance().setDefaultComponentsActivityMap(hashMap);
    }

    public static AppConfig getHelper() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 141, new Class[0]);
        if (proxyResult.isSupported) {
            return (AppConfig) proxyResult.result;
        }
        // The config is built on the first call and the same instance is returned afterwards. A
        // patch result, when present, is returned without touching the cached field.
        if (helper == null) {
            createHelper();
        }
        return helper;
    }

    private static void createHelper() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 140, new Class[0]).isSupported) {
            return;
        }
        // Both the JR app and any unrecognised app get ElvaLioConfig; only the JD app gets
        // CtripJdConfig.
        if (CommonUtils.isJrApp()) {
            helper = new ElvaLioConfig();
        } else if (CommonUtils.isJdApp()) {
            helper = new CtripJdConfig();
        } else {
            helper = new ElvaLioConfig();
        }
    }

    private static void scheduleDelayedTasks() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 132, new Class[0]).isSupported) {
            return;
        }
        // The delay is 5000 on a new install and 3000 otherwise. Sign config loads before the
        // device profile is sent.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 145, new Class[0]).isSupported) {
                    return;
                }
                AppInitHelper.loadSignSwitchConfig();
                AppInitHelper.sendDeviceProfile();
            }
        }, HomeConfig.isAppNewInstall() ? 5000 : 3000);
    }

    public static void loadSignSwitchConfig() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 133, new Class[0]).isSupported) {
            return;
        }
        LogUtil.d("AppInitHelper", "loadSignSwitchConfig");
        // The callback fires once the CommunicationConfig category is ready. A null model or null
        // JSON leaves the sign state untouched.
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady(
                "CommunicationConfig",
                new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
                    @Override
                    public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel model) {
                        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 146, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class}).isSupported || model == null) {
                            return;
                        }
                        JSONObject obj = model.configJSON();
                        if (obj == null) {
                            return;
                        }
                        // A missing key counts as true. For example, {} leads to baseSignInit,
                        // while {"enableBetaNew_v1": false} only calls setDisableSign(true).
                        boolean enableBetaNewSign = obj.optBoolean("enableBetaNew_v1", true);
                        LogUtil.d("AppInitHelper", "loadSignSwitchConfig, enableBetaNewSign: " + enableBetaNewSign);
                        //刷新sign开关
                        if (!enableBetaNewSign) {
                            BaseSign.setDisableSign(true);
                        }
                        if (enableBetaNewSign) {
                            BaseSign.baseSignInit();
                        }
                    }
                });
    }

    private static void sendNewInstallRequest() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 139, new Class[0]).isSupported) {
            return;
        }
        // The preference defaults to true, so the request goes out on every launch until a
        // successful reply clears it.
        if (DataUtils.getPreferences("newInstall", true)) {
            NewInstallRequest request = new NewInstallRequest();
            // Each attempt uses a fresh random UUID, so retries on later launches do not repeat an
            // earlier UUID.
            request.uuid = UUID.randomUUID().toString();
            CTHTTPRequest ctHTTPRequest = CFHTTPRequestUtil
                    .buildHTTPRequest(request.getUrl(), request, UCBaseHttpResponse.class);
            CTHTTPClient.getInstance().sendRequest(ctHTTPRequest, new CTHTTPCallback<UCBaseHttpResponse>() {
                @Override
                public void onResponse(CTHTTPResponse<UCBaseHttpResponse> ctHTTPResponse) {
                    if (PatchProxy.proxy(new Object[]{ctHTTPResponse}, this, changeQuickRedirect, false, 149, new Class[]{CTHTTPResponse.class}).isSupported) {
                        return;
                    }
                    // The flag is cleared only when the response body reports errorCode 200. Any
                    // other code, a null response or a null body leaves it set for the next
                    // launch.
                    if (ctHTTPResponse != null && ctHTTPResponse.responseBean != null
                            && ctHTTPResponse.responseBean.errorCode == 200) {
                        DataUtils.putPreferences("newInstall", false);
                    }
                }

                // Errors are ignored. The unchanged preference is what causes the retry on the
                // next launch.
                @Override
                public void onError(CTHTTPError ctHTTPError) {

                }
            });
        }
    }

    private static void sendDeviceProfile() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 134, new Class[0]).isSupported) {
            return;
        }
        LogUtil.d("AppInitHelper", "uploadDeviceProfile");
        // Device info is logged before the profile upload.
        AppStateReporter.logDeviceInfo();
        Map<String, Object> extras = new HashMap<>();
        // If getBncode throws, extras stays empty and the profile is uploaded without bnCode.
        try {
            String bnCode = CommonInfoUtil.getBncode();
            LogUtil.d("AppInitHelper", "uploadDeviceProfile, getBnCode -- \n" + bnCode);
            extras.put("bnCode", bnCode);
        } catch (Exception e) {
        }
        // The upload uses the application context and AppInfoConfig's app id. Both outcomes are
        // only logged, and nothing is retried.
        DeviceProfileManager.uploadDeviceProfile(FoundationContextHolder.getApplication(), AppInfoConfig.getAppId(), extras, new DeviceProfileManager.OnSendDeviceInfoResult() {
            @Override
            public void onFailed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 147, new Class[0]).isSupported) {
                    return;
                }
                LogUtil.d("device profile failed");
            }

            @Override
            public void onSuccess() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 148, new Class[0]).isSupported) {
                    return;
                }
                LogUtil.d("device profile success");
            }
        });
    }
}
