/*
 * Pushes native-side events and scripts into the hybrid web view through its load-JS holder.
 * Lifecycle and data notifications (app active status, unread-message changes, page appear,
 * disappear, received data, finished load) go out as named events through eventCallBackToH5.
 * Script work goes through asyncExcuteJS with a result listener: the finished-load payload, an
 * optional marketing script, performance polling and the back event. The appear and received-data
 * events read values held in H5Global and reset them to empty strings, so each stored value
 * reaches at most one event. Each top-level method is static and opens with the Robust patch
 * guard.
 */
package ctrip.android.view.h5v2.invoke;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.performance.H5PerforManager;
import ctrip.android.view.h5v2.plugin.interfaces.JavaScriptExecuteResultListener;
import ctrip.android.view.h5v2.util.H5Util;
import ctrip.android.view.h5v2.view.H5BaseWebView;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.business.messagecenter.UnreadMsgEvent;
import ctrip.business.messagecenter.UnreadType;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class H5JsInvoke {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Evaluated as one expression: starts from window.webxPerfData when the page set it, adds
     * performance.timing and the JSON of every performance entry under resource, then returns the
     * object as the script's result.
     */
    public static String JS_PERF = "(function(){var result = {}; if(window.webxPerfData){result=window.webxPerfData;};result.timing=window.performance.timing.toJSON();result.resource=[];window.performance.getEntries().forEach(function (entry) {result.resource.push(entry.toJSON());});return result})();";

    public static void notifyAppActiveStatus(String eventName) {
        if (PatchProxy.proxy(new Object[]{eventName}, null, changeQuickRedirect, true, 29591, new Class[]{String.class}).isSupported) {
            return;
        }
        try {
            Activity activity = FoundationContextHolder.getCurrentActivity();
            // Acts only when the foreground activity is an H5Container holding a fragment and the
            // event name is non-empty; in every other case nothing is sent.
            if (activity != null && activity instanceof H5Container && !StringUtil.emptyOrNull(eventName) && ((H5Container) activity).h5Fragment != null) {
                H5BaseWebView mWebView = ((H5Container) activity).h5Fragment.mWebView;
                if (mWebView != null) {
                    // The event carries no payload; any exception on this path is logged with the
                    // fragment tag instead of thrown.
                    mWebView.getLoadJsHolder().eventCallBackToH5(eventName, null, (JSONObject) null);
                }
            }
        } catch (Exception e) {
            LogUtil.e(H5Fragment.TAG, "notifyAppActiveStatus exception...err:" + e.getMessage());
        }
    }

    public static void messageBoxMsgChange(H5WebView mWebView, UnreadMsgEvent unreadMsgEvent) {
        if (PatchProxy.proxy(new Object[]{mWebView, unreadMsgEvent}, null, changeQuickRedirect, true, 29588,
                new Class[]{H5WebView.class, UnreadMsgEvent.class}).isSupported) {
            return;
        }
        // A null event sends nothing.
        if (unreadMsgEvent == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The legacy unreadType field maps DOT to "MESSAGE", NUM to "IM" and any other value
            // to the name of UnreadType.NONE, while unreadTypeV2 keeps the raw enum name; e.g. NUM
            // with count 3 gives {unreadType:"IM", unreadTypeV2:"NUM", unreadCount:3}.
            String strUnreadType = UnreadType.NONE.name();
            UnreadType un = unreadMsgEvent.unreadType;
            if (un == UnreadType.DOT) {
                strUnreadType = "MESSAGE";
            } else if (un == UnreadType.NUM) {
                strUnreadType = "IM";
            }
            jsonObject.put("unreadType", strUnreadType);
            jsonObject.put("unreadTypeV2", un.name());
            jsonObject.put("unreadCount", unreadMsgEvent.unreadCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload is built first but delivered only when the web view exists and reports
        // bridge support; otherwise the change is dropped.
        if (mWebView != null && mWebView.isBridgeSupport) {
            mWebView.getLoadJsHolder().eventCallBackToH5("c_global_onCtripMessageboxMsgDidChanged", null, jsonObject);
        }
    }

    public static void eventWebviewDidDisappear(H5WebView mWebView, String pageName) {
        if (PatchProxy.proxy(new Object[]{mWebView, pageName}, null, changeQuickRedirect, true, 29595,
                new Class[]{H5WebView.class, String.class}).isSupported) {
            return;
        }
        if (mWebView != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                // A null pageName leaves the key out, since org.json's put with a null value
                // removes that name; dispatch errors below are only logged at debug level.
                jsonObject.put("pageName", pageName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mWebView.getLoadJsHolder().eventCallBackToH5("web_view_did_disappear", null, jsonObject);
            } catch (Exception e) {
                LogUtil.d(e.getMessage(), e);
            }
        }
    }

    public static void eventWebviewDidAppear(H5WebView mWebView, String pageName) {
        if (PatchProxy.proxy(new Object[]{mWebView, pageName}, null, changeQuickRedirect, true, 29594,
                new Class[]{H5WebView.class, String.class}).isSupported) {
            return;
        }
        if (mWebView != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("pageName", pageName);
                // The stored callback string is read and then cleared before dispatch, so a later
                // appear event sends an empty string unless it is set again.
                jsonObject.put("callbackString", H5Global.getH5WebViewCallbackString());
                H5Global.setH5WebViewCallbackString("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mWebView.getLoadJsHolder().eventCallBackToH5("web_view_did_appear", null, jsonObject);
            } catch (Exception e) {
                LogUtil.d(e.getMessage(), e);
            }
        }
    }

    public static void eventWebViewOnReceiveData(H5WebView mWebView, String pageName) {
        if (PatchProxy.proxy(new Object[]{mWebView, pageName}, null, changeQuickRedirect, true, 29593,
                new Class[]{H5WebView.class, String.class}).isSupported) {
            return;
        }
        if (mWebView != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pageName", pageName);
                // Same read-then-clear pattern as the appear event, using the stored received
                // data.
                jsonObject.put("data", H5Global.getH5CallbackOnReceiveData());
                H5Global.setH5CallbackOnReceiveData("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mWebView.getLoadJsHolder().eventCallBackToH5("web_view_did_onReceiveData", null, jsonObject);
            } catch (Exception e) {
                LogUtil.d(e.getMessage(), e);
            }
        }
    }

    public static void eventWebViewLoadFinishedLoad(final H5WebView mWebView, Context context) {
        if (PatchProxy.proxy(new Object[]{mWebView, context}, null, changeQuickRedirect, true, 29596,
                new Class[]{H5WebView.class, Context.class}).isSupported) {
            return;
        }
        try {
            final JSONObject param = new JSONObject();
            JSONObject message = new JSONObject();
            // param is used twice: nested inside the Base64 message stored on
            // window.finished_load, and later sent by itself as the web_view_finished_load event.
            param.put("version", H5Util.getAppVersion(context));
            param.put("platform", "2");
            param.put("extSouceID", HybridConfigV2.getHybridBusinessConfig().getExtSourceId());
            // For example, an API 30 device reports "Android_30".
            String versionDesc = "Android_" + Build.VERSION.SDK_INT;
            param.put("osVersion", versionDesc);
            message.put("tagname", "web_view_finished_load");
            message.put("param", param);
            // Base64 flag 2 is NO_WRAP, so the encoded text has no line breaks and fits inside the
            // double-quoted JS string; the same script also sets
            // window.native_ctrip_inner_version.
            String msg = "window.finished_load=\"" + Base64.encodeToString(message.toString().getBytes(), 2) + "\"; window.native_ctrip_inner_version=\"" + AppInfoConfig.getAppInnerVersionCode() + "\"";
            mWebView.getLoadJsHolder().asyncExcuteJS(msg, new JavaScriptExecuteResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(String result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 29600,
                            new Class[]{String.class}).isSupported) {
                        return;
                    }
                    // Sent only from the result callback, after the assignment script has been
                    // evaluated, so window.finished_load is already set when the event arrives.
                    mWebView.getLoadJsHolder().eventCallBackToH5("web_view_finished_load", null, param);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void isNeedinjectJSFile(final WebView mWebView, String url, final WeakReference<H5Fragment> fragmentWeakReference) {
        if (PatchProxy.proxy(new Object[]{mWebView, url, fragmentWeakReference}, null, changeQuickRedirect, true, 29590,
                new Class[]{WebView.class, String.class, WeakReference.class}).isSupported) {
            return;
        }
        try {
            // Runs only when the fragment's URL passes isOriginalUrlisCtripUrl; the lowercase
            // contains check is a quick filter before the case-sensitive query lookup below.
            if (mWebView != null && fragmentWeakReference.get().isOriginalUrlisCtripUrl()) {
                String lowerCaseUrl = url.toLowerCase();
                if (lowerCaseUrl != null && lowerCaseUrl.contains("marketrequireinjectmarketadjsurl")) {
                    Uri uri = Uri.parse(url);
                    String marketRequireInjectMarketAdJsUrl = uri.getQueryParameter("marketRequireInjectMarketAdJsUrl");
                    // The script URL must be non-empty and pass StringUtil.isCtripURL itself;
                    // JSONObject.quote wraps it in quotes and escapes it, so it becomes a single
                    // JS string literal and a quote inside the URL cannot end the src value early.
                    if (!TextUtils.isEmpty(marketRequireInjectMarketAdJsUrl) && StringUtil.isCtripURL(marketRequireInjectMarketAdJsUrl)) {
                        String js = "javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var injectsCript = document.createElement('script');injectsCript.src = " + JSONObject.quote(marketRequireInjectMarketAdJsUrl) + ";parent.appendChild(injectsCript);})()";
                        LogUtil.d("hybrid injectsCript", "marketRequireInjectMarketAdJsUrl js = " + js);
                        ((H5WebView) mWebView).getLoadJsHolder().asyncExcuteJS(js, new JavaScriptExecuteResultListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onResult(String result) {
                                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 29599,
                                        new Class[]{String.class}).isSupported) {
                                    return;
                                }
                                LogUtil.e("hybrid injectsCript:" + result);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Polls the page's performance data once per second, at most 10 times, until the first contentful paint is reported
    public static void invokePerforManceTrace(final H5WebView mWebView, final WeakReference<H5Fragment> mFragmentWeakReference, final int count) {
        if (PatchProxy.proxy(new Object[]{mWebView, mFragmentWeakReference, new Integer(count)}, null, changeQuickRedirect,
                true, 29589, new Class[]{H5WebView.class, WeakReference.class, int.class}).isSupported) {
            return;
        }
        // Example: starting from count 0, calls run with counts 0 through 10; the call with count
        // 10 has finalCount 11, so it still evaluates JS_PERF but schedules no further retry.
        final int finalCount = count + 1;
        // Only the weak reference is carried into each retry, so once the fragment is collected
        // the next call returns here and polling ends.
        final H5Fragment fragment = mFragmentWeakReference.get();
        if (fragment == null) {
            return;
        }
        if (mWebView != null) {
            mWebView.getLoadJsHolder().asyncExcuteJS(JS_PERF, new JavaScriptExecuteResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(String result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 29597,
                            new Class[]{String.class}).isSupported) {
                        return;
                    }
                    // Also stops when the fragment is no longer attached to an activity by the
                    // time the script result arrives.
                    if (fragment == null || fragment.getActivity() == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(result) && result.contains("first-contentful-paint")) {
                        // The raw result is handed over together with the activity's hashCode;
                        // polling ends here.
                        H5PerforManager.instance().onPageFinished(result, fragment.getActivity().hashCode());
                    } else if (finalCount <= 10) {
                        // The retry is posted with a 1000 ms delay and reads the fragment again
                        // from the weak reference.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29598,
                                        new Class[0]).isSupported) {
                                    return;
                                }
                                H5JsInvoke.invokePerforManceTrace(mWebView, mFragmentWeakReference, finalCount);
                            }
                        }, 1000);
                    }
                }
            });
        }
    }

    public static void sendBackEvent(H5WebView webView) {
        if (PatchProxy.proxy(new Object[]{webView}, null, changeQuickRedirect, true, 29592, new Class[]{H5WebView.class}).isSupported) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tagname", "c_global_back_event");
            // H5JsManager turns the payload {tagname:"c_global_back_event"} into bridge callback
            // JavaScript of the "event" type.
            String event = H5JsManager.getBridgeCallbackJSString(jsonObject, "event");
            // The script's result is ignored.
            webView.getLoadJsHolder().asyncExcuteJS(event, new JavaScriptExecuteResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(String result) {
                }
            });
            // The trace records the URL from getOriginalLoadUrl() and the bridgeInjectSuccess flag
            // right after the script is queued, not after it has run.
            H5JsManager.traceBridgeCallback(webView.getOriginalLoadUrl(), "sendBackEvent", "event", webView.bridgeInjectSuccess);
        } catch (Exception e) {
            // Failures, such as a null webView, are both printed and logged at error level, never
            // rethrown.
            e.printStackTrace();
            LogUtil.e("error when send back event:", e.getMessage());
        }
    }
}
