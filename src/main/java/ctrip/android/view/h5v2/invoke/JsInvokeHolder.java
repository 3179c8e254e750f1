/*
 * Delivers native results back to an H5 page running in one WebView. The callBackToH5 overloads
 * and eventCallBackToH5 all funnel into the four-argument callBackToH5, which packs the tag,
 * optional param and error code into JSON. It then asks H5JsManager for the Base64 callback
 * script, logs a readable copy to the H5 console, runs the script through asyncExcuteJS on the UI
 * thread, and traces the call with the page URL and the bridge-injection flag. The WebView is
 * fixed at construction and shared by every call.
 */
package ctrip.android.view.h5v2.invoke;

import android.annotation.TargetApi;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.view.h5v2.debug.H5ConsoleUtils;
import ctrip.android.view.h5v2.plugin.interfaces.JavaScriptExecuteResultListener;
import ctrip.android.view.h5v2.view.H5BaseWebView;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class JsInvokeHolder {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Sends a callback for the given tag to the H5 page.
     *
     * @param tagName
     * @param object
     */
    public void callBackToH5(String tagName, org.json.JSONObject object) {
        // When PatchProxy reports a supported patch, the patched code runs instead and this body
        // is skipped; every method here starts with the same check.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{tagName, object}, this, changeQuickRedirect, false, 29607, new Class[]{String.class, org.json.JSONObject.class});
        if (patchProxyResult.isSupported) {
            return;
        }
        // Passes null for both the error code and the source type, so the trace records no source
        // type.
        callBackToH5(tagName, null, object, null);
    }

    /**
     * Sends a callback for the given tag to the H5 page.
     *
     * @param tagName
     * @param object
     */
    public void callBackToH5(String tagName, Object object) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{tagName, object}, this, changeQuickRedirect, false, 29608, new Class[]{String.class, Object.class});
        if (patchProxyResult.isSupported) {
            return;
        }
        callBackToH5(tagName, null, object, null);
    }

    /**
     * Sends a callback for the given tag, with an error code, to the H5 page.
     *
     * @param tagName
     * @param errorCode
     * @param object
     */
    public void callBackToH5(String tagName, String errorCode, Object object) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{tagName, errorCode, object}, this, changeQuickRedirect, false, 29609, new Class[]{String.class, String.class, Object.class});
        if (patchProxyResult.isSupported) {
            return;
        }
        callBackToH5(tagName, errorCode, object, null);
    }

    /**
     * Sends an event callback for the given tag to the H5 page.
     *
     * @param tagName
     * @param errorCode
     * @param object
     */
    public void eventCallBackToH5(String tagName, String errorCode, Object object) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{tagName, errorCode, object}, this, changeQuickRedirect, false, 29610, new Class[]{String.class, String.class, Object.class});
        if (patchProxyResult.isSupported) {
            return;
        }
        // Only this entry point tags the callback with the event source type; the other overloads
        // pass null.
        callBackToH5(tagName, errorCode, object, H5JsManager.TYPE_EVENT);
    }

    /**
     * Builds the bridge callback script, runs it on the UI thread and traces the call.
     *
     * @param tagName
     * @param errorCode ignored when empty or the sotp http request marker
     * @param object    callback parameter
     * @param type      source type
     */
    public void callBackToH5(String tagName, String errorCode, Object object, String type) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{tagName, errorCode, object, type}, this, changeQuickRedirect, false, 29611, new Class[]{String.class, String.class, Object.class, String.class});
        if (patchProxyResult.isSupported) {
            return;
        }
        // A null or empty tag sends nothing and records no trace.
        if (tagName == null || tagName.length() == 0) {
            return;
        }
        // Payload map turned into JSON below; H5JsManager reads tagname back out of it for the
        // error text of the script.
        HashMap hashMap = new HashMap();
        hashMap.put("tagname", tagName);
        // A null object leaves out the param key entirely rather than sending a null value.
        if (object != null) {
            hashMap.put("param", object);
        }
        if (!StringUtil.emptyOrNull(errorCode) && !"from_sotp_send_http_requst".equals(errorCode)) {
            hashMap.put("error_code", errorCode);
        }

        LogUtil.d("ZZ", "js = " + hashMap.toString());
        JSONObject json = new JSONObject(hashMap);
        String invokeJS = H5JsManager.getBridgeCallbackJSString(json, type);
        String invokeJSTest = json.toString();
        LogUtil.d("ZZ", "js = " + invokeJSTest);
        // Human-readable copy of the script with the raw JSON instead of Base64; it goes only to
        // the console logs and is never executed.
        String jsNotEncoding = "\u6267\u884cjs try{ __bridge_callback(\"" + invokeJSTest + "\");} catch(e){console.error(e.toString() + \"#tag#\" + \"" + tagName + "\"+ \"#tag#\" + \"" + type + "\");}";
        H5ConsoleUtils.sendConsoleLog(jsNotEncoding);
        H5ConsoleUtils.printLogInfo(jsNotEncoding);
        // Runs without a result listener, so the value the script returns is dropped.
        asyncExcuteJS(invokeJS, null);

        // Defaults used when the view is not an H5BaseWebView: an empty URL and a false injection
        // flag.
        String currentLoadUrl = "";
        boolean isBridgeInjectSuccess = false;
        if (webView instanceof H5BaseWebView) {
            isBridgeInjectSuccess = ((H5BaseWebView) webView).bridgeInjectSuccess;
            currentLoadUrl = ((H5BaseWebView) webView).getOriginalLoadUrl();

        }
        // The trace uses the normalized tag from handleTagName, while the executed script carries
        // the tag unchanged.
        H5JsManager.traceBridgeCallback(currentLoadUrl, handleTagName(tagName), type, isBridgeInjectSuccess);


    }


    /**
     * Target of every script evaluation; when it is null, scripts are skipped without any error.
     */
    private WebView webView;

    public JsInvokeHolder(WebView webView) {
        this.webView = webView;
    }

    /**
     * Normalizes a tag for tracing; the only caller has already rejected a null or empty tag.
     */
    private String handleTagName(String tagName) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{tagName}, this, changeQuickRedirect, false, 29612, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        String fixTagname = "";
        // tags containing both '_' and '-' lose their last '_' suffix
        if (tagName.contains("_") && tagName.contains("-")) {
            int lastIndexOf = tagName.lastIndexOf("_");
            // For example "pay-page_result_17" has its last '_' at index 15, giving
            // "pay-page_result"; a tag whose only '_' sits at index 0 is kept whole.
            fixTagname = lastIndexOf > 0 ? tagName.substring(0, lastIndexOf) : tagName;
        } else {
            fixTagname = tagName;
        }
        return fixTagname;
    }

    /**
     * Evaluates an expression in the WebView and hands its result string to the optional listener;
     * it returns at once and the evaluation happens later.
     */
    public void asyncExcuteJS(final String expression, final JavaScriptExecuteResultListener resultListener) {
        if (PatchProxy.proxy(new Object[]{expression, resultListener}, this, changeQuickRedirect, false, 29613, new Class[]{String.class, JavaScriptExecuteResultListener.class}).isSupported) {
            return;
        }
        // WebView methods must be called on the UI thread, so evaluation is handed to it through
        // ThreadUtils.
        ThreadUtils.runOnUiThread(new Runnable() {
            // evaluateJavascript exists from API level 19; the annotation only marks that
            // requirement for lint.
            @Override
            @TargetApi(19)
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29614, new Class[0]).isSupported) {
                    return;
                }
                // With a null WebView the expression never runs and the listener is never called.
                if (webView != null) {
                    webView.evaluateJavascript(expression, new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String result) {
                            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 29615, new Class[]{String.class}).isSupported) {
                                return;
                            }
                            // The listener is optional; the result is the JSON-encoded value of
                            // the script's last expression as the WebView reports it.
                            if (resultListener != null) {
                                resultListener.onResult(result);
                            }
                        }
                    });
                }
            }
        });
    }
}
