/*
 * Static bridge that gives hybrid and H5 code access to app-wide services: input filtering, cached
 * location, gray-release version, localized strings, user auth, SSL error handling, routing, H5
 * containers and sharing. Every method first offers its arguments to PatchProxy with its own
 * integer id. When the returned result is marked supported, that result (or nothing, for void
 * methods) replaces the normal body. Otherwise each call delegates to a static config or singleton
 * such as BaseComponent.getConfig(), HybridConfig, CTRouter or CTFileStorageManager, so these must
 * be initialised before the bridge is used. Several getters turn failures into null, 0 or false,
 * while the routing, share, auth and SSL methods let exceptions reach the caller.
 */
package app.bridge;

import android.content.Context;
import android.webkit.SslErrorHandler;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.InputFilterUtil;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.business.basecomponent.BaseComponent;
import ctrip.business.basecomponent.module.ISharkModule;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.filestorage.CTFileStorageManager;

import org.json.JSONArray;

public class AppBridgeUtil {
    /**
     * Shared by all methods here; each passes it to PatchProxy.proxy together with a null
     * instance, the static flag true, its own id and its parameter types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void addTextInputFilter(TextView textView) {
        // When PatchProxy reports the call as handled, the built-in filter is not added at all.
        if (PatchProxy.proxy(new Object[]{textView}, null, changeQuickRedirect, true, 30418, new Class[]{TextView.class}).isSupported) {
            return;
        }
        InputFilterUtil.addInputFilter(textView);
    }

    public static double[] getCachedCoordinate() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30420, new Class[0]);
        // The proxied result is cast straight to double[], so a replacement must supply that type
        // or null.
        if (proxy.isSupported) {
            return (double[]) proxy.result;
        }
        try {
            // The cache is queried once for this null check and twice more for latitude and
            // longitude; if a later query throws or yields null, the Throwable catch below turns
            // that into a null return.
            if (CTLocationUtil.getCachedCoordinate() != null) {
                // The layout is [latitude, longitude], for example {31.2, 121.4}.
                return new double[]{CTLocationUtil.getCachedCoordinate().getLatitude(), CTLocationUtil.getCachedCoordinate().getLongitude()};
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getGrayVersion() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30407, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // A missing component config yields 0 instead of an exception.
        if (BaseComponent.getConfig() == null) {
            return 0;
        }
        return BaseComponent.getConfig().getAppWorkInfoModule().getGrayReleaseVersion();
    }

    public static String getSharkString(String str, String str2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, 30415, new Class[]{String.class, String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            // The config lookup sits inside the try, so a null config, a missing shark module or
            // any error from the lookup all give null; both strings go unchanged to
            // getStringWithAppid.
            ISharkModule sharkModule = BaseComponent.getConfig().getSharkModule();
            if (sharkModule != null) {
                return sharkModule.getStringWithAppid(str, str2);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static String getUserAuth() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30408, new Class[0]);
        // Without a proxied result, the value comes straight from AppInfoConfig with no fallback
        // or catch.
        return proxy.isSupported ? (String) proxy.result : AppInfoConfig.getUserAuth();
    }

    public static void handleSslError(SslErrorHandler sslErrorHandler, boolean z) {
        // The boolean is boxed as a Byte of 1 or 0 for PatchProxy while its declared type stays
        // Boolean.TYPE; openH5Container and share encode their flags the same way.
        if (PatchProxy.proxy(new Object[]{sslErrorHandler, new Byte(z ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 30405, new Class[]{SslErrorHandler.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Whether to proceed or cancel is decided by the hybrid business config, which receives
        // the handler and flag unchanged.
        HybridConfig.getHybridBusinessConfig().handleWebViewSSLError(sslErrorHandler, z);
    }

    public static boolean hasFilterFeature() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30412, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            // Any failure, including a null config or module, reports the feature as absent;
            // isFilterSoLoaded below follows the same pattern.
            return BaseComponent.getConfig().getAppWorkInfoModule().hasSTFilterFeature();
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isAppPrivatePath(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 30421, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            // Path classification is left to the file storage manager, and any error counts as not
            // private.
            return CTFileStorageManager.getInstance().appPrivatePath(str);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isFilterSoLoaded() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30413, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            return BaseComponent.getConfig().getAppWorkInfoModule().isSTFilterSOLoaded();
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isPrivacyRestricted() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30417, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // With no base-info provider registered, privacy restriction is treated as off.
        if (FoundationLibConfig.getBaseInfoProvider() == null) {
            return false;
        }
        return FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode();
    }

    public static boolean jumpByUrl2(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 30406, new Class[]{String.class});
        // Returns whatever the hybrid URL config reports for the jump.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : HybridConfig.getHybridUrlConfig().jumpByUrl(str);
    }

    public static boolean openRouterUri(Context context, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, str}, null, changeQuickRedirect, true, 30419, new Class[]{Context.class, String.class});
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : CTRouter.openUri(context, str);
    }

    public static void openH5Container(Context context, String str, String str2, String str3, boolean z) {
        if (PatchProxy.proxy(new Object[]{context, str, str2, str3, new Byte(z ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 30411, new Class[]{Context.class, String.class, String.class, String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Context, the three strings and the flag are forwarded unchanged to goToH5AdvContainer; a
        // null config or router module throws to the caller.
        BaseComponent.getConfig().getRouterModule().goToH5AdvContainer(context, str, str2, str3, z);
    }

    public static void openRouterPage(Context context, String str, String str2) {
        if (PatchProxy.proxy(new Object[]{context, str, str2}, null, changeQuickRedirect, true, 30410, new Class[]{Context.class, String.class, String.class}).isSupported) {
            return;
        }
        // Routes through CTRouter like openRouterUri but returns nothing to the caller.
        CTRouter.openUri(context, str);
    }

    public static void share(Context context, H5Plugin h5Plugin, JSONArray jsonArray, String str, boolean z, String str2) {
        if (PatchProxy.proxy(new Object[]{context, h5Plugin, jsonArray, str, new Byte(z ? (byte) 1 : 0), str2}, null, changeQuickRedirect, true, 30409, new Class[]{Context.class, H5Plugin.class, JSONArray.class, String.class, Boolean.TYPE, String.class}).isSupported) {
            return;
        }
        // All six arguments pass unchanged to the share module; a null config or module throws to
        // the caller.
        BaseComponent.getConfig().getShareModule().callShareAction(context, h5Plugin, jsonArray, str, z, str2);
    }
}
