/*
 * Connects the app's splash ad flow to the ad SDK. initAdSdk registers a settings object whose
 * callbacks feed the SDK device, user, location and user-agent data from the static helpers here,
 * then prefetches a splash ad. shouldShowSplash gates display, and showSplashAd shows the ad in a
 * container and routes its results and events. A click either opens a URL through the app router
 * or, when the ad carries a link an installed app can handle, asks the user before launching that
 * app. State is shared through the reused geo model, the detected local IPs and the splashShown
 * flag; most methods first offer the call to a patch through PatchProxy.
 */
package app.ad.splash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.elvalio.atom.home.ad.SplashADActionCallback;
import com.elvalio.atom.home.manager.HomeConfig;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.oaid.OaidManager;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.base.router.CFURLUtil;
import com.elvalio.base.util.CFDeviceUtil;
import com.elvalio.base.util.CommonUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.ADSDK;
import ctrip.android.adlib.nativead.config.TripAdResult;
import ctrip.android.adlib.nativead.config.TripAdSdkSplashConfig;
import ctrip.android.adlib.nativead.config.TripSettingConfig;
import ctrip.android.adlib.nativead.listener.AdResultCallBack;
import ctrip.android.adlib.nativead.model.AdExtensionModel;
import ctrip.android.adlib.nativead.model.AdGeoModel;
import ctrip.android.adlib.nativead.model.AdUserInfoModel;
import ctrip.android.adlib.nativead.model.UserCustomPhoneStateModel;
import ctrip.android.adlib.util.ADContextHolder;
import ctrip.android.adlib.util.AdStringUtil;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.AppBootUtil;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocationUtil;
import ctrip.business.util.ThirdAppJumpUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashAdManager {

    /**
     * A single AdGeoModel reused across getGeoModel calls. Each call with a cached address
     * overwrites its fields in place, so a caller holding an earlier result sees the newer values.
     */
    private static AdGeoModel cachedGeo;

    /**
     * Set true when showSplashAd's callback reports success or failure. Nothing in this class sets
     * it back to false.
     */
    public static boolean splashShown = false;

    /**
     * The empty string, not null, marks that fetchLocalIp has not yet stored an address.
     */
    private static String ipv4 = "";
    private static String ipv6 = "";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These accessors do not trigger a scan, so they return empty strings until fetchLocalIp has
     * run and found an address.
     */
    static String getIpv4() {
        return ipv4;
    }

    static String getIpv6() {
        return ipv6;
    }

    /**
     * Reads the application's AD_IMPID metadata entry. The same id goes into buildSplashConfig and
     * into the prefetch in initAdSdk.
     */
    private static String getAdImpId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 645, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return CommonUtils.getMetaData(FoundationContextHolder.getApplication(), "AD_IMPID");
    }

    public static AdGeoModel getGeoModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 653, new Class[0]);
        if (result.isSupported) {
            return (AdGeoModel) result.result;
        }
        // Returns null when there is no cached geo address. Otherwise type is set to 1 and the
        // address fields are copied into the shared model.
        CTGeoAddress address = CTLocationUtil.getCachedGeoAddress();
        if (address != null) {
            if (cachedGeo == null) {
                cachedGeo = new AdGeoModel();
            }
            cachedGeo.type = 1;
            cachedGeo.coordinateType = address.coordinate.coordinateType.getValue();
            cachedGeo.longitude = address.getLongitude();
            cachedGeo.latitude = address.getLatitude();
            cachedGeo.country = address.country;
            cachedGeo.city = address.city;
            cachedGeo.region = address.district;

            // When a cached city record exists, its country and first city entry replace the
            // address names and add numeric ids. The district name replaces the region only when
            // it is non-empty.
            CTCtripCity cachedCtripCity = CTLocationUtil.getCachedCtripCity();
            if (cachedCtripCity != null) {
                // Any parse or lookup failure, such as a non-numeric id or an empty city list,
                // stops the overrides at that point. Fields already assigned keep their new
                // values, and the model is still returned.
                try {
                    cachedGeo.countryId = Integer.parseInt(cachedCtripCity.getCountryId());
                    cachedGeo.country = cachedCtripCity.getCountryName();
                    cachedGeo.cityId = Integer.parseInt(cachedCtripCity.getCityEntities().get(0).getCityID());
                    cachedGeo.city = cachedCtripCity.getCityEntities().get(0).getCityName();
                    String district = cachedCtripCity.getCityEntities().get(0).getDistrictName();
                    if (district != null && district.length() > 0) {
                        cachedGeo.region = district;
                    }
                    cachedGeo.regionId = Integer.parseInt(cachedCtripCity.getCityEntities().get(0).getDistrictID());
                } catch (Exception e) {
                }
            }
            return cachedGeo;
        }
        return null;
    }

    public static TripAdSdkSplashConfig buildSplashConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 652, new Class[0]);
        if (result.isSupported) {
            return (TripAdSdkSplashConfig) result.result;
        }
        // Builds the config that showSplashAd passes to the SDK. Full-screen and half-screen
        // layouts share one logo resource, and setCanJumpScheme is given false.
        return new TripAdSdkSplashConfig.Builder()
                .setImpId(getAdImpId())
                .setTimelyRequestTime(2000)
                .setFullScreenLogoResId(R.mipmap.spider_adsplash_logo)
                .setHalfScreenLogoResId(R.mipmap.spider_adsplash_logo)
                .setCanJumpScheme(false)
                .build();
    }

    public static AdUserInfoModel buildUserInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 651, new Class[0]);
        if (result.isSupported) {
            return (AdUserInfoModel) result.result;
        }
        // uid comes from the cached user info's platOpenId and cid from the client id. Neither is
        // checked for null here.
        AdUserInfoModel info = new AdUserInfoModel();
        info.uid = UCDataCache.getUserInfo().platOpenId;
        info.cid = RCInfo.getInstance().getClientID();
        return info;
    }

    /**
     * 获取本地IP地址，结果保存在 ipv4 / ipv6 中
     */
    public static void fetchLocalIp() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 654, new Class[0]).isSupported) {
            return;
        }
        // Scans only while both fields are empty, so once one IP is stored, later calls return at
        // once. If the firewall yields no addresses, both stay empty and each call scans again.
        if (!TextUtils.isEmpty(ipv4) || !TextUtils.isEmpty(ipv6)) {
            return;
        }
        // Addresses come through NetworkInterfaceHook, so the firewall's action decides whether
        // the scan sees live, cached or no addresses. Any exception ends the scan silently and
        // leaves the fields as they were.
        try {
            // 获取网络接口枚举
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 遍历网络接口枚举
            while (en.hasMoreElements()) {
                // 获取网络接口
                NetworkInterface intf = en.nextElement();
                // 获取网络接口的地址枚举
                Enumeration<InetAddress> inetAddresses = NetworkInterfaceHook.getInterfaceAddresses(intf);
                LogUtil.d("getIpAddressV4, getInetAddresses");
                // 遍历网络接口的地址枚举
                while (inetAddresses.hasMoreElements()) {
                    // 获取网络接口的地址
                    InetAddress inetAddress = inetAddresses.nextElement();
                    // 跳过回环地址
                    if (!inetAddress.isLoopbackAddress()) {
                        // The first non-loopback address found ends the whole scan, so only one of
                        // ipv4 or ipv6 is set, depending on interface and address order. For
                        // example, if an interface lists fe80::1%wlan0 before any IPv4 address,
                        // ipv6 becomes fe80::1 and ipv4 stays empty, even if a later interface has
                        // one.
                        if (inetAddress instanceof Inet4Address) {
                            ipv4 = inetAddress.getHostAddress();
                            LogUtil.d("getIpAddressV4, ipv4Str:  " + ipv4);
                            return;
                        } else if (inetAddress instanceof Inet6Address) {
                            ipv6 = inetAddress.getHostAddress();
                            try {
                                // 去除ipv6中%及其之后的部分
                                if (AdStringUtil.isNotEmpty(ipv6) && ipv6.contains("%")) {
                                    ipv6 = ipv6.substring(0, ipv6.indexOf("%"));
                                }
                            } catch (Exception e) {
                            }
                            LogUtil.d("getIpAddressV4, ipv6Str:  " + ipv6);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Prefers the id from OaidManager's app ids. It falls back to InitDataManager's copy only when
     * that id is null or empty, and returns the fallback unchecked.
     */
    public static String getOaid2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 650, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        String id = OaidManager.getInstance().getAppIds().oaid;
        if (TextUtils.isEmpty(id)) {
            id = InitDataManager.getInstance().getOaid();
        }
        return id;
    }

    /**
     * Registers the settings callbacks and sets test mode from the environment. It then turns on
     * user-supplied phone state and prefetches a splash ad for the same impression id that
     * buildSplashConfig uses.
     */
    public static void initAdSdk() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 646, new Class[0]).isSupported) {
            return;
        }
        // Each getter computes its value when the SDK calls it, so the SDK gets current data
        // rather than values captured at init.
        ADSDK.init(FoundationContextHolder.getContext(), new TripSettingConfig() {
            // Each anonymous class has its own patch slot. Its methods pass themselves and false
            // to PatchProxy instead of null and true.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String getSourceId() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 656, new Class[0]);
                if (result.isSupported) {
                    return (String) result.result;
                }
                return AppInfoConfig.getSourceId();
            }

            @Override
            public String getOaid() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 655, new Class[0]);
                if (result.isSupported) {
                    return (String) result.result;
                }
                return getOaid2();
            }

            @Override
            public AdGeoModel getAdGeo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 657, new Class[0]);
                if (result.isSupported) {
                    return (AdGeoModel) result.result;
                }
                return getGeoModel();
            }

            @Override
            public AdUserInfoModel getUserInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 658, new Class[0]);
                if (result.isSupported) {
                    return (AdUserInfoModel) result.result;
                }
                return buildUserInfo();
            }

            @Override
            public UserCustomPhoneStateModel getUserPhoneStateModel() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 659, new Class[0]);
                if (result.isSupported) {
                    return (UserCustomPhoneStateModel) result.result;
                }
                UserCustomPhoneStateModel state = new UserCustomPhoneStateModel();
                // fetchLocalIp runs before the static fields are read, so the first request
                // triggers the interface scan. Usually only one of ip and ipv6 ends up non-empty.
                SplashAdManager.fetchLocalIp();
                state.ip = ipv4;
                state.ipv6 = ipv6;
                state.androidId = RCInfo.getInstance().getADID();
                state.mac = RCInfo.getInstance().getMAC();
                state.imei = RCInfo.getInstance().getIMEI();
                return state;
            }

            @Override
            public String getUA() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 660, new Class[0]);
                if (result.isSupported) {
                    return (String) result.result;
                }
                String ua = CFDeviceUtil.getSystemUserAgent();
                // A null or empty agent, or one starting with Dalvik, becomes the empty string, so
                // the SDK never receives null here.
                return TextUtils.isEmpty(ua) || ua.startsWith("Dalvik") ? "" : ua;
            }

            // No custom geo is supplied; the SDK receives null, as it also does from
            // getExtensions.
            @Override
            public AdGeoModel getUserCustomizeGeo() {
                return null;
            }

            @Override
            public void logUBTTrace(String key, Map infos) {
                if (PatchProxy.proxy(new Object[]{key, infos}, this, changeQuickRedirect, false, 661, new Class[]{String.class, Map.class}).isSupported) {
                    return;
                }
                // Logging failures are caught and printed, so a tracing error does not propagate
                // back into the SDK.
                try {
                    UBTLogUtil.logDevTrace(key, infos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void logUBTProTrace(String key, Map infos) {
                if (PatchProxy.proxy(new Object[]{key, infos}, this, changeQuickRedirect, false, 663, new Class[]{String.class, Map.class}).isSupported) {
                    return;
                }
                try {
                    UBTLogUtil.logTrace(key, infos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void logUBTMetricTrace(String key, Map infos, float value) {
                if (PatchProxy.proxy(new Object[]{key, infos, value}, this, changeQuickRedirect, false, 662, new Class[]{String.class, Map.class, float.class}).isSupported) {
                    return;
                }
                try {
                    // The metric call takes the boxed value before the map, so the arguments are
                    // reordered relative to this callback.
                    UBTLogUtil.logMetric(key, Float.valueOf(value), infos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public List<AdExtensionModel> getExtensions() {
                return null;
            }
        });
        ADSDK.setIsTest(Env.isTestEnv());
        ADSDK.setUserCustomPhoneState(true);
        ADSDK.getPreTimelySplashAd(getAdImpId());
    }

    public static boolean shouldShowSplash() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 647, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // All three must hold: the init data allows an open-screen ad, the app is not a fresh
        // install, and ADContextHolder.isInit is true. Any false condition returns false.
        if (InitDataManager.getInstance().shouldShowOpenScreenAd() && !HomeConfig.isAppNewInstall() && ADContextHolder.isInit)
            return true;
        return false;
    }


    static void handleAdClick(Context context, String url, Object util) {
        // Plain forwarder; the patch check happens inside openAdTarget.
        openAdTarget(context, url, util);
    }

    private static void openAdTarget(final Context context, final String url, final Object util) {
        if (PatchProxy.proxy(new Object[]{context, url, util}, null, changeQuickRedirect, true, 649, new Class[]{Context.class, String.class, Object.class}).isSupported) {
            return;
        }
        // An empty url does nothing, even when util carries content.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Precondition: util must be null or a String.
        String content = (String) util;
        // With no content, or when the content is a CF scheme URL, the url goes to the router
        // through obtainJumpUrl with the browser argument. The content itself is not used on this
        // path.
        if (TextUtils.isEmpty(content) || CFURLUtil.isCFSchemeUrl(content)) {
            CTRouter.openUri(context, CFURLUtil.obtainJumpUrl(url, "://hy?type=browser&url="));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
        // Callers such as onEvent pass FoundationContextHolder's context rather than an activity.
        // Android needs this flag to start an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        // The user is asked through openThirdApp only when at least one installed activity
        // resolves the intent. Otherwise the url goes to the router, as in the empty-content case.
        if (resolveInfoList != null && resolveInfoList.size() != 0) {
            Map<String, String> jumpExt = new HashMap<String, String>();
            jumpExt.put("appName", "第三方应用");
            ThirdAppJumpUtils.openThirdApp(context, intent, jumpExt, new FoundationLibConfig.DialogCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPositiveClick() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 667, new Class[0]).isSupported) {
                        return;
                    }
                    // On confirmation the SDK handles the click and returns a scheme url, and an
                    // empty result opens nothing. Declining does nothing at all.
                    String schemeUrl = ADSDK.doSplashClick(context, url, util);
                    if (!TextUtils.isEmpty(schemeUrl)) {
                        CTRouter.openUri(context, CFURLUtil.obtainJumpUrl(schemeUrl, "://hy?type=browser&url="));
                    }
                }

                @Override
                public void onNegativeClick() {
                }
            });
        } else {
            CTRouter.openUri(context, CFURLUtil.obtainJumpUrl(url, "://hy?type=browser&url="));
        }
    }

    public static void showSplashAd(final CtripBaseActivity activity, final FrameLayout container, final SplashADActionCallback actionCallback) {
        if (PatchProxy.proxy(new Object[]{activity, container, actionCallback}, null, changeQuickRedirect, true, 648, new Class[]{CtripBaseActivity.class, FrameLayout.class, SplashADActionCallback.class}).isSupported) {
            return;
        }
        // container and actionCallback are captured by the callback. onSuccess and onFailed both
        // set splashShown and pass the ad boot phase, so boot continues whichever way the ad ends.
        ADSDK.showTimelySplashAd(activity, buildSplashConfig(), new AdResultCallBack() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(TripAdResult tripAdResult) {
                if (PatchProxy.proxy(new Object[]{tripAdResult}, this, changeQuickRedirect, false, 664, new Class[]{TripAdResult.class}).isSupported) {
                    return;
                }
                splashShown = true;
                AppBootUtil.adPhasePass();
                LogEngine.getInstance().logCustom("TripMobAdSplash_onSuccess", null, "finapp_home");
                View adSdkView = tripAdResult.adSdkView;
                // Only a non-null ad view is added, filling the container, and only then is the
                // loading mask turned off. A success with no view leaves the container as it was,
                // and actionCallback is not called on success.
                if (adSdkView != null) {
                    container.addView(adSdkView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    HomeConfig.setCrnLoadingMaskDisplay(false);
                }
            }

            @Override
            public void onFailed(String s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 665, new Class[]{String.class}).isSupported) {
                    return;
                }
                splashShown = true;
                AppBootUtil.adPhasePass();
                LogEngine.getInstance().logCustom("TripMobAdSplash_onFailed", s, "finapp_home");
                // Failure reports onActionEnd(false), while an event reports onActionEnd(true).
                if (actionCallback != null) {
                    actionCallback.onActionEnd(false);
                }
            }

            @Override
            public void onEvent(final String url, int eventType, Object util) {
                if (PatchProxy.proxy(new Object[]{url, eventType, util}, this, changeQuickRedirect, false, 666, new Class[]{String.class, int.class, Object.class}).isSupported) {
                    return;
                }
                // actionCallback is told first; then the event is logged and routed. Type 2 opens
                // the url through the router with the browser argument, type 8 goes through
                // handleAdClick with util, and any other type is only logged.
                if (actionCallback != null) {
                    actionCallback.onActionEnd(true);
                }
                LogEngine.getInstance().logCustom("TripMobAdSplash_onEvent", "广告: onEvent:" + eventType + ",url:" + url, "finapp_home");
                if (eventType == 2) {
                    CTRouter.openUri(FoundationContextHolder.getContext(), CFURLUtil.obtainJumpUrl(url, "://hy?type=browser&url="));
                } else if (eventType == 8) {
                    handleAdClick(FoundationContextHolder.getContext(), url, util);
                }
            }
        });
    }
}
