/*
 * Keeps one socket to a gateway server, sends serialized tasks over it, and matches each response
 * back to its task by serial number. doServiceWithTaskAsync puts a task in runningTasks and queues
 * sendRequest on the shared sendRequestQueue. The receiver thread hands each read packet to
 * onReceiveResponse, and buildResponse finishes the matching task. A read or write error goes to
 * onNetworkFailed, which fails every task still pending. connectionStatus records the connection
 * state: connect and handleConnected move it to CONNECTED, and failures, resets and a server close
 * set it to BROKEN; each move is reported to the pool through connectivityChange. A timer sends
 * heartbeats, and recycle stops that timer and detaches the strategy and executor.
 */
package ctrip.business.sotp;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.comm.AbstractConnection;
import ctrip.business.comm.AsyncConnection;
import ctrip.business.comm.CommConfig;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.comm.CookieManager;
import ctrip.business.comm.Executors;
import ctrip.business.comm.NetworkFilter;
import ctrip.business.comm.ProcoltolHandle;
import ctrip.business.comm.ResponseDataBean;
import ctrip.business.comm.SocketFactory;
import ctrip.business.comm.Task;
import ctrip.business.comm.TaskFailEnum;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.heatbeat.HeatBeatData;
import ctrip.business.heatbeat.HeatBeatDataManager;
import ctrip.business.heatbeat.SOTPConnectionHeatBeatSender;
import ctrip.business.ipstrategyv2.AkamaiManager;
import ctrip.business.ipstrategyv2.IPListManager;
import ctrip.business.ipstrategyv2.IPStrategyDispatcher;
import ctrip.foundation.util.StringUtil;

import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * socket, ip, port, lastUseTime, requestCount, lastReceiveResponseTime and hasTimeoutTask are
 * inherited from AbstractConnection and shared by every thread that touches this connection.
 */
public class SOTPConnection extends AbstractConnection {
    /**
     * Robust hot-patch hook: each guarded method first asks PatchProxy.proxy, and when a patch
     * reports isSupported the method returns the patch's result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String tag = "SOTPConnection";
    /**
     * Receives connected and disconnected notices; recycle sets it to null, so every caller checks
     * for null first.
     */
    private SOTPConnectionPool.OnConnectivityChange connectivityChange;

    /**
     * Used only for logging and toString.
     */
    private final String connectionId;

    /**
     * Installed in the constructor and uninstalled in recycle; the executor for sends is taken
     * from it.
     */
    private SOTPSpareParts spareParts;

    /**
     * Maps a task's serial number string to the task between submission and completion;
     * buildResponse looks tasks up by the response's message number, finishTask removes them, and
     * onNetworkFailed clears the map when it has a socket.
     */
    private final ConcurrentHashMap<String, Task>
            runningTasks = new ConcurrentHashMap<String, Task>();

    /**
     * Within this class HEATBEATING is only read, by the heartbeat timer; it can only be set
     * through setConnectionStatus.
     */
    public enum ConnectionStatus {
        BROKEN,
        CONNECTED,
        CONNECTING,
        HEATBEATING;
    }

    /**
     * Written from the send executor, the heartbeat timer thread and receiver callbacks.
     */
    ConnectionStatus connectionStatus = ConnectionStatus.CONNECTING;

    /**
     * Captured from NetworkFilter when the socket is created and copied onto every sent task as
     * its force-cellular flag.
     */
    private boolean isBindToMobileData = false;

    /**
     * Label for where ip came from; "specifiedIp" when a fixed IP was supplied. Copied onto each
     * task in sendRequest.
     */
    private String ipFrom = "";

    /**
     * Set as a side effect of temporaryIpHandle. While true, a successful send does not start the
     * receiver; the heartbeat timer starts it instead.
     */
    private boolean connectionIsTemporaryIp = false;

    /**
     * Stays -1 until handleConnected runs; every alive-time calculation checks for -1 and reports
     * -1 in that case.
     */
    private long socketStartTime = -1;

    /**
     * Supplies the IP and port and receives connection-failure reports; recycle sets it to null.
     */
    private IPStrategyDispatcher.ServerIPStrategy serverIPStrategy;

    /**
     * When non-empty, replaces the IP the strategy would choose.
     */
    private String specificIP;

    /**
     * Connecting, retries, request writes and heartbeat writes all run on this executor. recycle
     * sets it to null, so every user first copies it to a local and checks it.
     */
    private ScheduledThreadPoolExecutor sendRequestQueue;

    /**
     * Counts tasks accepted by doServiceWithTaskAsync; reported in the disconnect monitor log.
     */
    long sendRequestCount = 0;

    /**
     * Created at most once by headBeatHandle; stopHeatBeatTimer cancels it and sets it back to
     * null.
     */
    private Timer heatBeatTimer;

    /**
     * Created lazily with empty callbacks; its latestHeatBeatSuccess decides whether a returning
     * heartbeat promotes the connection to CONNECTED.
     */
    public SOTPConnectionHeatBeatSender sotpConnectionHeatBeatSender;

    private SOTPConnectionReceiver dataReceiver;

    private AsyncConnection.ConnectionType connectionType;

    /**
     * Number of delayed retries since the last reset to 0. It is reset by doConnect and
     * handleConnected and raised by each reConnectIfNeed run; connect gives up once it reaches 3.
     */
    private int reConnectCount = 0;

    /**
     * Holds up to the five latest per-task costs, in seconds: client round trip minus the
     * gateway's own time. getLastNTaskCostTime averages them.
     */
    ConcurrentLinkedQueue<Double> recentTaskIntervals;

    /**
     * Only raised by increaseIPPreferCount in this class.
     */
    int ipPreferCheckCount = 0;

