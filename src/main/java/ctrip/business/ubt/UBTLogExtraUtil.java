/*
 * Collects device, app, user, marketing and location attributes into maps and hands them to the
 * UBTMobileAgent singleton as global variables; it also configures and starts that agent.
 * initAppEnvironment sets the UBTInitiator options, the restricted mode and a launch flag, calls
 * init, then pushes the system code and app version through setUBTImportantEnv, while
 * setUBTInitEnv pushes the fuller map built by getAppStatusInfo. The update methods each rebuild
 * one slice of attributes and push a map holding only that slice's keys. Static state is shared
 * across calls: blockUBT gates initialisation, hasUBTInit records that an env push ran, and
 * ubtAgentProxyImp, created by setUBTProxyImp, is read by the registered handlers and by
 * sendAllCachedUBTData.
 */
package ctrip.business.ubt;

import android.content.Context;
import android.os.Build;

import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTInitiator;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.UBTQRDebug;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.pageid.PageIdTest;
import ctrip.android.basebusiness.pageid.UBTAgentProxyImp;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.bus.Bus;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCountryType;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTHMTType;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.pagemeta.PageMetaInfoManager;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.EmulatorUtils;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class UBTLogExtraUtil {
    /**
     * Passed to each PatchProxy.proxy guard below; whenever a guard reports isSupported, the
     * method returns the proxy's result (or just returns) and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set to true by setUBTInitEnv and setUBTImportantEnv, but only once the context check has
     * passed; nothing in this class resets it to false.
     */
    public static boolean hasUBTInit;
    /**
     * Read only by initAppEnvironment, so blockUBT(true) must be called before it to keep the
     * agent from being initialised; it has no effect on the other pushes.
     */
    private static boolean blockUBT = false;
    /**
     * Stays null unless setUBTProxyImp runs in the main process with PageIdTest enabled;
     * sendAllCachedUBTData checks for null before using it.
     */
    private static UBTAgentProxyImp ubtAgentProxyImp = null;

    public static void setUBTInitEnv(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 42129, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Delegates with false, so the emulator, root and foldable keys are left out of the pushed
        // map.
        setUBTInitEnv(context, false);
    }

    public static void setUBTInitEnv(Context context, boolean z) {
        Object[] objArr = {context, new Byte(z ? (byte) 1 : (byte) 0)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // A null context returns before hasUBTInit is set, so a null call leaves the flag
        // unchanged.
        if (PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 42131, new Class[]{Context.class, Boolean.TYPE}).isSupported || context == null) {
            return;
        }
        hasUBTInit = true;
        // Tick.start and Tick.end bracket each step to time it; every start is paired with an end
        // before the next start.
        Tick.start("UBT Evn getAppStatusInfo()");
        HashMap<String, Object> appStatusInfo = getAppStatusInfo(context);
        Tick.end();
        // The extra device checks run only on request; isEmulatorV2 is always written as a
        // Boolean, EmulatorV2Info only when an emulator is detected, while root is sent as the
        // String form of a boolean and foldableDevice as "1" or "0".
        if (z) {
            Tick.start("UBT Evn emu root");
            if (EmulatorUtils.isEmulator()) {
                appStatusInfo.put("isEmulatorV2", Boolean.TRUE);
                appStatusInfo.put("EmulatorV2Info", EmulatorUtils.getEmulatorInfo());
            } else {
                appStatusInfo.put("isEmulatorV2", Boolean.FALSE);
            }
            appStatusInfo.put("root", DeviceUtil.isRoot() + "");
            appStatusInfo.put("foldableDevice", DeviceUtil.isFoldDevice() ? "1" : "0");
            Tick.end();
        }
        UBTMobileAgent.getInstance().setGlobalVars(appStatusInfo);
    }

    static UBTAgentProxyImp getUbtAgentProxyImp() {
        return ubtAgentProxyImp;
    }

    public static void blockUBT(boolean z) {
        blockUBT = z;
    }

    public static void freeUBTEnv() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42144, new Class[0]).isSupported) {
            return;
        }
        // Tells the agent the app is terminating; nothing in this class restarts it afterwards.
        UBTMobileAgent.getInstance().appTerminated();
    }

    public static HashMap<String, Object> getAppStatusInfo(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 42136, new Class[]{Context.class});
        if (proxy.isSupported) {
            return (HashMap) proxy.result;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        // The timestamp comes from DateUtil's current calendar, not the raw system clock, and is
        // formatted with the CHINA locale so the digits and pattern stay fixed whatever the device
        // locale is.
        hashMap.put("logtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(DateUtil.getCurrentCalendar().getTimeInMillis())));
        hashMap.put("cpuSupportABI", getStringFromArray(Build.SUPPORTED_ABIS));
        hashMap.put("androidID", DeviceUtil.getAndroidID());
        hashMap.put("buildID", ctrip.android.basebusiness.env.Package.getPackageBuildID());
        hashMap.put("romVersion", DeviceUtil.getRomVersion());
        int[] screenSize = DeviceUtil.getScreenSize(FoundationContextHolder.getApplication().getResources().getDisplayMetrics());
        // Width and height are added only when exactly two values come back; any other array
        // length leaves both keys out instead of guessing which value is which.
        if (screenSize.length == 2) {
            hashMap.put("screenWidth", Integer.valueOf(screenSize[0]));
            hashMap.put("screenHeight", Integer.valueOf(screenSize[1]));
        }
        // These helpers fill the same map in place, and their return values are ignored because
        // they are handed a non-null map.
        getUserInfo(hashMap);
        getMarketingInfo(hashMap);
        getLocationInfo(hashMap);
        hashMap.put("PushSwitch", Integer.valueOf(DeviceInfoUtil.isRemoteNotificationEnable() ? 1 : 0));
        // Merged last, so systemCode and appVersion override any same-named keys written above.
        hashMap.putAll(getImportantAppStatusInfo(context));
        return hashMap;
    }

    /**
     * Holds the two keys that setUBTImportantEnv pushes on its own right after agent init, before
     * the fuller map is available.
     */
    private static HashMap<String, Object> getImportantAppStatusInfo(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 42135, new Class[]{Context.class});
        if (proxy.isSupported) {
            return (HashMap) proxy.result;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("systemCode", AppInfoConfig.getSystemCode());
        hashMap.put("appVersion", AppInfoConfig.getAppInnerVersionCode());
        return hashMap;
    }

    private static HashMap<String, Object> getLocationInfo(HashMap<String, Object> hashMap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{hashMap}, null, changeQuickRedirect, true, 42132, new Class[]{HashMap.class});
        if (proxy.isSupported) {
            return (HashMap) proxy.result;
        }
        // A null argument (as from updateUBTLocation) gets a fresh map, so the result can be
        // pushed by itself.
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        CTCoordinate2D cachedCoordinate = CTLocationUtil.getCachedCoordinate();
        // Coordinates are added only when a cached coordinate exists; no location lookup is
        // started here.
        if (cachedCoordinate != null) {
            hashMap.put("lat", Double.valueOf(cachedCoordinate.latitude));
            hashMap.put("long", Double.valueOf(cachedCoordinate.longitude));
        }
        // Defaults are written first so the three keys are always present; a cached city
        // overwrites only the fields it actually has.
        hashMap.put("country", "Unknown");
        hashMap.put("province", "Unknown");
        hashMap.put("city", "Unknown");
        CTCtripCity cachedCtripCity = CTLocationUtil.getCachedCtripCity();
        if (cachedCtripCity != null) {
            String str = cachedCtripCity.CountryName;
            if (str != null) {
                hashMap.put("country", str);
            }
            String str2 = cachedCtripCity.ProvinceName;
            if (str2 != null) {
                hashMap.put("province", str2);
            }
            ArrayList<CTCtripCity.CityEntity> arrayList = cachedCtripCity.CityEntities;
            // Only the first city entity is used; for an empty list, city stays "Unknown" and
            // cityID is not added.
            if (arrayList.size() > 0) {
                CTCtripCity.CityEntity cityEntity = arrayList.get(0);
                hashMap.put("city", cityEntity.CityName);
                hashMap.put("cityID", cityEntity.CityID);
            }
        }
        // Maps the cached country type to a number: Domestic gives 0, OVERSEA gives 1, and any
        // other value gives 2.
        switch (CTLocationUtil.getCachedCountryType()) {
            case Domestic:
                hashMap.put("countryType", 0);
                break;
            case OVERSEA:
                hashMap.put("countryType", 1);
                break;
            default:
                hashMap.put("countryType", 2);
                break;
        }
        // Runs after the cached city fields, so for the three HMT types the country written above
        // is replaced by a fixed literal; every other type keeps whatever country was already set.
        switch (CTLocationUtil.getCachedHMTType()) {
            case HONGKONG:
                hashMap.put("country", "\u4e2d\u56fd\u9999\u6e2f");
                break;
            case MACAU:
                hashMap.put("country", "\u4e2d\u56fd\u6fb3\u95e8");
                break;
            case TAIWAN:
                hashMap.put("country", "\u4e2d\u56fd\u53f0\u6e7e");
                break;
            default:
                break;
        }
        return hashMap;
    }

    private static HashMap<String, Object> getMarketingInfo(HashMap<String, Object> hashMap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{hashMap}, null, changeQuickRedirect, true, 42133, new Class[]{HashMap.class});
        if (proxy.isSupported) {
            return (HashMap) proxy.result;
        }
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        // sourceID is copied from AppInfoConfig unchanged, with no default when it is absent.
        hashMap.put("sourceID", AppInfoConfig.getSourceId());
        return hashMap;
    }

    private static String getStringFromArray(String[] strArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{strArr}, null, changeQuickRedirect, true, 42143, new Class[]{String[].class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        StringBuilder sb = new StringBuilder();
        // Joins the entries with ";" and no trailing separator, e.g. {"arm64-v8a","armeabi-v7a"}
        // gives "arm64-v8a;armeabi-v7a"; a null or empty array gives "".
        if (strArr != null && strArr.length > 0) {
            sb.append(strArr[0]);
            for (int i = 1; i < strArr.length; i++) {
                sb.append(";" + strArr[i]);
            }
        }
        return sb.toString();
    }

    private static HashMap<String, Object> getUserInfo(HashMap<String, Object> hashMap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{hashMap}, null, changeQuickRedirect, true, 42134, new Class[]{HashMap.class});
        if (proxy.isSupported) {
            return (HashMap) proxy.result;
        }
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        // UID comes from a Bus call to the user-center endpoint, and the result is cast to String
        // before it is stored.
        hashMap.put("UID", (String) Bus.callData(FoundationContextHolder.getContext(), "userCenter/UC_GET_USER_PLAT_OPENID", new Object[0]));
        return hashMap;
    }

    public static void initAppEnvironment(Context context) {
        String clientID;
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 42128, new Class[]{Context.class}).isSupported) {
            return;
        }
        // When UBT is blocked or privacy-restricted, the agent is not initialised. The
        // restricted-mode flag is still passed on to it when a provider is set.
        if (blockUBT || FoundationLibConfig.getBaseInfoProvider() == null || FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {
            if (FoundationLibConfig.getBaseInfoProvider() != null) {
                UBTMobileAgent.getInstance().setRestrictMode(FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode());
            }
            return;
        }
        // Read only once the guard has passed, so a blocked or restricted start never fetches the
        // client ID.
        clientID = ClientID.getClientID();
        // These initiator options are set before init, so the agent starts with them already in
        // place.
        UBTInitiator.getInstance().setNeedDebugLogWarning(false);
        UBTInitiator.getInstance().setBlockMainProcessCheck(true);
        UBTInitiator.getInstance().setDisableGetMac(true);
        UBTInitiator.getInstance().setUsingMCDConfig(true);
        UBTInitiator.getInstance().setMcdConfigAPPVer(AppInfoConfig.getAppInnerVersionCode());
        UBTInitiator.getInstance().setDisableMCDConfigIPList(true);
        UBTMobileAgent.getInstance().setRestrictMode(FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode());
        // foreground_launch is pushed before init as 1 when the app booted in the foreground and 0
        // otherwise.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("foreground_launch", Integer.valueOf(AppInfoUtil.isAppBootForeground(context) ? 1 : 0));
        UBTMobileAgent.getInstance().setGlobalVars(hashMap);
        // The agent runs against Environment.DEV when Env.isTestEnv() is true and Environment.PRD
        // otherwise.
        UBTMobileAgent.getInstance().init(context, ConfigConstantsHolder.UBT_APPID, clientID, true, Env.isTestEnv() ? Environment.DEV : Environment.PRD);
        Tick.start("setUBTImportantEnv");
        // Pushes systemCode and appVersion right after init; the full map from setUBTInitEnv is
        // pushed separately later.
        setUBTImportantEnv(context);
        Tick.end();
        // Sends the debug tool's toast messages through CommonUtil.showSingleToast; the int
        // argument is not used by this callback.
        UBTQRDebug.getInstance().setCustomerToast(new UBTQRDebug.ICustomerToast() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void customerShowToast(String str, int i) {
                if (PatchProxy.proxy(new Object[]{str, new Integer(i)}, this, changeQuickRedirect, false, 42149, new Class[]{String.class, Integer.TYPE}).isSupported) {
                    return;
                }
                CommonUtil.showSingleToast(str);
            }
        });
    }

    public static void sendAllCachedUBTData() {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect2, true, 42145, new Class[0]).isSupported) {
            return;
        }
        UBTAgentProxyImp uBTAgentProxyImp = ubtAgentProxyImp;
        // Returns quietly when setUBTProxyImp never created the proxy, so calling this early or in
        // another process does nothing.
        if (uBTAgentProxyImp == null) {
            return;
        }
        uBTAgentProxyImp.sendAllCachedTopicData();
    }

    public static void setUBTImportantEnv(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 42130, new Class[]{Context.class}).isSupported || context == null) {
            return;
        }
        // Pushes only the two important keys; setUBTInitEnv adds the rest.
        hasUBTInit = true;
        HashMap<String, Object> importantAppStatusInfo = getImportantAppStatusInfo(context);
        UBTMobileAgent.getInstance().setGlobalVars(importantAppStatusInfo);
    }

    public static void setUBTProxyImp() {
        // The proxy and its handlers are set up only in the main process and only while PageIdTest
        // is enabled; otherwise nothing is registered and the static field stays null.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42127, new Class[0]).isSupported || !AppInfoUtil.isMainProcess(FoundationContextHolder.getContext()) || !PageIdTest.enable()) {
            return;
        }
        UBTAgentProxyImp uBTAgentProxyImp = new UBTAgentProxyImp();
        // Stored in the static field before the handlers are registered, because each handler
        // reads it through getUbtAgentProxyImp at call time rather than holding its own copy.
        ubtAgentProxyImp = uBTAgentProxyImp;
        UBTMobileAgent.getInstance().setUbtAgentProxy(uBTAgentProxyImp);
        // Answers page-view model lookups from the proxy for the UBTLogPrivateUtil callers.
        UBTLogPrivateUtil.setIUBTPVModelMappingHandler(new UBTLogPrivateUtil.IUBTPVModelMappingHandler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean pvModelExist(String str, String str2) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 42146, new Class[]{String.class, String.class});
                return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : UBTLogExtraUtil.getUbtAgentProxyImp().pvModelExist(str, str2);
            }
        });
        // Supplies the proxy's latest mapped page ID to UBTLogPrivateUtil.
        UBTLogPrivateUtil.setIUbtAgnetProxyHandler(new UBTLogPrivateUtil.IUbtAgnetProxyHandler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String getLatestMappedPageId() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42147, new Class[0]);
                return proxy.isSupported ? (String) proxy.result : UBTLogExtraUtil.getUbtAgentProxyImp().getLatestMappedPageID();
            }
        });
        // Page meta info comes from PageMetaInfoManager rather than the proxy.
        UBTLogPrivateUtil.setICtripPageMetaInfoHandler(new UBTLogPrivateUtil.ICtripPageMetaInfoHandler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Map<String, String> getCurrentPageMetaInfo() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42148, new Class[0]);
                return proxy.isSupported ? (Map) proxy.result : PageMetaInfoManager.getInstance().getCurrentPageMetaInfoMap();
            }
        });
        UBTLogPrivateUtil.setSendUnknownPageIDStatus(PageIdTest.enableUnknownPageID());
        // The blacklist keys are applied after the handlers are registered, using the same
        // PageIdTest source.
        ubtAgentProxyImp.setBlackListKeysForProxyImp(PageIdTest.getBlackListKeys());
    }

    public static void updateBetaNewsCrackStatus(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, null, changeQuickRedirect, true, 42142, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        // Pushes only the crackStatus key, carrying the caller's int unchanged.
        hashMap.put("crackStatus", Integer.valueOf(i));
        UBTMobileAgent.getInstance().setGlobalVars(hashMap);
    }

    public static void updateUBTClientID() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42137, new Class[0]).isSupported) {
            return;
        }
        // Re-reads ClientID and passes it to updateClientCode instead of setting it as a global
        // variable.
        UBTMobileAgent.getInstance().updateClientCode(ClientID.getClientID());
    }

    public static void updateUBTLocation() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42138, new Class[0]).isSupported) {
            return;
        }
        // Passing null makes getLocationInfo build a fresh map, which is then pushed with the
        // country, province and city defaults included.
        UBTMobileAgent.getInstance().setGlobalVars(getLocationInfo(null));
    }

    public static void updateUBTLocationCountryHMTType() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42139, new Class[0]).isSupported) {
            return;
        }
        // Repeats the same countryType and HMT mapping as getLocationInfo but leaves out the
        // coordinate, province and city keys; country is added only for the three HMT types.
        Map<String, Object> hashMap = new HashMap<>();
        switch (CTLocationUtil.getCachedCountryType()) {
            case Domestic:
                hashMap.put("countryType", 0);
                break;
            case OVERSEA:
                hashMap.put("countryType", 1);
                break;
            default:
                hashMap.put("countryType", 2);
                break;
        }
        switch (CTLocationUtil.getCachedHMTType()) {
            case HONGKONG:
                hashMap.put("country", "\u4e2d\u56fd\u9999\u6e2f");
                break;
            case MACAU:
                hashMap.put("country", "\u4e2d\u56fd\u6fb3\u95e8");
                break;
            case TAIWAN:
                hashMap.put("country", "\u4e2d\u56fd\u53f0\u6e7e");
                break;
            default:
                break;
        }
        UBTMobileAgent.getInstance().setGlobalVars(hashMap);
    }

    public static void updateUBTMSAOAID(String str, boolean z) {
        if (PatchProxy.proxy(new Object[]{str, new Byte(z ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 42141, new Class[]{String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        // Both values go into one map and are pushed in a single call, with the flag stored as a
        // Boolean.
        hashMap.put("OAID", str);
        hashMap.put("isSupport", Boolean.valueOf(z));
        UBTMobileAgent.getInstance().setGlobalVars(hashMap);
    }

    public static void updateUBTUserInfo() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42140, new Class[0]).isSupported) {
            return;
        }
        // Passing null makes getUserInfo build a fresh map that holds only the UID key.
        UBTMobileAgent.getInstance().setGlobalVars(getUserInfo(null));
    }
}
