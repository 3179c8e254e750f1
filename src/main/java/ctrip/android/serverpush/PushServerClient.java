/*
 * Abstract push client that exposes configuration, start-up, connection state, per-business-code
 * listeners and logging, with a lazily created process-wide instance. setScheme chooses between
 * the websocket and XMPP implementations, but the choice takes effect only if it is made before
 * the first getInstance call.
 */
package ctrip.android.serverpush;

import android.content.Context;

public abstract class PushServerClient {

    public static final String SERVER_PUSH_GLOBAL_NOTIFY = "universalBizCode_inner";
    /**
     * Protected so implementations can read it; setScheme updates it even after the instance
     * exists.
     */
    protected static boolean disableBackgroundLog = true;

    private static volatile PushServerClient serverPushClient;
    private static boolean useWebsocket = false;

    /**
     * Double-checked locking: the volatile field lets threads skip the lock once it is set, and
     * the second check inside the lock stops two racing threads from both creating an instance.
     */
    public static PushServerClient getInstance() {
        if (serverPushClient == null) {
            synchronized (PushServerClient.class) {
                if (serverPushClient == null) {
                    // Read only here, when the instance is first built, so a later setScheme does
                    // not switch implementations.
                    if (useWebsocket) {
                        serverPushClient = new PushServerClientWebsocket();
                    } else {
                        serverPushClient = new PushServerClientXMPP();
                    }
                }
            }
        }
        return serverPushClient;
    }


    /**
     * 设置推送方式,需要在getInstance之前调用
     *
     * @param useWebsocket
     * @param disableBackgroundLog 切后台禁止日志
     */
    public static void setScheme(boolean useWebsocket, boolean disableBackgroundLog) {
        PushServerClient.useWebsocket = useWebsocket;
        PushServerClient.disableBackgroundLog = disableBackgroundLog;
    }

    /**
     * 初始化配置
     *
     * @param serverPushConfig
     */
    public abstract void init(PushServerConfig serverPushConfig);

    /**
     * 启动推送
     *
     * @param context
     */
    public abstract void startServerPush(Context context);

    /**
     * 连接链接推送服务器
     */
    public abstract void connectIfNeed();

    public abstract boolean isConnected();

    /**
     * 注册推送监听器
     *
     * @param bizCode
     * @param listener
     */
    public abstract void registerPushServerListener(final String bizCode, final ServerPushMessageListener listener);

    /**
     * 移除推送监听器
     *
     * @param bizCode
     */
    public abstract void removePushServerListener(final String bizCode);

    public abstract void setPushServerConnection(PushServerConnection pushServerConnection);

    public abstract PushServerConfig getPushServerConfig();
    public abstract ServerPushMessageListener getPushServerListener(String bizCode);

    public abstract void setServerPushLogger(ServerPushLogger serverPushLogger);
    public abstract ServerPushLogger getServerPushLogger();

}
