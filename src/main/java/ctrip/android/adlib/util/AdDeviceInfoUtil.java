/*
 * Device and app helpers for the ad SDK: converting between dip, sp and pixels, reading screen
 * size and status bar height, detecting the ROM, checking whether a package is installed, and
 * opening URLs with a VIEW intent. Display values are read lazily by initWindowInfo on the first
 * getWindowWidth or getWindowHeight call and kept in static fields, so the density-based getters
 * return 0 until then. Install checks and splash jumps also report through ADMonitorManager and
 * AdLogUtil. Most methods first pass their arguments to PatchProxy.proxy and return its result
 * instead of running the body when isSupported is set.
 */
package ctrip.android.adlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.ADXSDK;
import ctrip.android.adlib.nativead.manager.SDKSplashAdManager;
import ctrip.android.adlib.nativead.manager.SDKSplashAdManagerV2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AdDeviceInfoUtil {
    public static final String FLYME = "FLYME";
    public static final String MIUI = "MIUI";
    private static final String VERSION_MIUI = "ro.miui.ui.version.name";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * density, dpi and scaleDensity stay 0 until initWindowInfo reads real metrics; the
     * no-WindowManager fallback also leaves them at 0.
     */
    private static float density;
    private static int dpi;
    /**
     * ROM name and version, filled by the first check call; later calls compare against sName
     * only.
     */
    private static String sName;
    private static String sVersion;
    /**
     * -1 means not read yet, and the getters call initWindowInfo while it stays -1, so a failed
     * read is retried on the next call.
     */
    private static int sWindowHeight = -1;
    private static int sWindowWidth = -1;
    private static float scaleDensity;

    /**
     * The lookup throws when the package is absent, and any exception counts as not installed. On
     * each outcome the matching link list, if non-empty, is tracked with the "installed" or
     * "uninstalled" label. An empty or null packageName returns false with no tracking.
     */
    public static boolean checkApkExist(Context context, String packageName, String adType, List<String> installedUrls, List<String> uninstalledUrls, String trackingId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, packageName, adType, installedUrls, uninstalledUrls, trackingId}, null, changeQuickRedirect, true, 6363, new Class[]{Context.class, String.class, String.class, List.class, List.class, String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 8192);
            if (!AdStringUtil.isEmpty(installedUrls)) {
                ADMonitorManager.getInstance().trackingLink(installedUrls, adType, "installed", trackingId);
            }
            return true;
        } catch (Exception e) {
            if (!AdStringUtil.isEmpty(uninstalledUrls)) {
                ADMonitorManager.getInstance().trackingLink(uninstalledUrls, adType, "uninstalled", trackingId);
            }
            return false;
        }
    }

    /**
     * Uses the display metrics of ADContextHolder.context, so that context has to be set before
     * this is called.
     */
    public static int getPixelFromDip(float dip) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(dip)}, null, changeQuickRedirect, true, 6349, new Class[]{Float.TYPE});
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : getPixelFromDip(ADContextHolder.context.getResources().getDisplayMetrics(), dip);
    }

    private static int getPixelFromDip(DisplayMetrics displayMetrics, float dip) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{displayMetrics, new Float(dip)}, null, changeQuickRedirect, true, 6350, new Class[]{DisplayMetrics.class, Float.TYPE});
        // applyDimension multiplies dip by the density; adding 0.5 before truncating rounds
        // positive values to nearest, e.g. 10 dip at density 2.75 gives 27.5 + 0.5, so 28 px.
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics) + 0.5f);
    }

    public static boolean checkApkExist(Context context, String packageName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, packageName}, null, changeQuickRedirect, true, 6364, new Class[]{Context.class, String.class});
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : checkApkExist(context, packageName, "", null, null, "");
    }

    /**
     * Compares the cached ROM name with name, case-sensitively. The first call decides the name: a
     * non-empty MIUI version property gives "MIUI", else a Build.DISPLAY containing "FLYME" in any
     * case gives "FLYME", else the upper-cased manufacturer, so "Samsung" matches only
     * check("SAMSUNG").
     */
    public static boolean check(String name) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name}, null, changeQuickRedirect, true, 6360, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        String cachedName = sName;
        if (cachedName != null) {
            return cachedName.equals(name);
        } else if (!TextUtils.isEmpty(sVersion = getProp(VERSION_MIUI))) {
            sName = "MIUI";
        } else {
            String display = Build.DISPLAY;
            sVersion = display;
            if (display.toUpperCase().contains("FLYME")) {
                sName = "FLYME";
            } else {
                sVersion = "unknown";
                sName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return sName.equals(name);
    }

    /**
     * args[0] is the fallback result and args[1] a scheme for ADXSDK.jumpScheme. Returns the
     * fallback when the scheme is empty or the jump is refused, and null when the jump succeeds or
     * anything throws, including for a null args array. String.valueOf turns a null element into
     * the text "null".
     */
    public static String doSplashClick(Context context, Object... args) {
        String defaultResult;
        String scheme;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, args}, null, changeQuickRedirect, true, 6367, new Class[]{Context.class, Object[].class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            if (args.length > 0) {
                defaultResult = String.valueOf(args[0]);
            } else {
                defaultResult = null;
            }
            if (args.length > 1) {
                scheme = String.valueOf(args[1]);
            } else {
                scheme = null;
            }
            if (AdStringUtil.emptyOrNull(scheme) || !ADXSDK.jumpScheme(context, scheme)) {
                return defaultResult;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getDensity and getDpi do not trigger initWindowInfo; they return 0 until a window getter has
     * run it.
     */
    public static float getDensity() {
        return density;
    }

    /**
     * Rounds half up, e.g. 302 px at density 3.0 gives 100.67 + 0.5, truncated to 101; returns 0
     * while density is unread rather than dividing by zero.
     */
    public static int getDipFromPixel(float pixel) {
        float currentDensity = density;
        if (currentDensity != 0.0f) {
            return (int) ((pixel / currentDensity) + 0.5f);
        }
        return 0;
    }

    public static int getDpi() {
        return dpi;
    }

    /**
     * Runs the getprop shell command and returns the first output line; null on IOException or
     * when the command prints nothing.
     */
    private static String getProp(String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 6361, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        BufferedReader bufferedReader = null;
        try {
            Process exec = Runtime.getRuntime().exec("getprop " + key);
            bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()), 1024);
            String readLine = bufferedReader.readLine();
            bufferedReader.close();
            return readLine;
        } catch (IOException e) {
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Same rounding as getDipFromPixel but with scaledDensity, which includes the user's font
     * scale; 0 before initWindowInfo.
     */
    public static int getSpFromPixel(float pixel) {
        float currentScaleDensity = scaleDensity;
        if (currentScaleDensity != 0.0f) {
            return (int) ((pixel / currentScaleDensity) + 0.5f);
        }
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6362, new Class[]{Context.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // If the platform has no status_bar_height resource, getIdentifier returns 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        return context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
    }

    public static int getWindowHeight() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6353, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (sWindowHeight == -1) {
            initWindowInfo();
        }
        return sWindowHeight;
    }

    public static int getWindowWidth() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6352, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (sWindowWidth == -1) {
            initWindowInfo();
        }
        return sWindowWidth;
    }

    /**
     * Takes the default display's real metrics, which cover the full screen. Without a
     * WindowManager it falls back to 1080 by 1920. Exceptions are swallowed; one thrown before the
     * size is stored leaves it at -1, so the next getter retries.
     */
    private static void initWindowInfo() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6351, new Class[0]).isSupported) {
            return;
        }
        try {
            WindowManager windowManager = (WindowManager) ADContextHolder.context.getSystemService("window");
            if (windowManager == null) {
                sWindowWidth = 1080;
                sWindowHeight = 1920;
                return;
            }
            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(displayMetrics);
            sWindowHeight = displayMetrics.heightPixels;
            sWindowWidth = displayMetrics.widthPixels;
            scaleDensity = displayMetrics.scaledDensity;
            density = displayMetrics.density;
            dpi = displayMetrics.densityDpi;
            AdLogUtil.d("AdDeviceUtil", "w:" + sWindowWidth + "h:" + sWindowHeight);
        } catch (Exception e) {
        }
    }

    private static boolean isFlyme() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6359, new Class[0]);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : check("FLYME");
    }

    private static boolean isMiui() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6358, new Class[0]);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : check("MIUI");
    }

    public static boolean isTransparentStatusBarSupported() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6357, new Class[0]);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : true;
    }

    /**
     * Starts the activity only when PackageManager resolves at least one match, returning whether
     * it was started; any exception, such as a null url, yields false.
     */
    public static boolean jumpScheme(Context context, String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 6365, new Class[]{Context.class, String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // NEW_TASK lets the start work when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 64);
            if (queryIntentActivities == null || queryIntentActivities.size() <= 0) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens url like jumpScheme, then reports the outcome for the pending splash ad.
     * isSplashShowHome chooses whether SDKSplashAdManagerV2 or SDKSplashAdManager state is read.
     * Reporting runs only when both link lists are non-empty, and the jump result is returned
     * either way.
     */
    public static boolean jumpSplashScheme(Context context, String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 6366, new Class[]{Context.class, String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean jumpScheme = jumpScheme(context, url);
        if (ADContextHolder.isSplashShowHome) {
            if (!AdStringUtil.isEmpty(SDKSplashAdManagerV2.schemeSuccessUrls) && !AdStringUtil.isEmpty(SDKSplashAdManagerV2.schemeFailedUrls)) {
                // Copies keep the tracked lists apart from the static fields nulled below.
                ArrayList successUrls = new ArrayList();
                successUrls.addAll(SDKSplashAdManagerV2.schemeSuccessUrls);
                ArrayList failedUrls = new ArrayList();
                failedUrls.addAll(SDKSplashAdManagerV2.schemeFailedUrls);
                // isNotRealAwa suppresses link tracking only; the trace below is still logged,
                // with the shared map stamped with the current time.
                if (!SDKSplashAdManagerV2.isNotRealAwa) {
                    ADMonitorManager.getInstance().trackingLink(jumpScheme ? successUrls : failedUrls, "splash", jumpScheme ? "awakenSuccess" : "awakenFailure", SDKSplashAdManagerV2.trackingId);
                }
                if (SDKSplashAdManagerV2.schemeUbtMap != null) {
                    SDKSplashAdManagerV2.schemeUbtMap.put("time", Long.valueOf(System.currentTimeMillis()));
                    AdLogUtil.logUBTProTrace(jumpScheme ? "mkt_adsdk_awakesuccess" : "mkt_adsdk_awakefailed", SDKSplashAdManagerV2.schemeUbtMap);
                }
                // Clearing the lists and flag makes the report fire once per set of links; later
                // jumps report nothing until the lists are set again.
                SDKSplashAdManagerV2.schemeSuccessUrls = null;
                SDKSplashAdManagerV2.schemeFailedUrls = null;
                SDKSplashAdManagerV2.isNotRealAwa = false;
            }
        } else if (!AdStringUtil.isEmpty(SDKSplashAdManager.schemeSuccessUrls) && !AdStringUtil.isEmpty(SDKSplashAdManager.schemeFailedUrls)) {
            ArrayList successUrls = new ArrayList();
            successUrls.addAll(SDKSplashAdManager.schemeSuccessUrls);
            ArrayList failedUrls = new ArrayList();
            failedUrls.addAll(SDKSplashAdManager.schemeFailedUrls);
            if (!SDKSplashAdManager.isNotRealAwa) {
                ADMonitorManager.getInstance().trackingLink(jumpScheme ? successUrls : failedUrls, "splash", jumpScheme ? "awakenSuccess" : "awakenFailure", SDKSplashAdManager.trackingId);
            }
            if (SDKSplashAdManager.schemeUbtMap != null) {
                SDKSplashAdManager.schemeUbtMap.put("time", Long.valueOf(System.currentTimeMillis()));
                AdLogUtil.logUBTProTrace(jumpScheme ? "mkt_adsdk_awakesuccess" : "mkt_adsdk_awakefailed", SDKSplashAdManager.schemeUbtMap);
            }
            SDKSplashAdManager.schemeSuccessUrls = null;
            SDKSplashAdManager.schemeFailedUrls = null;
            SDKSplashAdManager.isNotRealAwa = false;
        }
        return jumpScheme;
    }

    /**
     * Adds the Integer.MIN_VALUE window flag and clears translucent status before setting the
     * colour; lightStatusBar picks one of two system UI visibility values. Does nothing for a null
     * activity or window.
     */
    public static void setColorForWindow(Activity activity, int color, boolean lightStatusBar) {
        if (!PatchProxy.proxy(new Object[]{activity, new Integer(color), new Byte(lightStatusBar ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 6354, new Class[]{Activity.class, Integer.TYPE, Boolean.TYPE}).isSupported && activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(Integer.MIN_VALUE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(color);
            activity.getWindow().getDecorView().setSystemUiVisibility(lightStatusBar ? 8192 : 1280);
        }
    }

    /**
     * Colour 0 is fully transparent ARGB, paired with the non-light value.
     */
    public static void setTransparentForWindow(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 6355, new Class[]{Activity.class}).isSupported) {
            setColorForWindow(activity, 0, false);
        }
    }

    /**
     * Colour -1 is 0xFFFFFFFF, opaque white, paired with the light value.
     */
    public static void setWhiteForWindow(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 6356, new Class[]{Activity.class}).isSupported) {
            setColorForWindow(activity, -1, true);
        }
    }
}
