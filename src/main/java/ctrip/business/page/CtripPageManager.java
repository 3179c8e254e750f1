/*
 * Keeps one registry that maps a page route name to a callback descriptor, and when a page is
 * popped back to it passes the caller's params to whatever callback was registered under that
 * name. Each registration method replaces any earlier entry for the same name with a fresh
 * PageCallbackParam that sets at most one field: a hybrid callback name, a CRN function name, or a
 * native OnPopPageCallback. popPageWithCallback looks the name up and routes by kind. Hybrid
 * callbacks go to the web view inside the activity's H5 fragment, CRN entries are posted through
 * Bus as "reactnative/crnPageEvent", and native callbacks are invoked directly. Every method first
 * offers the call to PatchProxy with changeQuickRedirect and returns early when the proxy reports
 * it as supported.
 */
package ctrip.business.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.WritableNativeMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.bus.Bus;
import ctrip.android.reactnative.IPageManager;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.h5v2.view.H5BaseFragment;
import ctrip.android.view.h5v2.view.H5BaseWebView;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.crn.utils.ReactNativeJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * CtripPageManager
 * <p>
 * 注册页面回调,并在回退到该页面时分发回调
 */
@SuppressWarnings("unused")
public class CtripPageManager implements IPageManager {
    /**
     * Passed to every PatchProxy.proxy call in this class; when the proxy reports isSupported, the
     * method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created by the first instance() call and returned by every later call.
     */
    private static CtripPageManager mPageHandler = null;

    /**
     * At most one entry per route name, and the last registration wins. A value may be null (from
     * addNativePage(name)), and popPageWithCallback then dispatches nothing for that name.
     */
    private Map<String, PageCallbackParam> mRegisterPageWithCallback = new HashMap<>();

