/*
 * Configures the CRN React Native runtime for the app. init() hands CRNConfig three configs: a
 * context config, a UI config and a router config. It then installs an action logger, the core
 * plugins, an activity page-ID provider, and the image URL and image-inspect handlers. The context
 * config supplies extra plugins, native modules, view managers and lifecycle shadows, and building
 * the view managers triggers setupKeyboardProviders. That method installs the keyboard dialog
 * provider and the image resource handler only once, guarded by a static flag. Many methods first
 * ask PatchProxy and, when it reports the call as supported, return its result instead of running
 * their own body.
 */
package app.crn.setup;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.elvalio.atom.crn.env.CRNFinanceAppEnv;
import com.elvalio.atom.crn.module.TurboModuleRegistrar;
import com.elvalio.atom.crn.plugin.CRNCFCookiePlugin;
import com.elvalio.atom.crn.plugin.CRNPersonalRecommendPlugin;
import com.elvalio.atom.crn.plugin.CRNTabPlugin;
import com.elvalio.atom.crn.viewmanager.CRNEmptyStateViewV2Manager;
import com.elvalio.atom.crn.viewmanager.LottieAnimationViewManager;
import com.elvalio.atom.crn.views.picker.DateTimePickerManager;
import com.elvalio.base.R;
import com.elvalio.base.env.EnvConfig;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.BaseApplication;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardDialog;
import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardType;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.bus.Bus;
import ctrip.android.pay.common.plugin.CRNPayApplication;
import ctrip.android.pay.common.plugin.CRNPayPlugin;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.reactnative.CRNActivityShadow;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNFragmentShadow;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.IPageManager;
import ctrip.android.reactnative.bus.CRNBusObject;
import ctrip.android.reactnative.manager.CRNInstanceCacheManager;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.modules.NativeCRNHTTPClientModule;
import ctrip.android.reactnative.modules.NativeChannelModule;
import ctrip.android.reactnative.modules.NativeLoadingModule;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.android.reactnative.preloadv2.CRNBaseFragmentV2;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.tools.usecrash.LastPageChecker;
import ctrip.android.view.h5.util.H5Global;
import ctrip.base.component.CtripActivityResultManager;
import ctrip.business.crn.newmap.CRNMapModule;
import ctrip.business.crn.newmap.CRNMapPopupViewManager;
import ctrip.business.crn.newmap.CRNMapProxyViewManager;
import ctrip.business.crn.newmap.CRNMapProxyViewStyleHelperPlugin;
import ctrip.business.crn.newmap.CRNMapV3StyleHelperPlugin;
import ctrip.business.crn.newmap.CRNMapViewManager;
import ctrip.business.crn.newmap.CRNMapViewV3BizTypePlugin;
import ctrip.business.crnviews.calendar.CRNCtripCalendarManager;
import ctrip.business.crnviews.videoplayer.CRNVideoPlayerManager;
import ctrip.business.imageloader.CtripImageUrlHandle;
import ctrip.business.imageloader.imageinspect.ImageInspectUtils;
import ctrip.business.imageloader.util.ImageLoaderUrlTransUtil;
import ctrip.business.page.CtripPageManager;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.crn.image.CRNImageResourceHandler;
import ctrip.crn.image.CRNImageSizeCheckHandler;
import ctrip.crn.image.CRNImageUrlHandler;
import ctrip.crn.image.CRNResourceUriHelper;
import ctrip.crn.keyboard.CRNKeyboardDialog;
import ctrip.crn.keyboard.CRNKeyboardEditText;
import ctrip.crn.utils.CRNActionLogger;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;

import dialog.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import reactpackage.CRNExtPackage;

public class CRNInitializer2 {
    /**
     * PatchProxy handle passed to the proxy checks in this class's static methods. The nested and
     * anonymous classes below declare their own field of this name, which shadows this one inside
     * them.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set to true only as the last step of setupKeyboardProviders, and checked at its start. Later
     * calls, such as the one made each time view managers are built, therefore return at once.
     */
    private static boolean keyboardProvidersInitialized = false;

    /**
     * Package-level bridge to the private createPaymentKeyboard, so the keyboard provider built in
     * setupKeyboardProviders can reach it. It returns null when the bus supplies no payment
     * dialog, which makes that provider build its default keyboard instead.
     */
    static Dialog getPaymentDialog(final CRNKeyboardEditText keyboardEditText, final CRNKeyboardDialog.OnVisiableListener listener) {
        return createPaymentKeyboard(keyboardEditText, listener);
    }

    /**
     * Package-level bridge to the private resolveContext; the keyboard provider uses it to choose
     * the Context the default keyboard dialog is built with.
     */
    static Context getActivityContext(final CRNKeyboardEditText editText) {
        return resolveContext(editText);
    }

