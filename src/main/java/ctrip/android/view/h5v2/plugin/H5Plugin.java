/*
 * Base class for the WebView JavaScript bridge plugins. setAttachedView binds a plugin to whatever
 * hosts it (an H5Fragment, another Fragment with a web view, an activity, or a bare H5WebView) and
 * fills the fields that the rest of the class reads. Subclass bridge methods first call
 * permissionIsGranted, which uses the current load and location URLs to decide whether the page
 * may call a given API. They then reply through callBackToH5, which routes the result to the host
 * web view's JS holder unless the tag name is empty or is a home tag. Each method begins with a
 * Robust PatchProxy check that runs an installed patch instead of the body.
 */
package ctrip.android.view.h5v2.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.view.h5.view.H5SourceEnum;
import ctrip.android.view.h5v2.H5APIPermissionManager;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.debug.H5ConsoleUtils;
import ctrip.android.view.h5v2.util.H5Util;
import ctrip.android.view.h5v2.view.H5BaseFragment;
import ctrip.android.view.h5v2.view.H5BaseWebView;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * H5插件基类
 */
public class H5Plugin {

    public static final int REQUEST_CODE_LOCATE = 1;
    public static final int REQUEST_CODE_CAMERA = 2;
    public static final int REQUEST_CODE_READ_PHONE_STATE = 3;
    public static final int REQUEST_CODE_READ_CONTACT = 5;
    public static final int REQUEST_CODE_CALL_PHONE = 6;
    public static final int REQUEST_CODE_WRITE_CALENDAR = 7;
    public static final int REQUEST_CODE_HY_CAMERA = 8;
    public static final int REQUEST_CODE_HY_READ_CONTACT = 9;
    public static final int REQUEST_CODE_HY_READ_PHONE_STATE = 16;
    public static final int REQUEST_CODE_HY_LOCATE = 17;
    public static final int REQUEST_CODE_LIVE_NESS_CAMERA = 18;
    /**
     * Robust hot-patch hook; when no patch is set here, the PatchProxy.proxy calls report
     * unsupported and the normal method bodies run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Tag names a page can pass as callback names; only the three home tags are acted on, in
     * handleDefaultActionForTagName.
     */
    protected static final String kHomeTagName = "home";
    protected static final String kHomeTextTagName = "home_text";
    protected static final String kSearchTagName = "search";
    protected static final String kSearchTextTagName = "search_text";
    protected static final String kCallTagName = "call";
    protected static final String kCallTextTagName = "call_text";
    protected static final String kMoreHomeTagName = "more_home";


    /**
     * The subclasses shown declare their own TAG, which hides this one, so the value they pass to
     * permissionIsGranted is their own prefix.
     */
    public String TAG = "";
    protected H5WebView mWebView;
    protected H5Fragment h5Fragment;
    protected Fragment mfragment;
    @Deprecated
    protected CtripBaseActivity h5Activity;


    /**
     * Handler bound to the main looper. Bridge methods are invoked on a thread other than the UI
     * thread, so subclasses post their replies here to send them from the main thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected Activity parentActivity;
    protected H5URLCommand urlCommand;
    /**
     * Taken from FoundationContextHolder when the plugin is constructed, not from the view it is
     * later attached to.
     */
    protected Context mContext = FoundationContextHolder.getContext();

    public H5URLCommand getUrlCommand() {
        return urlCommand;
    }


    /**
     * Sends a successful result. The H5Fragment's web view takes priority, then mWebView; if
     * neither is set, the result is dropped without notice.
     */
    public void callBackToH5(String tagName, Object result) {
        if (PatchProxy.proxy(new Object[]{tagName, result}, this, changeQuickRedirect, false, 29862, new Class[]{String.class, Object.class}).isSupported) {
            return;
        }
        if (handleDefaultActionForTagName(tagName)) {
            return;
        }
        if (h5Fragment != null && h5Fragment.mWebView != null) {
            h5Fragment.mWebView.getLoadJsHolder().callBackToH5(tagName, null, result, "plugin");
        } else if (mWebView != null) {
            mWebView.getLoadJsHolder().callBackToH5(tagName, null, result, "plugin");
        }
    }

