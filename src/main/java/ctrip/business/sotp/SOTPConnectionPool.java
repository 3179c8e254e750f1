/*
 * Keeps a pool of SOTP connections sized by the switch provider's async connection count, and
 * hands callers the least-loaded connected one. The constructor fills the pool. In the main
 * process with auto-connect enabled, it also starts a 2-second timer that refills the pool while
 * the app is in the foreground. getConnection goes through getAvailableConnections, which first
 * recycles broken connections and tops the list up, then picks among CONNECTED entries; when
 * nothing fits it may start a new connection and returns null. Each method first offers its call
 * to Robust's PatchProxy and returns the patch result when one is supported.
 */
package ctrip.business.sotp;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.comm.CommConfig;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.ipstrategyv2.IPStrategyDispatcher;
import ctrip.business.util.TimerHandler;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class SOTPConnectionPool {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * getConnection skips any connection with this many or more running tasks.
     */
    private final int MAX_RUNNING_TASK_COUNT = 5;
    /**
     * Copy-on-write, so the loops that remove entries while iterating walk a snapshot and do not
     * throw ConcurrentModificationException.
     */
    private List<SOTPConnection> connectionList = new CopyOnWriteArrayList();
    private List<SOTPSpareParts> sotpSpareParts = new CopyOnWriteArrayList();
    private OnConnectivityChange onConnectivityChange;
    private Random random;
    /**
     * The counter is incremented before use, so the first id handed out is "2".
     */
    private static volatile long CONNECTION_ID = 1;

    public interface OnConnectivityChange {
        void connectionConnected();

        void connectionDisConnected();
    }

    public SOTPConnectionPool(OnConnectivityChange onConnectivityChange) {
        this.onConnectivityChange = onConnectivityChange;
        this.random = new Random();
        createConnectionsIfNeed();
        // Because scheduling runs after the first fill, the first timed check happens 2 seconds
        // later.
        createConnectionsSchedule();

    }

    private SOTPConnection addNewConnection(String preferIP) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{preferIP}, this, changeQuickRedirect, false, 42056,
                new Class[]{String.class});
        if (patchResult.isSupported) {
            return (SOTPConnection) patchResult.result;
        }
        // Each new connection gets its own id, a spare-parts object and the default server IP
        // strategy. The refill path passes a null preferIP; getConnection passes the caller's IP.
        SOTPConnection sotpConnection = new SOTPConnection(makeConnectionId(), this.onConnectivityChange, getAvailableSpartPart(), IPStrategyDispatcher.getDefaultServerIPStrategy(), preferIP);
        this.connectionList.add(sotpConnection);
        return sotpConnection;
    }

    private void createConnectionsIfNeed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42057, new Class[0]).isSupported) {
            return;
        }
        int targetCount = CommConfig.getInstance().getSOTPSwitchProvider().getAsyncConnectionCount();
        // Values outside 0..10 fall back to one; e.g. 12 becomes 1, while 0 is kept and creates
        // nothing.
        if (targetCount < 0 || targetCount > 10) {
            targetCount = 1;
        }

        // Broken connections are dropped first so they don't count toward the target: with target
        // 3 and one live entry left, two are added.
        recycleConnectionIfNeed();
        int createCount = targetCount - this.connectionList.size();
        if (createCount > 0) {
            for (int i = 0; i < createCount; i++) {
                addNewConnection(null);
            }
        }
    }

    private void createConnectionsSchedule() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42053, new Class[0]).isSupported) {
            return;
        }
        if (CommConfig.getInstance().getSOTPSwitchProvider() != null
                && CommConfig.getInstance().getSOTPSwitchProvider().autoConnectEnable()
                && AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            // 每2s检查一次链路，并重新安排下一次检查
            TimerHandler.getInstance().postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42064, new Class[0]).isSupported) {
                        return;
                    }
                    CommLogUtil.e("SOTPConnection", "createConnectionsSchedule");
                    // In the background the pool is left as is, but the timer keeps running.
                    if (FoundationContextHolder.isAppOnForeground()) {
                        CommLogUtil.e("SOTPConnection", "应用在前台, 检查链路");
                        createConnectionsIfNeed();
                    } else {
                        CommLogUtil.e("SOTPConnection", "应用退出到后台, 不需要检查链路");
                    }

                    // Rescheduling from inside run keeps the 2-second cycle going. The outer
                    // conditions are checked again each time, so once auto-connect is off the
                    // cycle ends.
                    createConnectionsSchedule();
                }
            }, 2 * 1000);
        }
    }

    private SOTPSpareParts getAvailableSpartPart() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42061, new Class[0]);
        if (patchResult.isSupported) {
            return (SOTPSpareParts) patchResult.result;
        }
        SOTPSpareParts sotpSpareParts = null;
        // Takes the first spare-parts object that reports avaliable(), else a new one; either way
        // the chosen object is appended to the list.
        for (SOTPSpareParts sotpSpartPartCache : this.sotpSpareParts) {
            if (sotpSpartPartCache.avaliable()) {
                sotpSpareParts = sotpSpartPartCache;
                break;
            }
        }

        if (sotpSpareParts == null) {
            sotpSpareParts = new SOTPSpareParts();
        }
        this.sotpSpareParts.add(sotpSpareParts);
        return sotpSpareParts;
    }

    private static String makeConnectionId() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42059, new Class[0]);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        return "" + (++CONNECTION_ID);
    }

    List<SOTPConnection> getAvailableConnections() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42055, new Class[0]);
        if (patchResult.isSupported) {
            return (List<SOTPConnection>) patchResult.result;
        }
        recycleConnectionIfNeed();
        // This compares against the unclamped count; createConnectionsIfNeed applies its own range
        // check before creating anything.
        if (connectionList.size() < CommConfig.getInstance().getSOTPSwitchProvider().getAsyncConnectionCount()) {
            createConnectionsIfNeed();
        }
        // Returns the live pool list, not a copy.
        return connectionList;
    }

    /**
     * Returns one connection chosen at random from the CONNECTED connections that have fewer than
     * five running tasks and the lowest performance weight. A non-empty preferIP limits the search
     * to connections with that IP, compared ignoring case. Returns null when none qualifies, so
     * callers must handle null.
     */
    SOTPConnection getConnection(String preferIP) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{preferIP}, this, changeQuickRedirect, false, 42054,
                new Class[]{String.class});
        if (patchResult.isSupported) {
            return (SOTPConnection) patchResult.result;
        }
        List<SOTPConnection> highestConnections = new ArrayList<>();
        List<SOTPConnection> connectionList = getAvailableConnections();
        // -1 marks that no candidate has been seen yet.
        double lastPerformence = -1;
        boolean newConnecting = false;
        StringBuilder allConnectionBuilder = new StringBuilder();
        for (SOTPConnection conn : connectionList) {
            if (!TextUtils.isEmpty(preferIP) && !StringUtil.equalsIgnoreCase(conn.getIP(), preferIP)) {
                continue;
            }
            allConnectionBuilder.append(conn).append("\n");
            if (conn.connectionStatus == SOTPConnection.ConnectionStatus.CONNECTED) {
                if (conn.getRunningTasksCount() >= MAX_RUNNING_TASK_COUNT) {
                    continue;
                } else if (lastPerformence != -1 && conn.getCurrentPerformanceWeight() > lastPerformence) {
                    continue;
                } else if (lastPerformence != -1 && conn.getCurrentPerformanceWeight() == lastPerformence) {
                    highestConnections.add(conn);
                } else {
                    lastPerformence = conn.getCurrentPerformanceWeight();
                    highestConnections.clear();
                    highestConnections.add(conn);
                }
            } else if (conn.connectionStatus == SOTPConnection.ConnectionStatus.CONNECTING) {
                // A connection that is still connecting may become usable soon, so no extra one is
                // created while any exists.
                newConnecting = true;
            }
        }
        if (!highestConnections.isEmpty()) {
            return highestConnections.get(random.nextInt(highestConnections.size()));
        } else {
            //没有可用的连接，并且也没有连接中的连接，需要新创建一条
            if (!newConnecting) {
                CommLogUtil.e("SOTPConnection", "there are no useful connection，need create a new connection ，current all connections are："
                        + preferIP + ", " + allConnectionBuilder.toString());
                // The new connection is not returned; a later call can only pick it once it is
                // CONNECTED.
                addNewConnection(preferIP);
            }
            return null;
        }
    }

    public void recycleConnectionIfNeed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42060, new Class[0]).isSupported) {
            return;
        }
        for (SOTPConnection connection : connectionList) {
            //处理broken
            if (connection.checkResetConnection()) {
                // The BROKEN check below runs after any reset, in the same pass.
                connection.resetConnection();
            }
            if (connection.connectionStatus == SOTPConnection.ConnectionStatus.BROKEN) {
                connection.recycle();
                // Removing while iterating works because the copy-on-write list iterates a
                // snapshot.
                connectionList.remove(connection);
            }
        }
    }

    public void resetConnections() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42058, new Class[0]).isSupported) {
            return;
        }
        for (SOTPConnection connection : connectionList) {
            if (connection != null) {
                //增长次数计数，关闭非当前优选或计数达到3的链路
                connection.increaseIPPreferCount();
                // Dropped connections have their heartbeat timer stopped but are not passed to
                // recycle as in recycleConnectionIfNeed; the refill path later tops the pool back
                // up to its target.
                if (!connection.isCurrentIPPrefer() || connection.ipPreferCheckCount >= 3) {
                    connection.stopHeatBeatTimer();
                    //无用链路remove
                    connectionList.remove(connection);
                } else {
                    CommLogUtil.e("SOTPConnection", "当前不需要链路不需要重建：" + connection.getIP());
                }
            }
        }
    }
}
