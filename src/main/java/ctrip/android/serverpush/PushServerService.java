/*
 * Android started service that owns the app's single push connection. The first START intent
 * builds a PushServerConnection from PushServerClient's config, routes its incoming messages
 * through notifyMessageReceive and registers it with PushServerClient; connecting and registering
 * a keep-alive strategy then run on ConnectionExcuteService. A CONNECT intent that arrives after
 * that reconnects the same connection on the same executor, and other intents are ignored.
 * Received messages go to the listener for their bizCode, then to a shared inner listener, then to
 * the logger.
 */
package ctrip.android.serverpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * A started service only, with two actions. The first START builds and connects a connection.
 * CONNECT reconnects the connection made by that START.
 */
public class PushServerService extends Service {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until the first START intent, so a CONNECT intent before then does nothing.
     */
    private PushServerConnection pushServerConnection;
    public static final String SERVER_PUSH_START_ACTION = "SERVER_PUSH_START_ACTION";
    public static final String SERVER_PUSH_CONNECT_ACTION = "SERVER_PUSH_CONNECT_ACTION";
    public PushServerService() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When PatchProxy handles the call, its result is returned as the start mode.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent, new Integer(flags), new Integer(startId)}, this, changeQuickRedirect, false, 28142, new Class[]{Intent.class, int.class, int.class});
        if(result.isSupported){
            return (Integer) result.result;
        }
        if(intent != null && SERVER_PUSH_START_ACTION.equals(intent.getAction()) && pushServerConnection == null){
            // The first START builds the connection and registers it with PushServerClient. A
            // later START keeps that one, so no second connection and keep-alive run beside it.
            pushServerConnection = new PushServerConnection(PushServerClient.getInstance().getPushServerConfig());
            pushServerConnection.setMessageReceive(new PushServerConnection.MessageReceive() {
                @Override
                public void notify(ServerPushMessage message) {

                    if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 28145, new Class[]{ServerPushMessage.class}).isSupported) {
                        return;
                    }

                    notifyMessageReceive(message);
                }
            });
            PushServerClient.getInstance().setPushServerConnection(pushServerConnection);
            // Connect and keep-alive registration run off the calling thread, in that order, so
            // the strategy is registered only after connect returns.
            ConnectionExcuteService.instance.runOn(new Runnable() {
                @Override
                public void run() {

                    if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28146, new Class[]{}).isSupported) {
                        return;
                    }

                    pushServerConnection.connect();
                    PushServerAliveStrategy pushServerAliveStrategy = new PushServerAliveStrategy();
                    pushServerAliveStrategy.register(getApplicationContext(), pushServerConnection);
                }
            });
        }else if(intent != null && SERVER_PUSH_CONNECT_ACTION.equals(intent.getAction()) && pushServerConnection != null){
            // Reconnect runs on the same executor as the initial connect.
            ConnectionExcuteService.instance.runOn(new Runnable() {
                @Override
                public void run() {

                    if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28147, new Class[]{}).isSupported) {
                        return;
                    }

                    pushServerConnection.reconnect();
                }
            });
        }
        // START_NOT_STICKY: if the system kills the process the service is not recreated on its
        // own, so a new START intent is needed to rebuild the connection.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 28141, new Class[]{Intent.class});
        if(result.isSupported){
            return (IBinder) result.result;
        }
        // Binding is not offered; any bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Delivers a received message to the listener registered for its bizCode and then to the one
     * under "universalBizCode_inner", so one message can reach two listeners, and a missing
     * listener is skipped. When a logger is set, the message data is also written to logcat and
     * traced with its bizcode.
     */
    private void notifyMessageReceive(ServerPushMessage message){
        if(PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 28143, new Class[]{ServerPushMessage.class}).isSupported){
            return;
        }
        ServerPushMessageListener serverPushMessageListener = PushServerClient.getInstance().getPushServerListener(message.bizCode);
        if(serverPushMessageListener != null){
            serverPushMessageListener.onReceiveMessage(message);
        }

        serverPushMessageListener = PushServerClient.getInstance().getPushServerListener("universalBizCode_inner");
        if(serverPushMessageListener != null){
            serverPushMessageListener.onReceiveMessage(message);
        }

        if(PushServerClient.getInstance().getServerPushLogger() != null){
            PushServerClient.getInstance().getServerPushLogger().logCat("serverpush", message.messageData);
            final Map map = new HashMap<String, String>();
            map.put("bizcode", message.bizCode);
            map.put("message", message.messageData);
            map.put("type", "xmpp");
            PushServerClient.getInstance().getServerPushLogger().logTrace("o_serverpush_receive_message",map);
        }

    }
}
