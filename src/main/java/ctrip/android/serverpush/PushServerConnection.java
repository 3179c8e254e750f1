/*
 * Wraps one Smack XMPP TCP connection that receives server push messages and answers them. The
 * constructor builds the connection once from PushServerConfig and attaches a stanza listener, a
 * connection listener, a ReconnectionManager and a ping-failure hook; connect then connects and
 * logs in. Incoming serverpush messages go to the registered MessageReceive callback and are
 * acknowledged, while client-ack messages go to PushServerSender. reconnect and verify run their
 * work on ConnectionExcuteService, and reconnectInternal, a disconnect followed by connect, is
 * shared by the ping hook, verify and reconnect.
 */
package ctrip.android.serverpush;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.FlexibleStanzaTypeFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.debugger.android.Logger;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

public class PushServerConnection {
    /**
     * Consulted by every PatchProxy.proxy call in this class; when the returned result reports
     * isSupported, the method returns at once (isConnected returns the result's value) and skips
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created once in configConnection and stays null if building the configuration throws, which
     * is why connect, disconnect, isConnected and verify check it first.
     */
    private XMPPTCPConnection xmpptcpConnection;

    private PushServerConfig pushServerConfig;

    /**
     * Set only through setMessageReceive; while it is null, incoming serverpush messages are
     * neither delivered nor acknowledged.
     */
    private MessageReceive messageReceive;

    /**
     * Obtained in configConnection; enableReconnect and disableReconnect do nothing while it is
     * still null.
     */
    private ReconnectionManager reconnectionManager;

    /**
     * Receives each serverpush message as a ServerPushMessage holding the stanza's bizType and
     * body.
     */
    public interface MessageReceive {
        void notify(ServerPushMessage pushMessage);
    }

    /**
     * Held by the verify task so that two queued checks never ping or reconnect at the same time.
     */
    private Object locker = new Object();

    /**
     * Set by the verify task when it starts and cleared when it ends; verify returns without
     * scheduling while it is true.
     */
    private boolean isVerfiyRunning = false;

