/*
 * Carries JSON messages both ways between one project's plugins and its pages. sendTo, requestTo
 * and callback each build a JSON object and hand it to post, which runs it as a script in the
 * target web view. receive parses the text a page posted and either completes a pending native
 * request or dispatches a plugin call. requestTo and receive share the map of pending requests,
 * keyed by generated ids.
 */
package com.lantalio.hy.bridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.Project;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.INativeResponse;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.util.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The bridge every Project uses. The page posts JSON messages through the
 * {@link #JS_INTERFACE_NAME} interface (or a prompt starting with {@link #PROMPT_PREFIX}):
 * {handlerName, callbackId, data} calls a plugin, {responseId, data} answers a native request.
 * Native code talks to the page by calling {@link #JS_RECEIVER}(message) with
 * {callbackId, ret, errcode, errmsg, data}, {type, data} or {handlerName, requestId, data}.
 */
public class DefaultBridge implements IBridge {
    private static final String TAG = "DefaultBridge";
    public static final String JS_INTERFACE_NAME = "HyBridgeNative";
    public static final String PROMPT_PREFIX = "hybridge:";
    /**
     * The && guard skips the call when window.HyBridge is not defined yet, so the script raises no
     * error before the page's bridge script has loaded.
     */
    public static final String JS_RECEIVER = "window.HyBridge&&window.HyBridge._handleMessageFromNative";
    /** HyWebViewInfo user data naming another receiver function (set by ChangeJsBridgePlugin). */
    public static final String KEY_RECEIVER = "hy_js_bridge_receiver";

    private final Project project;
    /**
     * Request ids are "native_" plus this counter, so the first request of a bridge gets
     * "native_1", the next "native_2", and so on.
     */
    private final AtomicInteger requestSeq = new AtomicInteger();
    /**
     * An entry leaves this map only when a message with the matching responseId arrives.
     */
    private final Map<String, INativeResponse> pendingRequests = new ConcurrentHashMap<>();

    public DefaultBridge(Project project) {
        this.project = project;
    }

    @Override
    public void sendTo(IHyWebView webView, String type, JSONObject data) {
        JSONObject message = new JSONObject();
        message.put("type", type);
        message.put("data", data);
        post(webView, message);
    }

    @Override
    public void requestTo(IHyWebView webView, String handlerName, INativeResponse response, JSONObject data) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        // A request id is made only when a response is given; without one the page gets no
        // requestId and its answer has nowhere to go.
        if (response != null) {
            String requestId = "native_" + requestSeq.incrementAndGet();
            pendingRequests.put(requestId, response);
            message.put("requestId", requestId);
            // start() runs before the message is posted, so it comes before any receive for this
            // id.
            response.start();
        }
        post(webView, message);
    }

    @Override
    public void callback(IHyWebView webView, String callbackId, JSONObject result) {
        // Without a callback id the page did not ask for an answer, so nothing is sent.
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        // The result is copied into a new object, so adding callbackId leaves the caller's object
        // unchanged. For example, {ret:0} with id "cb_3" is sent as {ret:0, callbackId:"cb_3"}.
        JSONObject message = new JSONObject(new java.util.HashMap<String, Object>(result));
        message.put("callbackId", callbackId);
        post(webView, message);
    }

    @Override
    public void receive(IHyWebView webView, String message) {
        JSONObject json;
        try {
            json = JSON.parseObject(message);
        } catch (Exception e) {
            // Text that is not valid JSON is logged and dropped.
            LogUtil.e(TAG, "bad bridge message: " + message, e);
            return;
        }
        if (json == null) {
            return;
        }
        // responseId is checked first, so an answer never reaches a plugin even if it also has a
        // handlerName.
        String responseId = json.getString("responseId");
        if (!TextUtils.isEmpty(responseId)) {
            // remove means each response receives at most one answer. An unknown or already
            // answered id is ignored.
            INativeResponse response = pendingRequests.remove(responseId);
            if (response != null) {
                response.receive(json);
            }
            return;
        }
        String handlerName = json.getString("handlerName");
        if (TextUtils.isEmpty(handlerName)) {
            LogUtil.e(TAG, "bridge message without handlerName: " + message);
            return;
        }
        // callbackId may be absent; a plugin's later callback then sends nothing.
        ContextParam param = new ContextParam(webView, handlerName, json.getString("callbackId"), json.getJSONObject("data"));
        JSResponse jsResponse = new JSResponse(param, this);
        // The plugin is looked up by handlerName in this project's plugin manager, and it gets a
        // JSResponse bound to this bridge.
        project.getPluginManager().receiveJsMsg(jsResponse, handlerName);
    }

    private void post(IHyWebView webView, JSONObject message) {
        // With no web view the message is dropped.
        if (webView == null) {
            return;
        }
        String receiver = webView.getHyWebViewInfo() == null ? null : webView.getHyWebViewInfo().getUserData(KEY_RECEIVER);
        if (TextUtils.isEmpty(receiver)) {
            webView.runJavaScript(JS_RECEIVER + "(" + message.toJSONString() + ")");
        } else {
            // A receiver named in the page info is wrapped in try/catch, so a missing or throwing
            // function raises no page error. For example, receiver "myRecv" with {type:"x"} runs
            // try{myRecv({"type":"x"})}catch(e){}.
            webView.runJavaScript("try{" + receiver + "(" + message.toJSONString() + ")}catch(e){}");
        }
    }
}