    @SuppressWarnings("unused")
    public void addNativePage(String name) {
        if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 39190, new Class[]{String.class}).isSupported) {
            return;
        }
        // Null or empty names are ignored and leave the registry unchanged.
        if (!TextUtils.isEmpty(name))
            mRegisterPageWithCallback.put(name, null);
    }

    /**
     * 注册一个顶层页面,作为回退到顶层的标记位。
     *
     * @param name 顶层页面的路由名
     * @param mPopPageCallback 回退时,通知Native的方法
     */
    @SuppressWarnings("unused")
    public void addNativePage(String name, OnPopPageCallback mPopPageCallback) {
        if (PatchProxy.proxy(new Object[]{name, mPopPageCallback}, this, changeQuickRedirect, false, 39191,
                new Class[]{String.class, OnPopPageCallback.class}).isSupported) {
            return;
        }
        // Only mPopPageCallback is set, so popPageWithCallback reaches this entry through its last
        // branch. A null callback still replaces any earlier entry with one that dispatches
        // nothing.
        if (!TextUtils.isEmpty(name)) {
            PageCallbackParam param = new PageCallbackParam();
            param.mPopPageCallback = mPopPageCallback;
            mRegisterPageWithCallback.put(name, param);
        }
    }

    /**
     * Private so that instances come only from instance().
     */
    private CtripPageManager() {
    }

    @SuppressWarnings("unused")
    public static CtripPageManager instance() {
        // Proxied with a null receiver because the method is static.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39189, new Class[0]);
        if (result.isSupported) {
            return (CtripPageManager) result.result;
        }
        if (mPageHandler == null) {
            mPageHandler = new CtripPageManager();
        }
        return mPageHandler;
    }

    public void addCRNPageCallback(String name, String mCRNFunction) {
        if (PatchProxy.proxy(new Object[]{name, mCRNFunction}, this, changeQuickRedirect, false, 39193,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // An empty mCRNFunction is still stored as non-null and so selects the CRN branch on pop.
        // The function name itself is never read there, because the event carries only params and
        // pageName.
        if (!TextUtils.isEmpty(name)) {
            PageCallbackParam param = new PageCallbackParam();
            param.mCRNFunction = mCRNFunction;
            mRegisterPageWithCallback.put(name, param);
        }
    }

    @SuppressWarnings("unused")
    public void addHybridPageCallback(String name, String mHybridCallback) {
        if (PatchProxy.proxy(new Object[]{name, mHybridCallback}, this, changeQuickRedirect, false, 39192,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Both the name and the callback must be non-empty; otherwise no entry is written and any
        // existing one stays.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mHybridCallback)) {
            PageCallbackParam param = new PageCallbackParam();
            param.mHybridCallback = mHybridCallback;
            mRegisterPageWithCallback.put(name, param);
        }
    }

    @Override
    public void popPageWithCallback(ActivityStack.ActivityProxy proxy, String pageName, JSONObject params) {
        if (PatchProxy.proxy(new Object[]{proxy, pageName, params}, this, changeQuickRedirect, false, 39195,
                new Class[]{ActivityStack.ActivityProxy.class, String.class, JSONObject.class}).isSupported) {
            return;
        }
        // The proxy must also be an Activity, because it is cast to Context below for fragment
        // lookup and Bus dispatch.
        if (proxy == null || TextUtils.isEmpty(pageName) || !(proxy instanceof Activity)) {
            return;
        }
        // Names that were never registered, or were registered with addNativePage(name), both give
        // null here and end the call.
        PageCallbackParam param = mRegisterPageWithCallback.get(pageName);
        if (param == null) {
            return;
        }
        // Branch order is hybrid, then CRN, then native. Because each registration sets only one
        // field, at most one branch can apply.
        if (param.mHybridCallback != null) {
            // H5Container here is the h5v2 type, and any other activity is tried with the older h5
            // H5Fragment. If no fragment or web view is found, the callback is dropped without
            // notice.
            if (proxy instanceof H5Container) {
                H5BaseFragment fragment = H5Fragment.getH5Fragment((Context) proxy);
                if (fragment != null) {
                    H5BaseWebView webView = fragment.mWebView;
                    if (webView != null) {
                        webView.getLoadJsHolder().eventCallBackToH5(param.mHybridCallback, null, params);
                    }
                }
            } else {
                ctrip.android.view.h5.view.H5Fragment fragment = ctrip.android.view.h5.view.H5Fragment.getH5Fragment((Context) proxy);
                if (fragment != null) {
                    H5WebView webView = fragment.mWebView;
                    if (webView != null) {
                        webView.callBackToH5(param.mHybridCallback, params);
                    }
                }
            }
        } else if (param.mCRNFunction != null) {
            // Null params, or a conversion that yields null, leave an empty map. For example,
            // params {"a":1} with pageName "home" becomes {a:1, pageName:"home"}.
            WritableNativeMap map = null;
            if (params != null) {
                map = ReactNativeJson.convertJsonToMap(params);
            }
            if (map == null) {
                map = new WritableNativeMap();
            }
            // pageName was already checked non-empty above, so the key is always written and
            // replaces any "pageName" that came from params.
            if (!TextUtils.isEmpty(pageName)) {
                map.putString("pageName", pageName);
            }
            // The proxy is passed both as the Context and as a data argument alongside the map.
            Bus.callData((Context) proxy, "reactnative/crnPageEvent", proxy, map);
        } else if (param.mPopPageCallback != null) {
            param.mPopPageCallback.popPageWithParamters(params);
        }
    }

    public void removePageCallback(String name) {
        if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 39194, new Class[]{String.class}).isSupported) {
            return;
        }
        // Removes the entry whatever its kind. A name that is absent or empty has no effect.
        if (!TextUtils.isEmpty(name)) {
            if (mRegisterPageWithCallback.containsKey(name)) {
                mRegisterPageWithCallback.remove(name);
            }
        }
    }

    /**
     * Describes the callback for one registered page. The private constructor means only the outer
     * class creates these, and each creation sets at most one of the three fields.
     */
    public static class PageCallbackParam {
        public String mCRNFunction;
        public String mHybridCallback;
        public OnPopPageCallback mPopPageCallback;

        private PageCallbackParam() {
        }
    }
}
