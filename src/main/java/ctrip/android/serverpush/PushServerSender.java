/*
 * Keeps XMPP messages that were sent but not yet acknowledged, keyed by stanza id, and recovers
 * when acknowledgements stop arriving. sendMessage queues each message and arms two main-looper
 * timeouts, 15 s and 30 s, and sendMessageSuccess removes the acknowledged message and cancels
 * both. When a timeout fires, reconnectInternal runs reconnectionRunnable on a background thread,
 * which reconnects and logs in, then schedules trySend to resend the queue once. A second
 * unacknowledged round, or a reconnect that leaves the connection unauthenticated, makes sendFail
 * log every queued message and empty the queue. The queue, sendMessageCount and isDone are shared
 * across threads.
 */
package ctrip.android.serverpush;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.Async;

/**
 * 消息发送类，包括消息发送失败记录和发送失败时的重试
 */
public class PushServerSender {
    /**
     * Handler what-code for the per-send 15 s acknowledgement timeout, which starts a reconnect.
     */
    private static final int ACK_MSG_TIMEOUT = 1008;
    /**
     * Handler what-code for the 30 s timeout; besides reconnecting, it interrupts a reconnect
     * thread that is still running.
     */
    private static final int SEND_MSG_TIMEOUT = 1009;
    /**
     * Number of resend rounds allowed: trySend resends while sendMessageCount is 0 and gives up
     * once it reaches 1.
     */
    private static final int RETRY_COUNT = 1;
    /**
     * Upper bound on connect attempts in one reconnect; with the 1500 ms pause, 10 attempts take
     * about 15 s, which matches VERFIY_TIME.
     */
    private static final  int MAX_TRY_COUNT = 10;
    /**
     * Seconds used for the acknowledgement timeout and the reconnect time budget, and doubled to
     * 30 s for the send timeout.
     */
    private static final int VERFIY_TIME = 15;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PushServerSender pushServerSender;