    public SOTPConnection(String connectionId, SOTPConnectionPool.OnConnectivityChange connectivityChange,
                          SOTPSpareParts spareParts,
                          IPStrategyDispatcher.ServerIPStrategy serverIPStrategy,
                          String specificIP) {
        CommLogUtil.e(tag, "create connection：" + connectionId);
        this.connectivityChange = connectivityChange;
        this.serverIPStrategy = serverIPStrategy;
        this.lastUseTime = System.currentTimeMillis();
        this.connectionId = connectionId;
        this.spareParts = spareParts;
        this.specificIP = specificIP;
        this.recentTaskIntervals = new ConcurrentLinkedQueue<Double>();

        // Installs the spare parts before their sendRequestQueue is read on the next line.
        this.spareParts.install();

        this.sendRequestQueue = spareParts.sendRequestQueue;
        // Packets from the receiver go to onReceiveResponse. Read errors go to onNetworkFailed
        // with no task, which breaks the connection and fails every pending task.
        this.dataReceiver = new SOTPConnectionReceiver();
        this.dataReceiver.setReadResponseCallback(new SOTPConnectionReceiver.ReadResponseCallback() {

            @Override
            public void onResponse(byte[] receiveBuffer, Socket socket, int length, long costTime) {
                if (PatchProxy.proxy(new Object[]{receiveBuffer, socket, length, costTime}, this, changeQuickRedirect, false, 42045, new Class[]{byte[].class, Socket.class, Integer.TYPE, Long.TYPE}).isSupported) {
                    return;
                }
                onReceiveResponse(receiveBuffer, socket, length, costTime);
            }

            @Override
            public void onError(Socket socket, TaskFailEnum taskFailEnum, Exception e) {
                if (PatchProxy.proxy(new Object[]{socket, taskFailEnum, e}, this, changeQuickRedirect, false, 42044, new Class[]{Socket.class, TaskFailEnum.class, Exception.class}).isSupported) {
                    return;
                }
                onNetworkFailed(socket, null, taskFailEnum, e);
            }
        });
        // Only queues the first connect on sendRequestQueue, so the constructor returns while the
        // status is still CONNECTING.
        doConnect();
    }

