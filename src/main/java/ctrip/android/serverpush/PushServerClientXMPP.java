/*
 * Provides the push-client API on top of a separately supplied PushServerConnection and a
 * PushServerService started by intent. init stores a required PushServerConfig.
 * setPushServerConnection supplies the connection that connectIfNeed and isConnected consult.
 * startServerPush checks the config before starting the service through the config's context.
 * Message listeners are kept by client code in a concurrent map, and the logger is only stored and
 * returned here.
 */
package ctrip.android.serverpush;

import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ConcurrentHashMap;

public class PushServerClientXMPP extends PushServerClient {
    public static ChangeQuickRedirect changeQuickRedirect;
    private PushServerConfig pushServerConfig; // 推送配置信息
    private PushServerConnection pushServerConnection;
    /**
     * ConcurrentHashMap rejects null keys and values, so a null client code or listener throws
     * NullPointerException on put, get or remove.
     */
    private ConcurrentHashMap<String, ServerPushMessageListener> callbackMap; // 推送消息监听
    private ServerPushLogger serverPushLogger; // log 记录接口

    public PushServerClientXMPP() {
        super();
        callbackMap = new ConcurrentHashMap<String, ServerPushMessageListener>();
    }

    /**
     * Throws IllegalArgumentException when init has not stored a config. startServerPush calls
     * this outside its try block, so the exception reaches the caller.
     */
    private void checkConfiguration() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28086, new Class[0]).isSupported) {
            return;
        }
        if (pushServerConfig == null) {
            throw new IllegalArgumentException("Push server configuration must be initialized");
        }
    }

    @Override
    public void connectIfNeed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28091, new Class[0]).isSupported) {
            return;
        }
        // With no connection set, this does nothing; it never creates one.
        if (pushServerConnection != null) {
            pushServerConnection.verify();
        }
    }

    @Override
    public PushServerConfig getPushServerConfig() {
        return pushServerConfig;
    }

    /**
     * Package-private access to the connection given to setPushServerConnection; null until that
     * call.
     */
    PushServerConnection getPushServerConnection() {
        return pushServerConnection;
    }

    @Override
    public ServerPushMessageListener getPushServerListener(String clientCode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clientCode}, this, changeQuickRedirect, false, 28089,
                new Class[]{String.class});
        if (result.isSupported) {
            return (ServerPushMessageListener) result.result;
        }
        return callbackMap.get(clientCode);
    }

    @Override
    public ServerPushLogger getServerPushLogger() {
        return serverPushLogger;
    }

    @Override
    public synchronized void init(PushServerConfig pushServerConfig) {
        if(PatchProxy.proxy(new Object[]{pushServerConfig}, this, changeQuickRedirect, false, 28084,
                new Class[]{PushServerConfig.class}).isSupported){
            return;
        }

        // Null is rejected here, so a later checkConfiguration failure means init was never
        // called.
        if (pushServerConfig == null)
            throw new IllegalArgumentException("Push server configuration can not be initialized with null");
        this.pushServerConfig = pushServerConfig;
    }

    @Override
    public boolean isConnected() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28090, new Class[]{});
        if(result.isSupported){
            return (Boolean) result.result;
        }
        // Reports false until a connection has been set.
        return pushServerConnection != null ? pushServerConnection.isConnected() : false;
    }

    @Override
    public void registerPushServerListener(String clientCode, ServerPushMessageListener listener) {
        if (PatchProxy.proxy(new Object[]{clientCode, listener}, this, changeQuickRedirect, false, 28087,
                new Class[]{String.class, ServerPushMessageListener.class}).isSupported) {
            return;
        }
        // Replaces any listener already stored for the same clientCode.
        callbackMap.put(clientCode, listener);
    }

    @Override
    public void removePushServerListener(String clientCode) {
        if (PatchProxy.proxy(new Object[]{clientCode}, this, changeQuickRedirect, false, 28088,
                new Class[]{String.class}).isSupported) {
            return;
        }
        callbackMap.remove(clientCode);
    }

    @Override
    public void setPushServerConnection(PushServerConnection pushServerConnection) {
        this.pushServerConnection = pushServerConnection;
    }

    @Override
    public void setServerPushLogger(ServerPushLogger pushServerLogger) {
        this.serverPushLogger = pushServerLogger;
    }

    @Override
    public void startServerPush(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 28085,
                new Class[]{Context.class}).isSupported) {
            return;
        }
        checkConfiguration();
        try {
            // The intent is built from the context held in the config.
            Intent serviceIntent = new Intent(pushServerConfig.context, PushServerService.class);
            serviceIntent.setAction("SERVER_PUSH_START_ACTION");
            // Any Throwable while building the intent or starting the service is caught and
            // discarded, so the method returns normally and logs nothing.
            pushServerConfig.context.startService(serviceIntent);
        } catch (Throwable t) {
        }
    }
}
