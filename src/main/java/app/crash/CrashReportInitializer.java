/*
 * Sets up crash reporting when the app starts. initCrashReporting skips the push SDK process and
 * reads the remote CTCrashConfig category. It then builds a CtripCrashConfig and hands
 * CtripCrashManager an anonymous CrashContextProvider, which the crash engine queries for
 * switches, identifiers, current page details and extra data. It also registers a crash callback:
 * for non-Java crashes in the main process inside the boot protection window, that callback may
 * clear the app's user data, and it then flushes cached UBT data. getCrashExtraInfo and
 * getCrashAppKey supply the provider's extra data and the environment-dependent app key.
 */
package app.crash;

import android.app.ActivityManager;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ctrip.jr.MainApplication;
import com.elvalio.base.util.PrivacyStateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.BaseApplication;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.AppSceneUtil;
import ctrip.android.bus.Bus;
import ctrip.android.crash.CrashContextProvider;
import ctrip.android.crash.CrashEngine;
import ctrip.android.crash.CrashReport;
import ctrip.android.crash.CtripCrashConfig;
import ctrip.android.crash.CtripCrashManager;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.ubt.UBTLogExtraUtil;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.pageflow.CTUserPageFlow;
import ctrip.foundation.sign.BaseSign;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashReportInitializer {
    /**
     * Passed to PatchProxy.proxy at the start of the static methods; when the returned result has
     * isSupported set, the method returns that result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Map<String, Object> getCrashExtraInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 161, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        // The map holds the launch page flow, the visible CRN and hybrid URLs, foreground usage
        // time and crack status, in that order of insertion.
        HashMap hashMap = new HashMap();
        hashMap.put("pageFlow", CTUserPageFlow.INSTANCE().getCurrentLaunchPageFlow());
        // Each URL getter is called twice, once for the StringUtil.isEmpty check and once for the
        // value; when it reports empty, an empty string is stored instead.
        hashMap.put("crnURL", StringUtil.isEmpty(H5Global.getGlobalVisiableCRNViewURL()) ? "" : H5Global.getGlobalVisiableCRNViewURL());
        hashMap.put("hybridURL", StringUtil.isEmpty(H5Global.getGlobalVisiableHybridViewURL()) ? "" : H5Global.getGlobalVisiableHybridViewURL());
        // The usage time is divided by 1000.0 and stored as a string, so 12500 becomes "12.5".
        hashMap.put("appForegroundTime", "" + (((double) MainApplication.getAppForegroundUsageTimes()) / 1000.0d));
        hashMap.put("crackStatus", "" + BaseSign.getCrackStatus());
        return hashMap;
    }

    /**
     * The anonymous provider below keeps the crashConfigModel read here, so isANROpen and
     * isCrashOpen answer from this snapshot, while onCrash reads the config again at crash time.
     */
    public static void initCrashReporting(Context appContext) {
        if (PatchProxy.proxy(new Object[]{appContext}, null, changeQuickRedirect, true, 160, new Class[]{Context.class}).isSupported) {
            return;
        }
        String processName = AppInfoUtil.getCurrentProcessName();
        // Reporting is not set up in the "<package>:pushsdk.v1" process; the process name
        // comparison ignores case.
        if (StringUtil.equalsIgnoreCase(FoundationContextHolder.getApplication().getPackageName() + ":pushsdk.v1", processName)) {
            return;
        }
        // Device info is blocked for as long as the privacy prompt still needs to be shown.
        CtripCrashManager.blockDeviceInfo(PrivacyStateManager.getInstance().isNeedShowPrivacy());
        CtripMobileConfigManager.CtripMobileConfigModel crashConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTCrashConfig");
        // nativeEnable is false when the category, its JSON or the key is missing, and it becomes
        // the third argument of the config.
        boolean nativeEnable = crashConfigModel != null && crashConfigModel.configJSON() != null && crashConfigModel.configJSON().optBoolean("nativeEnable", false);
        CtripCrashConfig ctripCrashConfig = new CtripCrashConfig(20, 300000L, nativeEnable, 4, 0L);
        ctripCrashConfig.setAutoSendHeartBeat(false);
        // The static flag is set before CtripCrashManager.init, so empty-stack logs are off from
        // the start on a first install.
        if (MainApplication.getInstance().firstInstall) {
            CrashReport.sendEmptyStackLog = false;
        }
        // getCrashAppKey picks the key by environment, and the provider answers the engine's
        // queries through the methods below.
        CtripCrashManager.init(appContext, getCrashAppKey(), ctripCrashConfig, new CrashContextProvider() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean isANROpen() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 170, new Class[0]);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                // When the config or its JSON is missing, ANR reporting is off, the opposite of
                // isCrashOpen's fallback.
                if (crashConfigModel == null || crashConfigModel.configJSON() == null) {
                    return false;
                }
                return crashConfigModel.configJSON().optBoolean("ANREnable", false);
            }

            @Override
            public boolean isAppOnForeground() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 168, new Class[0]);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                return AppInfoUtil.isAppOnForeground();
            }

            @Override
            public boolean isCrashOpen() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 169, new Class[0]);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                // A missing config leaves crash reporting on, and a missing "enable" key also
                // defaults to true.
                if (crashConfigModel == null || crashConfigModel.configJSON() == null) {
                    return true;
                }
                return crashConfigModel.configJSON().optBoolean("enable", true);
            }

            @Override
            public boolean isLogOpen() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 171, new Class[0]);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                // Logging is on in every environment except the one Env.isProEnv reports.
                return !Env.isProEnv();
            }

            @Override
            public Map<String, Object> extData() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 166, new Class[0]);
                if (proxyResult.isSupported) {
                    return (Map) proxyResult.result;
                }
                return CrashReportInitializer.getCrashExtraInfo();
            }

            @Override
            public boolean isMainProcess() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 167, new Class[0]);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                return AppInfoUtil.isMainProcess(FoundationContextHolder.getContext());
            }

            @Override
            public String getLastActivityName() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 172, new Class[0]);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
                // Returns an empty string when there is no current activity, otherwise the
                // activity's fully qualified class name.
                CtripBaseActivity tempActivity = BaseApplication.instance().getCurrentActivity();
                if (tempActivity == null) {
                    return "";
                }
                return tempActivity.getClass().getName();
            }

            // The last fragment added to the activity is taken as the visible one
            public Fragment findTopFragment(CtripBaseActivity activity) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 175, new Class[]{CtripBaseActivity.class});
                if (proxyResult.isSupported) {
                    return (Fragment) proxyResult.result;
                }
                // Returns null when the manager is null or its list is null or empty; for
                // fragments [A, B, C] it returns C.
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager != null) {
                    List<Fragment> fragments = fragmentManager.getFragments();
                    if (fragments != null && fragments.size() > 0) {
                        return fragments.get(fragments.size() - 1);
                    }
                }
                return null;
            }

            @Override
            public String getLastFragmentName() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 173, new Class[0]);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
                // Unlike getLastActivityName, this returns null both when there is no activity and
                // when the activity has no fragment.
                CtripBaseActivity tempActivity = BaseApplication.instance().getCurrentActivity();
                if (tempActivity != null) {
                    Fragment fragment = findTopFragment(tempActivity);
                    if (fragment != null) {
                        return fragment.getClass().getName();
                    }
                    return null;
                }
                return null;
            }

            @Override
            public String getLastUrl() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 174, new Class[0]);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
                // Returns null for no activity or no fragment, an empty string when the top
                // fragment is neither H5Fragment class, and otherwise that fragment's last loaded
                // URL.
                CtripBaseActivity tempActivity = BaseApplication.instance().getCurrentActivity();
                if (tempActivity != null) {
                    Fragment fragment = findTopFragment(tempActivity);
                    if (fragment != null) {
                        if (fragment instanceof H5Fragment) {
                            return ((H5Fragment) fragment).getLastLoadurl();
                        }
                        // Written with its full name because this h5v2 class shares its simple
                        // name with the imported H5Fragment.
                        if (fragment instanceof ctrip.android.view.h5v2.view.H5Fragment) {
                            return ((ctrip.android.view.h5v2.view.H5Fragment) fragment).getLastLoadurl();
                        }
                        return "";
                    }
                    return null;
                }
                return null;
            }

            @Override
            public String getUserId() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 163, new Class[0]);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
                // The user ID comes from Bus under the "userCenter/GET_USER_ID" key, using the
                // appContext passed to initCrashReporting, and is cast to String.
                return (String) Bus.callData(appContext, "userCenter/GET_USER_ID");
            }

            @Override
            public String getBuildId() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 165, new Class[0]);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
                return ctrip.android.basebusiness.env.Package.getPackageBuildID();
            }

            @Override
            public String getSourceId() {
                // This method returns the constant directly without first consulting PatchProxy.
                return ConfigConstantsHolder.SOURCEID;
            }

            @Override
            public String getClientID() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 164, new Class[0]);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
                return ClientID.getClientID();
            }

            @Override
            public Map<String, Object> extDeviceData() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 176, new Class[0]);
                if (proxyResult.isSupported) {
                    return (Map) proxyResult.result;
                }
                HashMap<String, Object> tagMap = new HashMap<>();
                // The country is put even when the cached value is null, since HashMap accepts
                // null values.
                tagMap.put("countryName", CTLocationUtil.getCachedCountryType());
                CTCtripCity cachedCity = CTLocationUtil.getCachedCtripCity();
                // The city is added only when the cached city has a non-empty CityEntities list
                // whose first entry is non-null; that first entry's CityName is used.
                if (!(cachedCity == null || cachedCity.CityEntities == null || cachedCity.CityEntities.size() == 0 || cachedCity.CityEntities.get(0) == null)) {
                    tagMap.put("city", cachedCity.CityEntities.get(0).CityName);
                }
                return tagMap;
            }
        });
        // The callback is registered after init and runs each time the crash engine invokes
        // onCrash.
        CtripCrashManager.setOnCustomCrashCallback(new CrashEngine.OnCustomCrashCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCrash(boolean isJavaCrash, String crashStack) {
                // The boolean is passed to PatchProxy boxed as a Byte, 1 for true and 0 for false.
                if (PatchProxy.proxy(new Object[]{new Byte(isJavaCrash ? (byte) 1 : (byte) 0), crashStack}, this, changeQuickRedirect, false, 177, new Class[]{boolean.class, String.class}).isSupported) {
                    return;
                }
                // Only non-Java crashes go through the boot-phase check and
                // AppSceneUtil.markCrash; Java crashes go straight to the UBT flush.
                if (!isJavaCrash) {
                    if (AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
                        long crashTime = System.currentTimeMillis();
                        boolean bootPhaseCrashResotreEnable = false;
                        long bootPhaseProtectDuration = 5;
                        // The config is read fresh here, with restore disabled and a 5-second
                        // window as defaults when the config or its keys are missing; the key
                        // names are used exactly as spelled.
                        CtripMobileConfigManager.CtripMobileConfigModel crashConfig = CtripMobileConfigManager.getMobileConfigModelByCategory("CTCrashConfig");
                        if (!(crashConfig == null || crashConfig.configJSON() == null)) {
                            bootPhaseCrashResotreEnable = crashConfig.configJSON().optBoolean("bootPahseCrashResotreEnable", false);
                            bootPhaseProtectDuration = crashConfig.configJSON().optLong("bootPahseProtectDuration", 5L);
                        }
                        // A crash within the protected boot phase may wipe the app's data
                        if (crashTime - MainApplication.getInstance().APP_BIRTH_TIME < 1000 * bootPhaseProtectDuration) {
                            // With the default 5 the window is 5000 ms, so a crash 3200 ms after
                            // APP_BIRTH_TIME is traced here, while one at 6000 ms is not.
                            HashMap<String, String> tags = new HashMap<>();
                            tags.put("frist5SecCrash", "1");
                            tags.put("cleanData", bootPhaseCrashResotreEnable ? "1" : "0");
                            tags.put("protectDuration", String.valueOf(bootPhaseProtectDuration));
                            // The trace is logged whether or not data is cleared; cleanData
                            // records whether clearing was enabled.
                            UBTLogUtil.logDevTrace("o_restore_app", tags);
                            // Clearing is skipped during automated tests even when enabled;
                            // clearApplicationUserData removes the app's stored data.
                            if (bootPhaseCrashResotreEnable && !CtripCrashManager.isIsAutoTest()) {
                                ((ActivityManager) FoundationContextHolder.getContext().getSystemService("activity")).clearApplicationUserData();
                            }
                        }
                    }
                    // The crash is marked for every non-Java crash, whether or not it happened in
                    // the main process.
                    AppSceneUtil.markCrash();
                }
                // Cached UBT data is sent first, then the UBT environment is freed.
                UBTLogExtraUtil.sendAllCachedUBTData();
                UBTLogExtraUtil.freeUBTEnv();
            }
        });
    }

    public static String getCrashAppKey() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 162, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The key is the app ID plus "6002" when Env.isProductEnv is true and "6001" otherwise, so
        // an app ID "X" gives "X6002" in that environment.
        if (Env.isProductEnv()) {
            return AppInfoConfig.getAppId() + "6002";
        }
        return AppInfoConfig.getAppId() + "6001";
    }
}
