/*
 * Helpers for building and launching intents to external map apps: URL-encoding text parameters,
 * translating travel modes and coordinate types into each app's values, reading an installed
 * package's version code, running work on the main thread, and starting the target activity
 * through an external filter. The mode converters compare case-sensitively and fall back to the
 * driving value for anything other than "transit" or "walking", including null. transAddressTitle
 * joins a localized default label with URLEncodeWithMCDConfig. Each method first consults
 * PatchProxy and returns its result when the call is reported as supported.
 */
package ctrip.android.map.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.navigation.externalapi.CTNavigationExternalApiProvider;
import ctrip.android.map.navigation.language.CTNavigationLanguageData;
import ctrip.android.map.navigation.language.CTNavigationLanguageManager;
import ctrip.android.map.navigation.type.CTMapNavigationBehaviorType;
import ctrip.android.map.navigation.type.NavigationMapType;
import ctrip.android.map.navigation.util.CTMapNavigationLogUtil;
import ctrip.android.map.navigation.util.CTMapNavigationMCDConfigUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.net.URLEncoder;

public class NavigationUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    NavigationUtil() {
    }

    /**
     * Null or empty input is returned as is. URLEncoder uses form encoding, which turns spaces
     * into '+'; the replace turns them into %20, so "a b" becomes "a%20b". A literal '+' in the
     * input was already encoded as %2B, so it is not affected. On any exception the original
     * string is returned.
     */
    static String URLEncode(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 12245, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        try {
            return URLEncoder.encode(str, "UTF-8").replaceAll("\\+", "%20");
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Encoding is switched by CTMapNavigationMCDConfigUtil.useURLEncode; when that is off, the raw
     * string goes into the URI.
     */
    static String URLEncodeWithMCDConfig(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 12246, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return CTMapNavigationMCDConfigUtil.useURLEncode() ? URLEncode(str) : str;
    }

    /**
     * Case-insensitive: "bd09" maps to "bd09ll", "wgs84" to "wgs84", and null or any unknown type
     * maps to "gcj02".
     */
    static String convertBaiduCooType(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 12251, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "GCJ02".equalsIgnoreCase(str) ? "gcj02" : "BD09".equalsIgnoreCase(str) ? "bd09ll" : "WGS84".equalsIgnoreCase(str) ? "wgs84" : "gcj02";
    }

    /**
     * Case-sensitive, so "Walking" maps to "driving".
     */
    static String convertBaiduNavigationMode(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 12248, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "transit".equals(str) ? "transit" : "walking".equals(str) ? "walking" : "driving";
    }

    /**
     * Returns 1 for "transit", 4 for "walking" and 2 for anything else, including null.
     */
    static int convertGaodeNavigationMode(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 12249, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if ("transit".equals(str)) {
            return 1;
        }
        return "walking".equals(str) ? 4 : 2;
    }

    static String convertGoogleNavigationMode(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 12247, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if ("transit".equals(str)) {
            return "transit";
        }
        if ("walking".equals(str)) {
            return "walking";
        }
        return "driving";
    }

    /**
     * Unlike its siblings this method is public; it maps "transit" to "bus", "walking" to "walk"
     * and everything else to "drive".
     */
    public static String convertTencentNavigationMode(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 12250, new Class[]{String.class});
        return proxy.isSupported ? (String) proxy.result : "transit".equals(str) ? "bus" : "walking".equals(str) ? "walk" : "drive";
    }

    /**
     * Reads from FoundationContextHolder.context; a package that is not installed returns 0 after
     * its stack trace is printed.
     */
    static int getVersionCodeByPackageName(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 12254, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        PackageManager packageManager = FoundationContextHolder.context.getPackageManager();
        try {
            return packageManager.getPackageInfo(str, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * On the main thread the runnable runs synchronously before this method returns; from any
     * other thread it is posted with ThreadUtils.runOnUiThread and runs later.
     */
    public static void runOnMainThread(final Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, null, changeQuickRedirect, true, 12244, new Class[]{Runnable.class}).isSupported) {
            return;
        }
        if (ThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12255, new Class[0]).isSupported) {
                        return;
                    }
                    runnable.run();
                }
            });
        }
    }

    /**
     * The activity starts only from the filter's onPass callback; onNoPass does nothing, so a
     * rejected launch fails silently. The string argument is used only in the error log.
     */
    static void startThirdMapActivity(final Activity activity, final Intent intent, final String str, final NavigationMapType navigationMapType, final CTMapNavigationBehaviorType cTMapNavigationBehaviorType) {
        if (PatchProxy.proxy(new Object[]{activity, intent, str, navigationMapType, cTMapNavigationBehaviorType}, null, changeQuickRedirect, true, 12253, new Class[]{Activity.class, Intent.class, String.class, NavigationMapType.class, CTMapNavigationBehaviorType.class}).isSupported) {
            return;
        }
        CTNavigationExternalApiProvider.openThirdAppFilter(activity, intent, navigationMapType.getDisplayName(), new CTNavigationExternalApiProvider.OnOpenThirdAppFilterCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNoPass() {
            }

            @Override
            public void onPass() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12256, new Class[0]).isSupported) {
                    return;
                }
                try {
                    // Any Throwable from startActivity, such as no app handling the intent, is
                    // caught here. It shows the not-supported toast and logs the intent URI string
                    // with the behavior type and map type.
                    activity.startActivity(intent);
                } catch (Throwable th) {
                    th.printStackTrace();
                    if (cTMapNavigationBehaviorType == CTMapNavigationBehaviorType.NAVIGATE) {
                        CTNavigationExternalApiProvider.showToast(CTNavigationLanguageManager.getLanguageText(CTNavigationLanguageData.getNotSupportToastData()));
                    } else {
                        CTNavigationExternalApiProvider.showToast(CTNavigationLanguageManager.getLanguageText(CTNavigationLanguageData.getNotSupportToastData()));
                    }
                    CTMapNavigationLogUtil.logNavigateError(cTMapNavigationBehaviorType, "startThirdMapActivity", navigationMapType, "intentUriStr=" + str + ",e=" + th.toString(), null);
                }
            }
        });
    }

    /**
     * An empty title is replaced by the localized "from" label when the flag is true and the "to"
     * label otherwise. The result, default label included, then passes through the config-gated
     * encoding.
     */
    static String transAddressTitle(String str, boolean z) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, new Byte(z ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12252, new Class[]{String.class, Boolean.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(str)) {
            str = z ? CTNavigationLanguageManager.getLanguageText(CTNavigationLanguageData.getFromTextData()) : CTNavigationLanguageManager.getLanguageText(CTNavigationLanguageData.getToTextData());
        }
        return URLEncodeWithMCDConfig(str);
    }
}
