/*
 * Drives app startup. preInitSdk configures analytics, encoding and the router, and blocks crash,
 * location, analytics and network-state reporting while the privacy prompt is still needed;
 * clearBlockingMode lifts that block. initApp then brings up the base libraries once, in the main
 * process only. It requests a client ID, marks init done and queues background work, but only a
 * successful client-ID callback schedules the delayed sign-config load and device-profile upload.
 * Static fields hold the shared state, and separate helpers give each process its own WebView data
 * directory and record launch timestamps.
 */
package com.ctrip.jr.init;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ctrip.jr.MainApplication;
import com.ctrip.jr.SplashActivity;
import com.ctrip.jr.flavor.AppFlavor;
import com.ctrip.jr.flavor.FlavorInitializer;
import com.ctrip.jr.flavor.JdAppFlavor;
import com.ctrip.jr.flavor.JrAppFlavor;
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
import com.tencent.matrix.trace.core.AppMethodBeat;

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

public class AppInitHelper {

  /**
   * Set only through setAppInitDone; initApp sets it after the client-ID request is queued, not
   * after that request answers.
   */
  private static boolean appInitDone = false;
  /**
   * One-shot guard for initApp: the first call sets it before doing any work, so every later call
   * returns at once, even in a non-main process where nothing else ran.
   */
  private static boolean baseLibInited = false;
  /**
   * Stays 0 until initAppStartTime copies the application's birth time here, so getAppBirthTime
   * returns 0 before that call.
   */
  private static long appBirthTime = 0L;
  /**
   * Hook checked at the top of each method: when the proxy reports the call as supported, the
   * method returns at once (or returns the proxy's result) and skips its own body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Built lazily by getAppFlavor through initAppFlavor, then reused for the life of the process.
   */
  private static AppFlavor appFlavor;