    /**
     * Routes exactly like the two-argument form but also carries an error description alongside
     * the data.
     */
    public void callBackToH5(String tagName, String errorDesc, Object data) {
        if (PatchProxy.proxy(new Object[]{tagName, errorDesc, data}, this, changeQuickRedirect, false, 29863, new Class[]{String.class, String.class, Object.class}).isSupported) {
            return;
        }
        if (handleDefaultActionForTagName(tagName)) {
            return;
        }
        if (h5Fragment != null && h5Fragment.mWebView != null) {
            h5Fragment.mWebView.getLoadJsHolder().callBackToH5(tagName, errorDesc, data, "plugin");
        } else if (mWebView != null) {
            mWebView.getLoadJsHolder().callBackToH5(tagName, errorDesc, data, "plugin");
        }
    }

    /**
     * 处理默认的tagName：为空时直接视为已处理；回首页类的tagName跳转首页并关闭当前页面
     *
     * @return true表示已处理，不再回调H5
     */
    private boolean handleDefaultActionForTagName(final String tagName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tagName}, this, changeQuickRedirect, false, 29866, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // An empty or null tag means the page expects no callback, so the reply counts as already
        // handled.
        if (StringUtil.emptyOrNull(tagName)) {
            return true;
        }
        // Matching ignores case, so "HOME" also triggers the jump; the search and call tags fall
        // through to a normal callback.
        if (!tagName.equalsIgnoreCase(kHomeTagName)
                && !tagName.equalsIgnoreCase(kHomeTextTagName)
                && !tagName.equalsIgnoreCase(kMoreHomeTagName)) {
            return false;
        }

