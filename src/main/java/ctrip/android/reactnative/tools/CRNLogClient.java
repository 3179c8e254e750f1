/*
 * Collects log entries from across the app and turns each into a JSON record, which is passed on a
 * background thread to the profile reporter or its cache. It also keeps a WebSocket connection to
 * a debug log server whose address comes from CRN debug preferences. The connection's state is
 * announced through local broadcasts. Static entry points go through one lazily created instance,
 * whose flags (`isAvaiable`, `isConnecting`), failure counter and socket reference are shared by
 * the connect logic and the OkHttp listener callbacks. `restart` must be called to start a
 * connection.
 */
package ctrip.android.reactnative.tools;

import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.SettingRemoteLogFragment;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.flipper.business.FlipperBusinessUtil;
import ctrip.flipper.business.IRNProfileReporter;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;

/**
 * Singleton: the constructor is private, so every caller reaches the shared state through
 * `instance()`.
 */
public class CRNLogClient {

    private static final String WS_SOCKET_STATUS_BROADCAST = "ctrip.android.view.Ctrip_WSSOCKET_STATUS";
    private static final String WS_SOCKET_STATUS_FAILED = "fail";
    private static final String WS_SOCKET_STATUS_CLOSE = "close";
    private static final String WS_SOCKET_STATUS_SUCCESS = "success";

    private static final String kWSLogServerDidConnected = "kWSLogServerDidConnected";
    private static final String kWSLogServerDidClosed = "kWSLogServerDidClosed";

    private void notifyLogClientStatus(String status){
        notifyLogClientStatus(status, "");
    }

    /**
     * Sends a local (in-process) broadcast carrying `status` and `msg` extras; the one-argument
     * overload passes an empty `msg`.
     */
    private void notifyLogClientStatus(String status, String msg){
        Intent intent = new Intent();
        intent.setAction(WS_SOCKET_STATUS_BROADCAST);
        intent.putExtra("status", status);
        intent.putExtra("msg", msg);
        LocalBroadcastManager.getInstance(CRNConfig.getContextConfig().getApplication()).sendBroadcast(intent);
    }

    public static final MediaType TEXT = MediaType.parse("application/vnd.okhttp.websocket+text; charset=utf-8");
    public static final MediaType BINARY = MediaType.parse("application/vnd.okhttp.websocket+binary");

    /**
     * Together with `reConnectTimesWhenFailed` this allows three automatic retries after the first
     * failure before giving up.
     */
    private final int RECONNECT_MAX_TIMES_WHEN_FAILED = 3;
    private int reConnectTimesWhenFailed = 0;

    private static CRNLogClient g_client = null;

    private ArrayList<String> cachedMsg = new ArrayList<String>();

    private CRNLogClient() {
    }

    private String mUrl = "";
    /**
     * True only between `onOpen` and the next reconnect attempt, close or failure.
     */
    private boolean isAvaiable = false;
    /**
     * Guards `reConnectWsClientIfNeed` so that only one connection attempt is in flight at a time.
     */
    private boolean isConnecting = false;
    private WebSocket wsClient = null;

    private static String buildID() {
        return ctrip.android.basebusiness.env.Package.getPackageBuildID();
    }

    public static String deviceName() {
        // For example, brand "Google" and model "Pixel 7" give "Google_Pixel 7".
        return Build.BRAND + "_" + DeviceUtil.getDeviceModel();
    }

    private boolean isRNLog(String level){
        // A null or empty level, or any level not starting with "RN" (e.g. "UBT"), counts as a
        // non-RN log; "RNConsole-Info" counts as an RN log.
        if(StringUtil.isEmpty(level) || !level.startsWith("RN")){
            return false;
        }
        return true;
    }

    /**
     * 这个是对外暴露的接口，如果这样使用，则log默认level为RNConsole-Info
     */
    public static void log(Object consoleDict) {
        if(!LogUtil.xlgEnabled()){
            return;
        }
        instance().logWithLevel("RNConsole-Info", consoleDict, false);
    }

    /**
     * 这个是对外暴露的接口，如果这样使用，则log默认level为RNConsole-Error
     */
    public static void logError(Object consoleDict) {
        if(!LogUtil.xlgEnabled()){
            return;
        }
        instance().logWithLevel("RNConsole-Error", consoleDict, false);
    }

    /**
     * 这个是对外暴露的接口，如果这样使用，则log默认level为RNConsole-Warning
     */
    public static void logWarning(Object consoleDict) {
        if(!LogUtil.xlgEnabled()){
            return;
        }
        instance().logWithLevel("RNConsole-Warning", consoleDict, false);
    }

