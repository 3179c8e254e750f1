/*
 * Registers the app's own implementations with each shared library at startup, covering signing,
 * cache limits, permission dialogs, UI logging, login data, routing, image loading, packages, hot
 * patches and page-render watching. initFoundation first copies app settings into
 * ConfigConstantsHolder and hands a BaseInfoProvider to FoundationLibConfig. initAll then runs the
 * remaining setup steps in a fixed order, timing most of them between Tick.start and Tick.end, and
 * startBackgroundTasks starts location and monitoring. initPay and initLocation read
 * ConfigConstantsHolder fields that only initFoundation fills. Nearly every method and callback
 * first calls PatchProxy.proxy; when the returned result reports isSupported, the method returns
 * that result and skips its own body.
 */
package app.branding;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchCallback;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.ctrip.apm.uiwatch.WebviewWatchExecutor;
import com.ctrip.jr.MainApplication;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.elvalio.atom.uc.hytive.page.CFHyWebActivityV2;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.activity.CtripActivityShadow;
import com.elvalio.base.crouter.CtripRouterManager;
import com.elvalio.base.hy.HybridInitV2;
import com.elvalio.base.hybrid.HybridInit;
import com.elvalio.base.hybrid.plugin.H5SharePlugin;
import com.elvalio.base.location.LocationInit;
import com.elvalio.base.location.dialog.ILocationPermissionHandler;
import com.elvalio.base.location.dialog.LocationPermissionHandlerImpl;
import com.elvalio.base.monitor.AntiMonitorManager;
import com.elvalio.base.share.ShareInit;
import com.elvalio.base.share.WeChatUtil;
import com.elvalio.base.util.CommonUtils;
import com.elvalio.base.util.DataUtils;
import com.elvalio.base.util.PrivacyStateManager;
import com.elvalio.base.widget.UCAlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.BaseApplication;
import ctrip.android.basebusiness.BaseBusinessConfig;
import ctrip.android.basebusiness.BaseImageLoader;
import ctrip.android.basebusiness.BaseImageLoaderProxy;
import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.appinfo.AppInfoManager;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.filestorage.FileStorageMobileConfigManager;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.permission.PermissionConfig;
import ctrip.android.basebusiness.utils.AppBootUtil;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.bundle.hotfix.HotfixEngineV2;
import ctrip.android.bundle.hotfix.IPatch;
import ctrip.android.bundle.hotfix.JavaLoaderPatchItem;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.memory.oom.KoomInit;
import ctrip.android.pkg.InstallProvider;
import ctrip.android.pkg.PackageConfig;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.pushsdkv2.utils.StorageUtil;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.security.SecurityUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.service.upload.CTCurrentWindowLocalFileManager;
import ctrip.android.tools.usecrash.LastPageChecker;
import ctrip.android.tools.usecrash.UserCrashInfoProvider;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.util.ThirdAppJumpSchemaUtils;
import ctrip.android.view.h5v2.view.H5PreRender;
import ctrip.base.ui.ctcalendar.CtripHolidayConfigManager;
import ctrip.base.ui.emoticonkeyboard.emoticon.CTEmoticon;
import ctrip.business.CTBaseConfig;
import ctrip.business.basecomponent.BaseComponent;
import ctrip.business.basecomponent.BaseComponentConfig;
import ctrip.business.basecomponent.module.ICityMappingModule;
import ctrip.business.basecomponent.module.ILocationPermissionModule;
import ctrip.business.basecomponent.module.IRouterModule;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.UBTLogExtraUtil;
import ctrip.business.util.Abi64WebViewCompat;
import ctrip.business.util.AppInfoProxyUtils;
import ctrip.business.util.ThirdAppJumpUtils;
import ctrip.common.ConfigConstantsHolder;
import ctrip.common.bus.BusInit;
import ctrip.common.login.AccountManager;
import ctrip.common.schema.CommonSchemHandler;
import ctrip.common.util.ImageLoaderInitUtil;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.filestorage.CTFileStorageManager;
import ctrip.foundation.filestorage.IMaxSizeGetManager;
import ctrip.foundation.schema.CtripSchemaUtil;
import ctrip.foundation.sdkload.CTSystemLoadConfigProvider;
import ctrip.foundation.sign.BaseSign;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import app.crash.AppInitHelper;
import app.crash.CrashReportInitializer;
import app.crash.MonitorConfigLoader;
import app.crn.setup.CRNInitializer2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppInitializer {
    /**
     * Test server address that initAppConfigConstants copies into
     * ConfigConstantsHolder.SERVER_IP_TEST. The field is public and not final, so a new value
     * takes effect only if it is assigned before initFoundation runs.
     */
    public static String serverIp = "10.2.29.231";
    /**
     * Passed to the PatchProxy.proxy call at the top of each static method here. Each anonymous
     * class below declares its own field with this name, and inside that class the inner field
     * hides this one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Runs the synchronous startup steps one after another on the calling thread, each step
     * completing before the next starts. A Tick label names the timed span, not always the method,
     * so initLogin is recorded as "initCommonAndBaseUI". initDelayedBaiduMap, initBaseComponent,
     * LastPageChecker.init and initHotfix run outside any Tick span. An exception thrown by any
     * step stops every later step, because nothing here catches it.
     */
    public static void initAll(Context context) {
        // When a patch takes over this method, none of the startup steps below run.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 24, new Class[]{Context.class}).isSupported) {
            return;
        }
        Tick.start("initBaseBusiness");
        initBaseBusiness();
        Tick.end();
        Tick.start("initBaseBusinessUI");
        initBaseBusinessUI();
        Tick.end();
        Tick.start("initBus");
        initBus();
        Tick.end();
        Tick.start("initCommonAndBaseUI");
        initLogin(context);
        Tick.end();
        Tick.start("initCRN");
        // Sets up the CRN layer through CRNInitializer2, after the bus and login configuration are
        // in place.
        CRNInitializer2.init();
        Tick.end();
        Tick.start("initUIWatch");
        // Passes the Application held by FoundationContextHolder, not the context argument.
        // initUIWatch catches its own exceptions, so a watcher failure does not stop the later
        // steps.
        initUIWatch(FoundationContextHolder.getApplication());
        Tick.end();
        Tick.start("initHybrid");
        // Both hybrid layers are set up, the older HybridInit first and then HybridInitV2.
        HybridInit.initHybrid();
        HybridInitV2.initHybrid();
        Tick.end();
        Tick.start("initPackage");
        // Registers the InstallProvider, whose installHotfix forwards patch streams to
        // HotfixEngineV2. initHotfix, at the end of initAll, sets up that engine.
        initPackage();
        Tick.end();
        Tick.start("CtripRouterManager.init");
        CtripRouterManager.init();
        Tick.end();
        Tick.start("initImageLoader");
        initImageLoader(context);
        Tick.end();
        Tick.start("initCrashCollection");
        // Crash reporting is set up only at this point, so a failure in any earlier step happens
        // before crash collection exists.
        CrashReportInitializer.initCrashReporting(context);
        Tick.end();
        Tick.start("initPay");
        initPay(context);
        Tick.end();
        // Only schedules the map SDK setup, so the call returns at once. The delayed task opens
        // its own "Baidu SDK" Tick span when it runs.
        initDelayedBaiduMap(context);
        Tick.start("initShare");
        ShareInit.initShare();
        Tick.end();
        // Builds the BaseComponent modules. This step runs after initShare and is not timed.
        initBaseComponent();
        Tick.start("KoomInit");
        // The leak monitor uses the Application from FoundationContextHolder, and initJavaLeak is
        // called only after KoomInit.init.
        KoomInit.init(FoundationContextHolder.getApplication());
        KoomInit.initJavaLeak();
        Tick.end();
        // The provider reports MainApplication.TRIM_MEMORY_COUNT each time it is asked. The value
        // is read at call time, so it reflects the count at that moment rather than at startup.
        LastPageChecker.init(MainApplication.getInstance(), new UserCrashInfoProvider() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public int getTrimCount() {
                return MainApplication.TRIM_MEMORY_COUNT;
            }
        });
        // Runs last. initHotfix does its work only in the main process and does nothing in other
        // processes.
        initHotfix(context);
    }

    /**
     * Gives the map SDK privacy consent and then initializes it. The method is public and is also
     * called from the delayed task that initDelayedBaiduMap posts. Any Exception is caught and
     * logged, so a failed setup never reaches the caller. Errors that are not Exceptions still
     * propagate.
     */
    public static void initBaiduMap(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 40, new Class[]{Context.class}).isSupported) {
            try {
                // Consent is recorded on the Application before initialize runs, because
                // initialize comes second.
                SDKInitializer.setAgreePrivacy(FoundationContextHolder.getApplication(), true);
                SDKInitializer.initialize(context);
            } catch (Exception e) {
                // Logs only the cause. An exception without a cause produces a message ending in
                // "null".
                LogUtil.d("baiduMapSDK config failed with " + e.getCause());
            }

        }
    }

    /**
     * Installs the process-wide handlers that other libraries call back into: the BaseSign
     * handler, cache size limits, permission dialogs, the app-list proxy and the location setup.
     * It also clears the WebView directory when Abi64WebViewCompat decides that is needed. None of
     * these handlers are called during this method; each one is used later by its library.
     */
    private static void initBaseBusiness() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29, new Class[0]).isSupported) {
            // Connects BaseSign to SecurityUtil. Every method of this handler calls the
            // SecurityUtil singleton when that method runs.
            BaseSign.setBaseSignHandler(new BaseSign.IBaseSignHandler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                // Returns false only when SecurityUtil.initContext throws. A failure while
                // reporting the crack status is logged and still returns true.
                public boolean initSign(Context context) {
                    Object obj = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 88, new Class[]{Context.class});
                    if (((PatchProxyResult)obj).isSupported) {
                        return (Boolean)((PatchProxyResult)obj).result;
                    } else {
                        boolean success = true;

                        int appId;
                        try {
                            // Falls back to 0 when the configured app id is null or not a whole
                            // number. For example, "42" gives 42, while "4a2" throws
                            // NumberFormatException and gives 0.
                            appId = Integer.parseInt(AppInfoConfig.getAppId());
                        } catch (Exception e) {
                            appId = 0;
                        }

                        try {
                            SecurityUtil.getInstance().initContext(context, appId);
                        } catch (Throwable e) {
                            success = false;
                            LogUtil.e("BaseSign", "initSign exception", e);
                            // Returns early so that getCrackStatus is not queried when the
                            // security context failed to initialize.
                            return success;
                        }

                        try {
                            // Calls getCrackStatus through this handler, so a patch that replaces
                            // getCrackStatus also changes the value reported here.
                            UBTLogExtraUtil.updateBetaNewsCrackStatus(this.getCrackStatus());
                        } catch (Throwable e) {
                            LogUtil.e("BaseSign", "initSign exception", e);
                        }

                        return success;
                    }
                }

                public int getCrackStatus() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 92, new Class[0]);
                    // Unboxes a patch's result, so a patch that takes over must return a non-null
                    // Integer.
                    return ((PatchProxyResult)obj).isSupported ? (Integer)((PatchProxyResult)obj).result : SecurityUtil.getInstance().getAppBootTime();
                }

                public String getSimpleSign(byte[] data, String hashKey) {
                    Object obj = PatchProxy.proxy(new Object[]{data, hashKey}, this, changeQuickRedirect, false, 89, new Class[]{byte[].class, String.class});
                    if (((PatchProxyResult)obj).isSupported) {
                        return (String)((PatchProxyResult)obj).result;
                    } else {
                        // Signs the data under the fixed key "getdata"; the hashKey argument is
                        // not passed to SecurityUtil.
                        String sign = SecurityUtil.getInstance().bnSimpleSign(data, "getdata");
                        return sign;
                    }
                }

                public String getToken() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 90, new Class[0]);
                    if (((PatchProxyResult)obj).isSupported) {
                        return (String)((PatchProxyResult)obj).result;
                    } else {
                        String token = SecurityUtil.getInstance().bnGetToken();
                        return token;
                    }
                }

                // Matches getToken except that the token comes from bnGetToken2 instead of
                // bnGetToken.
                public String getTokenV2() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 91, new Class[0]);
                    if (((PatchProxyResult)obj).isSupported) {
                        return (String)((PatchProxyResult)obj).result;
                    } else {
                        String token = SecurityUtil.getInstance().bnGetToken2();
                        return token;
                    }
                }
            });
            // Each getter looks up one key in FileStorageMobileConfigManager, one key per cache
            // kind. For example, getPictureCacheMaxSize reads "pictureMaxCacheSize" and
            // getHttpCacheMaxSize reads "netWorkMaxCacheSize". Each key is read when the getter is
            // called, not when the manager is registered.
            CTFileStorageManager.getInstance().setMaxSizeGetManager(new IMaxSizeGetManager() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public long getHttpCacheMaxSize() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 93, new Class[0]);
                    // A patch result is unboxed into a long, so a patch that takes over must
                    // return a non-null Long. The same holds for every getter in this class.
                    return ((PatchProxyResult)obj).isSupported ? (Long)((PatchProxyResult)obj).result : FileStorageMobileConfigManager.getCacheMaxSizeConfigByKey("netWorkMaxCacheSize");
                }

                public long getVideoTemplateCacheMaxSize() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 94, new Class[0]);
                    return ((PatchProxyResult)obj).isSupported ? (Long)((PatchProxyResult)obj).result : FileStorageMobileConfigManager.getCacheMaxSizeConfigByKey("videoEditMaxCacheSize");
                }

                public long getHomeVideoCacheMaxSize() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 95, new Class[0]);
                    return ((PatchProxyResult)obj).isSupported ? (Long)((PatchProxyResult)obj).result : FileStorageMobileConfigManager.getCacheMaxSizeConfigByKey("homeVideoMaxCacheSize");
                }

                public long getADCacheMaxSize() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 96, new Class[0]);
                    return ((PatchProxyResult)obj).isSupported ? (Long)((PatchProxyResult)obj).result : FileStorageMobileConfigManager.getCacheMaxSizeConfigByKey("marketMaxCacheSize");
                }

                public long getNormalCacheMaxSize() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 97, new Class[0]);
                    return ((PatchProxyResult)obj).isSupported ? (Long)((PatchProxyResult)obj).result : FileStorageMobileConfigManager.getCacheMaxSizeConfigByKey("normalMaxCacheSize");
                }

                public long getPictureCacheMaxSize() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 98, new Class[0]);
                    return ((PatchProxyResult)obj).isSupported ? (Long)((PatchProxyResult)obj).result : FileStorageMobileConfigManager.getCacheMaxSizeConfigByKey("pictureMaxCacheSize");
                }

                public long getVideoCacheMaxSize() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 99, new Class[0]);
                    return ((PatchProxyResult)obj).isSupported ? (Long)((PatchProxyResult)obj).result : FileStorageMobileConfigManager.getCacheMaxSizeConfigByKey("videoMaxCacheSize");
                }
            });
            // Must run with the Application context from FoundationContextHolder, and runs before
            // the permission and location setup below.
            CTSystemLoadConfigProvider.getInstance().init(FoundationContextHolder.getApplication());
            // Shows a UCAlertDialog with a fixed title, the permission text as its content, and
            // confirm and cancel buttons. Each button forwards to the matching DialogInterface
            // listener that was passed in.
            PermissionConfig.PermissionConfigInterface permissionConfig = new PermissionConfig.PermissionConfigInterface() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void showPermissionDialog(String permission, Activity activity, final DialogInterface.OnClickListener cancelListener, final DialogInterface.OnClickListener confirmListener) {
                    // Either listener may be null; in that case the button simply closes the
                    // dialog without a callback.
                    if (!PatchProxy.proxy(new Object[]{permission, activity, cancelListener, confirmListener}, this, changeQuickRedirect, false, 100, new Class[]{String.class, Activity.class, DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class}).isSupported) {
                        (new UCAlertDialog.Builder()).setTitle("暂无相关功能权限").setContent(permission).setConfirmListener("设置", new UCAlertDialog.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void onClick() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 102, new Class[0]).isSupported) {
                                    if (confirmListener != null) {
                                        // The DialogInterface argument is always null, so
                                        // listeners must not use it. Confirm reports -2 and cancel
                                        // reports -1.
                                        confirmListener.onClick(null, -2);
                                    }

                                }
                            }
                        }).setCancelListener("取消", new UCAlertDialog.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void onClick() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 101, new Class[0]).isSupported) {
                                    if (cancelListener != null) {
                                        cancelListener.onClick(null, -1);
                                    }

                                }
                            }
                        }).show(activity);
                    }
                }
            };
            // Gives BaseBusinessConfig the account manager together with the permission dialog
            // configuration built above.
            BaseBusinessConfig.instance().config(AccountManager.get(), permissionConfig);
            Abi64WebViewCompat.cleanWebViewDirIfNeed();
            // The location permission handler is prepared before LocationInit sets the location
            // parameters on the next line.
            LocationPermissionHandlerImpl.initPreLocationHandler();
            LocationInit.initLocationParams(FoundationContextHolder.getApplication());
            // Installs the proxy that returns the installed-app list. The list comes from
            // AppInfoProxyUtils at the time of each request, not from a cached copy.
            AppInfoManager.getInstance().setAppListProxy(new AppInfoManager.IAppListProxy() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public List<AppInfoManager.AppInfo> getAppListAPIHandle(Context context) {
                    Object obj = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 103, new Class[]{Context.class});
                    return ((PatchProxyResult)obj).isSupported ? (List)((PatchProxyResult)obj).result : AppInfoProxyUtils.getInstance().getAppListAPI();
                }
            });
        }
    }

    /**
     * Routes the base UI library's page-view, action and trace logging to UBTLogUtil and
     * UBTMobileAgent, and its navigation to CtripServerManager. Holiday names for the date picker
     * come from CtripHolidayConfigManager, and emoticons are initialized last.
     */
    private static void initBaseBusinessUI() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30, new Class[0]).isSupported) {
            BaseUIConfig.init(new BaseUIConfig.BaseUILogConfig() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public int createPageviewIdentify() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 104, new Class[0]);
                    // Each call creates a new page-view identifier through UBTLogUtil.
                    return ((PatchProxyResult)obj).isSupported ? (Integer)((PatchProxyResult)obj).result : UBTLogUtil.createPageviewIdentify();
                }

                public void logCode(String code) {
                    if (!PatchProxy.proxy(new Object[]{code}, this, changeQuickRedirect, false, 105, new Class[]{String.class}).isSupported) {
                        // A code-only event is logged as an action with no data map.
                        UBTLogUtil.logAction(code, null);
                    }
                }

                public void logPage(String pageCode, Map<String, Object> valueMap) {
                    if (!PatchProxy.proxy(new Object[]{pageCode, valueMap}, this, changeQuickRedirect, false, 106, new Class[]{String.class, Map.class}).isSupported) {
                        UBTLogUtil.logPageView(pageCode, valueMap);
                    }
                }

                public void logPage(String pageCode, Map<String, Object> valueMap, Map<String, String> ext) {
                    if (!PatchProxy.proxy(new Object[]{pageCode, valueMap, ext}, this, changeQuickRedirect, false, 107, new Class[]{String.class, Map.class, Map.class}).isSupported) {
                        UBTLogUtil.logPageView(pageCode, valueMap, ext);
                    }
                }

                public void logTrace(String pageCode, Map<String, Object > valueMap) {
                    if (!PatchProxy.proxy(new Object[]{pageCode, valueMap}, this, changeQuickRedirect, false, 108, new Class[]{String.class, Map.class}).isSupported) {
                        UBTLogUtil.logTrace(pageCode, valueMap);
                    }
                }

                public void logTrace(String pageCode, Object pvCurrentPage, Map<String, String> ext) {
                    if (!PatchProxy.proxy(new Object[]{pageCode, pvCurrentPage, ext}, this, changeQuickRedirect, false, 109, new Class[]{String.class, Object.class, Map.class}).isSupported) {
                        // This overload takes the current page as a plain Object and passes it
                        // straight to UBTMobileAgent.trace instead of going through UBTLogUtil.
                        UBTMobileAgent.getInstance().trace(pageCode, pvCurrentPage, ext);
                    }
                }
            }, new BaseUIConfig.BaseUIBusinessConfig() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public Map<String, Integer> getConstantCode() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 110, new Class[0]);
                    // Returns a new empty map on every call, so callers get no constant codes and
                    // any changes they make to the map are not kept.
                    return ((PatchProxyResult)obj).isSupported ? (Map)((PatchProxyResult)obj).result : new HashMap();
                }

                public void goNext(Class targetClass, CacheBean cacheBean, CtripBussinessExchangeModel exchangeModel, Fragment fragment, FragmentActivity activity) {
                    if (!PatchProxy.proxy(new Object[]{targetClass, cacheBean, exchangeModel, fragment, activity}, this, changeQuickRedirect, false, 111, new Class[]{Class.class, CacheBean.class, CtripBussinessExchangeModel.class, Fragment.class, FragmentActivity.class}).isSupported) {
                        CtripServerManager.goNext(targetClass, cacheBean, exchangeModel, fragment, activity);
                    }
                }

                public void getTargetNow(CtripBussinessExchangeModel exchangeModel, Fragment fragment, FragmentActivity activity) {
                    if (!PatchProxy.proxy(new Object[]{exchangeModel, fragment, activity}, this, changeQuickRedirect, false, 112, new Class[]{CtripBussinessExchangeModel.class, Fragment.class, FragmentActivity.class}).isSupported) {
                        CtripServerManager.getTargetNow(exchangeModel, fragment, activity);
                    }
                }
            });
            BaseUIConfig.setmBaseUIDateConfig(new BaseUIConfig.BaseUIDateConfig() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public String getHolidayString(String date) {
                    Object obj = PatchProxy.proxy(new Object[]{date}, this, changeQuickRedirect, false, 43, new Class[]{String.class});
                    // The date string goes unchanged to the holiday lookup;
                    // CtripHolidayConfigManager decides which format it accepts.
                    return ((PatchProxyResult)obj).isSupported ? (String)((PatchProxyResult)obj).result : CtripHolidayConfigManager.getInstance().getHolidayName(date);
                }
            });
            CTEmoticon.init(FoundationContextHolder.getApplication());
        }
    }

    /**
     * Builds the BaseComponent config from four modules and hands it to BaseComponent.init. The
     * modules are fixed once build() runs.
     */
    private static void initBaseComponent() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34, new Class[0]).isSupported) {
            BaseComponentConfig.Builder builder = new BaseComponentConfig.Builder();
            // Routes URL opening to CTRouter and advertisement pages to CtripH5Manager.
            builder.setRouterModule(new IRouterModule() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void openUrl(Context context, String url, String href) {
                    if (!PatchProxy.proxy(new Object[]{context, url, href}, this, changeQuickRedirect, false, 56, new Class[]{Context.class, String.class, String.class}).isSupported) {
                        CTRouter.openUri(context, url, href);
                    }
                }

                public void goToH5AdvContainer(Context context, String title, String url, String userAgent, boolean httpHeader) {
                    // The boolean is passed to PatchProxy as a byte (1 or 0), while the matching
                    // type in parameterTypes is Boolean.TYPE.
                    Object[] objects = new Object[]{context, title, url, userAgent, httpHeader ? (byte)1 : (byte)0};
                    ChangeQuickRedirect redirect = changeQuickRedirect;
                    Class[] parameterTypes = new Class[]{Context.class, String.class, String.class, String.class, Boolean.TYPE};
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(objects, this, redirect, false, 57, parameterTypes);
                    if (!patchProxyResult.isSupported) {
                        CtripH5Manager.goToH5AdvContainer(context, title, url, userAgent, httpHeader);
                    }
                }
            });
            builder.setLocationPermissionModule(new ILocationPermissionModule() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void handleLocationPermissionWithTimeRestrict(Activity activity, boolean restrict, int handleTimeRestrict, final ILocationPermissionModule.OnHandleLocationPermissionWithTimeRestrictListener listener) {
                    // Same boolean-to-byte packing as in goToH5AdvContainer; the int time limit is
                    // passed unchanged.
                    Object[] objects = new Object[]{activity, restrict ? (byte)1 : (byte)0, handleTimeRestrict, listener};
                    ChangeQuickRedirect redirect = changeQuickRedirect;
                    Class[] parameterTypes = new Class[]{Activity.class, Boolean.TYPE, Integer.TYPE, ILocationPermissionModule.OnHandleLocationPermissionWithTimeRestrictListener.class};
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(objects, this, redirect, false, 51, parameterTypes);
                    if (!patchProxyResult.isSupported) {
                        // Adapts the module's listener to the handler's listener type. The
                        // listener must not be null, because each of the four callbacks forwards
                        // to it without a check.
                        LocationPermissionHandlerImpl.getInstance().handleLocationPermissionWithTimeRestrict(activity, restrict, handleTimeRestrict, new ILocationPermissionHandler.OnHandleLocationPermissionWithTimeRestrictListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void onPermissionGranted() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53, new Class[0]).isSupported) {
                                    listener.onPermissionGranted();
                                }

                            }

                            public void onWithinTimeRestrict() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52, new Class[0]).isSupported) {
                                    listener.onWithinTimeRestrict();
                                }

                            }

                            public void onHandled() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54, new Class[0]).isSupported) {
                                    listener.onHandled();
                                }

                            }

                            public void onCanceled() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 55, new Class[0]).isSupported) {
                                    listener.onCanceled();
                                }

                            }
                        });
                    }

                }
            });
            // Returns fixed type names for the base city type and the district type. No patch
            // check is made, so these values cannot be replaced by a patch.
            builder.setCityMappingModule(new ICityMappingModule() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public String getCityBaseType() {
                    return "base";
                }

                public String getCityGsType() {
                    return "gs_district";
                }
            });
            // Casts plugin to H5Plugin, so a caller that passes any other type gets a
            // ClassCastException. The fourth argument of callShareAction is always null.
            builder.setShareModule((context, plugin, dataList, businessCode, isDisableShareResultToast, callbackTagName) ->
                    H5SharePlugin.callShareAction(context, (H5Plugin) plugin, dataList, null, businessCode, isDisableShareResultToast, callbackTagName));
            // build() is called only after all four modules are set, so BaseComponent receives all
            // of them in one call.
            BaseComponent.init(builder.build());
        }
    }

    /**
     * Started separately from initAll and timed as a single "initBgTask" span. The steps run on
     * the calling thread, because this method does not switch threads itself. initLocation reads
     * ConfigConstantsHolder, so this method should run after initFoundation.
     */
    public static void startBackgroundTasks() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35, new Class[0]).isSupported) {
            Tick.start("initBgTask");
            // Uses the context from FoundationContextHolder, so that holder must already hold a
            // context.
            initLocation(FoundationContextHolder.getContext());
            MonitorConfigLoader.initBlockMonitor();
            AntiMonitorManager.INSTANCE().startMonitor();
            CTCurrentWindowLocalFileManager.startAppCheck();
            // Turns on the default confirmation dialog for jumps to third-party apps from this
            // point on.
            ThirdAppJumpSchemaUtils.setOpenDefaultDialog(true);
            Tick.end();
        }
    }

    private static void initBus() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 27, new Class[0]).isSupported) {
            BusInit busInit = new BusInit();
            // Registers the bus. The login and foundation callbacks call Bus.callData later, when
            // they run.
            BusManager.init(busInit);
        }
    }

    /**
     * Every login query calls Bus.callData on the captured context with a userCenter key at the
     * time of the query. As a result, login state always reflects the current session and is never
     * a copy taken at startup.
     */
    private static void initLogin(final Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 33, new Class[]{Context.class}).isSupported) {
            CTBaseConfig.ILoginBusinessConfig iLoginBusinessConfig = new CTBaseConfig.ILoginBusinessConfig() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean isMemberLogin() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 48, new Class[0]);
                    // The bus reply is cast to Boolean and unboxed, so a null reply throws
                    // NullPointerException instead of returning false.
                    return ((PatchProxyResult)obj).isSupported ? (Boolean)((PatchProxyResult)obj).result : (Boolean)Bus.callData(context, "userCenter/IS_MEMBER_LOGIN");
                }

                public void doUserLogin(Activity activity, Uri redirectUri) {
                    if (!PatchProxy.proxy(new Object[]{activity, redirectUri}, this, changeQuickRedirect, false, 47, new Class[]{Activity.class, Uri.class}).isSupported) {
                        // Always opens the fixed route "pcenter/userlogin"; redirectUri is not
                        // passed to the router.
                        CTRouter.openUri(activity, "pcenter/userlogin");
                    }
                }

                public String getUserModelTelephone() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50, new Class[0]);
                    return ((PatchProxyResult)obj).isSupported ? (String)((PatchProxyResult)obj).result : (String)Bus.callData(context, "userCenter/GET_LOGIN_PHONE_NUMBER");
                }

                public String getLoginSessionForKey() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46, new Class[0]);
                    return ((PatchProxyResult)obj).isSupported ? (String)((PatchProxyResult)obj).result : (String)Bus.callData(context, "userCenter/GET_CTICKET");
                }

                public void login_qunarBind(Activity activity, JSONObject jsonObject, H5BusinessJob.BusinessResultListener listener) {
                }

                public void login_checkRealName(Activity activity, JSONObject jsonObject, H5BusinessJob.BusinessResultListener listener) {
                }

                public void login_selectCountryCode(Activity activity, JSONObject jsonObject, H5BusinessJob.BusinessResultListener listener) {
                }

                public String getUserID() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49, new Class[0]);
                    return ((PatchProxyResult)obj).isSupported ? (String)((PatchProxyResult)obj).result : (String)Bus.callData(context, "userCenter/GET_USER_ID");
                }

                public void openCtripWeixinPage() {
                }
            };
            // CTBaseConfig keeps this object, and its callbacks keep the context captured above.
            CTBaseConfig.init(iLoginBusinessConfig);
        }
    }

    /**
     * Copies app settings from the AppInitHelper config into the static ConfigConstantsHolder
     * fields. Those fields are read later by initFoundation, initPay, initLocation and
     * buildCommonParams.
     */
    private static void initAppConfigConstants(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25, new Class[]{Context.class}).isSupported) {
            AppConfig appConfig = AppInitHelper.getHelper();
            // The version name comes from this literal, not from appConfig. DeviceUtil and
            // FoundationLibConfig read it later through ConfigConstantsHolder.
            ConfigConstantsHolder.VERSION_NAME = "3.7.2";
            ConfigConstantsHolder.APP_ID = appConfig.getAppId();
            ConfigConstantsHolder.APP_TAG = appConfig.getAppTag();
            ConfigConstantsHolder.INNER_VERSION = appConfig.getInnerVersion();
            ConfigConstantsHolder.SYSTEMCODE = appConfig.getSystemCode();
            ConfigConstantsHolder.SOURCEID = appConfig.getSourceId();
            ConfigConstantsHolder.SID_JINLI = appConfig.getSidJinli();
            // The UBT app id is filled from the same getAppId call as APP_ID, so the two fields
            // are always equal.
            ConfigConstantsHolder.UBT_APPID = appConfig.getAppId();
            ConfigConstantsHolder.APP_SCHEME = appConfig.getAppScheme();
            ConfigConstantsHolder.SERVER_IP_TEST = serverIp;
        }
    }

    /**
     * Prepares the foundation layer. It must complete before FoundationLibConfig or anything that
     * reads ConfigConstantsHolder is used.
     */
    public static void initFoundation(final Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 26, new Class[]{Context.class}).isSupported) {
            // Must come first, because the version name on the next lines and the
            // FoundationLibConfig.init arguments are all read from ConfigConstantsHolder.
            initAppConfigConstants(context);
            CtripBaseActivity.setActivityShadowClz(CtripActivityShadow.class);
            DeviceUtil.setCtripAppVersionName(ConfigConstantsHolder.VERSION_NAME);
            CtripSchemaUtil.addSchemaHandler(new CommonSchemHandler());
            // Supplies identity and settings to the foundation library on request. User ids and
            // tickets come from the bus, device ids from DeviceUtil, and mobile config from
            // CtripMobileConfigManager.
            BaseInfoProvider baseInfoProvider = new BaseInfoProvider() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public String getUserAgentTag() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 66, new Class[0]);
                    return ((PatchProxyResult)obj).isSupported ? (String)((PatchProxyResult)obj).result : AppInitHelper.getHelper().getFlavorTag();
                }

                public String getClientID() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63, new Class[0]);
                    return ((PatchProxyResult)obj).isSupported ? (String)((PatchProxyResult)obj).result : ClientID.getClientID();
                }

                public String getAbiType() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71, new Class[0]);
                    return ((PatchProxyResult)obj).isSupported ? (String)((PatchProxyResult)obj).result : AppInitHelper.getHelper().getAbi();
                }

                public String getUserAuth() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62, new Class[0]);
                    // Returns the same bus value ("userCenter/GET_CTICKET") that the login
                    // configuration uses as its session key.
                    return ((PatchProxyResult)obj).isSupported ? (String)((PatchProxyResult)obj).result : (String)Bus.callData(context, "userCenter/GET_CTICKET");
                }

                public String getUserSAuth() {
                    return "";
                }

                public String getUserId() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61, new Class[0]);
                    return ((PatchProxyResult)obj).isSupported ? (String)((PatchProxyResult)obj).result : (String)Bus.callData(context, "userCenter/GET_USER_ID");
                }

                public String getDeviceId() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 65, new Class[0]);
                    return ((PatchProxyResult)obj).isSupported ? (String)((PatchProxyResult)obj).result : DeviceUtil.getAndroidID();
                }

                public String getPushToken() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 64, new Class[0]);
                    if (((PatchProxyResult)obj).isSupported) {
                        return (String)((PatchProxyResult)obj).result;
                    } else {
                        // StorageUtil is read once for the log line and a second time for the
                        // return value.
                        LogUtil.d("pushToken: " + StorageUtil.getPushToken(context));
                        return StorageUtil.getPushToken(context);
                    }
                }

                public String getFcmPushToken() {
                    return null;
                }

                public boolean getPrivacyRestrictedMode() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 67, new Class[0]);
                    // Privacy-restricted mode is on exactly when PrivacyStateManager reports that
                    // the privacy prompt still needs to be shown.
                    return ((PatchProxyResult)obj).isSupported ? (Boolean)((PatchProxyResult)obj).result : PrivacyStateManager.getInstance().isNeedShowPrivacy();
                }

                public boolean getPersonRecommendConfig() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 68, new Class[0]);
                    // The stored switch defaults to "1", so recommendations count as on until a
                    // different value is saved. For example, a missing preference gives true and
                    // "0" gives false.
                    return ((PatchProxyResult)obj).isSupported ? (Boolean)((PatchProxyResult)obj).result : TextUtils.equals(DataUtils.getPreferences("KEY_RECOMMEND_SWITCH", "1"), "1");
                }

                public void openThirdApp(Context context, Intent intent, Map<String, String> map, FoundationLibConfig.DialogCallback callback) {
                    if (!PatchProxy.proxy(new Object[]{context, intent, map, callback}, this, changeQuickRedirect, false, 69, new Class[]{Context.class, Intent.class, Map.class, FoundationLibConfig.DialogCallback.class}).isSupported) {
                        ThirdAppJumpUtils.openThirdApp(context, intent, map, callback);
                    }
                }

                public boolean showOneShareThirdAppDialog(Context context, String openSDKUrl, String openSDKType, String appID, FoundationLibConfig.DialogCallback callback) {
                    Object obj = PatchProxy.proxy(new Object[]{context, openSDKUrl, openSDKType, appID, callback}, this, changeQuickRedirect, false, 70, new Class[]{Context.class, String.class, String.class, String.class, FoundationLibConfig.DialogCallback.class});
                    return ((PatchProxyResult)obj).isSupported ? (Boolean)((PatchProxyResult)obj).result : ThirdAppJumpSchemaUtils.showOneShareThirdAppDialog(context, openSDKUrl, openSDKType, appID, callback);
                }

                @Override
                public boolean isFoldDevice() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73, new Class[0]);
                    return ((PatchProxyResult)obj).isSupported ? (Boolean)((PatchProxyResult)obj).result : DeviceUtil.isFoldDevice();
                }

                @Override
                public JSONObject getMobileConfigModelByCategory(String category) {
                    Object obj = PatchProxy.proxy(new Object[]{category}, this, changeQuickRedirect, false, 72, new Class[]{String.class});
                    if (((PatchProxyResult)obj).isSupported) {
                        return (JSONObject)((PatchProxyResult)obj).result;
                    }
                    CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory(category);
                    // Returns null when no model exists for the category; otherwise it returns the
                    // model's configJSON.
                    return model != null ? model.configJSON() : null;
                }
            };
            // Passes the package name taken from the context along with the ConfigConstantsHolder
            // fields set by initAppConfigConstants.
            FoundationLibConfig.init(context, ConfigConstantsHolder.APP_ID, context.getPackageName(), ConfigConstantsHolder.VERSION_NAME, ConfigConstantsHolder.INNER_VERSION, ConfigConstantsHolder.SYSTEMCODE, ConfigConstantsHolder.APP_TAG, ConfigConstantsHolder.SOURCEID, baseInfoProvider);
        }
    }

    /**
     * Adapts CtripImageLoader to the BaseImageLoader interface that BaseImageLoaderProxy expects.
     * The adapter is registered first, and CtripImageLoader is then initialized with the context.
     */
    private static void initImageLoader(final Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 28, new Class[]{Context.class}).isSupported) {
            BaseImageLoader baseImageLoader = new BaseImageLoader() {
                public static ChangeQuickRedirect changeQuickRedirect;

                // Calls the proxy listener with the URL that CtripImageLoader reports. A null
                // loadListener is allowed; the load still runs with no callbacks.
                public void loadBitmap(String imageUrl, final BaseImageLoaderProxy.ImageLoadListener loadListener) {
                    if (!PatchProxy.proxy(new Object[]{imageUrl, loadListener}, this, changeQuickRedirect, false, 75, new Class[]{String.class, BaseImageLoaderProxy.ImageLoadListener.class}).isSupported) {
                        CtripImageLoader.getInstance().loadBitmap(imageUrl, new ImageLoadListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void onLoadingStarted(String url, ImageView view) {
                                if (!PatchProxy.proxy(new Object[]{url, view}, this, changeQuickRedirect, false, 79, new Class[]{String.class, ImageView.class}).isSupported) {
                                    if (loadListener != null) {
                                        loadListener.onLoadingStarted(url, view);
                                    }

                                }
                            }

                            public void onLoadingFailed(String url, ImageView view, Throwable error) {
                                if (!PatchProxy.proxy(new Object[]{url, view, error}, this, changeQuickRedirect, false, 80, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
                                    if (loadListener != null) {
                                        loadListener.onLoadingFailed(url, view, error);
                                    }

                                }
                            }

                            public void onLoadingComplete(String url, ImageView view, Bitmap bitmap) {
                                if (!PatchProxy.proxy(new Object[]{url, view, bitmap}, this, changeQuickRedirect, false, 81, new Class[]{String.class, ImageView.class, Bitmap.class}).isSupported) {
                                    if (loadListener != null) {
                                        loadListener.onLoadingComplete(url, view, bitmap);
                                    }

                                }
                            }
                        });
                    }
                }

                // Loads into the given ImageView with null as CtripImageLoader's third argument.
                // As in the overload above, a null loadListener is ignored at each callback.
                public void loadBitmap(final String imageUrl, final ImageView imageView, final BaseImageLoaderProxy.ImageLoadListener loadListener) {
                    if (!PatchProxy.proxy(new Object[]{imageUrl, imageView, loadListener}, this, changeQuickRedirect, false, 76, new Class[]{String.class, ImageView.class, BaseImageLoaderProxy.ImageLoadListener.class}).isSupported) {
                        // The requested URL is reported back, not the one given to the callback.
                        CtripImageLoader.getInstance().loadBitmap(imageUrl, imageView, null, new ImageLoadListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void onLoadingStarted(String url, ImageView view) {
                                if (!PatchProxy.proxy(new Object[]{url, view}, this, changeQuickRedirect, false, 82, new Class[]{String.class, ImageView.class}).isSupported) {
                                    if (loadListener != null) {
                                        loadListener.onLoadingStarted(imageUrl, view);
                                    }

                                }
                            }

                            public void onLoadingFailed(String url, ImageView view, Throwable error) {
                                if (!PatchProxy.proxy(new Object[]{url, view, error}, this, changeQuickRedirect, false, 83, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
                                    if (loadListener != null) {
                                        loadListener.onLoadingFailed(imageUrl, view, error);
                                    }

                                }
                            }

                            public void onLoadingComplete(String url, ImageView view, Bitmap data) {
                                if (!PatchProxy.proxy(new Object[]{url, view, data}, this, changeQuickRedirect, false, 84, new Class[]{String.class, ImageView.class, Bitmap.class}).isSupported) {
                                    if (loadListener != null) {
                                        loadListener.onLoadingComplete(imageUrl, view, data);
                                    }

                                }
                            }
                        });
                    }
                }

                public Bitmap loadBitmapSync(String imageUrl) {
                    Object obj = PatchProxy.proxy(new Object[]{imageUrl}, this, changeQuickRedirect, false, 77, new Class[]{String.class});
                    // Passes null as CtripImageLoader's second argument and returns its Bitmap
                    // result directly.
                    return ((PatchProxyResult)obj).isSupported ? (Bitmap)((PatchProxyResult)obj).result : CtripImageLoader.getInstance().loadBitmapSync(imageUrl, null);
                }

                // Displays the image as a Drawable. Each callback forwards the URL reported by
                // CtripImageLoader, and a null drawableListener is skipped.
                public void displayImage(String imageUrl, ImageView imageView, final BaseImageLoaderProxy.DrawableLoadListener drawableListener) {
                    if (!PatchProxy.proxy(new Object[]{imageUrl, imageView, drawableListener}, this, changeQuickRedirect, false, 78, new Class[]{String.class, ImageView.class, BaseImageLoaderProxy.DrawableLoadListener.class}).isSupported) {
                        CtripImageLoader.getInstance().displayImage(imageUrl, imageView, new DrawableLoadListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void onLoadingStarted(String url, ImageView view) {
                                if (!PatchProxy.proxy(new Object[]{url, view}, this, changeQuickRedirect, false, 85, new Class[]{String.class, ImageView.class}).isSupported) {
                                    if (drawableListener != null) {
                                        drawableListener.onLoadingStarted(url, view);
                                    }

                                }
                            }

                            public void onLoadingFailed(String url, ImageView view, Throwable error) {
                                if (!PatchProxy.proxy(new Object[]{url, view, error}, this, changeQuickRedirect, false, 86, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
                                    if (drawableListener != null) {
                                        drawableListener.onLoadingFailed(url, view, error);
                                    }

                                }
                            }

                            public void onLoadingComplete(String url, ImageView view, Drawable drawable) {
                                if (!PatchProxy.proxy(new Object[]{url, view, drawable}, this, changeQuickRedirect, false, 87, new Class[]{String.class, ImageView.class, Drawable.class}).isSupported) {
                                    if (drawableListener != null) {
                                        drawableListener.onLoadingComplete(url, view, drawable);
                                    }

                                }
                            }
                        });
                    }
                }
            };
            // The proxy adapter is registered before CtripImageLoader is initialized on the next
            // line.
            BaseImageLoaderProxy.getInstance().init(baseImageLoader);
            ImageLoaderInitUtil.initCtripImageLoader(context);
        }
    }

    /**
     * Gives privacy consent to both the map SDK and LocationClient before any location object is
     * created. It then creates the CTLocationManager instance and passes the network environment
     * name, app id and common-parameter JSON to CTLocationUtil.
     */
    public static void initLocation(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 36, new Class[]{Context.class}).isSupported) {
            SDKInitializer.setAgreePrivacy(FoundationContextHolder.getApplication(), true);
            LocationClient.setAgreePrivacy(true);
            CTLocationManager.getInstance(context);
            // The JSON is turned into a string before being passed on, for example
            // {"syscode":…,"lang":"01",…} with the six keys from buildCommonParams.
            String params = buildCommonParams().toString();
            CTLocationUtil.setCtripCityParams(Env.getNetworkEnvType().getName(), ConfigConstantsHolder.APP_ID, params, context);
        }
    }

    // Initializes the Baidu map SDK ten seconds after startup.
    private static void initDelayedBaiduMap(final Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 39, new Class[]{Context.class}).isSupported) {
            // The posted Runnable keeps the Context until it runs. initBaiduMap catches its own
            // Exceptions, so a failure in the delayed task is only logged.
            ThreadUtils.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58, new Class[0]).isSupported) {
                        Tick.start("Baidu SDK");
                        initBaiduMap(context);
                        Tick.end();
                    }
                }
            }, 10000L);
        }
    }

    /**
     * Starts package preloading when PackageManager decides it is needed, then registers the
     * InstallProvider that supplies the boot type and installs patches.
     */
    private static void initPackage() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31, new Class[0]).isSupported) {
            PackageManager.startPreLoadWhenNeed(FoundationContextHolder.getApplication());
            InstallProvider installProvider = new InstallProvider() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public String getBootType() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45, new Class[0]);
                    if (((PatchProxyResult)obj).isSupported) {
                        return (String)((PatchProxyResult)obj).result;
                    } else {
                        // Maps boot state to a code. A new user gives "1"; otherwise a first
                        // install gives "2"; every other launch gives "3". isNewUser is checked
                        // first, so a user who is both new and on a first install gets "1".
                        return BaseApplication.instance().isNewUser ? "1" : (BaseApplication.instance().firstInstall ? "2" : "3");
                    }
                }

                public int installHotfix(String patchPkgName, String patchPkgVersion, InputStream patchInputStream) {
                    Object obj = PatchProxy.proxy(new Object[]{patchPkgName, patchPkgVersion, patchInputStream}, this, changeQuickRedirect, false, 44, new Class[]{String.class, String.class, InputStream.class});
                    if (((PatchProxyResult)obj).isSupported) {
                        return (Integer)((PatchProxyResult)obj).result;
                    } else {
                        // Returns the HotfixEngineV2.runPatch result code unchanged to the package
                        // installer.
                        int patchResult = HotfixEngineV2.getInstance().runPatch(patchPkgName, patchPkgVersion, patchInputStream);
                        return patchResult;
                    }
                }

                public boolean ignoreDiffToast() {
                    return false;
                }
            };
            PackageConfig.init(installProvider);
        }
    }

    /**
     * Works only in the main process. It sets up HotfixEngineV2 with a supplier that wraps each
     * patch in a JavaLoaderPatchItem. On the first boot of this package it clears obsolete
     * patches; on every later boot it runs all stored patches.
     */
    public static void initHotfix(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 42, new Class[]{Context.class}).isSupported) {
            if (AppInfoUtil.isMainProcess(context)) {
                HotfixEngineV2 hotfixEngine = HotfixEngineV2.getInstance();
                HotfixEngineV2.PatchSupplier patchSupplier = new HotfixEngineV2.PatchSupplier() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public IPatch get(String patchId, File patchFile, InputStream inputStream) throws IOException {
                        Object obj = PatchProxy.proxy(new Object[]{patchId, patchFile, inputStream}, this, changeQuickRedirect, false, 74, new Class[]{String.class, File.class, InputStream.class});
                        return ((PatchProxyResult)obj).isSupported ? (IPatch)((PatchProxyResult)obj).result : new JavaLoaderPatchItem(patchId, patchFile, inputStream);
                    }
                };
                // The supplier must be set before clearObsoletePatches or runAllPatches, because
                // the engine builds each IPatch through it.
                hotfixEngine.setup(patchSupplier);
                // On the first boot of a package, stored patches are cleared instead of run, so
                // the same launch never does both.
                if (AppBootUtil.isFirstBootForThisPackage()) {
                    HotfixEngineV2.getInstance().clearObsoletePatches();
                } else {
                    Tick.start("runAllPatches");
                    HotfixEngineV2.getInstance().runAllPatches();
                    Tick.end();
                }

            }
        }
    }

    /**
     * Reads the WeChatUtil app id and the ALIPAY_SCHEME manifest meta-data, logs both, and sends
     * them to "payment/init" with APP_ID, which initFoundation must already have set.
     */
    private static void initPay(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 38, new Class[]{Context.class}).isSupported) {
            String wxAppId = WeChatUtil.getWxAppId();
            String alipayScheme = CommonUtils.getMetaData(FoundationContextHolder.getApplication(), "ALIPAY_SCHEME");
            LogUtil.d("initPay", "wxAppId: " + wxAppId + "  alipayScheme: " + alipayScheme);

            Bus.callData(context, "payment/init", ConfigConstantsHolder.APP_ID, wxAppId, alipayScheme);
        }
    }

    /**
     * Configures CTUIWatch with the activity base classes it watches, a blacklist and a result
     * callback, plus a provider for the JS used in WebView pages. Any Exception is printed and
     * swallowed, so the watcher may stay unset while startup goes on.
     */
    private static void initUIWatch(Application application) {

        if (PatchProxy.proxy(new Object[]{application}, null, changeQuickRedirect, true, 41, new Class[]{Application.class}).isSupported) {
            return;
        }
        try {
            CTUIWatch.CTUIWatchConfigBuilder builder = new CTUIWatch.CTUIWatchConfigBuilder();
            builder.addCrnBaseClass(CRNBaseActivity.class);
            builder.addH5BaseClass(H5Container.class);
            // Written with its full name because a class with the same simple name, H5Container,
            // is imported from another package.
            builder.addH5BaseClass(ctrip.android.view.h5v2.view.H5Container.class);
            builder.addH5BaseClass(CFH5ContainerV2.class);
            builder.addH5BaseClass(H5PreRender.class);
            builder.addH5BaseClass(CFHyWebActivityV2.class);
            // Debug mode follows LogUtil.xlgEnabled, the same flag that controls the debug toast
            // in the callback below.
            builder.setDEBUG(LogUtil.xlgEnabled());
            // Activities left out of watching, listed by fully qualified class name. Because they
            // are strings, the classes do not need to be present on the classpath, and a name that
            // matches no activity has no effect.
            HashSet<String> blackList = new HashSet<>();
            blackList.add("sdk.meizu.auth.ui.AuthActivity");
            blackList.add("com.mirazo.sdk.ui.activity.AuthActivity");
            blackList.add("ctrip.android.oauth.component.CtripWebSdkBrowser");
            blackList.add("com.lantalio.faceverify.ui.DetectActivity");
            blackList.add("com.lantalio.faceverify.web.WebActivity");
            blackList.add("com.lantalio.atom.meglive.qmpcamera.activity.IDCameraActivity");
            blackList.add("ctrip.android.finance.camera.CustomCameraActivity");
            blackList.add("ctrip.android.finance.cameraV2.CustomCameraActivityNew");
            blackList.add("com.tencent.cloud.huiyansdkface.facelight.ui.FaceVerifyActivity");
            blackList.add("com.megvii.lv5.sdk.detect.action.ActionLivenessActivity");
            blackList.add("com.megvii.lv5.sdk.detect.color.FlashLivenessActivity");
            blackList.add("com.megvii.lv5.sdk.detect.actionflash.ActionFlashLivenessActivity");
            blackList.add("com.megvii.lv5.sdk.detect.distance.DistanceFlashDetectActivity");
            builder.setWatchBlackList(blackList);
            CTUIWatch.getInstance().init(application, builder.build(), new WatchCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void startCheck() {
                }

                public void callback(WatchEntry watchEntry) {
                    if (!PatchProxy.proxy(new Object[]{watchEntry}, this, changeQuickRedirect, false, 59, new Class[]{WatchEntry.class}).isSupported) {
                        // Shows a toast only for entries with an empty error type, and only when
                        // xlg logging is enabled. Null entries and failed checks are ignored.
                        if (watchEntry != null && TextUtils.isEmpty(watchEntry.getErrorType()) && LogUtil.xlgEnabled()) {
                            // Adds the offset to the elapsed time and divides by 1000. For
                            // example, start 1000, finish 2500 and offset 300 give (2500 − 1000 +
                            // 300) / 1000 = 1.8 seconds.
                            float seconds = (float)(watchEntry.getFinishTime() - watchEntry.getStartTime() + watchEntry.getTimeOffset()) * 1.0F / 1000.0F;
                            ToastMaker.showDebugToast(watchEntry.getPageType() + "页面显示时间：" + seconds + "秒,检测了" + watchEntry.getCheckTimes() + "次");
                        }

                    }
                }
            });

            CTUIWatch.getInstance().setUIWatchJsProvider(new WebviewWatchExecutor.UIWatchJSProvider() {
                public static ChangeQuickRedirect changeQuickRedirect;

                // Installs the h5_common package, then reads uiwatch.js from its module directory.
                // Returns null if the file is missing after the install.
                public String getUIWatchJS() {
                    Object obj = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60, new Class[0]);
                    if (((PatchProxyResult)obj).isSupported) {
                        return (String)((PatchProxyResult)obj).result;
                    } else {
                        // Runs on every call, before the path is built, so the script is looked
                        // for only after the install step.
                        PackageInstallManager.installPackageForProduct("h5_common");
                        String scriptPath = PackageUtil.getHybridModuleDirectoryPath("h5_common") + "/uiwatch.js";
                        File scriptFile = new File(scriptPath);
                        if (scriptFile.exists()) {
                            return FileUtil.file2String(scriptFile);
                        }

                        return null;
                    }
                }
            });
        } catch (Exception e) {
            // Prints the stack trace and returns normally; base classes and the callback
            // registered before the failure stay registered.
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON handed to CTLocationUtil in initLocation from ConfigConstantsHolder fields,
     * the client id, the Android id and a fixed language code. A new object is built on each call.
     */
    private static JSONObject buildCommonParams() {
        Object obj = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37, new Class[0]);
        if (((PatchProxyResult)obj).isSupported) {
            return (JSONObject)((PatchProxyResult)obj).result;
        } else {
            JSONObject params = new JSONObject();

            try {
                params.put("syscode", ConfigConstantsHolder.SYSTEMCODE);
                params.put("lang", "01");
                // org.json's put removes the key when the value is null, so a missing client id or
                // Android id means that key is left out instead of being set to null.
                params.put("cid", ClientID.getClientID());
                params.put("ctok", DeviceUtil.getAndroidID());
                params.put("cver", ConfigConstantsHolder.INNER_VERSION);
                params.put("sid", ConfigConstantsHolder.SOURCEID);
            } catch (Exception e) {
                // A failing put only prints its trace, so the object is returned with just the
                // keys added before the failure.
                e.printStackTrace();
            }

            return params;
        }
    }

}
