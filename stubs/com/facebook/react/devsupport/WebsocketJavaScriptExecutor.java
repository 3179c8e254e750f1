// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.devsupport;

import com.facebook.react.bridge.JavaJSExecutor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.json.JSONException;
import org.json.JSONObject;

/** Runs JS in the remote debugger: calls are sent over a websocket and their results awaited. */
public class WebsocketJavaScriptExecutor implements JavaJSExecutor {

    /** Told whether the websocket connected. */
    public interface JSExecutorConnectCallback {
        void onSuccess();

        void onFailure(Throwable cause);
    }

    private static final long CONNECT_TIMEOUT_MS = 5000;

    private final Map<Integer, com.facebook.react.common.futures.SimpleSettableFuture<String>> mPendingCalls = new HashMap<>();
    private final Map<String, String> mInjectedObjects = new HashMap<>();
    private final AtomicInteger mRequestIdGenerator = new AtomicInteger();
    private WebSocket mWebSocket;

    public void connect(final String webSocketServerUrl, final JSExecutorConnectCallback callback) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MINUTES)
                .build();
        client.newWebSocket(new Request.Builder().url(webSocketServerUrl).build(), new WebSocketListener() {
            // Success is reported as soon as the socket opens, and a failed connection is not
            // retried; React Native's executor retries the connection and prepares the JS runtime
            // on the debugger before calling onSuccess.
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mWebSocket = webSocket;
                callback.onSuccess();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    JSONObject message = new JSONObject(text);
                    int replyId = message.optInt("replyID", -1);
                    com.facebook.react.common.futures.SimpleSettableFuture<String> future;
                    synchronized (mPendingCalls) {
                        future = mPendingCalls.remove(replyId);
                    }
                    if (future != null) {
                        if (message.has("error")) {
                            future.setException(new Exception(message.optString("error")));
                        } else {
                            future.set(message.optString("result", null));
                        }
                    }
                } catch (JSONException e) {
                    // not a reply of ours
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (mWebSocket == null) {
                    callback.onFailure(t);
                }
                mWebSocket = null;
            }
        });
    }

    private String sendMessage(JSONObject message) throws ProxyExecutorException {
        if (mWebSocket == null) {
            throw new ProxyExecutorException(new IllegalStateException("Not connected to the debugger"));
        }
        int requestId = mRequestIdGenerator.getAndIncrement();
        com.facebook.react.common.futures.SimpleSettableFuture<String> future = new com.facebook.react.common.futures.SimpleSettableFuture<>();
        synchronized (mPendingCalls) {
            mPendingCalls.put(requestId, future);
        }
        try {
            message.put("id", requestId);
            mWebSocket.send(message.toString());
            return future.get();
        } catch (Exception e) {
            throw new ProxyExecutorException(e);
        }
    }

    @Override
    public void loadBundle(String sourceURL) throws ProxyExecutorException {
        try {
            JSONObject message = new JSONObject();
            message.put("method", "executeApplicationScript");
            message.put("url", sourceURL);
            message.put("inject", new JSONObject(mInjectedObjects));
            sendMessage(message);
        } catch (JSONException e) {
            throw new ProxyExecutorException(e);
        }
    }

    @Override
    public String executeJSCall(String methodName, String jsonArgsArray) throws ProxyExecutorException {
        try {
            JSONObject message = new JSONObject();
            message.put("method", methodName);
            message.put("arguments", new org.json.JSONArray(jsonArgsArray));
            return sendMessage(message);
        } catch (JSONException e) {
            throw new ProxyExecutorException(e);
        }
    }

    @Override
    public void setGlobalVariable(String propertyName, String jsonEncodedValue) {
        mInjectedObjects.put(propertyName, jsonEncodedValue);
    }

    @Override
    public void close() {
        if (mWebSocket != null) {
            mWebSocket.close(1000, "End of session");
            mWebSocket = null;
        }
    }
}