    /**
     * image Inspect 配置
     */
    private static void setupImageInspect() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 217, new Class[0]).isSupported) {
            return;
        }
        try {
            // A missing config model, or a model without JSON, returns before anything is written,
            // so CRNResourceUriHelper's image-inspect settings stay as they were.
            CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("ImageInspect");
            if (mobileConfigModelByCategory == null) {
                return;
            }
            JSONObject configJSON = mobileConfigModelByCategory.configJSON();
            if (configJSON == null) {
                return;
            }
            // Absent keys fall back to a ratio of 2.0 and crn_open false. For example,
            // {"crn_open":true} opens inspection with ratio 2.0f, while {"ratio":3} alone turns
            // inspection off and the ratio is never applied.
            final double ratio= configJSON.optDouble("ratio", 2.0d);
            boolean crnOpen = configJSON.optBoolean("crn_open", false);
            // The open flag is written whenever a config JSON exists, so crn_open false actively
            // switches inspection off. The ratio and the size-check handler are installed only on
            // the true branch.
            CRNResourceUriHelper.setReactImageInspectOpen(crnOpen);
            if (crnOpen) {
                // The double is narrowed to float here and again in getMcdImageConfigRation, so
                // the helper and the handler report the same value.
                CRNResourceUriHelper.setMcdImageConfigRation((float)ratio);
                // The anonymous handler captures the final local ratio. A later change to the
                // remote config has no effect until setupImageInspect runs again and installs a
                // new handler.
                CRNResourceUriHelper.setCRNImageSizeCheckHandler(new CRNImageSizeCheckHandler() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean isNeedToLogCheckSize(String str, float f, String str2, int i, int i2, int i3, int i4) {
                        Object[] objArr = {str, new Float(f), str2, Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3), Integer.valueOf(i4)};
                        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
                        Class[] clsArr = {String.class, Float.TYPE, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE};
                        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 258, clsArr);
                        if (proxy.isSupported) {
                            return ((Boolean) proxy.result).booleanValue();
                        }
                        // The decision is left entirely to ImageInspectUtils; all seven arguments
                        // are passed through unchanged.
                        boolean needLog = ImageInspectUtils.isNeedToLogCRNCheckData(str, f, str2, i, i2, i3, i4);
                        return needLog;
                    }

                    @Override
                    public float getMcdImageConfigRation() {
                        return (float) ratio;
                    }

                    @Override
                    public boolean isReactImageSizeInspectOpen() {
                        // Constant true, because this handler is installed only when crn_open is
                        // true; inspection being off is expressed by not installing it.
                        return true;
                    }
                });
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Prefers the current activity when the edit text lives in a React context.
     */
    private static Context resolveContext(final CRNKeyboardEditText keyboardEditText) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{keyboardEditText}, null, changeQuickRedirect, true, 219, new Class[]{CRNKeyboardEditText.class});
        if (proxy.isSupported) {
            return (Context) proxy.result;
        }
        // A React Native view's context can be the ReactContext wrapper rather than an Activity.
        // Showing a dialog needs an activity window, so the current activity is taken when the
        // wrapper has one.
        Context context = keyboardEditText.getContext();
        if (context instanceof ReactContext) {
            context = ((ReactContext) context).getCurrentActivity();
        }
        // getCurrentActivity may return null when no activity is attached. The view's own context
        // is then returned, so the result is null only if the view's context is.
        return context != null ? context : keyboardEditText.getContext();
    }

    /**
     * Wires the app into CRN in a fixed sequence: the three CRNConfig sections first, then the
     * action logger, core plugins, page-ID provider and image handlers. There is no guard flag
     * here, so each call builds and installs new handler instances.
     */
    public static void init() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 216, new Class[0]).isSupported) {
            return;
        }
        // The context config answers CRN's questions about the host: application and current
        // activity, extra plugins, modules and view managers, instance reuse, environment and
        // feature flags. checkToSetCookie, logMarketPagePerformance and sendLoadFailFeedback have
        // empty bodies.
        CRNConfig.init(
            new CRNConfig.CRNContextConfig() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public void checkToSetCookie() {
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public void correctCurrentActivity(CtripBaseActivity ctripBaseActivity) {
                    if (PatchProxy.proxy(new Object[]{ctripBaseActivity}, this, changeQuickRedirect, false, 239, new Class[]{CtripBaseActivity.class}).isSupported) {
                        return;
                    }
                    // Both the application and FoundationContextHolder are updated, so code
                    // reading either source sees the same corrected activity.
                    BaseApplication.instance().setCurrentActivity(ctripBaseActivity);
                    FoundationContextHolder.correctCurrentActivity(ctripBaseActivity);
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public boolean disableDebugIconForAutoTest(Activity activity) {
                    return false;
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public Application getApplication() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 234, new Class[0]);
                    return proxy.isSupported ? (Application) proxy.result : FoundationContextHolder.getApplication();
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public CRNActivityShadow getCRNActivityShadow() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 233, new Class[0]);
                    // A new shadow is built on every call. The shadow classes hold no instance
                    // fields, so separate instances behave identically.
                    return proxy.isSupported ? (CRNActivityShadow) proxy.result : new CRNActivityLifecycleShadow();
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public CRNFragmentShadow getCRNFragmentShadow() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 238, new Class[0]);
                    return proxy.isSupported ? (CRNFragmentShadow) proxy.result : new CRNFragmentLifecycleShadow();
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public NativeCRNHTTPClientModule.CRNNetworkHook getCRNNetworkHook() {
                    return null;
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public NativeChannelModule.ChannelInfo getChannelInfo() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 236, new Class[0]);
                    if (proxy.isSupported) {
                        return (NativeChannelModule.ChannelInfo) proxy.result;
                    }
                    // Only sourceId is filled in from AppInfoConfig; the other ChannelInfo fields
                    // keep their defaults.
                    NativeChannelModule.ChannelInfo channelInfo = new NativeChannelModule.ChannelInfo();
                    channelInfo.sourceId = AppInfoConfig.getSourceId();
                    return channelInfo;
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public Activity getCurrentActivity() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 235, new Class[0]);
                    return proxy.isSupported ? (Activity) proxy.result : FoundationContextHolder.getCurrentActivity();
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public Map<String, String> getDeviceInfo() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 237, new Class[0]);
                    return proxy.isSupported ? (Map) proxy.result : DeviceInfoUtil.getDeviceInfoMap();
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public List<CRNPlugin> getExtCRNPlugins() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 227, new Class[0]);
                    if (proxy.isSupported) {
                        return (List) proxy.result;
                    }
                    // Ten plugins, added in this order. The last two are looked up on the bus by
                    // string key at runtime, and the cast makes a non-null bus result that is not
                    // a CRNPlugin throw ClassCastException here.
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(new CRNCFCookiePlugin());
                    arrayList.add(new CRNTabPlugin());
                    arrayList.add(new CRNMapProxyViewStyleHelperPlugin());
                    arrayList.add(new CRNMapV3StyleHelperPlugin());
                    arrayList.add(new CRNMapViewV3BizTypePlugin());
                    arrayList.add(new CRNPersonalRecommendPlugin());
                    arrayList.add(new CRNPayPlugin());
                    arrayList.add(new CRNMapModule());
                    arrayList.add((CRNPlugin) Bus.callData(FoundationContextHolder.getContext(), "userCenter/GET_LOGIN_PLUGIN"));
                    arrayList.add((CRNPlugin) Bus.callData(FoundationContextHolder.getContext(), "userCenter/GET_QUICK_LOGIN_PLUGIN"));
                    return arrayList;
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public List<NativeModule> getExtNativeModules(ReactApplicationContext reactApplicationContext) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{reactApplicationContext}, this, changeQuickRedirect, false, 228, new Class[]{ReactApplicationContext.class});
                    // Arrays.asList gives a fixed-size list of two modules, created fresh for each
                    // ReactApplicationContext passed in.
                    return proxy.isSupported ? (List) proxy.result : Arrays.asList(new CRNFinanceAppEnv(reactApplicationContext), new CRNPayApplication(reactApplicationContext));
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public List<ReactPackage> getExtReactPackages() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 230, new Class[0]);
                    return proxy.isSupported ? (List) proxy.result : Arrays.asList(new CRNExtPackage());
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public List<ViewManager> getExtViewManagers(ReactApplicationContext reactApplicationContext) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{reactApplicationContext}, this, changeQuickRedirect, false, 229, new Class[]{ReactApplicationContext.class});
                    if (proxy.isSupported) {
                        return (List) proxy.result;
                    }
                    // Building the view managers is what first installs the keyboard dialog
                    // provider and the image resource handler. After the first run, the static
                    // flag makes this call a no-op.
                    CRNInitializer2.setupKeyboardProviders();
                    // Copied into an ArrayList because a list from Arrays.asList is fixed-size,
                    // and the add below would throw UnsupportedOperationException.
                    ArrayList arrayList = new ArrayList(Arrays.asList(
                            new CRNCtripCalendarManager(),
                            new CRNMapProxyViewManager(),
                            new CRNMapPopupViewManager(),
                            new CRNMapViewManager(),
                            new CRNEmptyStateViewV2Manager(),
                            new CRNVideoPlayerManager(),
                            new LottieAnimationViewManager(),
                            new DateTimePickerManager()
                    ));
                    // The view manager behind the "userCenter/GET_SPWD_VIEW" key is appended only
                    // when the bus returns one. Otherwise the eight managers above are returned.
                    SimpleViewManager simpleViewManager = (SimpleViewManager) Bus.callData(FoundationContextHolder.getContext(), "userCenter/GET_SPWD_VIEW", new Object[0]);
                    if (simpleViewManager != null) {
                        LogUtil.d("CRNInit", "spwdView is not null" + simpleViewManager.getName());
                        arrayList.add(simpleViewManager);
                    }
                    return arrayList;
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public CRNInstanceCacheManager.ReuseInstanceConfig getReuseInstanceConfig() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 231, new Class[0]);
                    if (proxy.isSupported) {
                        return (CRNInstanceCacheManager.ReuseInstanceConfig) proxy.result;
                    }
                    try {
                        // The config content is parsed into ReuseInstanceConfig. The method
                        // returns null when the category is absent or when parsing throws, because
                        // the Throwable is swallowed.
                        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("CRNReuseInstaceSwitch");
                        if (mobileConfigModelByCategory != null) {
                            return (CRNInstanceCacheManager.ReuseInstanceConfig) JsonUtils.parse(mobileConfigModelByCategory.configContent,
                                CRNInstanceCacheManager.ReuseInstanceConfig.class);
                        }
                    } catch (Throwable th) {
                    }
                    return null;
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public String getSubEnv() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 232, new Class[0]);
                    // The sub-environment comes from the developer environment setting.
                    return proxy.isSupported ? (String) proxy.result : EnvConfig.getDevEnvSetting().getSubEnv();
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public boolean hasResumedActivity() {
                    return false;
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public boolean ignoreSoLibLoadFailed() {
                    return false;
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public boolean isAutoTestConfig() {
                    return false;
                }

                // Reports the config as ready without any check. Together with the false answers
                // around it, this leaves auto-test mode, synchronous script loading, ignoring .so
                // load failures and debug-icon suppression all off.
                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public boolean isCRNConfigReady() {
                    return true;
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public void logMarketPagePerformance(String str, String str2, Map<String, String> map) {
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public boolean needHookResource() {
                    return true;
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public void registerBusinessTurboModule() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 240, new Class[0]).isSupported) {
                        return;
                    }
                    // Business TurboModules are registered only when CRN invokes this hook.
                    TurboModuleRegistrar.registerTurboModules();
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public String renderABType() {
                    return "";
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public void sendLoadFailFeedback(String str, String str2, String str3, String str4, String str5) {
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public boolean syncLoadScript() {
                    return false;
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNContextConfig
                public boolean blockUBTLogByProductName(Map<String, ?> map) {
                    return false;
                }
            },
            new CRNConfig.CRNUIConfig() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public void clearMaskAndDialogs(Activity activity) {
                    if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 244, new Class[]{Activity.class}).isSupported) {
                        return;
                    }
                    // Clears every ProgressDialogHelper mask and dialog tied to this activity,
                    // without regard to which show call created it.
                    ProgressDialogHelper.clearForActivity(activity);
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public int getCRNActivityLayoutResId() {
                    return R.layout.rn_activity_common;
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public int getCRNFragmentLayoutResId() {
                    return R.layout.crn_fragment_layout;
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public String getCRNKeyboardInputFinishText() {
                    return "完成";
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public int getCRNLoadingViewResId() {
                    return R.layout.crn_loading_view_layout;
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public String getLoadingFailFeedbackText() {
                    // No feedback text is supplied for the load-failure view.
                    return null;
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public String getLoadingFailedText() {
                    return "加载未成功";
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public String getLoadingText() {
                    return "努力加载中...";
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public String getRetryText() {
                    return "重试";
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public String getToastPermissionMsg() {
                    return "您已关闭了System_Alert_window访问权限，为了保证功能的正常使用，请前往系统设置页面开启";
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public void hideIconView(Activity activity, String str, ReadableMap readableMap, Callback callback) {
                    if (PatchProxy.proxy(new Object[]{activity, str, readableMap, callback}, this, changeQuickRedirect, false, 246, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
                        return;
                    }
                    // Paired with showIconView: both use ProgressDialogHelper's modeless dialog
                    // and pass the tag, params and callback through.
                    ProgressDialogHelper.dismissModelessDialog(activity, str, readableMap, callback);
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public void hideIconicLoadingV2(Activity activity, String str, ReadableMap readableMap, Callback callback) {
                    if (PatchProxy.proxy(new Object[]{activity, str, readableMap, callback}, this, changeQuickRedirect, false, 248, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
                        return;
                    }
                    // Only the activity is passed on; the tag, params and callback are dropped,
                    // and the activity's progress dialog is dismissed. It pairs with
                    // showIconicLoadingV2, which shows a clickable progress.
                    ProgressDialogHelper.dismissProgressDialog(activity);
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public void hideMaskView(Activity activity, String str, ReadableMap readableMap, Callback callback) {
                    if (PatchProxy.proxy(new Object[]{activity, str, readableMap, callback}, this, changeQuickRedirect, false, 243, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
                        return;
                    }
                    // Pairs with showMaskView, which calls showProgress; dismissAndResetProgress
                    // closes that progress for the activity.
                    ProgressDialogHelper.dismissAndResetProgress(activity);
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public void onShowError(Context context) {
                    if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 241, new Class[]{Context.class}).isSupported) {
                        return;
                    }
                    // Only Activity contexts are reported; any other context, or null, is ignored.
                    if (context != null && (context instanceof Activity)) {
                        try {
                            // The "RN" test is case-sensitive and runs first. For example, a class
                            // named CRNBaseActivity goes to crnErrorCallback, while H5Container is
                            // lowercased to h5container and goes to h5ErrorCallback; a name
                            // containing both "RN" and "hybrid" takes the RN branch.
                            if (context.getClass().getName().contains("RN")) {
                                CTUIWatch.getInstance().crnErrorCallback((Activity) context);
                            } else if (RNUtils.toLowerCase(context.getClass().getName())
                                    .contains("h5") || RNUtils.toLowerCase(context.getClass().getName()).contains("hybrid")) {
                                CTUIWatch.getInstance().h5ErrorCallback((Activity) context);
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public void showIconView(Activity activity, String str, ReadableMap readableMap, Callback callback) {
                    if (PatchProxy.proxy(new Object[]{activity, str, readableMap, callback}, this, changeQuickRedirect, false, 245, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
                        return;
                    }
                    ProgressDialogHelper.showModelessDialog(activity, str, readableMap, callback);
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public void showIconicLoadingV2(Activity activity, NativeLoadingModule.ProgressParams progressParams, NativeLoadingModule.OnMaskBackCallback onMaskBackCallback) {
                    if (PatchProxy.proxy(new Object[]{activity, progressParams, onMaskBackCallback}, this, changeQuickRedirect, false, 247, new Class[]{Activity.class, NativeLoadingModule.ProgressParams.class, NativeLoadingModule.OnMaskBackCallback.class}).isSupported) {
                        return;
                    }
                    ProgressDialogHelper.showClickableProgress(activity, progressParams, onMaskBackCallback);
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNUIConfig
                public void showMaskView(Activity activity, NativeLoadingModule.ProgressParams progressParams, NativeLoadingModule.OnMaskBackCallback onMaskBackCallback) {
                    if (PatchProxy.proxy(new Object[]{activity, progressParams, onMaskBackCallback}, this, changeQuickRedirect, false, 242, new Class[]{Activity.class, NativeLoadingModule.ProgressParams.class, NativeLoadingModule.OnMaskBackCallback.class}).isSupported) {
                        return;
                    }
                    ProgressDialogHelper.showProgress(activity, progressParams, onMaskBackCallback);
                }
            },
            new CRNConfig.CRNRouterConfig() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // ctrip.android.reactnative.CRNConfig.CRNRouterConfig
                public void gotoHome(Activity activity) {
                    if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 252, new Class[]{Activity.class}).isSupported) {
                        return;
                    }
                    Intent intent = new Intent();
                    // The home activity is named by a class-name string, so it is resolved only
                    // when the intent is started; the passed activity is not used.
                    intent.setClassName(FoundationContextHolder.getContext(), "com.elvalio.atom.home.activity.UCHomeActivity");
                    // The intent is started from the application context rather than an activity.
                    // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                    // non-activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FoundationContextHolder.getContext().startActivity(intent);
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNRouterConfig
                public void handleCRNProfile(Activity activity) {
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNRouterConfig
                public void logCRNPage(String str) {
                    if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 250, new Class[]{String.class}).isSupported) {
                        return;
                    }
                    // Stores the page URL in H5Global, where other code can read the currently
                    // visible CRN view.
                    H5Global.setGlobalVisiableCRNViewURL(str);
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNRouterConfig
                public boolean openUrl(Context context, String str, String str2) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, str, str2}, this, changeQuickRedirect, false, 251, new Class[]{Context.class, String.class, String.class});
                    if (proxy.isSupported) {
                        return ((Boolean) proxy.result).booleanValue();
                    }
                    // The router call's outcome is not inspected; this method returns false after
                    // it.
                    CTRouter.openUri(context, str, str2);
                    return false;
                }

                @Override // ctrip.android.reactnative.CRNConfig.CRNRouterConfig
                public IPageManager getPageManager() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 249, new Class[0]);
                    // Page management is delegated to the CtripPageManager singleton.
                    return proxy.isSupported ? (IPageManager) proxy.result : CtripPageManager.instance();
                }
            }
        );
        // The action logger sends CRN's traces and metrics to UBTLogUtil and reads page info from
        // UBTLogPrivateUtil.
        CRNActionLogger.setCrnActionLoggerImpl(new CRNActionLogger.CRNActionLoggerImpl() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.crn.utils.CRNActionLogger.CRNActionLoggerImpl
            public Map<String, String> getUBTPageInfo() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 256, new Class[0]);
                return proxy.isSupported ? (Map) proxy.result : UBTLogPrivateUtil.getCurrentPageInfo();
            }

            @Override // ctrip.crn.utils.CRNActionLogger.CRNActionLoggerImpl
            public void logDevTrace(String str, Map<String, Object> map) {
                if (PatchProxy.proxy(new Object[]{str, map}, this, changeQuickRedirect, false, 254, new Class[]{String.class, Map.class}).isSupported) {
                    return;
                }
                UBTLogUtil.logDevTrace(str, map);
            }

            @Override // ctrip.crn.utils.CRNActionLogger.CRNActionLoggerImpl
            public void logMetrics(String str, Map<String, Object> map) {
                if (PatchProxy.proxy(new Object[]{str, map}, this, changeQuickRedirect, false, 253, new Class[]{String.class, Map.class}).isSupported) {
                    return;
                }
                // Counting metric: each call records the value 1, while logNumberMetrics below
                // records the caller's value.
                UBTLogUtil.logMetric(str, 1, map);
            }

            @Override // ctrip.crn.utils.CRNActionLogger.CRNActionLoggerImpl
            public void logNumberMetrics(String str, double d, Map<String, Object> map) {
                if (PatchProxy.proxy(new Object[]{str, new Double(d), map}, this, changeQuickRedirect, false, 255, new Class[]{String.class, Double.TYPE, Map.class}).isSupported) {
                    return;
                }
                UBTLogUtil.logMetric(str, Double.valueOf(d), map);
            }
        });
        // Core plugins from CRNProvider are registered after the configs are in place; the extra
        // plugins are supplied separately through getExtCRNPlugins.
        CRNPluginManager.get().registCorePulgins(CRNProvider.providePlugins());
        // The page ID reported for an activity is its CRN product name. For example, a
        // CRNBaseActivity whose CRNURL has a product name gets that name, and any activity that is
        // not a CRNBaseActivity, or has no URL, gets null.
        FoundationContextHolder.setActivityPageIDProviders(new FoundationContextHolder.ActivityPageIDProvider() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.foundation.FoundationContextHolder.ActivityPageIDProvider
            public String getPageIDForActivity(Activity activity) {
                CRNURL crnUrl;
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 257, new Class[]{Activity.class});
                if (proxy.isSupported) {
                    return (String) proxy.result;
                }
                if (activity instanceof CRNBaseActivity) {
                    crnUrl = ((CRNBaseActivity) activity).getCRNURL();
                } else {
                    crnUrl = null;
                }
                if (crnUrl != null) {
                    return crnUrl.getProductName();
                }
                return null;
            }
        });
        CRNInstanceManager.isReactInstanceReady(null);
        ResourceDrawableIdHelper.setCRNLocalSourceHandler(null);
        CRNInstanceManager.hasCRNPage(null);
        // Both image hooks go onto CRNResourceUriHelper last. The URL handler is set
        // unconditionally; image inspect depends on remote config.
        setupImageUrlHandler();
        setupImageInspect();
    }

    /**
     * Activity lifecycle hook returned by getCRNActivityShadow. On resume it fills the UI-watch
     * entry with pre-render timings, URL and product name, and it forwards activity results to the
     * shared result manager.
     */
    public static class CRNActivityLifecycleShadow extends CRNActivityShadow {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * The private constructor limits creation to code inside CRNInitializer2, which in
         * practice means the context config's getCRNActivityShadow.
         */
        private CRNActivityLifecycleShadow() {
        }

        @Override // ctrip.android.reactnative.CRNActivityShadow
        public void onResume(CtripBaseActivity ctripBaseActivity) {
            CRNURL crnUrl = null;
            if (PatchProxy.proxy(new Object[]{ctripBaseActivity}, this, changeQuickRedirect, false, 261, new Class[]{CtripBaseActivity.class}).isSupported) {
                return;
            }
            // The base shadow runs first, then the watch entry is enriched.
            super.onResume(ctripBaseActivity);
            WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(ctripBaseActivity);
            // Activities without a CTUIWatch entry get no URL or timing data.
            if (watchEntry == null) {
                return;
            }
            if (ctripBaseActivity instanceof CRNBaseActivity) {
                CRNURL activityUrl = ((CRNBaseActivity) ctripBaseActivity).getCRNURL();
                long preRenderDelayMS = ((CRNBaseActivity) ctripBaseActivity).getPreRenderDelayMS();
                // Negative delays are not copied and the entry keeps its own value; a delay of 0
                // is copied.
                if (preRenderDelayMS >= 0) {
                    watchEntry.setPreRenderDelayMs(preRenderDelayMS);
                }
                long realPreRenderDelayMS = ((CRNBaseActivity) ctripBaseActivity).getRealPreRenderDelayMS();
                if (realPreRenderDelayMS >= 0) {
                    watchEntry.setRealPreRenderDelayMs(realPreRenderDelayMS);
                }
                crnUrl = activityUrl;
            } else if (ctripBaseActivity instanceof CRNBaseActivityV2) {
                // Same handling as the CRNBaseActivity branch for the V2 activity type, which
                // exposes the same getters.
                crnUrl = ((CRNBaseActivityV2) ctripBaseActivity).getCRNURL();
                long preRenderDelayMS2 = ((CRNBaseActivityV2) ctripBaseActivity).getPreRenderDelayMS();
                if (preRenderDelayMS2 >= 0) {
                    watchEntry.setPreRenderDelayMs(preRenderDelayMS2);
                }
                long realPreRenderDelayMS2 = ((CRNBaseActivityV2) ctripBaseActivity).getRealPreRenderDelayMS();
                if (realPreRenderDelayMS2 >= 0) {
                    watchEntry.setRealPreRenderDelayMs(realPreRenderDelayMS2);
                }
            }
            // Activities of neither type, or without a URL, are logged as the literal
            // "NULL-CRNURL" after wrapping.
            String wrapLogString = CtripURLUtil.wrapLogString(crnUrl == null ? "NULL-CRNURL" : crnUrl.getUrl());
            watchEntry.setUrl(wrapLogString);
            // The product name is set from the sandbox name derived from the URL only for
            // non-online URLs; for online HTTP URLs it is left unchanged.
            if (!CtripURLUtil.isOnlineHTTPURL(wrapLogString)) {
                watchEntry.setProductName(PackageFilePath.getSandboxNameByPageURL(wrapLogString));
            }
        }

        @Override // ctrip.android.reactnative.CRNActivityShadow
        public void onActivityResult(CtripBaseActivity ctripBaseActivity, int i, int i2, Intent intent) {
            Object[] objArr = {ctripBaseActivity, Integer.valueOf(i), Integer.valueOf(i2), intent};
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            Class[] clsArr = {CtripBaseActivity.class, Integer.TYPE, Integer.TYPE, Intent.class};
            if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 262, clsArr).isSupported) {
                return;
            }
            super.onActivityResult(ctripBaseActivity, i, i2, intent);
            // After the base shadow, results go to CtripActivityResultManager, which dispatches
            // them to callbacks registered there.
            CtripActivityResultManager.getInstance().onActivityResult(ctripBaseActivity, i, i2, intent);
        }
    }

    /**
     * Fragment lifecycle hook returned by getCRNFragmentShadow. It reports start and stop to
     * LastPageChecker and refreshes React Native's display metrics in magic-window mode.
     */
    public static class CRNFragmentLifecycleShadow extends CRNFragmentShadow {

        public static ChangeQuickRedirect changeQuickRedirect;

        private CRNFragmentLifecycleShadow() {
        }

        @Override // ctrip.android.reactnative.CRNFragmentShadow
        public void onStart(Fragment fragment) {
            if (PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, 263, new Class[]{Fragment.class}).isSupported) {
                return;
            }
            super.onStart(fragment);
            if (fragment instanceof CRNBaseFragment) {
                // The second argument labels the lifecycle stage; onStop below passes "onStop" for
                // the same fragment types.
                LastPageChecker.setupLastPageCheck((CRNBaseFragment) fragment, "onStart");
            } else if (fragment instanceof CRNBaseFragmentV2) {
                LastPageChecker.setupLastPageCheck((CRNBaseFragmentV2) fragment, "onStart");
            }
        }

        @Override // ctrip.android.reactnative.CRNFragmentShadow
        public void onStop(Fragment fragment) {
            if (PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, 264, new Class[]{Fragment.class}).isSupported) {
                return;
            }
            super.onStop(fragment);
            if (fragment instanceof CRNBaseFragment) {
                LastPageChecker.setupLastPageCheck((CRNBaseFragment) fragment, "onStop");
            } else if (fragment instanceof CRNBaseFragmentV2) {
                LastPageChecker.setupLastPageCheck((CRNBaseFragmentV2) fragment, "onStop");
            }
        }

        @Override // ctrip.android.reactnative.CRNFragmentShadow
        public void onCreateView(Fragment fragment) {
            if (PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, 265, new Class[]{Fragment.class}).isSupported) {
                return;
            }
            super.onCreateView(fragment);
            // In magic-window mode the app window differs from the full screen. The current
            // resource metrics are copied into DisplayMetricsHolder so React Native lays out
            // against them.
            if (DeviceInfoUtil.isInMagicWindowMode(FoundationContextHolder.getContext())) {
                DisplayMetrics displayMetrics = FoundationContextHolder.getContext().getResources().getDisplayMetrics();
                DisplayMetricsHolder.setWindowDisplayMetrics(displayMetrics);
                // Window and screen metrics are given the same values here, so both report the
                // window size.
                DisplayMetricsHolder.setScreenDisplayMetrics(displayMetrics);
            }
        }
    }

    /**
     * 设置图片加载实现
     **/
    private static void setupImageUrlHandler() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 218, new Class[0]).isSupported) {
            return;
        }
        // Both operations delegate to CtripImageUrlHandle: one reads a URL's query parameters into
        // a map, the other removes the UBT parameters named in the map from the URL.
        CRNResourceUriHelper.setCRNImageUrlHandler(new CRNImageUrlHandler() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.crn.image.CRNImageUrlHandler
            public HashMap<String, String> getUrlUBTDataToHashMap(String str) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 259, new Class[]{String.class});
                return proxy.isSupported ? (HashMap) proxy.result : CtripImageUrlHandle.convertUrlQueryToHashMap(str);
            }

            @Override // ctrip.crn.image.CRNImageUrlHandler
            public String deleteUBTQueryParamsInImageUrl(String str, Map<String, String> map) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, map}, this, changeQuickRedirect, false, 260, new Class[]{String.class, Map.class});
                return proxy.isSupported ? (String) proxy.result : CtripImageUrlHandle.deleteUBTQueryParamsInImageUrl(str, map);
            }
        });
    }

    /**
     * Public and idempotent. It installs the keyboard dialog provider, the image resource handler
     * and the bus plugins, and is safe to call from every getExtViewManagers invocation.
     */
    public static void setupKeyboardProviders() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 215, new Class[0]).isSupported || keyboardProvidersInitialized) {
            return;
        }
        // Tick.start and Tick.end bracket each installation step as a separately timed section.
        Tick.start("CRN-setKeyboardDialogProvider");
        CRNKeyboardEditText.setKeyboardDialogProvider(new CRNKeyboardEditText.KeyboardDialogProvider() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.crn.keyboard.CRNKeyboardEditText.KeyboardDialogProvider
            public Dialog initDialog(CRNKeyboardEditText keyboardEditText, View view, String str, List<String> list, CRNKeyboardDialog.OnVisiableListener onVisiableListener) {
                Object[] objArr = {keyboardEditText, view, str, list, onVisiableListener};
                ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
                Class[] clsArr = {CRNKeyboardEditText.class, View.class, String.class, List.class, CRNKeyboardDialog.OnVisiableListener.class};
                PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 221, clsArr);
                if (proxy.isSupported) {
                    return (Dialog) proxy.result;
                }
                // These defaults are used for unknown keyboard names and when no payment keyboard
                // is available.
                CtripKeyboardType ctripKeyboardType = CtripKeyboardType.SOFT_KEYBOARD_IDENTITY;
                int keyboardXmlResId = ctrip.android.basebusinessui.R.xml.common_symbols;
                int keyboardIndex;
                // The name must not be null, because a switch on a null String throws
                // NullPointerException. For example, "ctrip-decimal" maps to index 1 and "abc"
                // maps to -1.
                switch (str) {
                    case "ctrip-number":
                        keyboardIndex = 0;
                        break;
                    case "ctrip-decimal":
                        keyboardIndex = 1;
                        break;
                    case "ctrip-number-and-capital":
                        keyboardIndex = 2;
                        break;
                    case "ctrip-identity":
                        keyboardIndex = 3;
                        break;
                    case "ctrip-finance-payment":
                        keyboardIndex = 4;
                        break;
                    default:
                        keyboardIndex = -1;
                        break;
                }
                // Example: index 1 selects NUMBER_DOT with common_keyboard_num_dot. Index 4 may
                // return the payment dialog directly, and -1 keeps the symbol defaults.
                if (keyboardIndex == 0) {
                    ctripKeyboardType = CtripKeyboardType.NUMBER;
                    keyboardXmlResId = R.xml.common_keyboard_num;
                } else if (keyboardIndex == 1) {
                    ctripKeyboardType = CtripKeyboardType.NUMBER_DOT;
                    keyboardXmlResId = R.xml.common_keyboard_num_dot;
                } else if (keyboardIndex == 2) {
                    ctripKeyboardType = CtripKeyboardType.NUMBER_ABC;
                    keyboardXmlResId = R.xml.common_keyboard_num_abc;
                } else if (keyboardIndex == 3) {
                    ctripKeyboardType = CtripKeyboardType.NUMBER_X;
                    keyboardXmlResId = R.xml.common_keyboard_num_x;
                } else if (keyboardIndex == 4) {
                    // falls back to the default keyboard when no payment keyboard is provided
                    Dialog paymentDialog = CRNInitializer2.getPaymentDialog(keyboardEditText, onVisiableListener);
                    if (paymentDialog != null) {
                        return paymentDialog;
                    }
                }
                // The activity context from resolveContext lets the dialog attach a window even
                // when the edit text's context is a ReactContext.
                CtripKeyboardDialog ctripKeyboardDialog = new CtripKeyboardDialog(CRNInitializer2.getActivityContext(keyboardEditText), ctrip.android.basebusinessui.R.style.CtripKeyboardDialog, ctrip.android.basebusinessui.R.layout.common_keyboardview_layout, keyboardEditText, view, keyboardXmlResId, ctripKeyboardType, list);
                // Back presses and touches outside close the keyboard, which also reaches
                // onDismiss below.
                ctripKeyboardDialog.setCancelable(true);
                ctripKeyboardDialog.setCanceledOnTouchOutside(true);
                // Adapts the keyboard dialog's visibility callbacks to CRN's listener type, so the
                // caller is told when the keyboard shows and hides.
                ctripKeyboardDialog.setOnVisiableListener(new CtripKeyboardDialog.OnVisiableListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // ctrip.android.basebusiness.ui.keyboard.CtripKeyboardDialog.OnVisiableListener
                    public void onDismiss() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 223, new Class[0]).isSupported) {
                            return;
                        }
                        // The CRN listener is optional, so a null listener simply receives no
                        // callbacks.
                        CRNKeyboardDialog.OnVisiableListener visiableListener = onVisiableListener;
                        if (visiableListener != null) {
                            visiableListener.onDismiss();
                        }
                    }

                    @Override // ctrip.android.basebusiness.ui.keyboard.CtripKeyboardDialog.OnVisiableListener
                    public void onShow() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 222, new Class[0]).isSupported) {
                            return;
                        }
                        CRNKeyboardDialog.OnVisiableListener visiableListener = onVisiableListener;
                        if (visiableListener != null) {
                            visiableListener.onShow();
                        }
                    }
                });
                return ctripKeyboardDialog;
            }
        });
        Tick.end();
        // The image resource handler is timed as its own section, after the keyboard provider.
        Tick.start("CRN-seCRNImageResourceHandler");
        CRNResourceUriHelper.seCRNImageResourceHandler(new CRNImageResourceHandler() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.crn.image.CRNImageResourceHandler
            public Uri resolveUri(Uri uri, HashMap<String, String> hashMap) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uri, hashMap}, this, changeQuickRedirect, false, 226, new Class[]{Uri.class, HashMap.class});
                if (proxy.isSupported) {
                    return (Uri) proxy.result;
                }
                // A null URI is returned as null without any transformation.
                if (uri == null) {
                    return uri;
                }
                try {
                    String uriString = uri.toString();
                    // Any string starting with "http" passes, which includes "https". Other
                    // schemes such as file or resource URIs return null.
                    if (!uriString.startsWith("http") && !uriString.startsWith("https")) {
                        return null;
                    }
                    // The URL is rewritten by ImageLoaderUrlTransUtil using the parameter map and
                    // logged at error level before parsing.
                    String transformedUrl = ImageLoaderUrlTransUtil.transCRNImageUrl(uriString, hashMap);
                    LogUtil.e("CRNImage:" + transformedUrl);
                    return Uri.parse(transformedUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
        Tick.end();
        // Bus plugins are initialised last. The flag is set only after every step above succeeds,
        // so an exception leaves it false and the next call runs again.
        CRNBusObject.initPlugins();
        keyboardProvidersInitialized = true;
    }

    /**
     * Builds the payment keyboard dialog through the bus and makes it emit React Native keyboard
     * events, so JavaScript Keyboard listeners treat it like the system keyboard. It returns null
     * when the bus returns no Dialog.
     */
    private static Dialog createPaymentKeyboard(final CRNKeyboardEditText editText, final CRNKeyboardDialog.OnVisiableListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{editText, listener}, null, changeQuickRedirect, true, 220, new Class[]{CRNKeyboardEditText.class, CRNKeyboardDialog.OnVisiableListener.class});
        if (proxy.isSupported) {
            return (Dialog) proxy.result;
        }
        // The payment module receives the edit text's context and the edit text itself; the
        // context is also used to route the bus call.
        final Object callData = Bus.callData(editText.getContext(), "payment/initKeyboard", editText.getContext(), editText);
        // A null result, or any non-Dialog object, makes the caller fall back to the default
        // keyboard.
        if (callData == null || !(callData instanceof Dialog)) {
            return null;
        }
        final Dialog dialog = (Dialog) callData;
        // Like the default keyboard, this dialog closes on back press or an outside touch, and
        // both paths reach the dismiss listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.content.DialogInterface.OnDismissListener
            public void onDismiss(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 224, new Class[]{DialogInterface.class}).isSupported) {
                    return;
                }
                // The hide event reports zero width and height, easing "keyboard" and zero
                // duration, matching the shape of React Native's own keyboardDidHide payload.
                WritableMap eventParams = Arguments.createMap();
                WritableMap endCoordinates = Arguments.createMap();
                endCoordinates.putDouble("height", 0.0d);
                endCoordinates.putDouble("width", 0.0d);
                eventParams.putMap("endCoordinates", endCoordinates);
                eventParams.putString("easing", "keyboard");
                eventParams.putDouble("duration", 0.0d);
                // With no React context for the edit text, no event is emitted, but the listener
                // below is still notified.
                ReactContext reactContext = UIManagerHelper.getReactContext(editText);
                if (reactContext != null) {
                    ((DeviceEventManagerModule.RCTDeviceEventEmitter) reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)).emit("keyboardDidHide", eventParams);
                }
                CRNKeyboardDialog.OnVisiableListener onVisiableListener = listener;
                if (onVisiableListener != null) {
                    onVisiableListener.onDismiss();
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.content.DialogInterface.OnShowListener
            public void onShow(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 225, new Class[]{DialogInterface.class}).isSupported) {
                    return;
                }
                if (callData != null && (callData instanceof Dialog)) {
                    // Decor view sizes are in pixels and are converted to dp. For example, 1080 by
                    // 720 px at density 3.0 becomes width 360 and height 240.
                    int width = dialog.getWindow().getDecorView().getWidth();
                    int height = dialog.getWindow().getDecorView().getHeight();
                    WritableMap eventParams = Arguments.createMap();
                    WritableMap endCoordinates = Arguments.createMap();
                    endCoordinates.putDouble("height", PixelUtil.toDIPFromPixel(height));
                    endCoordinates.putDouble("width", PixelUtil.toDIPFromPixel(width));
                    eventParams.putMap("endCoordinates", endCoordinates);
                    eventParams.putString("easing", "keyboard");
                    eventParams.putDouble("duration", 0.0d);
                    ReactContext reactContext = UIManagerHelper.getReactContext(editText);
                    if (reactContext != null) {
                        ((DeviceEventManagerModule.RCTDeviceEventEmitter) reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)).emit("keyboardDidShow", eventParams);
                    }
                }
                // The CRN listener is notified after the JavaScript event, whether or not a React
                // context was found.
                CRNKeyboardDialog.OnVisiableListener onVisiableListener = listener;
                if (onVisiableListener != null) {
                    onVisiableListener.onShow();
                }
            }
        });
        // The caller receives the configured dialog, with its show and dismiss listeners attached.
        return dialog;
    }
}