    /**
     * True while no reconnect run is in progress; reconnectInternal uses it to decide whether a
     * new thread may start.
     */
    private boolean isDone = true;
    /**
     * Resend rounds since the last acknowledgement or failure; sendMessageSuccess and sendFail
     * reset it to 0.
     */
    private int sendMessageCount = 0;
    /**
     * Messages awaiting acknowledgement, keyed by stanza id, so resending a message replaces its
     * entry instead of adding a second one.
     */
    private ConcurrentHashMap<String, org.jivesoftware.smack.packet.Message> messageQuene = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so both timeouts are handled on the main thread, while sendMessage
     * may call reconnectInternal from other threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {

            // When PatchProxy reports the call as handled, the method returns without running its
            // own logic; every method here starts with such a check.
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 28140, new Class[]{Message.class}).isSupported) {
                return;
            }

            switch (msg.what) {
                case ACK_MSG_TIMEOUT:
                    reconnectInternal();
                    break;
                case SEND_MSG_TIMEOUT:
                    // A reconnect still running after 30 s is interrupted and dropped, so
                    // reconnectInternal finds no live thread and starts a fresh one.
                    if(reconnectionThread != null){
                        reconnectionThread.interrupt();
                        reconnectionThread = null;
                    }
                    reconnectInternal();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Thread currently running reconnectionRunnable, or null; it is replaced only in
     * reconnectInternal and cleared only in the send-timeout case.
     */
    private Thread reconnectionThread;
    /**
     * One runnable is reused for every reconnect; each start wraps it in a new thread via
     * Async.go.
     */
    private final Runnable reconnectionRunnable;
    private XMPPTCPConnection _xmppTCPConnection;

    /**
     * Private; instances come only from getInstance, which keeps the connection passed on the
     * first call.
     */
    private PushServerSender(XMPPTCPConnection xmppTCPConnection){
        _xmppTCPConnection = xmppTCPConnection;
        reconnectionRunnable =  new Thread() {
            // Connects if needed, then logs in if needed, and returns true only when both steps
            // finish without an exception. An already-connected error from connect is ignored so
            // that login still runs, and an interrupt restores the thread's interrupt flag and
            // returns false.
            private boolean reTryConnect(XMPPTCPConnection xmppTCPConnection){
                PatchProxyResult result = PatchProxy.proxy(new Object[]{xmppTCPConnection}, this, changeQuickRedirect, false, 28138, new Class[]{XMPPTCPConnection.class});
                if(result.isSupported){
                    return (Boolean) result.result;
                }
                try {
                    if (!xmppTCPConnection.isConnected()) {
                        try {
                            xmppTCPConnection.connect();
                        } catch (SmackException.AlreadyConnectedException ignore) {
                        }
                    }
                    if (!xmppTCPConnection.isAuthenticated()) {
                        xmppTCPConnection.login();
                    }
                    return true;
                }catch (SmackException.AlreadyLoggedInException e) {
                    return false;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                } catch (SmackException|IOException|XMPPException e) {
                    StringBuilder errorMessage = new StringBuilder("not connect");
                    errorMessage.append(e.toString());
                } catch (Exception e) {
                    return false;
                }
                return false;
            }

            // Fixed pause of 1500 ms between connect attempts.
            private int timeDelay(){
                return 1500;
            }

            public void run() {

                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28137, new Class[]{}).isSupported) {
                    return;
                }

                // The send timeout is cancelled first so it cannot interrupt this run while it
                // reconnects.
                handler.removeMessages(SEND_MSG_TIMEOUT);
                isDone = false;
                XMPPTCPConnection tmpXmppTCPConnection = _xmppTCPConnection;
                // An open connection is dropped first, so each recovery starts from a fresh
                // connect and login.
                if (tmpXmppTCPConnection.isConnected() || tmpXmppTCPConnection.isAuthenticated()) {
                    tmpXmppTCPConnection.disconnect();
                }
                long time = System.currentTimeMillis();
                // Before the first resend the run keeps retrying for up to 15 s; after a resend it
                // tries once, so a second failure reaches sendFail quickly.
                if(sendMessageCount < RETRY_COUNT){
                    for (int i = 0; i < MAX_TRY_COUNT; i++) {
                        // The loop stops on success or once 15 s have passed. For example,
                        // attempts that fail at once plus the 1500 ms sleeps end the loop after
                        // the 10 tries, while slow attempts end it sooner by time. An interrupt
                        // during the sleep ends the run at once.
                        if(System.currentTimeMillis() - time <= VERFIY_TIME * 1000 && !reTryConnect(tmpXmppTCPConnection)){
                            try {
                                Thread.sleep(timeDelay());
                            } catch (InterruptedException ignore) {
                                return;
                            }
                        }else {
                            break;
                        }
                    }
                }else{
                    //消息重试
                    reTryConnect(tmpXmppTCPConnection);
                }
                // 如果当前xmpp 连接不可用
                if(!tmpXmppTCPConnection.isAuthenticated()){
                    //发送失败的日志
                    sendFail();
                    // Marked done before handing over, so a timeout that arrives meanwhile can
                    // start a new reconnect run.
                    isDone = true;
                    //接管控制权
                    ReconnectionManager.getInstanceFor(_xmppTCPConnection).reconnect();
                } else {
                    // Once logged in, pending acknowledgement timeouts are cleared and the queue
                    // is resent 500 ms later on the main thread through trySend.
                    handler.removeMessages(ACK_MSG_TIMEOUT);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28139, new Class[]{}).isSupported) {
                                return;
                            }
                            trySend();
                        }
                    }, 500);
                }
                // When an interrupt ends the run early this line is skipped, and reconnectInternal
                // then relies on the thread no longer being alive.
                isDone = true;
            }
        };
    }

    /**
     * Returns the single shared instance; the connection argument is used only on the first call
     * and ignored afterwards. The lock object is PushServerClient's class.
     */
    public static PushServerSender getInstance(XMPPTCPConnection xmppTCPConnection){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{xmppTCPConnection}, null, changeQuickRedirect, true, 28125, new Class[]{XMPPTCPConnection.class});
        if(result.isSupported){
            return (PushServerSender) result.result;
        }
        if(pushServerSender == null){
            synchronized (PushServerClient.class){
                if(pushServerSender == null)
                    pushServerSender = new PushServerSender(xmppTCPConnection);
            }
        }
        return pushServerSender;
    }

    /**
     * Trace logging goes through PushServerClient's logger and is skipped when none is set.
     */
    private void log(String name, Map map){
        if(PatchProxy.proxy(new Object[]{name,map}, this, changeQuickRedirect, false, 28132, new Class[]{String.class,Map.class}).isSupported){
            return;
        }
        if(PushServerClient.getInstance().getServerPushLogger() != null){
            PushServerClient.getInstance().getServerPushLogger().logTrace(name,map);
        }
    }

    /**
     * Monitor metrics, such as a message's elapsed seconds, go to the same logger and are likewise
     * skipped without one.
     */
    private void logMonitor(String name, Double value, Map<String, String> tags){
        if(PatchProxy.proxy(new Object[]{name,value,tags}, this, changeQuickRedirect, false, 28133, new Class[]{String.class,Double.class,Map.class}).isSupported){
            return;
        }
        if(PushServerClient.getInstance().getServerPushLogger() != null){
            PushServerClient.getInstance().getServerPushLogger().logMonitor(name,value,tags);
        }
    }

    private void putInQuene(org.jivesoftware.smack.packet.Message message){
        if(PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 28131, new Class[]{org.jivesoftware.smack.packet.Message.class}).isSupported){
            return;
        }
        // The first send time is kept across resends, so logged durations count from the original
        // send, not from the retry.
        if(message.messageSendTime == 0){
            message.messageSendTime = System.currentTimeMillis();
        }
        // An existing entry for a resent message is overwritten.
        messageQuene.put(message.getStanzaId(),message);
        // Each send posts another 15 s acknowledgement timeout; sendMessageSuccess removes all of
        // them at once.
        handler.sendEmptyMessageDelayed(ACK_MSG_TIMEOUT, VERFIY_TIME*1000);
        // Only one 30 s send timeout is pending at a time, so it counts from the oldest
        // unacknowledged send.
        if(!handler.hasMessages(SEND_MSG_TIMEOUT)){
            handler.sendEmptyMessageDelayed(SEND_MSG_TIMEOUT, VERFIY_TIME*2*1000);
        }
    }

    /**
     * Synchronized so timeouts on the main thread and failed sends on other threads cannot start
     * two reconnect threads at once.
     */
    private synchronized void reconnectInternal() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28126, new Class[]{}).isSupported){
            return;
        }
        // With no run in progress, a new thread starts whatever the old reference holds.
        if(isDone){
            reconnectionThread = Async.go( reconnectionRunnable,"reconnect-push-thread");
            return;
        }
        // A run is marked in progress: a live thread means it is still working, so nothing starts,
        // while a dead or cleared thread means the run ended early, so a new one starts.
        if(reconnectionThread != null && reconnectionThread.isAlive()){
            return;
        }
        reconnectionThread = Async.go( reconnectionRunnable,"reconnect-push-thread");
    }

    /**
     * Reports every unacknowledged message as failed, then clears the queue; the counter and the
     * send timeout are reset so the next send starts a fresh cycle.
     */
    private synchronized void sendFail(){
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28130, new Class[]{}).isSupported){
            return;
        }
        handler.removeMessages(SEND_MSG_TIMEOUT);
        sendMessageCount = 0;
        if(messageQuene.size() > 0){
            for (Map.Entry<String, org.jivesoftware.smack.packet.Message> entry : messageQuene.entrySet()) {
                org.jivesoftware.smack.packet.Message mes = entry.getValue();
                Map map = new HashMap();
                map.put("type", "sendfail");
                map.put("msgId", mes.getStanzaId());
                map.put("isRetry", sendMessageCount > 0 ? "1" : "0");
                map.put("msgType", mes.getType() != null ? mes.getType().toString() : "");
                map.put("body", mes.toString() + mes.getBody());

                // Age since the first send, for example 45000 ms gives 45.0 s.
                double time = (System.currentTimeMillis() - mes.messageSendTime)/1000.0;
                logMonitor("o_pushserver_fail", time, map);
            }
            messageQuene.clear();
        }
    }

    /**
     * Runs 500 ms after a successful reconnect. With the counter at 0 it raises it to 1 and
     * resends each queued message; with it already at 1 the earlier resend also went
     * unacknowledged, so everything is reported failed.
     */
    private synchronized void trySend(){
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28127, new Class[]{}).isSupported){
            return;
        }
        if(sendMessageCount >= RETRY_COUNT) {
            sendFail();
            return;
        }
        // An empty queue leaves the counter unchanged.
        if(messageQuene.size() > 0){
            sendMessageCount ++;
            // 有消息没返回
            for (Map.Entry<String, org.jivesoftware.smack.packet.Message> entry : messageQuene.entrySet()) {
                sendMessage(entry.getValue());
            }
        }
    }

    /**
     * Queues the message, arms its timeouts and sends it; a lost connection or an interrupt
     * triggers a reconnect, and trySend resends the queued message afterwards.
     */
    public void sendMessage(org.jivesoftware.smack.packet.Message message) {
        if(PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 28128, new Class[]{org.jivesoftware.smack.packet.Message.class}).isSupported){
            return;
        }
        try {
            // Queued before sending, so the timeouts and the later resend also cover a message
            // whose send throws.
            putInQuene(message);
            _xmppTCPConnection.sendStanza(message);

            Map map = new HashMap();
            map.put("msgId", message.getLocalId());
            map.put("type", message.getType() != null ? message.getType().toString() : "");
            map.put("body", message.toString() + message.getBody());
            log("o_pushserver_send_message", map);
        } catch(SmackException.NotConnectedException|InterruptedException e){
            reconnectInternal();
        }
    }

    /**
     * Handles an acknowledgement: any incoming packet for a message counts as success and resets
     * the resend counter. The entry is found by the acknowledgement's stanza id, and the time
     * since the first send is logged in seconds.
     */
    void sendMessageSuccess(org.jivesoftware.smack.packet.Message message) {
        if(PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 28129, new Class[]{org.jivesoftware.smack.packet.Message.class}).isSupported){
            return;
        }
        // 只要收到xmpp包，消息发送成功
        sendMessageCount = 0;
        // 发送成功
        String serverid = message.getStanzaId();
        org.jivesoftware.smack.packet.Message msg = messageQuene.remove(serverid);
        handler.removeMessages(ACK_MSG_TIMEOUT);
        handler.removeMessages(SEND_MSG_TIMEOUT);

        Map map = new HashMap();
        map.put("msgId", serverid);
        //是否tcp直接返回，没走离线消息
        map.put("sendType", "tcp");
        //是否重试。根据sendMessageCount标志
        map.put("isRetry", sendMessageCount > 0 ? "1" : "0");

        //从发送完消息到收到回包的耗时
        long time = 0;
        // An id not in the queue, such as a repeated acknowledgement, still logs success, with a
        // duration of 0.
        if(msg != null) {
            map.put("type", msg.getType() != null ? msg.getType().toString() : "");
            map.put("body", msg.toString() + msg.getBody());
            time = System.currentTimeMillis() - msg.messageSendTime;
        }

        // For example, an acknowledgement 1200 ms after the first send logs 1.2.
        logMonitor("o_pushserver_success", time/1000.0, map);
    }
}
