/*
 * Classifies the installed build as MCD, DEV, AUTOMATION or UNITTEST and exposes build metadata
 * read from the application manifest. The type lives in the static volatile packageBuildType. The
 * private singleton's constructor derives it from the CTRIP_BUILD_TIMESTAMP meta-data, and type
 * queries call getInstance first so that derivation has run. When FoundationLibConfig has a
 * BaseInfoProvider, it decides the automation answer and can force the MCD answer to true. Env
 * depends on isMCDPackage, and isMCDReleasePackage calls back into Env for the manifest
 * environment.
 */
package ctrip.android.basebusiness.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

@ProguardKeep
public class Package {
    private static final String BUILD_TIMESTAMP = "CTRIP_BUILD_TIMESTAMP";
    /**
     * A timestamp containing this marker classifies the package as MCD; TAG_TEST_TYPE marks a DEV
     * build.
     */
    private static final String TAG_SIT_TYPE = "BUILD";
    private static final String TAG_TEST_TYPE = "TEST";
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile Package g_package;
    /**
     * Both caches start empty, and an empty value is treated as not yet read.
     */
    private static String pkgBuildID = "";
    private static String pkgBuildTime = "";
    public static boolean isPreInstallPackage = false;
    /**
     * Stays NONE only until getInstance runs, since getPackageBuildType yields NONE only through a
     * Robust patch.
     */
    private static volatile ePackageBuildType packageBuildType = ePackageBuildType.NONE;

    public enum ePackageBuildType {
        NONE,
        MCD,
        DEV,
        AUTOMATION,
        UNITTEST;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    private Package() {
        packageBuildType = getPackageBuildType();
    }

    public static String appDislayVersion(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6783, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return DeviceUtil.getAppVersion();
    }

    public static synchronized void changePackageTypeToAutomation() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6788, new Class[0]).isSupported) {
            return;
        }
        // Builds the singleton first, so a later first-time construction cannot overwrite
        // AUTOMATION with the timestamp-derived type.
        getInstance();
        packageBuildType = ePackageBuildType.AUTOMATION;
    }

    private static Package getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6782, new Class[0]);
        if (proxyResult.isSupported) {
            return (Package) proxyResult.result;
        }
        // Callers use only the constructor's side effect on packageBuildType, not the returned
        // instance.
        if (g_package == null) {
            g_package = new Package();
        }
        return g_package;
    }

    /** Same as getPackageBuildID. */
    public static String getBuildId() {
        return getPackageBuildID();
    }

    /** The app's package name; null before the app context is set. */
    public static String getPackageName() {
        return FoundationContextHolder.getContext() != null ? FoundationContextHolder.getContext().getPackageName() : null;
    }

    public static String getPackageBuildID() {
        String buildID;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6794, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (!StringUtil.emptyOrNull(pkgBuildID)) {
            return pkgBuildID;
        }
        // The ID is the build time with every "BUILD" substring removed; for example "abcBUILD"
        // gives "abc". It is cached once non-empty. Without a build time the method returns "" and
        // looks again on the next call.
        String buildTime = getPackageBuildTime();
        if (!StringUtil.emptyOrNull(buildTime) && (buildID = buildTime.replace("BUILD", "")) != null) {
            pkgBuildID = buildID;
        }
        return pkgBuildID;
    }

    public static String getPackageBuildTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6793, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (!StringUtil.emptyOrNull(pkgBuildTime)) {
            return pkgBuildTime;
        }
        // getPackageMetaData returns "" on any failure, so a missing timestamp leaves the cache
        // empty and the manifest is read again next time.
        pkgBuildTime = getPackageMetaData(BUILD_TIMESTAMP);
        return pkgBuildTime;
    }

    private static ePackageBuildType getPackageBuildType() {
        ePackageBuildType pkgType;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6792, new Class[0]);
        if (proxyResult.isSupported) {
            return (ePackageBuildType) proxyResult.result;
        }
        String buildtime = getPackageBuildTime();
        ePackageBuildType pkgType2 = ePackageBuildType.DEV;
        // Checks run in order. A timestamp containing BUILD gives MCD, even if it also contains
        // TEST, and one containing TEST gives DEV. Otherwise a ROBOLECTRIC environment variable
        // equal to "true" in any case gives UNITTEST, and anything else, including an empty
        // timestamp, gives DEV. AUTOMATION is never derived here.
        if (!StringUtil.isNotEmpty(buildtime) || !buildtime.contains(TAG_SIT_TYPE)) {
            if (!StringUtil.isNotEmpty(buildtime) || !buildtime.contains(TAG_TEST_TYPE)) {
                if (System.getenv("ROBOLECTRIC") != null && System.getenv("ROBOLECTRIC").equalsIgnoreCase(Boolean.TRUE.toString())) {
                    pkgType = ePackageBuildType.UNITTEST;
                } else {
                    pkgType = pkgType2;
                }
            } else {
                pkgType = ePackageBuildType.DEV;
            }
        } else {
            pkgType = ePackageBuildType.MCD;
        }
        return pkgType;
    }

    public static String getPackageMetaData(String metaKeyName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{metaKeyName}, null, changeQuickRedirect, true, 6795, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Context ctx = FoundationContextHolder.getContext();
        String result = "";
        try {
            // Any failure, including an absent meta-data bundle, yields "" and never null.
            ApplicationInfo appInfo = FoundationContextHolder.getContext().getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            result = appInfo.metaData.getString(metaKeyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result == null ? "" : result;
    }

    public static boolean isAutomationPackage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6786, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        BaseInfoProvider baseInfoProvider = FoundationLibConfig.getBaseInfoProvider();
        // A registered provider decides outright, even when it answers false; the build-type check
        // is used only when no provider exists.
        if (baseInfoProvider != null) {
            return baseInfoProvider.isAutoTestPackage();
        }
        return isAutomationPackageOld();
    }

    public static boolean isAutomationPackageOld() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6787, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        getInstance();
        // packageBuildType becomes AUTOMATION only through changePackageTypeToAutomation, so this
        // stays false until that is called.
        return packageBuildType == ePackageBuildType.AUTOMATION;
    }

    public static boolean isDEVPackage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6790, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        getInstance();
        return packageBuildType == ePackageBuildType.DEV;
    }

    public static boolean isMCDPackage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6789, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        getInstance();
        BaseInfoProvider baseInfoProvider = FoundationLibConfig.getBaseInfoProvider();
        // Unlike the automation check, a provider answering false does not decide here, so the
        // build type can still make this true.
        if (baseInfoProvider != null && baseInfoProvider.isMCDPackage()) {
            return true;
        }
        return packageBuildType == ePackageBuildType.MCD;
    }

    public static boolean isMCDReleasePackage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6791, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // True only for an MCD package whose manifest environment is PRD. A saved environment
        // switch does not change the answer, because getOriginalEnvType reads only the manifest.
        // An MCD build without CTRIP_ENV counts as PRD.
        if (!isMCDPackage() || Env.getOriginalEnvType() != Env.eNetworkEnvType.PRD) {
            return false;
        }
        return true;
    }

    public static boolean isPackageDebugable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6784, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Any exception, for example from a context that has not been set, yields false.
        try {
            // ApplicationInfo.FLAG_DEBUGGABLE
            return (FoundationContextHolder.context.getApplicationInfo().flags & 2) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isUnitTestPackage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6785, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        getInstance();
        return packageBuildType == ePackageBuildType.UNITTEST;
    }
}