    /**
     * The Message type parameter limits the listener to Message stanzas, which is what makes the
     * cast in processPacket hold; within that type every message is accepted.
     */
    private final StanzaFilter packetFilter = new FlexibleStanzaTypeFilter<Message>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public boolean acceptSpecific(Message message) {
            return true;
        }
    };

    /**
     * Registered as an asynchronous listener, so processPacket runs off the thread that reads the
     * stream.
     */
    private final StanzaListener stanzaListener = new StanzaListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void processPacket(Stanza packet) throws SmackException.NotConnectedException, InterruptedException {
            if (PatchProxy.proxy(new Object[]{packet}, this, changeQuickRedirect, false, 28121,
                    new Class[]{Stanza.class}).isSupported) {
                return;
            }
            if (packet != null) {
                Message message = (Message) packet;
                // A serverpush message is delivered first and acknowledged after notify returns,
                // so if notify throws, no ack is sent for it.
                if (message.getType() == Message.Type.serverpush) {
                    if (messageReceive != null) {
                        ServerPushMessage pushMessage = new ServerPushMessage();
                        pushMessage.bizCode = message.getBizType();
                        pushMessage.messageData = message.getBody();
                        messageReceive.notify(pushMessage);
                        sendMessageNotifyAck(message);
                    }
                } else if (message.getType() == Message.Type.serverpush_client_ack) {
                    //消息发送成功确认消息
                    PushServerSender.getInstance(xmpptcpConnection).sendMessageSuccess(message);
                }
            }
        }
    };


    /**
     * Reports connection lifecycle changes as trace events; the connected and reconnection
     * callbacks do nothing.
     */
    private final ConnectionListener connectionListener = new ConnectionListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void connected(XMPPConnection connection) {
            
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            if (PatchProxy.proxy(new Object[]{connection, new Byte(resumed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                    false, 28122, new Class[]{XMPPConnection.class, boolean.class}).isSupported) {
                return;
            }
            // Logged for both a fresh login and a resumed session; the resumed flag is not
            // recorded.
            log("o_pushserver_connected", new HashMap());
        }

        @Override
        public void connectionClosed() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28123, new Class[0]).isSupported) {
                return;
            }
            log("o_pushserver_closed", new HashMap());
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 28124, new Class[]{Exception.class}).isSupported) {
                return;
            }
            Map logMap = new HashMap();
            // The exception's string form is the only detail recorded for the disconnect.
            logMap.put("reason", e.toString());
            log("o_pushserver_disconnected", logMap);
        }

        @Override
        public void reconnectingIn(int seconds) {

        }

        @Override
        public void reconnectionSuccessful() {

        }

        @Override
        public void reconnectionFailed(Exception e) {

        }
    };

    /**
     * Only configures the connection; nothing is sent until connect is called, and if
     * configuration fails the later calls find a null connection and do nothing.
     */
    public PushServerConnection(PushServerConfig pushServerConfig) {
        this.pushServerConfig = pushServerConfig;
        configConnection();
    }

    /**
     * 配置Connecion及相关
     */
    private void configConnection() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28103, new Class[0]).isSupported) {
            return;
        }
        // The two stream-management setters are static defaults, so they apply to every
        // XMPPTCPConnection created afterwards in the process.
        try {
            //先关闭streamManager
            XMPPTCPConnection.setUseStreamManagementDefault(false);
            //先关闭resumption
            XMPPTCPConnection.setUseStreamManagementResumptionDefault(false);
            XMPPTCPConnectionConfiguration.isNeedReConnect = true;
            //设置日志输出
            Logger.getLogger();
            // Debug logs go to a ServerPushLog file under the app's internal files directory.
            Logger.setFilePath(pushServerConfig.context.getFilesDir().getAbsolutePath() + "/ServerPushLog");
            XMPPTCPConnectionConfiguration.Builder conbuilder = XMPPTCPConnectionConfiguration.builder();
            String userName = pushServerConfig.clientId;
            // The client id serves as both the login name and the password.
            String password = pushServerConfig.clientId;
            // SecurityMode.required makes the connection fail unless TLS can be established.
            XMPPTCPConnectionConfiguration configuration = conbuilder.setUsernameAndPassword(userName, password).setXmppDomain(pushServerConfig.getDomain())
                    .setHost(pushServerConfig.getHost()).setResource(pushServerConfig.getResource()).setPort(pushServerConfig.getPort())
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required).setDebuggerEnabled(pushServerConfig.isDebugable).build();
            xmpptcpConnection = new XMPPTCPConnection(configuration);
            // Clears the connection's private portWeights map through reflection only when both
            // tests hold: a PRO environment skips it whatever the port, and a non-PRO environment
            // on port 8080 skips it too.
            if (pushServerConfig.pushEnv != PushServerConfig.PushEnv.PRO && pushServerConfig.getPort() != 8080) {
                int tmp = AbstractXMPPConnection.a;
                Field f = AbstractXMPPConnection.class.getDeclaredField("portWeights");
                f.setAccessible(true);

                Object object = f.get(xmpptcpConnection);
                Class hashMapCls = Class.forName("java.util.HashMap");
                Method method = hashMapCls.getMethod("clear");
                method.invoke(object);
            }
            // Listeners are attached before any connect so events and stanzas from the first login
            // are not missed.
            xmpptcpConnection.addAsyncStanzaListener(stanzaListener, packetFilter);
            xmpptcpConnection.addConnectionListener(connectionListener);
            reconnectionManager = ReconnectionManager.getInstanceFor(xmpptcpConnection);
            // A failed ping runs a full disconnect and connect directly on the ping manager's
            // thread, not through ConnectionExcuteService.
            PingManager.getInstanceFor(xmpptcpConnection).registerPingFailedListener(new PingFailedListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void pingFailed() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28117, new Class[0]).isSupported) {
                        return;
                    }
                    reconnectInternal();
                }
            });
        } catch (Exception e) {
            Map logMap = new HashMap();
            logMap.put("error", e.toString());
            log("o_push_server_configerror", logMap);
            e.printStackTrace();
        }
    }

    /**
     * Forwards a named trace event with its details to the client's logger; when no logger is set,
     * the event is dropped.
     */
    private void log(String message, Map map) {
        if (PatchProxy.proxy(new Object[]{message, map}, this, changeQuickRedirect, false, 28112,
                new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        if (PushServerClient.getInstance().getServerPushLogger() != null) {
            PushServerClient.getInstance().getServerPushLogger().logTrace(message, map);
        }
    }

    /**
     * Same forwarding as log but for level-tagged console output.
     */
    private void logcat(String level, String info) {
        if (PatchProxy.proxy(new Object[]{level, info}, this, changeQuickRedirect, false, 28113,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (PushServerClient.getInstance().getServerPushLogger() != null) {
            PushServerClient.getInstance().getServerPushLogger().logCat(level, info);
        }
    }

    /**
     * Runs on the caller's thread; connect is synchronized, so concurrent callers queue at the
     * connect step, but disconnect itself is not.
     */
    private void reconnectInternal() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28109, new Class[0]).isSupported) {
            return;
        }
        this.disconnect();
        this.connect();
    }

    /**
     * 消息发送成功消息确认
     */
    private void sendMessageNotifyAck(Message message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 28111, new Class[]{Message.class}).isSupported) {
            return;
        }
        try {
            Message reply = new Message();
            reply.setType(Message.Type.serverpush_ack);
            reply.setTo(message.getFrom());
            reply.setStanzaId(message.getStanzaId());
            reply.setLocalIdId(message.getLocalId());
            reply.setBizType(message.getBizType());
            xmpptcpConnection.sendStanza(reply);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //---------------------开放给外部、内部的方法------------------------------------------

    /**
     * 连接服务器，登录
     */
    public synchronized void connect() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28102, new Class[0]).isSupported) {
            return;
        }
        try {
            if (xmpptcpConnection != null) {
                if (!xmpptcpConnection.isConnected()) {
                    try {
                        // Ignored because the connection may become connected between the
                        // isConnected check and this call.
                        xmpptcpConnection.connect();
                    } catch (SmackException.AlreadyConnectedException e) {
                    }
                }

                if (!xmpptcpConnection.isAuthenticated()) {
                    xmpptcpConnection.login();
                    logcat("serverpush", "server push is connected");
                }
            }

        } catch (IOException | XMPPException | InterruptedException | SmackException e) {
            Map logMap = new HashMap();
            logMap.put("reason", e.toString());
            log("o_pushserver_connect_fail", logMap);
            ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(this.xmpptcpConnection);
            reconnectionManager.reconnect();
            logcat("serverpush", "server push is not connected" + e.toString());
        } catch (Exception e) {
            Map logMap = new HashMap();
            logMap.put("error", e.toString());
            log("o_push_server_configerror", logMap);
            e.printStackTrace();
        }
    }

    /**
     * 设置关闭重连
     */
    public void disableReconnect() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28108, new Class[0]).isSupported) {
            return;
        }
        if (this.reconnectionManager != null) {
            this.reconnectionManager.disableAutomaticReconnection();
        }
    }

    /**
     * 断开链接
     */
    public void disconnect() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28105, new Class[0]).isSupported) {
            return;
        }
        if (this.xmpptcpConnection != null && (this.xmpptcpConnection.isConnected() || this.xmpptcpConnection.isAuthenticated())) {
            this.xmpptcpConnection.disconnect();
        }
    }

    /**
     * 设置开启重连
     */
    public void enableReconnect() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28107, new Class[0]).isSupported) {
            return;
        }
        if (this.reconnectionManager != null) {
            this.reconnectionManager.enableAutomaticReconnection();
        }
    }

    /**
     * Reports whether the transport is connected, not whether login has completed.
     */
    public boolean isConnected() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28104, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return this.xmpptcpConnection != null ? this.xmpptcpConnection.isConnected() : false;
    }


    /**
     * Queues reconnectInternal and returns at once without waiting for it.
     */
    public void reconnect() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28106, new Class[0]).isSupported) {
            return;
        }
        ConnectionExcuteService.instance.runOn(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28118, new Class[0]).isSupported) {
                    return;
                }
                reconnectInternal();
            }
        });
    }

    /**
     * Takes effect from the next incoming stanza; passing null stops both delivery and
     * acknowledgement.
     */
    public void setMessageReceive(MessageReceive messageReceive) {
        this.messageReceive = messageReceive;
    }

    /**
     * Checks connection health in the background: a dropped transport is left to the
     * ReconnectionManager, while a live one is pinged and fully reconnected if the ping fails.
     */
    public void verify() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28110, new Class[0]).isSupported) {
            return;
        }


        if (xmpptcpConnection == null) {
            return;
        }

        if (isVerfiyRunning) {
            return;
        }

        ConnectionExcuteService.instance.runOn(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28119, new Class[0]).isSupported) {
                    return;
                }
                isVerfiyRunning = true;
                synchronized (locker) {
                    if (!xmpptcpConnection.isConnected()) {
                        ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(xmpptcpConnection);
                        reconnectionManager.reconnect();
                    } else {
                        //ping服务器
                        try {
                            // Passing false keeps the ping manager from also notifying the
                            // ping-failed listener, so a failed ping here triggers only the
                            // reconnect below, not a second one from the listener.
                            boolean success = PingManager.getInstanceFor(xmpptcpConnection).pingMyServer(false);
                            if (!success) {
                                PushServerConnection.this.reconnectInternal();
                            }
                        } catch (InterruptedException | SmackException.NotConnectedException e) {
                            // A not-connected or interrupted ping is treated like a failed one;
                            // any other exception leaves the connection as it is.
                            PushServerConnection.this.reconnectInternal();
                        } catch (Exception e) {

                        }
                    }
                }
                // Cleared after the lock is released, letting the next verify call schedule a new
                // check.
                isVerfiyRunning = false;

            }
        });
    }

}