    /**
     * Records one task's net cost. Example: the task started 1000 ms ago and the gateway reports
     * "0.3", so 1000/1000.0f - 0.3 gives 0.7 seconds. Tasks with a start time of 0 are skipped. A
     * gateway time that is missing or not numeric throws; the exception is logged and nothing is
     * recorded.
     */
    private void addToTaskIntervals(Task task) {
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 42028, new Class[]{Task.class}).isSupported) {
            return;
        }
        try {
            if (task.getStartTimeMills() != 0) {
                long interval = System.currentTimeMillis() - task.getStartTimeMills();
                double totalTime = (interval / 1000.0f -
                        Double.parseDouble(task.getResponseDataBean().getGatewayTime()));
                // Keeps the window at five entries by dropping the oldest before adding the
                // newest.
                if (recentTaskIntervals.size() == 5) {
                    recentTaskIntervals.poll();
                }
                recentTaskIntervals.offer((double)totalTime);
            }
        } catch (Exception ex) {
            CommLogUtil.e(tag, "error when addToTaskIntervals:" + ex.getMessage());
        }
    }

    /**
     * Completes the task that matches the response's message number and returns normally in every
     * case. Responses that match no task, including a null bean, are only reported to the monitor.
     */
    private void buildResponse(ResponseDataBean responseDataBean, byte[] receiveBuffer, Socket socket,
                               int length, long receiveResponseTime) throws Exception {
        if (PatchProxy.proxy(new Object[]{responseDataBean, receiveBuffer, socket, new Integer(length), new Long(receiveResponseTime)}, this, changeQuickRedirect, false, 42024, new Class[]{ResponseDataBean.class, byte[].class, Socket.class, Integer.TYPE, Long.TYPE}).isSupported) {
            return;
        }
        boolean suc = false;
        boolean sotpConnectionClose = false;
        // Logged as the serial number when no response bean was parsed.
        String responseNumber = "EMPTY";
        HashMap<String, String> keyValue = new HashMap<String, String>();
        if (responseDataBean != null) {
            responseNumber = responseDataBean.getMessageNumber();
            keyValue.put("gatewayTime", responseDataBean.getGatewayTime());
            keyValue.put("businessCode", responseDataBean.getServiceCode());
            keyValue.put("receiveCostTime", receiveResponseTime + "");
            keyValue.put("responseSize", (receiveBuffer == null ? 0 : receiveBuffer.length) + "");
            if (responseNumber != null) {
                Task task = runningTasks.get(responseNumber);
                if (task != null) {
                    // Server cookies are stored before the task's response is built.
                    // updateSOTPServerCookies skips tasks that were canceled.
                    updateSOTPServerCookies(responseDataBean, task);
                    task.testSteps.add("13");
                    try {
                        task.setResponseLength(length);
                        task.setResponseData(receiveBuffer);
                        task.buildResponse(responseDataBean);
                        task.setReceiveTime(System.currentTimeMillis() - task.getSendEndTime());
                        task.setResponseWaitTime(System.currentTimeMillis());
                        addToTaskIntervals(task);
                        task.setLog(String.format("%s|code:%s", task.getLog(), task.getFailTypeCode()));
                        // Both the success path and the failure path end in finishTask, so the
                        // task always leaves runningTasks even when building the response throws.
                        finishTask(task);
                    } catch (Exception e) {
                        e.printStackTrace();
                        task.setFailType(TaskFailEnum.BUILD_RESPONSE_DATA_FAIL);
                        task.setException(e);
                        finishTask(task);
                    }
                    // A matched task counts as handled even if building its response failed; that
                    // failure is carried on the task as BUILD_RESPONSE_DATA_FAIL.
                    suc = true;
                }
                // Runs for every response that has a message number, matched or not. An
                // "x-connection: close" header marks the connection BROKEN.
                sotpConnectionClose = serverCloseConnection(responseDataBean);
            }
        }
        // The monitor record includes socket age and status to help trace responses that arrived
        // after their task was already finished or cleared.
        if (!suc) {
            float aliveTime = -1;
            if (socket != null) {
                keyValue.put("connectionID", socket.hashCode() + "");
                if (socketStartTime != -1) {
                    aliveTime = (System.currentTimeMillis() - socketStartTime) / 1000.0f;
                }
            }
            keyValue.put("serialNumber", responseNumber);
            keyValue.put("aliveTime", aliveTime + "");
            keyValue.put("type", tag);
            keyValue.put("sotpConnectionClose", sotpConnectionClose ? "1" : "0");
            keyValue.put("connectionStatus", connectionStatus.name());
            CommLogUtil.logMonitor("o_response_without_task", aliveTime, keyValue);
        }
    }

    /**
     * Throws NullPointerException for a null task. Otherwise returns whether the task was canceled
     * and, if so, adds a step marker to the task.
     */
    private boolean checkTaskCancel(Task task){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 42018, new Class[]{Task.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if(task == null){
            throw new NullPointerException("task is null!");
        }
        else if(task.isCanceled()){
            task.testSteps.add("15");
            return true;
        }
        return false;
    }

    /**
     * Opens the socket and picks a path: temporary IPs wait for a heartbeat reply, other IPs are
     * marked connected at once. Returns immediately if the current socket is still open and
     * connected, so extra calls are harmless.
     */
    private void connect() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42013, new Class[0]).isSupported || (this.socket != null && !this.socket.isClosed() && this.socket.isConnected())) {
            return;
        }
        try {
            // Without a specific IP the strategy chooses one and reports its source; with one,
            // that IP is used as given.
            if (TextUtils.isEmpty(this.specificIP)) {
                this.ip = serverIPStrategy.getIPForTask(null, null);
                this.ipFrom = serverIPStrategy.getIpFrom();
            } else {
                this.ip = this.specificIP;
                this.ipFrom = "specifiedIp";
            }
            this.port = serverIPStrategy.getPortForTask(null,0, 2);

            // Any failure here, or in the IP and port lookups above, goes to the catch block
            // below, which handles retries.
            this.socket = SocketFactory.createSocketWithFilterNetwork(this.ip, this.port,
                    null, this.ipFrom);
            this.isBindToMobileData = NetworkFilter.networkFilterIsOpen();

            // A temporary IP is not treated as connected yet. The timer starts after 50 ms in
            // temporary-IP mode, and a matching heartbeat reply later calls handleConnected from
            // onReceiveResponse.
            if (temporaryIpHandle(this.ip)) {
                headBeatHandle(50, true);
            } else {
                // The usual path marks the connection CONNECTED immediately; heartbeats are
                // scheduled only if they are enabled globally.
                updateLastUseTime(hashCode() + "_sockeconnect_" + this.ip);
                handleConnected();
                if(HeatBeatDataManager.heatBeatEnable()){
                    headBeatHandle(50, false);
                }
            }
        } catch (Exception e) {
            // Each failure is reported to the strategy. Retries are counted from 0: attempts at
            // counts 0, 1 and 2 each schedule another try after 500 ms, and a failure at count 3
            // marks the connection BROKEN, so there are four attempts in all.
            serverIPStrategy.reportTaskResult(this.ip, this.port, TaskFailEnum.CONNECTION_FAIL);
            if (reConnectCount < 3) {
                reConnectIfNeed();
            } else  {
                // After the last attempt fails, it asks the socket factory to bind to cellular
                // before reporting the disconnect.
                SocketFactory.bindToCellularNetWork(true);
                connectionStatus = ConnectionStatus.BROKEN;
                if (connectivityChange != null) {
                    connectivityChange.connectionDisConnected();
                }
            }
        }
    }

    /**
     * Resets the retry count and sets the status to CONNECTING on the queue thread, just before
     * connect, so a fresh connect always gets the full set of retries.
     */
    private void doConnect() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42010, new Class[0]).isSupported) {
            return;
        }

        ScheduledThreadPoolExecutor sendRequestQueue = this.sendRequestQueue;

        if (sendRequestQueue != null) {
            sendRequestQueue.submit(new Runnable() {

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42047, new Class[0]).isSupported) {
                        return;
                    }
                    SOTPConnection.this.reConnectCount = 0;
                    SOTPConnection.this.connectionStatus = ConnectionStatus.CONNECTING;
                    connect();
                }
            });
        }
    }

    /**
     * Removes the task by serial number, stamps the connection's age in seconds when one is known,
     * and finally marks the task finished. Returns silently for a null task.
     */
    private void finishTask(Task task) {
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 42020, new Class[]{Task.class}).isSupported) {
            return;
        }
        if(task == null){
            return;
        }
        runningTasks.remove(task.getSerialNumberString());
        if (socketStartTime != -1) {
            task.setConnectAliveTime((System.currentTimeMillis() - socketStartTime) / 1000.0f);
        }
        task.testSteps.add("14");
        task.setFinish();
    }

    /**
     * A null fail type is recorded as NO_FAIL. Every task finished here is flagged as a socket
     * exception, even on the request-only failure path from onRequestFailed.
     */
    private void finishTaskWithError(Task task, TaskFailEnum taskFailEnum, Exception exception) {
        if (PatchProxy.proxy(new Object[]{task, taskFailEnum, exception}, this, changeQuickRedirect, false, 42019, new Class[]{Task.class, TaskFailEnum.class, Exception.class}).isSupported) {
            return;
        }
        if(task == null){
            return;
        }
        task.setFailType(taskFailEnum == null ? TaskFailEnum.NO_FAIL : taskFailEnum);
        task.setException(exception);
        task.setSocketException(true);
        finishTask(task);
    }

    /**
     * Mean of the recorded intervals, or 0 when none are recorded. Example: entries 0.5 and 1.5
     * give 1.0. The values are in seconds, like the entries themselves.
     */
    private double getLastNTaskCostTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42026, new Class[0]);
        if (proxyResult.isSupported) {
            return (Double) proxyResult.result;
        }
        double allCostTime = 0;
        int size = recentTaskIntervals.size();
        if (size > 0) {
            Iterator iterator = recentTaskIntervals.iterator();
            while (iterator.hasNext()) {
                double time = (Double) iterator.next();
                allCostTime += time;
            }
            allCostTime = allCostTime / (double) size;
        }
        return allCostTime;
    }

    /**
     * Marks the socket live. It sets the connection type from whether the IP is an Akamai address,
     * stamps socketStartTime, clears the retry count, sets CONNECTED and notifies the pool. It is
     * called from connect and from a matching heartbeat reply.
     */
    private void handleConnected() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42012, new Class[0]).isSupported) {
            return;
        }
        if (AkamaiManager.isAkamaiIP(this.ip)) {
            this.connectionType = AsyncConnection.ConnectionType.AKAMAIM;
        } else {
            this.connectionType = AsyncConnection.ConnectionType.NORMAL;
        }
        socketStartTime = System.currentTimeMillis();
        String socketLogInfo = socket == null? "Error, socket is null" : handleSocketLog(socket);
        CommLogUtil.e(tag, "create socket:" + socketLogInfo);
        this.reConnectCount = 0;
        this.connectionStatus = ConnectionStatus.CONNECTED;
        if (connectivityChange != null) {
            connectivityChange.connectionConnected();
        }
    }

    /**
     * Sorts a send failure. A SocketException, or any message containing "Socket is closed",
     * counts as EXCEPTION_DISCONNECT; anything else, including a null exception, counts as
     * SEND_DATA_FAIL. Either way onNetworkFailed then breaks the whole connection.
     */
    private void handleOtherException(Socket socket, Task task, Exception e) {
        if (PatchProxy.proxy(new Object[]{socket, task, e}, this, changeQuickRedirect, false, 42009, new Class[]{Socket.class, Task.class, Exception.class}).isSupported) {
            return;
        }
        TaskFailEnum taskFailEnum = TaskFailEnum.SEND_DATA_FAIL;
        if (e != null && ((e instanceof SocketException) || (e.getMessage() != null && e.getMessage().contains("Socket is closed")))) {
            taskFailEnum = TaskFailEnum.EXCEPTION_DISCONNECT;
        }
        onNetworkFailed(socket, task, taskFailEnum, e);
    }

    /**
     * Gives the full socket description only when logging is on; otherwise only its hash code is
     * logged.
     */
    private String handleSocketLog(Socket socket){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{socket}, this, changeQuickRedirect, false, 42038, new Class[]{Socket.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (socket == null) return "";
        if(CommLogUtil.isLogOpen()) return socket.toString();
        return socket.hashCode() + "";
    }

    /**
     * Sets up the heartbeat sender and a repeating timer that first fires after startTime ms and
     * then every 5000 ms. Both objects are created only once, so a later call with other arguments
     * changes nothing while the timer exists.
     */
    private void headBeatHandle(long startTime, boolean checkTemporaryIp) {
        if (PatchProxy.proxy(new Object[]{new Long(startTime), new Byte(checkTemporaryIp ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 42039, new Class[]{Long.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        if (this.sotpConnectionHeatBeatSender == null) {
            this.sotpConnectionHeatBeatSender = new SOTPConnectionHeatBeatSender(this,
                    new SOTPConnectionHeatBeatSender.HeatBeatCallBack() {
                        @Override
                        public void onTimeOut() {
                        }
                        @Override
                        public void onExceedMaxCount() {
                        }
                        @Override
                        public void onBackGroundLongTime()
                        {
                        }
                    });
        }

        if (this.heatBeatTimer == null) {
            TimerTask timerTask = new TimerTask() {

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42050, new Class[0]).isSupported) {
                        return;
                    }
                    // A tick does nothing unless the connection has been idle for at least the
                    // heartbeat interval.
                    if (!needSendHeatBeat()) {
                        return;
                    }
                    // Temporary-IP mode. While CONNECTING it sends a probe and starts reading. A
                    // tick that finds HEATBEATING marks the connection BROKEN. Once CONNECTED it
                    // sends heartbeats only if they are enabled globally. A BROKEN connection gets
                    // no heartbeat at all.
                    if (checkTemporaryIp) {
                        if (connectionStatus == ConnectionStatus.CONNECTING && sotpConnectionHeatBeatSender != null) {
                            sotpConnectionHeatBeatSender.sendHeatBeat();
                            dataReceiver.startReceiveIfNeed(socket);
                        } else if (connectionStatus == ConnectionStatus.HEATBEATING) {
                            connectionStatus = ConnectionStatus.BROKEN;
                            if (connectivityChange != null) {
                                connectivityChange.connectionDisConnected();
                            }
                        } else if (connectionStatus == ConnectionStatus.CONNECTED && HeatBeatDataManager.heatBeatEnable() && sotpConnectionHeatBeatSender != null) {
                            sotpConnectionHeatBeatSender.sendHeatBeat();
                        }
                    } else if (sotpConnectionHeatBeatSender != null) {
                        sotpConnectionHeatBeatSender.sendHeatBeat();
                    }
                }
            };
            this.heatBeatTimer = new Timer("HeatBeatTimer");
            this.heatBeatTimer.schedule(timerTask, startTime, 5000);
        }
    }

    /**
     * Handles one packet from the receiver. A 6-byte packet that parses as a heartbeat is handled
     * on its own; everything else is parsed as a response. Exceptions are logged and monitored,
     * and no task is failed here.
     */
    private void onReceiveResponse(byte[] receiveBuffer, Socket socket, int length, long receiveResponseTime) {
        if(PatchProxy.proxy(new Object[]{receiveBuffer, socket, new Integer(length), new Long(receiveResponseTime)}, this, changeQuickRedirect, false, 42022, new Class[]{byte[].class, Socket.class, Integer.TYPE, Long.TYPE}).isSupported) {
            return;
        }
        CommLogUtil.e(tag, "onReceiveResponse:" + length + "," + receiveResponseTime);
        try {
            ResponseDataBean responseDataBean = null;
            // a length of 6 marks a heartbeat packet
            if (length == 6) {
                HeatBeatData heatBeatData = HeatBeatDataManager
                        .parseHeatBeatData(receiveBuffer);
                if (heatBeatData != null) {
                    // A heartbeat reply counts as activity, which delays the next idle-based
                    // heartbeat and idle reset.
                    updateLastUseTime(hashCode() + "_receiveHeatBeatData_" + this.ip);
                    CommLogUtil.d(tag, "receive heart package：" + heatBeatData.heatBeatId + " socket: " + socket);
                    if (CommConfig.connectionPingPongLog) {
                        HashMap<String, String> values = new HashMap<String, String>();
                        float aliveTime = socketStartTime == -1 ? -1 : (System.currentTimeMillis() - socketStartTime) / 1000.0f;
                        values.put("connectionID", socket == null ? "" : "" + socket.hashCode());
                        values.put("sequence", "" + heatBeatData.heatBeatId);
                        CommLogUtil.logMonitor("o_connection_pong", aliveTime, values);
                    }
                    // Only the reply to the latest heartbeat sent promotes the connection; this is
                    // how a temporary-IP connection becomes CONNECTED.
                    if (this.sotpConnectionHeatBeatSender != null
                            && this.sotpConnectionHeatBeatSender
                            .latestHeatBeatSuccess(heatBeatData.heatBeatId)) {
                        handleConnected();
                    }
                    return;
                } else {
                    CommLogUtil.e(tag, "receive heart package fail：" + heatBeatData.heatBeatId);
                }
            }
            // Bytes that are not a heartbeat are decoded as a full response and then matched to a
            // task in buildResponse.
            responseDataBean = ProcoltolHandle.buileResponse(receiveBuffer);
            buildResponse(responseDataBean, receiveBuffer, socket, length, receiveResponseTime);
            updateLastUseTime(hashCode() + "_receiveSOTPData_" + this.ip);
            // checkResetConnection reads this to spot a connection that has running tasks but has
            // been silent for more than 5 s.
            lastReceiveResponseTime = System.currentTimeMillis();
        } catch (Exception e) {
            HashMap<String, String> values = new HashMap();
            float aliveTime = -1;
            if (socket != null) {
                values.put("connectionID", socket.hashCode() + "");
                values.put("exception", e.getMessage());
                if (socketStartTime != -1) {
                    aliveTime = (System.currentTimeMillis() - socketStartTime) / 1000.0f;
                }
            }
            CommLogUtil.logMonitor("o_build_response_error", aliveTime, values);
            e.printStackTrace();
            CommLogUtil.e(tag, "buildResponse Error:" + e.getMessage());
        }
    }

    /**
     * Schedules one more connect 500 ms later on the send queue and raises the retry count just
     * before that attempt. Does nothing once recycle has removed the queue.
     */
    private void reConnectIfNeed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42014, new Class[0]).isSupported) {
            return;
        }
        ScheduledThreadPoolExecutor sendRequestQueue = this.sendRequestQueue;

        if(sendRequestQueue != null) {
            sendRequestQueue.schedule(new Runnable() {

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42048, new Class[0]).isSupported) {
                        return;
                    }
                    reConnectCount++;
                    connect();
                }
            }, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Serializes the task and writes it to the socket. Returns true only if the bytes were written
     * and flushed. It returns false when the build leaves the task unsuccessful or there is no
     * socket, and exceptions are re-thrown.
     */
    private boolean sendRequest(Task task) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 42015, new Class[]{Task.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        long startTime = System.currentTimeMillis();
        long buildTime = startTime;
        task.setServerIpFrom(ipFrom);
        task.setSendStartTime(startTime);
        try {
            // The request count goes up on every attempt, including ones that later fail.
            task.setRequestCount(task.getRequestCount() + 1);
            task.testSteps.add("4");
            Executors.buildRequest(task);
            buildTime = System.currentTimeMillis();
            // A task canceled during building is finished here, which removes it from
            // runningTasks.
            if (checkTaskCancel(task)) {
                finishTask(task);
            }
            if (task.isSuccess() && socket != null) {
                task.setForceUseCellular(this.isBindToMobileData);
                byte[] requestData = task.getRequestData();
                OutputStream os = socket.getOutputStream();
                os.write(requestData);
                os.flush();
                task.testSteps.add("11");
                updateLastUseTime(hashCode() + "_sendRequest_" + this.ip);
                return true;
            }
            return false;
        } catch (Exception e2) {
            throw e2;
        } finally {
            // Timings are recorded even when an exception occurs. If building throws, buildTime
            // still equals startTime, so the send time then includes the build time.
            task.setSendEndTime(System.currentTimeMillis());
            task.setSendTime((System.currentTimeMillis() - buildTime));
            task.setRequestWaitTime(System.currentTimeMillis());
        }
    }

    /**
     * Returns true and marks the connection BROKEN when the response header extensions carry
     * "x-connection" set to "close". This does not close the socket. Errors while reading the
     * extensions are printed and give false.
     */
    private boolean serverCloseConnection(ResponseDataBean responseDataBean){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{responseDataBean}, this, changeQuickRedirect, false, 42037, new Class[]{ResponseDataBean.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            if(responseDataBean != null && responseDataBean.getResponseHeadExtensionList() != null){
                String connectionKey = CookieManager.getInstance().getValueFromExtensionList(
                        responseDataBean.getResponseHeadExtensionList(),
                        "x-connection");
                if("close".equals(connectionKey)){
                    resetConnection();
                    return true;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when the temporary-IP heartbeat switch is on and the IP list marks this IP
     * as temporary. The assignment inside the condition also records that flag; when the switch is
     * off, the flag keeps its previous value.
     */
    private boolean temporaryIpHandle(String ip) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ip}, this, changeQuickRedirect, false, 42011, new Class[]{String.class});
        if(proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if(!CommConfig.openTemporaryIPHeartBeat()) {
            return false;
        } else if(!(connectionIsTemporaryIp = IPListManager.getInstance().isTemporaryIp(ip))) {
            return false;
        }
        return true;
    }

    /**
     * Stores the server cookies from the response headers for tasks that are not canceled. Errors
     * are printed and ignored, so cookie problems never fail the task.
     */
    private void updateSOTPServerCookies(ResponseDataBean responseDataBean, Task task){
        if(PatchProxy.proxy(new Object[]{responseDataBean, task}, this, changeQuickRedirect, false, 42023, new Class[]{ResponseDataBean.class, Task.class}).isSupported) {
            return;
        }
        try {
            if (responseDataBean != null && task != null && !task.isCanceled() && responseDataBean.getResponseHeadExtensionList() != null) {
                CookieManager.getInstance().updateServerCookies(responseDataBean.getResponseHeadExtensionList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the pool should replace this connection; this method changes nothing itself.
     */
    public boolean checkResetConnection() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42033, new Class[0]);
        if(proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        int runningTaskCount = this.getRunningTasksCount();
        // First rule: tasks are pending, yet the last response came more than 5000 ms ago.
        // Example: 2 running tasks and the last packet 6 s ago gives true.
        if (runningTaskCount > 0
                && this.getLastReceiveResponseTime() > -1
                && System.currentTimeMillis() - this.getLastReceiveResponseTime() > 5000) {
            CommLogUtil.e(tag, this + "链接最后一次报文时间超过5秒重置链路");
            return true;
        }
        double lastNTaskCostTime = this.getLastNTaskCostTime();
        int emptyTime = 0;
        // The idle limit depends on the average task cost: 5 s when it is at least 3000, 10 s when
        // it is from 1000 up to 3000, otherwise 20 s. Example: an average of 0.7 gives 20, so 21 s
        // without use triggers a reset.
        if (lastNTaskCostTime >= 3000.0) {
            emptyTime = 5;
        } else if (lastNTaskCostTime < 3000.0
                && lastNTaskCostTime >= 1000.0) {
            emptyTime = 10;
        } else {
            emptyTime = 20;
        }
        long currentEmptyTime = System.currentTimeMillis()
                - this.getLastUseTime();
        if (currentEmptyTime >= emptyTime * 1000) {
            CommLogUtil.e(tag, this + "空闲时间超过阈值重置链路：" + emptyTime);
            return true;
        }
        // Third rule: a task on this connection has timed out at some point, and the connection
        // has been unused for more than 5 s.
        if (hasTimeoutTask && currentEmptyTime > 5000) {
            CommLogUtil.e(tag, this + "链路出现过超时并且限制时间超过5s重置链路");
            return true;
        }
        return false;
    }

    /**
     * Binds the task to this connection, registers it and queues the write. The task is put in
     * runningTasks before the write is queued, so a fast response can always find it.
     */
    public void doServiceWithTaskAsync(final Task task) {
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 42008, new Class[]{Task.class}).isSupported) {
            return;
        }
        task.testSteps.add("1");
        CommLogUtil.d(tag, "use" + this.connectionId + "send request:"
                + task.getBusinessCode());
        task.setConnectionType(this.connectionType);
        task.setIpForLog(this.ip);
        task.setConnection(this);
        task.setPortForLog(this.port);

        if(this.socket != null){
            task.setConnectionID(this.socket.hashCode() + "");
        }
        sendRequestCount ++;

        // Duplicate serial numbers replace the earlier entry, and that earlier task can then no
        // longer be matched to a response.
        runningTasks.put(task.getSerialNumberString(), task);

        ScheduledThreadPoolExecutor sendRequestQueue = this.sendRequestQueue;

        if (sendRequestQueue != null) {
            sendRequestQueue.submit(new Runnable() {

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42046, new Class[0]).isSupported) {
                        return;
                    }
                    task.testSteps.add("2");
                    boolean result = false;
                    try {
                        // A failure to serialize fails only this task and leaves the connection
                        // intact. Any other exception goes through handleOtherException, which
                        // breaks the connection and fails every pending task.
                        requestCount ++;
                        result = sendRequest(task);
                    } catch (Exception e) {
                        if(e instanceof SOTPException){
                            if(((SOTPException) e).taskFailEnum == TaskFailEnum.SERIALIZE_REQUEST_FAIL){
                                onRequestFailed(task, TaskFailEnum.SERIALIZE_REQUEST_FAIL, e);
                            }else{
                                handleOtherException(socket, task, e);
                            }
                        }else{
                            handleOtherException(socket, task, e);
                        }
                    }
                    CommLogUtil
                            .d(tag,
                                    "sendRequest result:" + task.getServiceCodeDesc()
                                            + "," + result + ", socket:"
                                            + socket.toString()
                                            + "," + task.getSerialNumberString()
                                            + " connectionId "
                                            + connectionId);
                    // After a successful write the receiver starts reading. On temporary-IP
                    // connections the heartbeat timer starts it instead.
                    if (result && !connectionIsTemporaryIp) {
                        dataReceiver.startReceiveIfNeed(socket);
                    }
                }
            });
        }else{
            // After recycle the queue is gone, so the task fails at once with DISCONNECT_FAIL,
            // which also removes it from runningTasks.
            onRequestFailed(task, TaskFailEnum.DISCONNECT_FAIL, new Exception("connection will close"));
        }
    }

    /**
     * Connection age in seconds as a string, for example "12.5", or "-1" before the connection was
     * first made live.
     */
    public String getConnectAliveTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42021, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (socketStartTime != -1) {
            return "" + (System.currentTimeMillis() - socketStartTime) / 1000.0f;
        } else {
            return "-1";
        }
    }

    public ConnectionStatus getConnectionStatus() {
        return this.connectionStatus;
    }

    /**
     * Load score: running task count times the average recent cost. Example: 3 tasks with an
     * average of 0.4 gives 1.2. With no recorded cost, or on any error, it is just the task count.
     */
    public double getCurrentPerformanceWeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42027, new Class[0]);
        if (proxyResult.isSupported) {
            return (Double) proxyResult.result;
        }
        try {
            Double lastSendTime = getLastNTaskCostTime();
            if (lastSendTime == 0) {
                return getRunningTasksCount();
            }
            return getRunningTasksCount() * lastSendTime;
        } catch (Exception ex) {
            CommLogUtil.e(tag, "error when getCurrentPerformanceWeight:" + ex.getMessage());
            return getRunningTasksCount();
        }
    }

    public int getRunningTasksCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42025, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return runningTasks.size();
    }

    public void increaseIPPreferCount() {
        ipPreferCheckCount++;
    }

    /**
     * Asks the strategy again which IP it would choose now and compares it with this connection's
     * IP, ignoring case. Returns false after recycle, because the strategy is then null.
     */
    public boolean isCurrentIPPrefer() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42031, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (this.serverIPStrategy == null) {
            return false;
        }
        return StringUtil.equalsIgnoreCase(this.serverIPStrategy.getIPForTask(
                null, null), this.ip);
    }

    /**
     * True once the time since last use reaches the heartbeat interval; sends, received packets
     * and heartbeats all update the last-use time.
     */
    public boolean needSendHeatBeat() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42017, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return (System.currentTimeMillis() - this.getLastUseTime()) >= HeatBeatDataManager
                .heatBeatInteval();
    }

    /**
     * Breaks the connection: sets BROKEN, closes the socket and fails the given task. With a
     * non-null socket it also fails every other running task with the same cause, clears the map
     * and logs a disconnect. With a null socket, other pending tasks stay in runningTasks.
     */
    public void onNetworkFailed(Socket socket, Task task, TaskFailEnum taskFailEnum, Exception e) {
        if (PatchProxy.proxy(new Object[]{socket, task, taskFailEnum, e}, this, changeQuickRedirect, false, 42029, new Class[]{Socket.class, Task.class, TaskFailEnum.class, Exception.class}).isSupported) {
            return;
        }
        this.connectionStatus = ConnectionStatus.BROKEN;
        if(socket != null){
            try{
                socket.close();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        if (task != null) {
            finishTaskWithError(task, taskFailEnum, e);
        }

        if (socket != null) {
            if(CommLogUtil.isLogOpen()) {
                CommLogUtil.e(tag, "onNetworkFailed:" + socket + "," + (taskFailEnum == null ? "" : taskFailEnum) + "," + (e == null ? "" : e) + ", " + this.runningTasks.values().size());
            }
            for (Task t : runningTasks.values()) {
                // Skips the task already failed above so it is not finished twice.
                if (t != null && task != t) {
                    finishTaskWithError(t, taskFailEnum, e);
                }
            }
            runningTasks.clear();
            long currentTime = System.currentTimeMillis();
            HashMap<String, String> values = new HashMap();
            values.put("connectionID", socket.hashCode() + "");
            boolean isOutReachException = false;
            // A message containing "readByteSize=-1,should be 8" is logged as disconnect type 1;
            // every other cause is logged as type 2.
            if (e != null
                    && e.getMessage() != null
                    && e.getMessage().contains(
                    "readByteSize=-1,should be 8")) {
                isOutReachException = true;
            }
            values.put("disconnectType", isOutReachException ? "1" : "2");
            values.put(
                    "serverIP",
                    socket.getInetAddress() == null ? "EMPTY" : socket
                            .getInetAddress().getHostAddress());
            values.put("serverPort", socket.getPort() + "");
            values.put("sendRequestCount", sendRequestCount + "");
            values.put("error", (taskFailEnum == null ? "UNKNOW" : taskFailEnum) + ":" + (e == null ? "NO EXCEPTION:" : e.getMessage()));
            float aliveTime = socketStartTime == -1 ? -1
                    : (currentTime - socketStartTime) / 1000.0f;
            values.put("aliveTime", aliveTime + "");
            values.put("type", tag);

            CommLogUtil.logMonitor("o_connection_disconnect",
                    aliveTime, values);
            if(CommLogUtil.isLogOpen()) {
                CommLogUtil.e(tag, "clear socket:" + handleSocketLog(socket));
            }
        }
    }

    /**
     * Fails only this task; the socket, the status and the other tasks are left as they are.
     */
    public void onRequestFailed(Task task, TaskFailEnum taskFailEnum, Exception e) {
        if (PatchProxy.proxy(new Object[]{task, taskFailEnum, e}, this, changeQuickRedirect, false, 42030, new Class[]{Task.class, TaskFailEnum.class, Exception.class}).isSupported) {
            return;
        }
        if (task != null) {
            finishTaskWithError(task, taskFailEnum, e);
        }
    }

    /**
     * Detaches this connection: it stops the heartbeat timer, drops the listener, strategy,
     * executor and sender, and uninstalls the spare parts. It does not close the socket or clear
     * runningTasks. Later sends fail at once and later heartbeats return without writing.
     */
    public void recycle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42034, new Class[0]).isSupported) {
            return;
        }
        CommLogUtil.e(tag, this + "connection be deleted");
        stopHeatBeatTimer();
        this.isBindToMobileData = false;
        this.connectivityChange = null;
        this.serverIPStrategy = null;
        this.sendRequestQueue = null;
        this.spareParts.uninstall();
        this.spareParts = null;
        this.sotpConnectionHeatBeatSender = null;
    }

    /**
     * Only marks the connection BROKEN; the socket stays open, and the pool is expected to act on
     * the status.
     */
    @Override
    public void resetConnection() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42032, new Class[0]).isSupported) {
            return;
        }
        CommLogUtil.e(tag, this + "connection be reset");
        this.connectionStatus = ConnectionStatus.BROKEN;
    }

    /**
     * Writes one heartbeat frame on the send queue, then reports whether it was written through
     * the callback. Nothing happens, and the callback is not called, once recycle has removed the
     * queue.
     */
    public void sendHeatBeatData(final HeatBeatData heatBeatData, final OriginDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{heatBeatData, callback}, this, changeQuickRedirect, false, 42016, new Class[]{HeatBeatData.class, OriginDataCallback.class}).isSupported) {
            return;
        }
        ScheduledThreadPoolExecutor sendRequestQueue = this.sendRequestQueue;

        if (sendRequestQueue == null) {
            return;
        }
        sendRequestQueue.submit(new Runnable() {

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42049, new Class[0]).isSupported) {
                    return;
                }
                boolean result = false;
                try {
                    // A closed or unconnected socket is skipped: the result stays false and the
                    // connection is not failed.
                    if(socket != null && !socket.isClosed() && socket.isConnected()) {
                        CommLogUtil
                                .e(
                                        "SOTPConnection-heatbeat",
                                        "心跳发送socket:" + socket + ";heatBeatId:"+heatBeatData.heatBeatId+";connectionId:"+connectionId);
                        // The frame is an int header followed by six heartbeat bytes in a 14-byte
                        // writer. Six is the packet length onReceiveResponse treats as a
                        // heartbeat.
                        SerializeWriter writer = new SerializeWriter(14);
                        writer.writeInt(6, 8);
                        writer.writeByteArr(heatBeatData.data, 6);
                        OutputStream os = socket.getOutputStream();
                        os.write(writer.toByteArr());
                        os.flush();
                        // A heartbeat write counts as use, so needSendHeatBeat waits a full
                        // interval before the next one.
                        updateLastUseTime(SOTPConnection.this.hashCode() + "_sendHeatBeatData_"
                                + ip);

                        if (CommConfig.connectionPingPongLog) {
                            HashMap<String, String> values = new HashMap();
                            float aliveTime = socketStartTime == -1 ? -1
                                    : (System.currentTimeMillis() - socketStartTime) / 1000.0f;
                            values.put("connectionID", socket.hashCode() + "");
                            values.put("sequence", heatBeatData.heatBeatId
                                    + "");
                            CommLogUtil.logMonitor("o_connection_ping",
                                    aliveTime, values);
                        }
                        result = true;
                    }
                } catch (Exception e) {
                    // A failed heartbeat write breaks the connection with no cause type, failing
                    // every pending task, and the callback then gets false.
                    onNetworkFailed(socket, null, null, e);
                }

                if (callback != null) {
                    callback.onSendFinish(result);
                }

                CommLogUtil
                        .d(
                                "SOTPConnection-heatBeat",
                                (socket != null ? (socket.hashCode() + "") : "")
                                        + " 发送心跳成功？"
                                        + String.valueOf(result) + ";再次延迟发送:"
                                        + HeatBeatDataManager.heatBeatInteval()+";connectionId:"+connectionId);
            }
        });
    }

    /**
     * The only place in this class that can set HEATBEATING, and it sets any status without
     * checks.
     */
    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    /**
     * Cancels the timer and clears it, so a later headBeatHandle call could create a new one.
     */
    public void stopHeatBeatTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42035, new Class[0]).isSupported) {
            return;
        }
        if (this.heatBeatTimer != null) {
            this.heatBeatTimer.cancel();
            this.heatBeatTimer = null;
        }
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42036, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "SOTPConnection{" + "connectionId='" + connectionId + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", connectionStatus=" + connectionStatus +
                ", runningTaskCount=" + runningTasks.size() +
                '}';
    }

    /**
     * Reports whether the heartbeat bytes were written and flushed to the socket.
     */
    public interface OriginDataCallback {
        void onSendFinish(boolean success);
    }
}
