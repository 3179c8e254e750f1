/*
 * Static helpers for the H5 container. They pick a WebView layer type on certain MIUI and device
 * builds, report app version, process, network and top-activity details, and find the H5Fragment
 * for a Context. They also decide whether the custom UA applies and whether a URL may use bridge
 * APIs, and open the home page when the H5 page is the app's only screen. Every method first
 * passes its arguments to PatchProxy.proxy and returns the proxied result when isSupported is
 * true, so a body runs only when no replacement handles the call. isLegalURLForAddPlugin builds on
 * isLegalURL, and isTopActivity on getTopActivity.
 */
package ctrip.android.view.h5v2.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.reactnative.utils.CRNContainerUtil;
import ctrip.android.view.h5.view.H5SourceEnum;
import ctrip.android.view.h5v2.H5APIPermissionManager;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.config.H5MobileConfig;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5 2.0 工具类
 */
public class H5Util {
    /**
     * Passed to every PatchProxy.proxy call in this class; it is the only static state here.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 在MIUI6及部分机型上关闭硬件加速，改用软件绘制
     *
     * @param webView WebView实例
     */
    @SuppressLint("NewApi")
    public static void disableHardwareAccOnMiui6(WebView webView) {
        if (PatchProxy.proxy(new Object[]{webView}, null, changeQuickRedirect, true, 29943,
                new Class[]{WebView.class}).isSupported) {
            return;
        }
        // Build.getString is a hidden method, reached by reflection to read the
        // ro.miui.ui.version.name system property; if it is missing or inaccessible, the catch
        // below prints the error and the view keeps its current layer type.
        try {
            @SuppressLint("DiscouragedPrivateApi")
            Method method = Build.class.getDeclaredMethod("getString", String.class);
            method.setAccessible(true);
            String current = (String) method.invoke(null, "ro.miui.ui.version.name");
            List<String> disableHardwareAccDevice = new ArrayList<>();
            disableHardwareAccDevice.add("MI 8 UD");
            disableHardwareAccDevice.add("MI 8");
            disableHardwareAccDevice.add("MI 8 SE");
            // Software layers are chosen on MIUI V6 whatever the model, or on one of the three
            // listed models only when the release is exactly 8.1.0; for example, a "MI 8" on
            // release 9 keeps hardware acceleration.
            if ("V6".equals(current) ||
                    (disableHardwareAccDevice.contains(Build.MODEL) && "8.1.0".equals(Build.VERSION.RELEASE))) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppVersion(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                29934, new Class[] {Context.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return DeviceUtil.getAppVersion();
    }

    @Nullable
    public static H5Fragment getH5Fragment(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                29942, new Class[] {Context.class});
        if (proxyResult.isSupported) {
            return (H5Fragment) proxyResult.result;
        }
        // An H5Container answers directly with its own h5Fragment field, which may itself be null.
        if (context instanceof H5Container) {
            return ((H5Container) context).h5Fragment;
        }
        if (context instanceof FragmentActivity && ((FragmentActivity) context).getSupportFragmentManager() != null) {
            // Otherwise the first H5Fragment among the activity's top-level support fragments
            // wins; fragments nested inside them are not searched, so an H5Fragment hosted deeper
            // yields null.
            List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof H5Fragment) {
                        return (H5Fragment) fragment;
                    }
                }
            }
        }
        return null;
    }

    public static JSONObject getNetworkInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29935,
                new Class[] {});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        boolean hasNetwork = NetworkStateUtil.checkNetworkState();
        String networkType = NetworkStateUtil.getNetworkTypeInfo();
        // If a put throws, the exception is logged and the object is returned with whatever keys
        // were already set, rather than null.
        JSONObject obj = new JSONObject();
        try {
            obj.put("hasNetwork", hasNetwork);
            obj.put("networkType", networkType);
        } catch (JSONException exception) {
            LogUtil.e("H5Util", "getNetworkInfo exception.", exception);
        }
        return obj;
    }

    public static String getProcessName(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                29936, new Class[] {Context.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return AppInfoUtil.getCurrentProcessName();
    }

    public static String getTopActivity(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true,
                29932, new Class[] {Activity.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return AppInfoUtil.getTopActivityName(activity);
    }

    /**
     * 判断是否需要支持自定义UA
     */
    public static boolean isEnableCtripUA(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 29933,
                new Class[] {String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (StringUtil.isNotEmpty(url) && url.toLowerCase().contains("disablectripua=1")) {
            return false;
        } else if (StringUtil.isNotEmpty(url) && !url.startsWith("http")) {
            return true;
        } else if (StringUtil.isNotEmpty(url)
                && (url.toLowerCase().contains("enablectripua=1") || H5MobileConfig.isFriendlyHost(url))) {
            return true;
        } else if (!StringUtil.isNotEmpty(url) || StringUtil.isCtripURL(url)) {
            return true;
        }
        return false;
    }

    /**
     * 用于判断当前URL是否是认可的h5地址
     *
     * @param URL            当前地址
     * @param locationURL    locationURL
     * @param h5SourceEnum h5SourceEnum
     * @return BOOL
     */
    public static boolean isLegalURL(String URL, String locationURL, H5SourceEnum h5SourceEnum) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{URL, locationURL, h5SourceEnum},
                null, changeQuickRedirect, true, 29938, new Class[]{String.class, String.class,
                        H5SourceEnum.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        //如果是开发包就认为所有URL都是合法
        if (LogUtil.xlgEnabled() || Env.isTestEnv()) {
            return true;
        }
        // CRN环境注入强行处理
        if (TextUtils.isEmpty(URL) && FoundationContextHolder.getCurrentActivity() != null
                && CRNContainerUtil.isCRNActivityContainer(FoundationContextHolder.getCurrentActivity())) {
            return true;
        }
        if (TextUtils.isEmpty(URL) && h5SourceEnum != null && h5SourceEnum == H5SourceEnum.CRN) {
            return true;
        }
        // Past the two CRN cases, an empty or null URL is never legal.
        if (StringUtil.emptyOrNull(URL)) {
            return false;
        }
        boolean isLocalFileURL = URL.startsWith("file://");
        boolean isCtripURL = StringUtil.isCtripURL(URL);
        //检查locationURL
        if (isLocalFileURL || isCtripURL) {
            if (TextUtils.isEmpty(locationURL)) {
                return true;
            } else if (StringUtil.emptyOrNull(locationURL)) {
                // 交由下方的locationURL判断
            } else if (StringUtil.isCtripURL(locationURL)) {
                // 交由下方的locationURL判断
            } else if (locationURL.length() != 0 && !locationURL.startsWith("http")) {
                return true;
            }
        }
        // A Ctrip locationURL makes any URL legal, including a non-Ctrip http page; for a URL that
        // is neither local nor Ctrip, this is the only way to return true.
        boolean compare = StringUtil.isCtripURL(locationURL);
        if (compare) {
            return true;
        }
        // A local or Ctrip URL gets here only with a non-empty locationURL (an empty one returned
        // true above), so the market-ad marker in either URL makes it legal.
        if (isLocalFileURL || isCtripURL) {
            compare = URL.toLowerCase().contains("marketrequireinjectmarketadjsurl")
                    || locationURL.toLowerCase().contains("marketrequireinjectmarketadjsurl");
        }
        LogUtil.d("load url", "isLocalFileURL=====" + isLocalFileURL + " isCtripURL=" + isCtripURL + " locationURL=" + locationURL);
        return compare;
    }

    /**
     * 用于plugin权限判断：URL合法或URL/locationURL有API权限时返回true
     *
     * @param URL            当前地址
     * @param locationURL    locationURL
     * @param h5SourceEnum h5SourceEnum
     * @return BOOL
     */
    public static boolean isLegalURLForAddPlugin(String URL, String locationURL, H5SourceEnum h5SourceEnum) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{URL, locationURL, h5SourceEnum},
                null, changeQuickRedirect, true, 29939, new Class[]{String.class, String.class,
                        H5SourceEnum.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        // isLegalURL runs first, and the permission manager is asked about URL and then
        // locationURL only when it said no, so API permission on either address is enough.
        boolean isLegalURL = isLegalURL(URL, locationURL, h5SourceEnum);
        if (!isLegalURL) {
            if (H5APIPermissionManager.getInstance().urlHasPermission(URL)) {
                isLegalURL = true;
            } else if (H5APIPermissionManager.getInstance().urlHasPermission(locationURL)) {
                isLegalURL = true;
            }
        }

        return isLegalURL;
    }

    public static boolean isMainProcess(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                29937, new Class[] {Context.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return AppInfoUtil.isMainProcess(context);
    }

    public static boolean isTopActivity(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true,
                29940, new Class[] {Activity.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Matching is by substring, so any top activity whose name contains H5Container counts,
        // and a null name gives false.
        String className = getTopActivity(activity);
        return className != null && className.contains("H5Container");
    }

    //唤起首页
    public static void wakeupHomeIfNeed(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 29941,
                new Class[] {Context.class}).isSupported) {
            return;
        }
        try {
            // The cast unboxes the Bus result. If it is null or any call here throws, the catch
            // skips the remaining early-return checks, and the home-page step below still runs.
            boolean bool = (boolean) Bus.callData(context, "home/get_returnImmediately");
            LogUtil.e("wakeupHomeIfNeed:" + bool);
            if (bool) {
                return;
            }
            //页面栈中不超过1个Activity时才唤起首页
            if (FoundationContextHolder.getActivityCount() > 1) {
                return;
            }
            // Both the foundation activity count and the ActivityStack list must hold at most one
            // entry; either one above that returns without opening home.
            ArrayList<String> stackList = ActivityStack.getActivityStackList();
            if (stackList != null && stackList.size() > 1) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //首页尚未创建时跳转首页
        try {
            // Home opens only when it has not been created yet and a context exists.
            // returnImmediately is set to false before gotoHomepage, so the first check above
            // reads false afterwards unless something sets it again.
            if (!HybridConfigV2.getHybridBusinessConfig().isHomeCreated() && context != null) {
                Bus.callData(context, "home/set_returnImmediately", false);
                Bus.callData(context, "home/gotoHomepage");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