    /**
     * Lazily creates the instance on first use.
     */
    public static CRNLogClient instance() {
        if (g_client == null)
            g_client = new CRNLogClient();

        return g_client;
    }

    public static boolean isLogServerAvaiable() {
        if(!LogUtil.xlgEnabled()){
            return false;
        }
        return instance().isAvaiable;
    }

    /**
     * Passes a caller-chosen level through; levels not starting with "RN" are gated by the
     * remote-log setting instead of the CRN console setting.
     */
    public static void wsUBTLog(String levelString, Object dataObject) {
        if(!LogUtil.xlgEnabled()){
            return;
        }
        instance().logWithLevel(levelString, dataObject, false);
    }

    public void logWithLevel(String levelString,
                             Object dataObject,
                             boolean isPersistence) {

        // RN console levels and other levels are switched on by separate debug settings; if the
        // matching one is off, the entry is dropped before any JSON is built.
        if(isRNLog(levelString)){
            /*不开启RN的控制台日志*/
            if(!CRNDebugTool.isCRNLogOpen()){
                return;
            }
        }else{
            if(!SettingRemoteLogFragment.isLogOpen()){
                return;
            }
        }

        synchronized (this) {
            JSONObject jsonObject = new JSONObject();
            // org.json values are turned into their JSON text first, so the fastjson record stores
            // them as a string instead of serializing the object's fields.
            if (dataObject != null && (dataObject instanceof org.json.JSONObject || dataObject instanceof JSONArray)) {
                dataObject = dataObject.toString();
            }
            try {
                jsonObject.put("time", RNUtils.getCurrentTime());
                jsonObject.put("buildID", buildID());
                jsonObject.put("deviceName", deviceName());
                jsonObject.put("deviceID", deviceID());
                jsonObject.put("msg", dataObject);
                jsonObject.put("level", levelString);
                if(isPersistence){
                    // The marker is added only when the caller asks for persistence; the three
                    // public helpers pass false.
                    jsonObject.put("persistence", "_**|**_");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            send(jsonObject.toString());
        }
    }

    /**
     * Clearing `isConnecting` first lets the guard in `reConnectWsClientIfNeed` pass, so a new
     * attempt starts even if an earlier one never called back.
     */
    public void restart() {
        isConnecting = false;
        reConnectWsClientIfNeed();
    }

    private Request.Builder getWSBuilder() {
        // Stores the resolved URL in `mUrl`; the preference value overrides the built-in default.
        mUrl = CRNDebugTool.getCRNSP().getString("ws-debug-server", "ws://10.3.220.138:5389");
        Request.Builder builder = new Request.Builder().tag(1001).url(mUrl);
        Map header = new HashMap();
        header.put("user-agent", "Android-Log-Client");
        // The local header map never holds "origin", so an origin derived from the URL is added on
        // every build, before user-agent.
        if (!header.containsKey("origin")) {
            builder.addHeader("origin", setDefaultOrigin(mUrl));
        }
        Set<String> set = header.keySet();
        for (String headerKey : set) {
            builder.addHeader(headerKey, (String) header.get(headerKey));
        }
        return builder;
    }

    private static String setDefaultOrigin(String url) {
        try {
            String origin = "";
            URI uri = new URI(url);
            if (uri.getScheme().equals("wss")) {
                origin = origin + "https";
            } else if (uri.getScheme().equals("ws")) {
                origin = origin + "http";
            }

            return uri.getPort() != -1 ? String.format("%s://%s:%s", new Object[]{origin, uri.getHost(), Integer.valueOf(uri.getPort())}) : String.format("%s://%s/", new Object[]{origin, uri.getHost()});
        } catch (URISyntaxException ex) {
            throw new IllegalArgumentException("Unable to set " + url + " as default origin header.");
        }
    }

    private void reConnectWsClientIfNeed() {
        // Marks the server unavailable even when the method returns early because an attempt is
        // already running.
        isAvaiable = false;
        if (isConnecting)
            return;

        isConnecting = true;

        // Closes any previous socket before opening a new one, so at most one socket is kept
        // referenced.
        resetWsClientIfNeed();
        Request.Builder builder = getWSBuilder();
        // Connect and write time out after 10 seconds; a read timeout of 0 disables the read
        // timeout so an idle socket stays open.
        OkHttpClient client = (new OkHttpClient.Builder()).connectTimeout(10L, TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.SECONDS).readTimeout(0L, TimeUnit.MINUTES).build();

        try {
            client.newWebSocket(builder.build(), new WebSocketListener() {

                // Order matters: the socket is stored and marked available before cached messages
                // are flushed, and the success broadcast and greeting log follow. The greeting
                // goes through `log`, so it is subject to the same enable checks.
                public void onOpen(WebSocket webSocket, Response response) {
                    resetWsClientIfNeed();
                    reConnectTimesWhenFailed = 0;
                    wsClient = webSocket;
                    isAvaiable = true;
                    sendCacheLogsIfNeed();
                    isConnecting = false;
                    notifyLogClientStatus(WS_SOCKET_STATUS_SUCCESS);
                    log("已连接至log Server");
                }

                public void onMessage(WebSocket webSocket, String text) {
                    LogUtil.f("CRNLogClient received Message:", text);
                }

                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    LogUtil.f("CRNLogClient received Message:", bytes.hex());
                }

                public void onClosing(WebSocket webSocket, int code, String reason) {
                }

                // Clears both flags so that a later `restart` can reconnect.
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    isAvaiable = false;
                    isConnecting = false;
                    resetWsClientIfNeed();
                    notifyLogClientStatus(WS_SOCKET_STATUS_CLOSE);
                }

                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    // `isConnecting` is cleared before retrying; otherwise the guard would block
                    // the retry. Counter trace: failures with counter 0, 1 and 2 retry and raise
                    // it to 3; the next failure resets it to 0 without retrying. The failure
                    // broadcast is sent in both cases.
                    isConnecting = false;
                    t.printStackTrace();
                    resetWsClientIfNeed();
                    if(reConnectTimesWhenFailed < RECONNECT_MAX_TIMES_WHEN_FAILED){
                        reConnectWsClientIfNeed();
                        reConnectTimesWhenFailed++;
                    }else{
                        reConnectTimesWhenFailed = 0;
                    }
                    notifyLogClientStatus(WS_SOCKET_STATUS_FAILED, t.getMessage());
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // ExecutorService.shutdown lets already-submitted work run but accepts no new tasks on
        // this per-attempt client.
        client.dispatcher().executorService().shutdown();
    }

    private void resetWsClientIfNeed() {
        if (wsClient != null) {
            try {
                // 1000 is the WebSocket normal-closure code; exceptions are swallowed so the
                // reference is still cleared.
                wsClient.close(1000, "auto_close");
            } catch (Exception e) {
                e.printStackTrace();
            }
            wsClient = null;
        }
    }

    private void send(final String message) {
        // Runs off the caller's thread. If a reporter is registered, the message goes to it;
        // otherwise it is cached only when trip tools are enabled, and dropped if neither applies.
        // Any throwable becomes a failure broadcast.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try{
                    IRNProfileReporter tripToolsLogReporter = FlipperBusinessUtil.getRNProfileReporter();
                    if(tripToolsLogReporter != null){
                        tripToolsLogReporter.reportRNProfile(message);
                    }else if(FlipperBusinessUtil.isTripToolsEnable()){
                        FlipperBusinessUtil.addRNProfileMessageToCache(message);
                    }
                }catch(Throwable throwable){
                    notifyLogClientStatus(WS_SOCKET_STATUS_FAILED);
                }

            }
        });
    }

    private void sendBinary(final String base64String) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Reads the shared field once into a local, so a concurrent reset cannot null it
                // between the check and the send.
                WebSocket temp = wsClient;
                if(temp == null){
                    throw new RuntimeException("Cannot send a binary message. wsclient is null ");
                }

                try{
                    // The argument must be Base64 text; it is decoded to bytes and sent as a
                    // binary frame.
                    temp.send(ByteString.decodeBase64(base64String));
                }catch (Throwable throwable){
                    notifyLogClientStatus(WS_SOCKET_STATUS_FAILED);
                }
            }
        });
    }

    /**
     * The size check runs outside the lock as a quick exit; the drain runs under the same lock as
     * `logWithLevel`. Messages are taken from the front, so they are handed to `send` in the order
     * they were cached.
     */
    private void sendCacheLogsIfNeed() {
        if (cachedMsg == null || cachedMsg.size() == 0)
            return;
        synchronized (this) {
            while (cachedMsg.size() > 0) {
                send(cachedMsg.get(0));
                cachedMsg.remove(0);
            }
        }
    }

    public static String deviceID() {
        return DeviceUtil.getAndroidID();
    }
}