  /**
   * Turns on blocking in four subsystems: crash sending, location, analytics logging and
   * network-state checks. preInitSdk calls it only when the privacy prompt still has to be shown.
   */
  public static void setBlockingMode() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 133, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(193);
    CtripCrashManager.setBlockCrashSender(true);
    CTLocationManager.setNeedBlock(true);
    UBTLogExtraUtil.blockUBT(true);
    NetworkStateUtil.setBlock(true);
    AppMethodBeat.o(193);
  }

  /**
   * Undoes setBlockingMode and also unblocks crash device info, which setBlockingMode never sets.
   * It then re-initializes the analytics environment so that logging can start with the
   * now-unblocked state.
   */
  public static void clearBlockingMode() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 134, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(200);
    CtripCrashManager.blockDeviceInfo(false);
    CtripCrashManager.setBlockCrashSender(false);
    CTLocationManager.setNeedBlock(false);
    UBTLogExtraUtil.blockUBT(false);
    NetworkStateUtil.setBlock(false);
    UBTLogExtraUtil.initAppEnvironment(FoundationContextHolder.getContext());
    AppMethodBeat.o(200);
  }

  /**
   * Blocking has to be decided first, before analytics pre-init, encoder setup and flavor pre-init
   * run, so those steps see the blocked state.
   */
  public static void preInitSdk() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 130, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(136);
    if (PrivacyStateManager.getInstance().isNeedShowPrivacy()) {
      AppInitHelper.setBlockingMode();
    }
    UBTLogPrivateUtil.pre_init_UBT(FoundationContextHolder.getApplication());
    UBTInitiator.getInstance().setNeedDebugLogWarning(false);
    UBTInitiator.getInstance().setBlockMainProcessCheck(true);
    UBTInitiator.getInstance().setDisableGetMac(true);
    UBTLogExtraUtil.setUBTProxyImp();
    EncodeUtil.setInfo(DeviceUtil.isApkDebugable(FoundationContextHolder.getContext()), FoundationContextHolder.getContext());
    FlavorInitializer.preInit(FoundationContextHolder.getContext());
    AppInitHelper.initDispatcher();
    AppMethodBeat.o(136);
  }

  /**
   * Thin entry used from the client-ID success callback; it defers to
   * scheduleDelayedBackgroundInit.
   */
  static void scheduleDelayedInit() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 147, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(339);
    AppInitHelper.scheduleDelayedBackgroundInit();
    AppMethodBeat.o(339);
  }

  /**
   * Called from the background runnable in startBackgroundInit.
   */
  static void runNewInstallRequest() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 148, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(342);
    AppInitHelper.sendNewInstallRequest();
    AppMethodBeat.o(342);
  }

  /**
   * Called from the delayed runnable, after loadSignSwitchConfig has registered its callback.
   */
  static void runDeviceProfileUpload() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 149, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(349);
    AppInitHelper.uploadDeviceProfile();
    AppMethodBeat.o(349);
  }

  /**
   * Sets the router's splash activity, then maps a host activity's class name to the module names
   * it serves by default. SchemeControl gets ten modules and UCHomeActivity gets "main" and
   * "home".
   */
  private static void initDispatcher() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 131, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(157);
    DispatcherManager.Params params = new DispatcherManager.Params();
    params.setSplashCls(SplashActivity.class);
    DispatcherManager.getInstance().init(params);
    Map<String, List<String>> moduleMap = new HashMap<>();
    List<String> list = new ArrayList<String>();
    list.add("pcenter");
    list.add("commonbusiness");
    list.add("cfhy");
    list.add("cthy");
    list.add("crn");
    list.add("push");
    list.add("pay");
    list.add("ferry");
    list.add("finance");
    list.add("faceverify");
    moduleMap.put(SchemeControl.class.getName(), list);
    List<String> list2 = new ArrayList<String>();
    list2.add("main");
    list2.add("home");
    moduleMap.put(UCHomeActivity.class.getName(), list2);
    DispatcherManager.getInstance().setDefaultComponentsActivityMap(moduleMap);
    AppMethodBeat.o(157);
  }

  /**
   * Expects preInitSdk to have run first, since that is where the router and analytics pre-init
   * are set up.
   */
  public static void initApp() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 132, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(184);
    if (baseLibInited) {
      AppMethodBeat.o(184);
      return;
    }
    baseLibInited = true;
    // Test builds turn on extra logging; every other build forces HTTPS for package downloads
    // instead.
    if (Env.isTestEnv()) {
      LogUtil.setxlgEnable(true);
    } else {
      PackageDownloader.USE_HTTPS = true;
    }
    // Secondary processes skip the whole block below, so they get no network, database, client ID
    // or background init.
    if (AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
      {
        vendor.sdk.core.init.SdkInitializer.init(FoundationContextHolder.getContext());
        com.ctrip.jr.component.ComponentInitializer.init(FoundationContextHolder.getContext());

      } {
        // Native-library and logging setup for React Native runs before the network and analytics
        // steps timed below.
        initReactNative();
      }
      Tick.start("BaseLibInit.init");
      CTNetworkInitializer.initNetwork();
      UBTLogExtraUtil.initAppEnvironment(FoundationContextHolder.getContext());
      UCInitApp.getInstance().talneLioInit();
      FlavorInitializer.init(FoundationContextHolder.getContext());
      Tick.end();

      Tick.start("UCInitApp.init");
      UCInitApp.getInstance().initialize();
      Tick.end();

      Tick.start("DbManage.init");
      // The context must be set before the upgrade call, which works on the database.
      DbManage.setContext(FoundationContextHolder.getContext());
      DBManager.doDatabaseUpgrade(FoundationContextHolder.getContext());
      Tick.end();

      Tick.start("initWebappClear");
      PackageDbManage.setContext(FoundationContextHolder.getApplication());
      // First boot of this package is passed through, so the hybrid workspace upgrade can treat a
      // fresh install differently.
      PackageCacheManager.upgradeHybridWorkspaceForAppStart(AppBootUtil.isFirstBootForThisPackage());
      Tick.end();

      // Sends the request without waiting, so setAppInitDone below runs before the client ID is
      // known.
      createClientId();
      setAppInitDone(true);
      startBackgroundInit();
    }
    AppMethodBeat.o(184);
  }

  /**
   * On success the callback saves the ID, then sends the crash heartbeat, refreshes a cookie,
   * requests A/B test models and mobile configs, and updates the analytics client ID, in that
   * order. Last, it schedules the delayed init. A failure is only logged, so on that launch the
   * delayed sign-config load and device-profile upload never run.
   */
  private static void createClientId() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 135, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(204);
    ClientIDManager.sendCreateClientID(FoundationContextHolder.getContext(), ConfigConstantsHolder.APP_ID,
            new ClientIDManager.OnGetClientResult() {
              public static ChangeQuickRedirect changeQuickRedirect;

              @Override public void onFailed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 150, new Class[0], void.class).isSupported) {
                  return;
                }
                AppMethodBeat.i(94);
                LogUtil.d("AppInitHelper", "clientId failed");
                AppMethodBeat.o(94);
              }

              @Override public void onSuccess(String clientId) {
                if (PatchProxy.proxy(new Object[]{clientId}, this, changeQuickRedirect, false, 151, new Class[]{String.class},
                        void.class).isSupported) {
                  return;
                }
                AppMethodBeat.i(99);
                LogUtil.d("AppInitHelper", "clientId success");
                ClientID.saveClientID(clientId);
                CtripCrashManager.sendCrashHeartBeat();
                UCCookieManager.getInstance().updateFckCookie();
                CtripABTestingManager.getInstance().sendGetABTestModels();
                CtripMobileConfigManager.sendGetMobileConfigs(new CtripMobileConfigManager.CtripMobileConfigCallBack() {
                  public static ChangeQuickRedirect changeQuickRedirect;

                  // Left empty: the config result is not used here, and loadSignSwitchConfig reads
                  // its category later through its own callback.
                  @Override public void mobileConfigCallback(boolean success) {
                  }
                });
                UBTLogExtraUtil.updateUBTClientID();
                AppInitHelper.scheduleDelayedInit();
                AppMethodBeat.o(99);
              }
            }, false);
    AppMethodBeat.o(204);
  }

  /**
   * Runs its steps in order on one background thread after initApp has marked init done. The home
   * ad preload is skipped on a new install. The new-install request and the package update check
   * are both started from here.
   */
  private static void startBackgroundInit(){
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 136, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(214);
    ThreadUtils.runOnBackgroundThread(new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 152, new Class[0], void.class).isSupported) {
          return;
        }
        AppMethodBeat.i(95);

        UBTLogExtraUtil.setUBTInitEnv(FoundationContextHolder.getContext(),true);


        FlavorInitializer.initInBackground();

        if (!HomeConfig.isAppNewInstall()) {
          com.elvalio.atom.home.ad.HomeAdLoader.preload();
        }

        CRNInstanceManager.preLoadCRNCommon();
        PackageManager.requestAndDownloadNewestPackagesIfNeed();
        AppInitHelper.runNewInstallRequest();

        BackgroundInitializer.start();
        H5MemoryMonitor.initH5Monitor();
        RebootStatusTask.getInstance().doCheck();
        CtripFrescoAvifSDKChecker.startAppLoadAvifSDK(10000L);
        AppMethodBeat.o(95);
      }
    });
    AppMethodBeat.o(214);
  }


  /**
   * The delay depends on install state: 5000 ms on a new install, otherwise 3000 ms. The runnable
   * then registers the sign-config callback and uploads the device profile.
   */
  private static void scheduleDelayedBackgroundInit() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 137, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(227);
    ThreadUtils.runOnBackgroundThread(new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 153, new Class[0], void.class).isSupported) {
          return;
        }
        AppMethodBeat.i(97);
        AppInitHelper.loadSignSwitchConfig();
        AppInitHelper.runDeviceProfileUpload();
        AppMethodBeat.o(97);
      }
    }, (HomeConfig.isAppNewInstall()) ? 5000L : 3000L);
    AppMethodBeat.o(227);
  }

  /**
   * Assigns the application's birth time to appBirthTime inside the same call that hands it to
   * HomeConfig, so the field and the home config hold the same value.
   */
  public static void initAppStartTime() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 129, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(117);
    HomeConfig.setAppStartTime(appBirthTime = MainApplication.getInstance().APP_BIRTH_TIME);
    HomeConfig.setAppBirthRealTime(MainApplication.getInstance().APP_BIRTH_REAL_TIME);
    AppMethodBeat.o(117);
  }

  /**
   * Creates the file only when the flag is true and the file is missing. Any error is printed and
   * swallowed.
   */
  private static void createFileIfNeeded(File file, boolean bool) {
    if (PatchProxy.proxy(new Object[]{file, new Byte(bool ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
            143, new Class[]{File.class, boolean.class}, void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(299);
    if (bool) {
      try {
        if (!file.exists()) {
          file.createNewFile();
        }
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
    AppMethodBeat.o(299);
  }

  /**
   * WebView.setDataDirectorySuffix exists only from API 28, hence the early return below that
   * level.
   */
  public static void setWebViewDataDirectorySuffix() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 141, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(265);
    if (android.os.Build.VERSION.SDK_INT < 28) {
      AppMethodBeat.o(265);
      return;
    }
    try {
      String processName;
      String processNameSuffix = "";
      // The result of this call is discarded; the next line calls it again and keeps the result.
      AppInfoUtil.getCurrentProcessName();
      processName = AppInfoUtil.getCurrentProcessName();
      // Only non-main processes get a suffix. For a process named "app:remote" the suffix is
      // "_app:remote", so the lock checked is app_webview_app:remote/webview_data.lock, while the
      // main process checks app_webview/webview_data.lock.
      if (!AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
        // Falls back to the package name when the process name cannot be read, so the suffix is
        // never empty for a secondary process.
        if (TextUtils.isEmpty(processName)) {
          processName = FoundationContextHolder.getContext().getPackageName();
        }
        WebView.setDataDirectorySuffix(processName);
        processNameSuffix = "_" + processName;
      }
      AppInitHelper.clearWebViewLock(FoundationContextHolder.getContext(), processNameSuffix);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    AppMethodBeat.o(265);
  }

  // Recreates the WebView data lock file when it cannot be locked by this process.
  @TargetApi(Build.VERSION_CODES.P)
  private static void clearWebViewLock(Context context, String processNameSuffix) {
    if (PatchProxy.proxy(new Object[]{context, processNameSuffix}, null, changeQuickRedirect, true, 142,
            new Class[]{Context.class, String.class}, void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(285);
    // The suffix is joined to "app_webview" as given, so an empty suffix selects the main
    // process's directory.
    String lockPath = context.getDataDir().getAbsolutePath() + "/app_webview" + processNameSuffix + "/webview_data.lock";
    File lockFile = new File(lockPath);
    if (lockFile.exists()) {
      try {
        RandomAccessFile randomAccessFile = new RandomAccessFile(lockFile, "rw");
        FileChannel channel = randomAccessFile.getChannel();
        FileLock fileLock = channel.tryLock();
        // A null from tryLock means some other holder has the file locked. The file is deleted,
        // and only when the delete succeeds is an empty file recreated in its place.
        if (fileLock == null) {
          createFileIfNeeded(lockFile, lockFile.delete());
        } else {
          fileLock.close();
        }
      } catch (Exception exception) {
        exception.printStackTrace();
        // If locking threw, the file is deleted if it still exists and recreated only when that
        // delete succeeded; otherwise the flag is false and nothing is created.
        createFileIfNeeded(lockFile, lockFile.exists() ? lockFile.delete() : false);
      }
    }
    AppMethodBeat.o(285);
  }

  /**
   * A build that is neither of the two known apps falls back to the same flavor as the first
   * branch.
   */
  private static void initAppFlavor() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 145, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(325);
    if (CommonUtils.isJrApp()) {
      appFlavor = new JrAppFlavor();
    } else if (CommonUtils.isJdApp()) {
      appFlavor = new JdAppFlavor();
    } else {
      appFlavor = new JrAppFlavor();
    }
    AppMethodBeat.o(325);
  }

  /**
   * Lazy: the first call picks the flavor, and later calls return the cached instance.
   */
  public static AppFlavor getAppFlavor() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 146, new Class[0],
            AppFlavor.class);
    if (result.isSupported) {
      return (AppFlavor) result.result;
    }
    AppMethodBeat.i(335);
    if (appFlavor == null) {
      initAppFlavor();
    }
    AppFlavor flavor = appFlavor;
    AppMethodBeat.o(335);
    return flavor;
  }

  private static void sendNewInstallRequest() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 144, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(311);
    LogUtil.d("LaunchInit", "request new install : " + DataUtils.getPreferences("newInstall", true));
    // The preference defaults to true, so a fresh install sends the request. A random UUID is
    // generated for each attempt.
    if(DataUtils.getPreferences("newInstall", true)){
    NewInstallRequest newInstallRequest = new NewInstallRequest();
    newInstallRequest.uuid = UUID.randomUUID().toString();
    CTHTTPRequest request = CFHTTPRequestUtil.buildHTTPRequest(newInstallRequest.getUrl(), newInstallRequest, UCBaseHttpResponse.class);
    CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<UCBaseHttpResponse>() {
      public static ChangeQuickRedirect changeQuickRedirect;

      // Errors leave the preference unchanged, so the request is sent again on the next launch.
      @Override public void onError(CTHTTPError error) {
      }

      @Override public void onResponse(CTHTTPResponse<UCBaseHttpResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 157,
                new Class[]{CTHTTPResponse.class}, void.class).isSupported) {
          return;
        }
        AppMethodBeat.i(109);
        // Only a non-null response whose body carries errorCode 200 clears the flag; any other
        // reply keeps it set for a retry.
        if (response != null && response.responseBean != null && ((UCBaseHttpResponse) response.responseBean).errorCode == 200) {
          DataUtils.putPreferences("newInstall", false);
        }
        AppMethodBeat.o(109);
      }
    });
    }
    AppMethodBeat.o(311);
  }

  private static void uploadDeviceProfile() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 139, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(242);
    LogUtil.d("AppInitHelper", "uploadDeviceProfile");
    // If reading the code throws, the map goes out without the "bnCode" key instead of failing the
    // upload.
    Map<String, Object> info = new HashMap<>();
    try {
      String bnCode = CommonInfoUtil.getBncode();
      LogUtil.d("AppInitHelper", "uploadDeviceProfile, getBnCode -- \n" + bnCode);
      info.put("bnCode", bnCode);
    } catch (Exception exc) {
    }
    DeviceProfileManager.uploadDeviceProfile(FoundationContextHolder.getApplication(), AppInfoConfig.getAppId(), info, new DeviceProfileManager.OnSendDeviceInfoResult() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override public void onFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 155, new Class[0], void.class).isSupported) {
          return;
        }
        AppMethodBeat.i(101);
        LogUtil.d("device profile failed");
        AppMethodBeat.o(101);
      }

      @Override public void onSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 156, new Class[0], void.class).isSupported) {
          return;
        }
        AppMethodBeat.i(108);
        LogUtil.d("device profile success");
        AppMethodBeat.o(108);
      }
    });
    AppMethodBeat.o(242);
  }

  public static void loadSignSwitchConfig() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 138, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(231);
    LogUtil.d("AppInitHelper", "loadSignSwitchConfig");
    // The callback fires once configs for this category are ready, which may be after this method
    // has returned.
    CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("CommunicationConfig",
            new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
              public static ChangeQuickRedirect changeQuickRedirect;

              @Override
              public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {
                if (PatchProxy.proxy(new Object[]{ctripMobileConfigModel}, this, changeQuickRedirect, false, 154,
                        new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class}, void.class).isSupported) {
                  return;
                }
                AppMethodBeat.i(105);
                // A null model or null JSON leaves signing untouched: it is neither disabled nor
                // initialized.
                if (ctripMobileConfigModel != null) {
                  JSONObject jsonObject = ctripMobileConfigModel.configJSON();
                  if (jsonObject != null) {
                    String signSwitchKey = "enableBetaNew_v1";
                    // A missing key defaults to true. So signing is disabled only when the key is
                    // present and false; in every other case where the JSON is present,
                    // baseSignInit runs.
                    boolean signSwitchValue = jsonObject.optBoolean(signSwitchKey,true);
                    LogUtil.d("AppInitHelper", "loadSignSwitchConfig, enableBetaNewSign: " + signSwitchValue);
                    if (!signSwitchValue) {
                      BaseSign.setDisableSign(true);
                    }
                    if (signSwitchValue) {
                      BaseSign.baseSignInit();
                    }
                  }
                }
                AppMethodBeat.o(105);
              }
            });
    AppMethodBeat.o(231);
  }

  /**
   * True only after initApp has run its main-process path, or after a caller sets it through
   * setAppInitDone.
   */
  public static boolean isAppInitDone() {
    return appInitDone;
  }

  public static void setAppInitDone(boolean done) {
    appInitDone = done;
  }

  public static long getAppBirthTime() {
    return appBirthTime;
  }

  /**
   * Initializes native-library loading and routes the library's logging through the app's
   * delegate. Any Throwable from the React Native loader setup is caught and dropped, so startup
   * continues.
   */
  public static void initReactNative() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 140, new Class[0], void.class).isSupported) {
      return;
    }
    AppMethodBeat.i(249);
    // The return value is unused, so this call has no effect on the steps that follow.
    AppInfoUtil.isMainProcess(FoundationContextHolder.getApplication());
    SoLoader.init(FoundationContextHolder.getApplication(), false);
    FLog.setLoggingDelegate(new CRNLoggingDelegate());
    try {
      ReactInstanceManager.initializeSoLoaderIfNecessary(
              FoundationContextHolder.getApplication());
    } catch (Throwable t) {

    }
    AppMethodBeat.o(249);
  }
}
