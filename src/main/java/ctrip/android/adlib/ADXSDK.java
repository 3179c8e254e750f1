/*
 * Static entry point of the ad SDK. init stores the context and settings in ADContextHolder, and
 * the setters change more holder flags. Most ad request methods then run check and hand a config
 * and callback to a native or splash ad manager. Banner, dialog, splash and timely splash requests
 * need init to have run first, because check tests ADContextHolder.isInit. Missing configs are
 * mostly replaced with default builder output. Splash manager results are mapped onto
 * AdResultCallBack: code 0 to onSuccess, code 1 to onEvent, and any other code to onFailed. Most
 * methods first offer the call to PatchProxy and return early when a patch handles it.
 */
package ctrip.android.adlib;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.filedownloader.utils.Precondition;
import ctrip.android.adlib.nativead.config.TripAdResult;
import ctrip.android.adlib.nativead.config.TripAdSdkBannerConfig;
import ctrip.android.adlib.nativead.config.TripAdSdkDialogConfig;
import ctrip.android.adlib.nativead.config.TripAdSdkSplashConfig;
import ctrip.android.adlib.nativead.config.TripSettingConfig;
import ctrip.android.adlib.nativead.listener.AdResultCallBack;
import ctrip.android.adlib.nativead.listener.SplashCallBack;
import ctrip.android.adlib.nativead.manager.SDKNativeAdManager;
import ctrip.android.adlib.nativead.manager.SDKSplashAdManager;
import ctrip.android.adlib.nativead.manager.SDKSplashAdManagerV2;
import ctrip.android.adlib.nativead.util.AdAppConfigUtil;
import ctrip.android.adlib.nativead.util.SdkSplashPreUtil;
import ctrip.android.adlib.nativead.view.AdNativeLayout;
import ctrip.android.adlib.nativead.view.TripAdSdkView;
import ctrip.android.adlib.util.ADContextHolder;
import ctrip.android.adlib.util.ADMonitorManager;
import ctrip.android.adlib.util.AdDeviceInfoUtil;
import ctrip.android.adlib.util.AdFileUtil;
import ctrip.android.adlib.util.AdWebViewUtil;

/**
 * sdk 主入口
 *
 */
public class ADXSDK {
    /**
     * Static hook that is passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * banner广告
     *
     * @param context
     * @param tripAdSdkBannerConfig
     * @param adResultCallBack
     */
    public static void getBannerAd(final Context context,
                                   final TripAdSdkBannerConfig tripAdSdkBannerConfig,
                                   final AdResultCallBack adResultCallBack) {
        // When a patch handles the call, isSupported is true and the body below is skipped; the
        // other methods open with the same pattern.
        if (PatchProxy.proxy(new Object[]{context, tripAdSdkBannerConfig, adResultCallBack}, null, changeQuickRedirect, true, 4842, new Class[]{Context.class, TripAdSdkBannerConfig.class, AdResultCallBack.class}).isSupported) {
            return;
        }
        // A null context ends the request silently, so adResultCallBack is never called and no
        // view is built.
        if (context == null) {
            return;
        }
        // Delegates with no fragment and isLink false; the AdNativeLayout that getSyncBannerAd
        // returns is dropped here, so the caller learns the outcome only through the callback.
        getSyncBannerAd(null, context, tripAdSdkBannerConfig, adResultCallBack, false);
    }

    /**
     * 启动页展示启动页
     *
     * @param context
     * @param adResultCallBack
     */
    public static void showSplashAd(Context context, final AdResultCallBack adResultCallBack) {
        if (PatchProxy.proxy(new Object[]{context, adResultCallBack}, null, changeQuickRedirect, true, 4848, new Class[]{Context.class, AdResultCallBack.class}).isSupported) {
            return;
        }
        // Passes a null config to the three-argument overload, which hands it to
        // SDKSplashAdManager.displaySplashAd without substituting a default.
        showSplashAd(context, null, adResultCallBack);
    }

    /**
     * 实时启动页展示
     *
     * @param context
     * @param tripAdSdkSplashConfig
     * @param adResultCallBack
     */
    public static void showTimelySplashAd(final Context context,
                                          final TripAdSdkSplashConfig tripAdSdkSplashConfig,
                                          final AdResultCallBack adResultCallBack) {
        if (PatchProxy.proxy(new Object[]{context, tripAdSdkSplashConfig, adResultCallBack}, null, changeQuickRedirect, true, 4851, new Class[]{Context.class, TripAdSdkSplashConfig.class, AdResultCallBack.class}).isSupported) {
            return;
        }
        // The false isLink flag is the only difference from showTimelyLinkSplashAd.
        showTimelySplashAd(context, tripAdSdkSplashConfig, adResultCallBack, false);
    }

