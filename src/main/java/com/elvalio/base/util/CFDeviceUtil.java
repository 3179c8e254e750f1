/*
 * Device and system queries, most of them built on reflection: an API 26 workaround for
 * translucent or floating activities, Harmony detection and version lookup, user-agent building,
 * and a coarse screen-density bucket. dealTranslucentOrFloatingWithO and
 * shouldInterceptRequestedOrientation both run isTranslucentOrFloating only on API 26; the first
 * clears the activity's recorded orientation, the second returns the test result. getUserAgent
 * caches in sUserAgent and can fall back to getSystemUserAgent, which caches in systemUA and tries
 * WebSettings, then the http.agent property, then getCurrentUA. Reflection failures become false,
 * a default value or an empty string.
 */
package com.elvalio.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class CFDeviceUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Processed user agent, cached after the first non-empty result.
     */
    private static String sUserAgent;
    public static void dealTranslucentOrFloatingWithO(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 4694, new Class[]{Activity.class}).isSupported) {
            return;
        }
        // Only API 26 is handled; on every other version the method does nothing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            boolean transFormed = CFDeviceUtil.isTranslucentOrFloating(activity);
            if (transFormed) {
                // The orientation is reset only when the activity's window theme is translucent or
                // floating.
                CFDeviceUtil.fixOrientation(activity);
            }
        }
    }

    /**
     * 通过反射将Activity的屏幕方向重置为未指定
     *
     * @param activity
     * @return 是否重置成功
     */
    private static boolean fixOrientation(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 4696, new Class[]{Activity.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }
        try {
            // Reads Activity's private mActivityInfo and sets its screenOrientation to unspecified
            // in place, so the change applies to this activity's own record. A missing field or
            // access failure is printed and yields false.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 	Activity是否为透明或浮动窗口
     *
     * @param activity	Activity
     */
    private static boolean isTranslucentOrFloating(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 4697, new Class[]{Activity.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }
        boolean isTranslucentOrFloating = false;
        try {
            // The hidden Window styleable array is read by reflection, the activity's theme
            // attributes are resolved against it, and the result is handed to ActivityInfo's
            // isTranslucentOrFloating check.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = activity.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // Static method, hence the null receiver; any reflection failure leaves the result
            // false.
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isTranslucentOrFloating;
    }

    /**
     * Same API 26 test as dealTranslucentOrFloatingWithO, but returned instead of acted on; false
     * on every other version.
     */
    public static boolean shouldInterceptRequestedOrientation(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 4695, new Class[]{Activity.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return CFDeviceUtil.isTranslucentOrFloating(activity);
        }
        return false;
    }
    // 是否为鸿蒙系统
    public static boolean isHarmonyOs() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4691, new Class[0]);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        try {
            // The vendor BuildEx class's static getOsBrand must report "harmony", compared
            // case-insensitively. Where the class is absent, Class.forName throws and the catch
            // returns false.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return osBrand != null && "harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getHarmonyVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4692, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Reads the platform version system property; returns an empty string when the property is
        // missing or unreadable.
        return getProp("hw_sc.build.platform.version", "");
    }

    private static String getProp(String name, String defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name, defaultValue}, null, changeQuickRedirect, true, 4693, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // SystemProperties is a hidden class reached by reflection, and its get(String) is
            // static, so the receiver passed to invoke is ignored. Both an empty value and any
            // thrown failure give defaultValue.
            @SuppressLint("PrivateApi") Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            String value = (String) method.invoke(spClz, name);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
            return value;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static String getUserAgent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4690, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Computed only while the cache is empty. A null or empty DeviceUtil result leaves the
        // cache empty, so the next call tries again.
        if (TextUtils.isEmpty(sUserAgent)) {
            String userAgent = DeviceUtil.getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                // A Dalvik-prefixed string is the runtime's plain agent rather than a browser one,
                // so it is replaced by the system UA wrapped through DeviceUtil.wrapSystemUA.
                if (userAgent.startsWith("Dalvik")) {
                    String systemUserAgent = getSystemUserAgent();
                    userAgent = DeviceUtil.wrapSystemUA(systemUserAgent);
                }
                // Before caching, one suffix token is stripped and another is renamed.
                userAgent = userAgent.replace("_CtripAPP", "");
                userAgent = userAgent.replace("_CtripWireless", "_CFWireless");
                sUserAgent = userAgent;
            }
        }
        return sUserAgent;
    }

    /**
     * Cache for getSystemUserAgent. An empty result is not treated as cached, so later calls retry
     * until a source yields text.
     */
    private static String systemUA;
    public static String getSystemUserAgent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4698, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (!TextUtils.isEmpty(systemUA)) {
            return systemUA;
        }

        // 尝试使用新版api获取
        try {
            Class[] parameterTypes = new Class[1];
            parameterTypes[0] = Context.class;
            // Reflective call to WebSettings.getDefaultUserAgent(Context) with the application
            // context; if it throws, the http.agent property is used instead.
            systemUA = (String) ReflectUtils.invokeStaticMethod(WebSettings.class, "getDefaultUserAgent", parameterTypes,
                    new Object[]{FoundationContextHolder.getContext()
                    });
            LogUtil.d(" new WebView: " + systemUA);
        } catch (Exception e) {
            e.printStackTrace();
            // 如果新版api获取失败，尝试获取android原生的user-agent. 对旧版本的兼容
            systemUA = System.getProperty("http.agent");
            LogUtil.d(" http.agent    " + systemUA);
        }

        // 以上两个方法都失败时，自己拼接一个ua
        if (TextUtils.isEmpty(systemUA)) {
            systemUA = getCurrentUA();
            LogUtil.d(" getCurrentUA    " + systemUA);
        }
        return systemUA;
    }

    private static String getCurrentUA() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4699, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Starts empty and is returned empty when any step below throws.
        String current = "";
        try {
            StringBuilder buffer = new StringBuilder();

            // Add version
            // Start with the OS version
            final String version = Build.VERSION.RELEASE;
            if (version.length() > 0) {
                buffer.append(version);
            } else {
                // default to "1.0"
                buffer.append("1.0");
            }

            buffer.append("; ");

            // The locale part is the lower-cased language plus the lower-cased country, for
            // example en-us.
            final Locale l = Locale.getDefault();
            final String language = l.getLanguage();
            if (language != null) {
                buffer.append(language.toLowerCase());

                final String country = l.getCountry();
                if (country != null) buffer.append("-").append(country.toLowerCase());
            } else {
                // default to "en"
                buffer.append("en");
            }

            // add the model for the release build
            if ("REL".equals(Build.VERSION.CODENAME)) {
                final String model = Build.MODEL;
                if (model.length() > 0) buffer.append("; ").append(model);
            }

            final String id = Build.ID;
            if (id.length() > 0) buffer.append(" Build/").append(id);

            final Context context = FoundationContextHolder.getContext();
            final Resources res = context.getResources();
            // The framework's web_user_agent format string is looked up by name and filled with
            // the assembled platform text and "Mobile ", for example "13; en-us; ModelX
            // Build/ABC".
            final int identifier = res.getIdentifier("android:string/web_user_agent", "string", "android");
            final CharSequence intermediate = res.getText(identifier);
            current = String.format(intermediate.toString(), buffer, "Mobile ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return current;
    }

    /**
     * 	屏幕密度
     *
     * @return 屏幕密度自定义等级
     */
    public static int getDisplayMetricRela() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4700, new Class[0]);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Buckets densityDpi at the bounds 160, 240, 320 and 480: 120 dpi gives 1, 320 and 440
        // both give 4, and 480 gives 5. A density of 0 or less stays 0.
        int result = 0;
        DisplayMetrics dm = FoundationContextHolder.getApplication().getResources().getDisplayMetrics();
        int density = dm.densityDpi;
        if (0 < density && density < 160) {
            result = 1;
        } else if (160 <= density && density < 240) {
            result = 2;
        } else if (240 <= density && density < 320) {
            result = 3;
        } else if (320 <= density && density < 480) {
            result = 4;
        } else if (480 <= density) {
            result = 5;
        }
        return result;
    }
}
