/*
 * Decides which network environment the app talks to (FAT, UAT, PRD or BAOLEI) and answers queries
 * about it. The current value lives in the static volatile networkEnvType. The first query builds
 * the private singleton, whose constructor resolves that value from a saved preference, then from
 * the CTRIP_ENV manifest entry of MCD packages, then from a default by package type. Each query
 * calls getInstance before reading the field, so the resolution has run before any answer.
 * saveNetworkEnv changes the value both in memory and in the ConfigSetting preferences, while the
 * manifest value is cached separately as the build's original setting.
 */
package ctrip.android.basebusiness.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

@ProguardKeep
public class Env {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts as PRD but is overwritten by the constructor, so it is only meaningful after
     * getInstance has run.
     */
    private static volatile eNetworkEnvType networkEnvType = eNetworkEnvType.PRD;
    private static volatile Env g_env = null;
    /**
     * Cache for the manifest result; it is package-private and reused only when it holds a value
     * other than NONE.
     */
    static eNetworkEnvType originNetworkEnvType = null;

    /**
     * The display names double as the strings that the preference and manifest readers match
     * case-insensitively. NONE and PRD share code 3, so the code alone cannot tell them apart.
     */
    public enum eNetworkEnvType {
        NONE("Unknown", 3),
        FAT("FAT", 0),
        UAT("UAT", 2),
        PRD("PRD", 3),
        BAOLEI("BAOLEI", 1);

        public static ChangeQuickRedirect changeQuickRedirect;
        private int code;
        private String name;

        eNetworkEnvType(String sName, int sCode) {
            this.name = sName;
            this.code = sCode;
        }

        public int getCode() {
            return this.code;
        }

        public String getName() {
            return this.name;
        }
    }

    // Saved preference wins, then the manifest value, then a default by package type.
    private Env() {
        eNetworkEnvType prefEnvType = getNetwokEnvTypeFromSharedPreference();
        if (prefEnvType != eNetworkEnvType.NONE) {
            networkEnvType = prefEnvType;
            return;
        }
        eNetworkEnvType manifestEnvType = getNetworkEnvTypeFromManifest();
        if (manifestEnvType != eNetworkEnvType.NONE) {
            networkEnvType = manifestEnvType;
            return;
        }
        // Reached when neither source gives a value: non-MCD packages default to UAT and MCD
        // packages to PRD. An MCD manifest without CTRIP_ENV already yields PRD, so an MCD package
        // gets here only with an unrecognised value or a failed read.
        if (!Package.isMCDPackage()) {
            networkEnvType = eNetworkEnvType.UAT;
        } else {
            networkEnvType = eNetworkEnvType.PRD;
        }
    }