    /**
     * fragment banner广告
     *
     * @param fragment
     * @param tripAdSdkBannerConfig
     * @param adResultCallBack
     */
    public static void getBannerAd(final Fragment fragment,
                                   final TripAdSdkBannerConfig tripAdSdkBannerConfig,
                                   final AdResultCallBack adResultCallBack) {
        if (PatchProxy.proxy(new Object[]{fragment, tripAdSdkBannerConfig, adResultCallBack}, null, changeQuickRedirect, true, 4843, new Class[]{Fragment.class, TripAdSdkBannerConfig.class, AdResultCallBack.class}).isSupported) {
            return;
        }
        // Only the fragment is null-checked here; getSyncBannerAd receives a null context on this
        // path.
        if (fragment == null) {
            return;
        }
        getSyncBannerAd(fragment, null, tripAdSdkBannerConfig, adResultCallBack, false);
    }

    /**
     * 启动页广告
     *
     * @param context
     * @param splashConfig
     */
    public static void showSplashAd(final Context context,
                                    final TripAdSdkSplashConfig splashConfig,
                                    final AdResultCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{context, splashConfig, callBack}, null, changeQuickRedirect, true, 4850, new Class[]{Context.class, TripAdSdkSplashConfig.class, AdResultCallBack.class}).isSupported) {
            return;
        }
        // check() passes a null context, so only the init flag and the stored holder context are
        // tested, not the Activity rule.
        check();
        // A new manager is made on every call, built with the same false argument that getSplashAd
        // uses.
        SDKSplashAdManager splashManager = new SDKSplashAdManager(false);
        splashManager.displaySplashAd(context, splashConfig, new SplashCallBack() {
            @Override
            public void callBack(int code, TripAdResult result, String msg) {
                if (PatchProxy.proxy(new Object[]{code, result, msg}, this, changeQuickRedirect, false, 4862, new Class[]{Integer.TYPE, TripAdResult.class, String.class}).isSupported) {
                    return;
                }
                if (callBack != null) {
                    // Code 0 delivers the result. Code 1 is forwarded as an event with a null
                    // tracking string and action. Any other code, for example 3, goes to onFailed
                    // with msg.
                    if (code == 0) {
                        callBack.onSuccess(result);
                    } else {
                        if (code == 1) {
                            callBack.onEvent(null, code, null);
                        } else {
                            callBack.onFailed(msg);
                        }
                    }
                }
            }


            @Override
            public void callShowBack(int code, String trackViewStr, String action) {
                if (PatchProxy.proxy(new Object[]{code, trackViewStr, action}, this, changeQuickRedirect, false, 4863, new Class[]{Integer.TYPE, String.class, String.class}).isSupported) {
                    return;
                }
                if (callBack != null) {
                    // Only codes 2 and 8 have their tracking string passed through
                    // ADMonitorManager.rePlaceTS before forwarding; the timely splash callbacks
                    // forward the string unchanged.
                    if (code == 2 || code == 8) {
                        trackViewStr = ADMonitorManager.getInstance().rePlaceTS(trackViewStr);
                    }
                    callBack.onEvent(trackViewStr, code, action);
                }

            }


        });
    }

    private static void showTimelySplashAd(final Context context,
                                           final TripAdSdkSplashConfig splashConfig,
                                           final AdResultCallBack callBack, boolean isLink) {
        if (PatchProxy.proxy(new Object[]{context, splashConfig, callBack, Byte.valueOf(isLink ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 4853, new Class[]{Context.class, TripAdSdkSplashConfig.class, AdResultCallBack.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Unlike check(), this passes the real context, so a non-null context that is not an
        // Activity fails the check; a null context skips that test.
        check(context);
        TripAdSdkSplashConfig tripAdSdkSplashConfig = splashConfig;
        // A null config becomes the default built config, so either manager below gets a non-null
        // config.
        if (tripAdSdkSplashConfig == null) {
            tripAdSdkSplashConfig = new TripAdSdkSplashConfig.Builder().build();
        }
        // The flag set through setSplashHomeShow picks the manager on each call: true uses
        // SDKSplashAdManagerV2, false uses SDKSplashAdManager.
        if (ADContextHolder.isSplashShowHome) {
            SDKSplashAdManagerV2 splashManager = new SDKSplashAdManagerV2();
            // A manager left in SdkSplashPreUtil is used instead of the one just created, which is
            // then discarded.
            if (SdkSplashPreUtil.sdkSplashAdManagerV2 != null) {
                splashManager = SdkSplashPreUtil.sdkSplashAdManagerV2;
            }
            splashManager.getTimelySplashAds(context, tripAdSdkSplashConfig, new SplashCallBack() {
                @Override
                public void callBack(int code, TripAdResult result, String msg) {
                    if (PatchProxy.proxy(new Object[]{code, result, msg}, this, changeQuickRedirect, false, 4864, new Class[]{Integer.TYPE, TripAdResult.class, String.class}).isSupported) {
                        return;
                    }
                    if (callBack != null) {
                        // Same code mapping as showSplashAd: 0 is success, 1 is an event, anything
                        // else is a failure.
                        if (code == 0) {
                            callBack.onSuccess(result);
                        } else {
                            if (code == 1) {
                                callBack.onEvent(null, code, null);
                            } else {
                                callBack.onFailed(msg);
                            }
                        }
                    }
                }

                @Override
                public void callShowBack(int code, String ts, String action) {
                    if (PatchProxy.proxy(new Object[]{code, ts, action}, this, changeQuickRedirect, false, 4865, new Class[]{Integer.TYPE, String.class, String.class}).isSupported) {
                        return;
                    }
                    if (callBack != null) {
                        // Every show event is forwarded with ts untouched, whatever its code.
                        callBack.onEvent(ts, code, action);
                    }
                }


            }, isLink);
        } else {
            SDKSplashAdManager splashManagerV2 = new SDKSplashAdManager();
            // When a pre-request was made, setPreSplashListener is called before
            // getTimelySplashAds, so it is already in place when the request starts.
            if (SdkSplashPreUtil.havePreRequest) {
                splashManagerV2.setPreSplashListener();
            }
            splashManagerV2.getTimelySplashAds(context, tripAdSdkSplashConfig, new SplashCallBack() {
                @Override
                public void callBack(int code, TripAdResult result, String msg) {
                    if (PatchProxy.proxy(new Object[]{code, result, msg}, this, changeQuickRedirect, false, 4866, new Class[]{Integer.TYPE, TripAdResult.class, String.class}).isSupported) {
                        return;
                    }
                    if (callBack != null) {
                        if (code == 0) {
                            callBack.onSuccess(result);
                        } else {
                            if (code == 1) {
                                callBack.onEvent(null, code, null);
                            } else {
                                callBack.onFailed(msg);
                            }
                        }
                    }
                }

                @Override
                public void callShowBack(int code, String ts, String action) {
                    if (PatchProxy.proxy(new Object[]{code, ts, action}, this, changeQuickRedirect, false, 4867, new Class[]{Integer.TYPE, String.class, String.class}).isSupported) {
                        return;
                    }
                    if (callBack != null) {
                        callBack.onEvent(ts, code, action);
                    }
                }
            }, isLink);
        }
    }

    /**
     * 链路内使用广告
     *
     * @param context
     * @param tripAdSdkBannerConfig
     * @param adResultCallBack
     */
    public static void getLinkBannerAd(final Context context, final TripAdSdkBannerConfig tripAdSdkBannerConfig, final AdResultCallBack adResultCallBack) {
        if (PatchProxy.proxy(new Object[]{context, tripAdSdkBannerConfig, adResultCallBack}, null, changeQuickRedirect, true, 4844, new Class[]{Context.class, TripAdSdkBannerConfig.class, AdResultCallBack.class}).isSupported) {
            return;
        }
        // A null context again returns without calling the callback; the true isLink flag is the
        // only difference from the Context overload of getBannerAd.
        if (context == null) {
            return;
        }
        getSyncBannerAd(null, context, tripAdSdkBannerConfig, adResultCallBack, true);
    }

    /**
     * 实时启动页展示
     *
     * @param context
     * @param tripAdSdkSplashConfig
     * @param adResultCallBack
     */
    public static void showTimelyLinkSplashAd(final Context context,
                                              final TripAdSdkSplashConfig tripAdSdkSplashConfig,
                                              final AdResultCallBack adResultCallBack) {
        if (PatchProxy.proxy(new Object[]{context, tripAdSdkSplashConfig, adResultCallBack}, null, changeQuickRedirect, true, 4852, new Class[]{Context.class, TripAdSdkSplashConfig.class, AdResultCallBack.class}).isSupported) {
            return;
        }
        // The true isLink flag is the only difference from showTimelySplashAd.
        showTimelySplashAd(context, tripAdSdkSplashConfig, adResultCallBack, true);
    }

    /**
     * activity dialog广告
     *
     * @param context
     * @param tripAdSdkDialogConfig
     * @param adResultCallBack
     */
    public static void getDialogAd(Context context,
                                   TripAdSdkDialogConfig tripAdSdkDialogConfig,
                                   AdResultCallBack adResultCallBack) {
        if (PatchProxy.proxy(new Object[]{context, tripAdSdkDialogConfig, adResultCallBack}, null, changeQuickRedirect, true, 4846, new Class[]{Context.class, TripAdSdkDialogConfig.class, AdResultCallBack.class}).isSupported) {
            return;
        }
        // Requires init, but the dialog context is not checked for null or for being an Activity
        // here.
        check();
        if (tripAdSdkDialogConfig == null) {
            tripAdSdkDialogConfig = new TripAdSdkDialogConfig.Builder().build();
        }
        // The manager is built with 2 here, while banners use 1.
        new SDKNativeAdManager(2).getInsetAd(context, tripAdSdkDialogConfig, adResultCallBack);
    }

    /**
     * Starts a timely splash pre-request with the given string and runs no init check.
     * showTimelySplashAd later reads SdkSplashPreUtil.sdkSplashAdManagerV2 and
     * SdkSplashPreUtil.havePreRequest.
     */
    public static void getPreTimelySplashAd(String stringExtra) {
        if (PatchProxy.proxy(new Object[]{stringExtra}, null, changeQuickRedirect, true, 4849, new Class[]{String.class}).isSupported) {
            return;
        }
        SdkSplashPreUtil.getPreTimelyRequest(stringExtra);
    }

    /**
     * 启动页原生广告
     *
     * @param tripAdSdkSplashConfig
     */
    public static void getSplashAd(TripAdSdkSplashConfig tripAdSdkSplashConfig) {
        if (PatchProxy.proxy(new Object[]{tripAdSdkSplashConfig}, null, changeQuickRedirect, true, 4847, new Class[]{TripAdSdkSplashConfig.class}).isSupported) {
            return;
        }
        // Requires init; the request takes no context or callback, so nothing reaches the caller
        // from here.
        check();
        if (tripAdSdkSplashConfig == null) {
            tripAdSdkSplashConfig = new TripAdSdkSplashConfig.Builder().build();
        }
        new SDKSplashAdManager(false).getSplashAds(tripAdSdkSplashConfig);
    }

    /**
     * Builds an AdNativeLayout from the given context, passes it to SDKNativeAdManager.getBannerAd
     * together with the callback and isLink, and returns that same view once the call returns.
     */
    public static TripAdSdkView getSyncBannerAd(Fragment fragment, Context context, TripAdSdkBannerConfig tripAdSdkBannerConfig, AdResultCallBack adResultCallBack, boolean isLink) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fragment, context, tripAdSdkBannerConfig, adResultCallBack, Byte.valueOf(isLink ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 4845, new Class[]{Fragment.class, Context.class, TripAdSdkBannerConfig.class, AdResultCallBack.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            // A patched call supplies its own view through proxyResult.result.
            return (TripAdSdkView) proxyResult.result;
        }
        // A null config is replaced with the default before check runs, so the manager never sees
        // a null config.
        if (tripAdSdkBannerConfig == null) {
            tripAdSdkBannerConfig = new TripAdSdkBannerConfig.Builder().build();
        }
        check();
        AdNativeLayout adSDKView = new AdNativeLayout(context);
        new SDKNativeAdManager(1).getBannerAd(context, adSDKView, tripAdSdkBannerConfig, adResultCallBack, isLink);
        return adSDKView;
    }

    /**
     * 初始化
     *
     * @param context       上下文
     * @param tripSettingConfig
     */
    public static void init(Context context, TripSettingConfig tripSettingConfig) {
        if (PatchProxy.proxy(new Object[]{context, tripSettingConfig}, null, changeQuickRedirect, true, 4841, new Class[]{Context.class, TripSettingConfig.class}).isSupported) {
            return;
        }
        // A null context throws IllegalArgumentException before any holder field changes, so a
        // failed init leaves isInit unset.
        if (context == null) {
            throw new IllegalArgumentException("adsdk context is null");
        }
        // isInit is the flag check tests. The context and config are stored as given, and the
        // config may be null.
        ADContextHolder.isInit = true;
        ADContextHolder.context = context;
        ADContextHolder.config = tripSettingConfig;
        // Runs only after the holder fields have been assigned.
        AdAppConfigUtil.getPackageInfo();

    }

    /**
     * Applies up to three tests. If the SDK is not initialised, it fails with the init message. If
     * it is initialised and the context is non-null but not an Activity, it fails with the
     * activity message. Finally, the stored holder context must be non-null.
     */
    private static void check(Context paramContext) {
        if (PatchProxy.proxy(new Object[]{paramContext}, null, changeQuickRedirect, true, 4855, new Class[]{Context.class}).isSupported) {
            return;
        } else if (!ADContextHolder.isInit) {
            Precondition.checkArgument(false, "ADXSDK must init first");
        } else {
            if (paramContext != null && !(paramContext instanceof Activity)) {
                Precondition.checkArgument(false, "context not activity");
            }
            Precondition.checkNotNull(ADContextHolder.context, "Context null");
        }
    }

    /**
     * Delegates with a null context, so only the init flag and the holder context matter.
     */
    private static void check() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4856, new Class[0]).isSupported) {
            return;
        } else {
            check(null);
        }
    }

    /**
     * This and the other plain setters write straight into ADContextHolder with no PatchProxy hook
     * and no init check, so they can be called before init.
     */
    public static void setUserDisPlayGif(boolean userDisPlayGif) {
        ADContextHolder.userDisPlayGif = userDisPlayGif;
    }

    public static void setShowLog(boolean isShowLog) {
        ADContextHolder.isShowLog = isShowLog;
    }

    public static void setIsTest(boolean isTest) {
        ADContextHolder.isTestEnv = isTest;
    }

    public static void setCustomThreadUtil(boolean isCustomThread) {
        ADContextHolder.isCustomThreadUtil = isCustomThread;
    }

    public static void setCustomHttp(boolean isCustomHttp) {
        ADContextHolder.isCustomHttp = isCustomHttp;
    }

    /**
     * The folder is passed to AdFileUtil without validation.
     */
    public static void setRootFold(String fold) {
        if (PatchProxy.proxy(new Object[]{fold}, null, changeQuickRedirect, true, 4858, new Class[]{String.class}).isSupported) {
            return;
        }
        AdFileUtil.setRootFOLD(fold);
    }

    public static void setDownApkSetFold(String fold) {
        if (PatchProxy.proxy(new Object[]{fold}, null, changeQuickRedirect, true, 4859, new Class[]{String.class}).isSupported) {
            return;
        }
        AdFileUtil.setApkDownSetFold(fold);
    }

    /**
     * The limit is passed on exactly as given.
     */
    public static void setRootFoldMaxsize(int rootFoldMaxsize) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(rootFoldMaxsize)}, null, changeQuickRedirect, true, 4860, new Class[]{Integer.TYPE}).isSupported) {
            return;
        } else {
            AdFileUtil.setMaxCacheSize(rootFoldMaxsize);
        }
    }

    /**
     * Returns the patch's Boolean when a patch handles the call, otherwise the result of
     * AdDeviceInfoUtil.jumpSplashScheme.
     */
    public static boolean jumpScheme(Context context, String clickUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, clickUrl}, null, changeQuickRedirect, true, 4857, new Class[]{Context.class, String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return AdDeviceInfoUtil.jumpSplashScheme(context, clickUrl);
    }

    /**
     * The varargs travel as one array to both the patch and AdDeviceInfoUtil.doSplashClick.
     */
    public static String doSplashClick(Context context, Object... obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, obj}, null, changeQuickRedirect, true, 4861, new Class[]{Context.class, Object[].class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return AdDeviceInfoUtil.doSplashClick(context, obj);
    }

    public static void setWebViewEnable(boolean enable) {
        ADContextHolder.isWebViewEnable = enable;
    }

    public static void setEncrypt(boolean isEncrypt) {
        ADContextHolder.isEncrypt = isEncrypt;
    }

    /**
     * showTimelySplashAd reads this flag on each call, so a change affects only later timely
     * splash requests.
     */
    public static void setSplashHomeShow(boolean isShow) {
        ADContextHolder.isSplashShowHome = isShow;
    }

    public static void openUrl(Context context, String url) {
        if (PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 4854, new Class[]{Context.class, String.class}).isSupported) {
            return;
        } else {
            // Runs without an init check and forwards directly to AdWebViewUtil.openUrl.
            AdWebViewUtil.openUrl(context, url);
        }
    }
}