        // Opens the home page through the hybrid URL config, then finishes the host activity when
        // one was stored as a CtripBaseActivity.
        HybridConfigV2.getHybridUrlConfig().jumpByUrl("ctrip://wireless/");//跳转首页
        if (h5Activity != null) {
            h5Activity.finish();
        }
        return true;

    }

    /**
     * Hook for subclasses, called by setAttachedView after the host fields are set; the base
     * version does nothing.
     */
    public void init(H5WebView webView) {
    }

    public void setAttachedView(Object target, H5WebView webView) {
        if (PatchProxy.proxy(new Object[]{target, webView}, this, changeQuickRedirect, false, 29861, new Class[]{Object.class, H5WebView.class}).isSupported) {
            return;
        }
        // A null target leaves every field unchanged and skips init.
        if (target != null) {
            // For an H5Fragment the web view is not copied into mWebView; the rest of the class
            // reaches it through h5Fragment.mWebView.
            if (target instanceof H5Fragment) {
                h5Fragment = (H5Fragment) target;
                parentActivity = h5Fragment.getActivity();
                if (parentActivity instanceof CtripBaseActivity) {
                    h5Activity = (CtripBaseActivity) parentActivity;
                }
            } else if (target instanceof H5WebView) {
                mWebView = (H5WebView) target;
            } else if (target instanceof Fragment) {
                mfragment = (Fragment) target;
                // A plain Fragment keeps any earlier mWebView when no web view is passed in.
                if (webView != null) {
                    mWebView = webView;
                }
                parentActivity = mfragment.getActivity();
                if (parentActivity instanceof CtripBaseActivity) {
                    h5Activity = (CtripBaseActivity) parentActivity;
                }
            } else if (target instanceof CtripBaseActivity) {
                h5Activity = (CtripBaseActivity) target;
                parentActivity = h5Activity;
                mWebView = webView;
            } else if (target instanceof Activity) {
                parentActivity = (Activity) target;
                mWebView = webView;
            }
            // init runs for any non-null target, including targets that match none of the branches
            // above.
            init(webView);
        }
    }

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29864, new Class[0]).isSupported) {
            return;
        }
        // Drops any event-bus subscriptions this plugin holds.
        CtripEventBus.unregister(this);
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29867, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Reports the runtime class, for example "H5StoragePlugin" for a storage plugin.
        return getClass().getSimpleName();
    }

    /**
     * 测试环境或开启xlg日志时，输出参数到H5Console窗口
     */
    public void writeLog(String jsonStr) {
        if (PatchProxy.proxy(new Object[]{jsonStr}, this, changeQuickRedirect, false, 29865, new Class[]{String.class}).isSupported) {
            return;
        }
        // Logs only in the test environment or with xlg logging on, and only when attached through
        // an H5Fragment that has a web view.
        if (Env.isTestEnv() || LogUtil.xlgEnabled()) {
            if (h5Fragment != null && h5Fragment.mWebView != null) {
                H5ConsoleUtils.sendConsoleLog("参数:" + jsonStr);
            }
        }
    }

    /**
     * 是否有接口调用权限，没有需要结束接口调用
     */
    public boolean permissionIsGranted(String tag, String name) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tag, name}, this, changeQuickRedirect, false, 29868, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Returns true without any check when tag or name is empty, or when the permission manager
        // has API checks switched off.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(name) && !H5APIPermissionManager.getInstance().apiPermissionIsDisable()) {
            String currentLoadUrl = getCurrentLoadUrl();
            String currentLocationUrl = getCurrentLocationUrl();
            // Native is the fallback source when no web view is attached.
            H5SourceEnum h5CurrentSource = H5SourceEnum.Native;
            if (h5Fragment != null && h5Fragment.mWebView != null) {
                h5CurrentSource = h5Fragment.mWebView.getH5SourceEnum();
            } else if (mWebView != null) {
                h5CurrentSource = mWebView.getH5SourceEnum();
            }

            // 合法的Url直接放过
            if (H5Util.isLegalURL(currentLoadUrl, currentLocationUrl, h5CurrentSource)) {
                return true;
            }

            // The key joins tag and name; for example, tag "Storage_a" and name "save" give
            // "Storage_a-save".
            String h5Key = tag + "-" + name;
            boolean hasPermission = H5APIPermissionManager.getInstance().callH5APIHasPermission(currentLoadUrl, h5Key);

            // Each decision for a URL that is not legal is recorded as a dev trace, with both
            // URLs, the two key parts and the outcome.
            Map<String, String> properties = new HashMap<>();
            properties.put("currentLoadUrl", currentLoadUrl);
            properties.put("currentLocationUrl", currentLocationUrl);
            properties.put("api_tag", tag);
            properties.put("api_name", name);
            properties.put("hasPermission", hasPermission + "");
            UBTLogUtil.logDevTrace("app_h5_url_HasH5ApiPermission", properties);

            return hasPermission;
        }

        return true;
    }

    /**
     * 获取当前加载的url
     */
    public String getCurrentLoadUrl() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29869, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The fragment's URL wins, and the web view is consulted only when that URL is empty or
        // null. If the fragment returns null and no web view is set, null is returned.
        String url = "";
        if (h5Fragment != null) {
            url = h5Fragment.getLoadURL();
        }

        if (TextUtils.isEmpty(url)) {
            if (mWebView != null) {
                url = mWebView.getCurrentLoadURL();
            }
        }

        return url;
    }

    /**
     * 获取当前页面的location url
     */
    public String getCurrentLocationUrl() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29870, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Same precedence as getCurrentLoadUrl, using each host's location URL.
        String url = "";
        if (h5Fragment != null) {
            url = h5Fragment.getLocationUrl();
        }

        if (TextUtils.isEmpty(url)) {
            if (mWebView != null) {
                url = mWebView.getCurrentLocationURL();
            }
        }

        return url;
    }

}