    public static boolean canShowDebugViewForProductEnv() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6777, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        getInstance();
        // True unless both the current and the manifest environment are PRD. Example: a PRD build
        // switched to UAT passes the first test. A non-MCD package running PRD also gives true,
        // because its manifest result is NONE.
        return networkEnvType != eNetworkEnvType.PRD || networkEnvType != getNetworkEnvTypeFromManifest();
    }

    private static Env getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6766, new Class[0]);
        if (proxyResult.isSupported) {
            return (Env) proxyResult.result;
        }
        // Callers here ignore the returned instance; creating it matters only because the
        // constructor resolves networkEnvType.
        if (g_env == null) {
            g_env = new Env();
        }
        return g_env;
    }

    private static eNetworkEnvType getNetwokEnvTypeFromSharedPreference() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6767, new Class[0]);
        if (proxyResult.isSupported) {
            return (eNetworkEnvType) proxyResult.result;
        }
        eNetworkEnvType result = eNetworkEnvType.NONE;
        // Reads envType from the ConfigSetting preferences, defaulting to empty. The names are
        // tried in the order UAT, FAT, BAOLEI, PRD, ignoring case; for example "fat" yields FAT.
        // An empty or unknown string returns NONE, so the constructor falls through to the
        // manifest.
        String envType = FoundationContextHolder.getContext().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).getString("envType", "");
        eNetworkEnvType result2 = eNetworkEnvType.UAT;
        if (!envType.equalsIgnoreCase(result2.getName())) {
            result2 = eNetworkEnvType.FAT;
            if (!envType.equalsIgnoreCase(result2.getName())) {
                result2 = eNetworkEnvType.BAOLEI;
                if (!envType.equalsIgnoreCase(result2.getName())) {
                    result2 = eNetworkEnvType.PRD;
                    if (!envType.equalsIgnoreCase(result2.getName())) {
                        return result;
                    }
                }
            }
        }
        eNetworkEnvType result3 = result2;
        return result3;
    }

    /** Name of the current network environment, e.g. "FAT", "UAT" or "PRD". */
    public static String getEnvType() {
        return getNetworkEnvType().getName();
    }

    public static eNetworkEnvType getNetworkEnvType() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6775, new Class[0]);
        if (proxyResult.isSupported) {
            return (eNetworkEnvType) proxyResult.result;
        }
        getInstance();
        return networkEnvType;
    }

    private static eNetworkEnvType getNetworkEnvTypeFromManifest() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6768, new Class[0]);
        if (proxyResult.isSupported) {
            return (eNetworkEnvType) proxyResult.result;
        }
        // A NONE result is stored but not reused, so non-MCD packages and unreadable manifests
        // repeat the lookup on every call.
        if (originNetworkEnvType != null && originNetworkEnvType != eNetworkEnvType.NONE) {
            return originNetworkEnvType;
        }
        eNetworkEnvType net = eNetworkEnvType.NONE;
        try {
            Context ctx = FoundationContextHolder.getContext();
            // Only MCD packages read the manifest. A missing or empty CTRIP_ENV gives PRD, and an
            // unrecognised value stays NONE. GET_META_DATA is needed for metaData to be filled. If
            // metaData is null, the thrown exception is caught and NONE is returned.
            if (Package.isMCDPackage()) {
                LogUtil.e("ENV", net + ", isMCDPackage");
                ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                String _env = appInfo.metaData.getString("CTRIP_ENV");
                if (StringUtil.emptyOrNull(_env)) {
                    net = eNetworkEnvType.PRD;
                } else if (_env.equalsIgnoreCase(eNetworkEnvType.FAT.getName())) {
                    net = eNetworkEnvType.FAT;
                } else if (_env.equalsIgnoreCase(eNetworkEnvType.UAT.getName())) {
                    net = eNetworkEnvType.UAT;
                } else if (_env.equalsIgnoreCase(eNetworkEnvType.BAOLEI.getName())) {
                    net = eNetworkEnvType.BAOLEI;
                } else if (_env.equalsIgnoreCase(eNetworkEnvType.PRD.getName())) {
                    net = eNetworkEnvType.PRD;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        originNetworkEnvType = net;
        return net;
    }

    /**
     * Ignores saved preferences and saveNetworkEnv, so it reports what the build was packaged with
     * even after an environment switch.
     */
    public static eNetworkEnvType getOriginalEnvType() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6769, new Class[0]);
        if (proxyResult.isSupported) {
            return (eNetworkEnvType) proxyResult.result;
        }
        return getNetworkEnvTypeFromManifest();
    }

    public static boolean isBaolei() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6772, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        getInstance();
        return networkEnvType == eNetworkEnvType.BAOLEI;
    }

    public static boolean isFAT() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6770, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        getInstance();
        return networkEnvType == eNetworkEnvType.FAT;
    }

    public static boolean isProEnv() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6779, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Independent of networkEnvType: it reads the recEnvType preference, which defaults to
        // "UAT". It is true only for the exact, case-sensitive string "PRO", as written by
        // saveRecEnvType.
        return FoundationContextHolder.getContext().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).getString("recEnvType", "UAT").equals("PRO");
    }

    public static boolean isProductEnv() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6773, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        getInstance();
        return networkEnvType == eNetworkEnvType.PRD;
    }

    public static boolean isTestEnv() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6774, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // BAOLEI and PRD both count as not a test environment.
        return isFAT() || isUAT();
    }

    public static boolean isUAT() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6771, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        getInstance();
        return networkEnvType == eNetworkEnvType.UAT;
    }

    public static void saveNetworkEnv(eNetworkEnvType envType) {
        if (PatchProxy.proxy(new Object[]{envType}, null, changeQuickRedirect, true, 6776, new Class[]{eNetworkEnvType.class}).isSupported) {
            return;
        }
        getInstance();
        // NONE is ignored, and an unchanged value skips the write. The in-memory field changes at
        // once. Because the saved preference wins in the constructor, the choice also holds after
        // a restart. commit writes synchronously on the calling thread.
        if (networkEnvType != envType && envType != eNetworkEnvType.NONE) {
            networkEnvType = envType;
            FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).edit().putString("envType", envType.getName()).commit();
        }
    }

    public static void saveRecEnvType(String env) {
        if (PatchProxy.proxy(new Object[]{env}, null, changeQuickRedirect, true, 6778, new Class[]{String.class}).isSupported) {
            return;
        }
        // Stored as given, without validation; isProEnv compares it exactly against "PRO".
        FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).edit().putString("recEnvType", env).commit();
    }
}
