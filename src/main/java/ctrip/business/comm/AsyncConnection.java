package ctrip.business.comm;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.handle.SerializeWriter;
import ctrip.business.heatbeat.HeatBeatData;
import ctrip.business.ipstrategyv2.IPStrategyDispatcher;

import java.io.OutputStream;
import java.util.concurrent.ExecutorService;

/**
 * 异步链接封装对象.
 */
public class AsyncConnection extends AbstractConnection {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 连接状态
     */
    public static enum ConnectionStatus {
        ALIVE, BROKEN;

        public static ChangeQuickRedirect changeQuickRedirect;

        ConnectionStatus() {
        }
    }

    /**
     * 连接类型.
     */
    public static enum ConnectionType {
        NORMAL, AKAMAIM;

        public static ChangeQuickRedirect changeQuickRedirect;

        ConnectionType() {
        }
    }

    /** Heartbeats are written off the caller's thread, one at a time. */
    private static final ExecutorService HEAT_BEAT_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();

    /** Normal or Akamai-accelerated; AsyncConnectionPool picks Akamai connections by it. */
    public ConnectionType connectionType = ConnectionType.NORMAL;
    /** Set to BROKEN when a write fails; the pool skips broken connections. */
    public volatile ConnectionStatus connectionStatus = ConnectionStatus.ALIVE;

    /**
     * The IP strategy is not stored; all other fields keep their base-class defaults.
     */
    public AsyncConnection(ConnectionType cType, IPStrategyDispatcher.ServerIPStrategy ipStrategy) {
        if (cType != null) {
            this.connectionType = cType;
        }
    }

    /**
     * Load of this connection for the pool's choice: the number of requests sent on it, so the
     * least used connection is picked.
     */
    public double getCurrentPerformanceWeight() {
        return requestCount;
    }

    /**
     * Writes one heartbeat packet (8-byte length 6, then the 6 data bytes, as SOTPConnection does)
     * on the open socket. The callback gets true only when the bytes were written; a failed write
     * marks the connection BROKEN.
     */
    public void sendHeatBeatData(final HeatBeatData heatBeatData, final OriginDataCallback callback) {
        HEAT_BEAT_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    if (heatBeatData != null && socket != null && !socket.isClosed() && socket.isConnected()) {
                        SerializeWriter writer = new SerializeWriter(14);
                        writer.writeInt(6, 8);
                        writer.writeByteArr(heatBeatData.data, 6);
                        OutputStream os = socket.getOutputStream();
                        os.write(writer.toByteArr());
                        os.flush();
                        updateLastUseTime(AsyncConnection.this.hashCode() + "_sendHeatBeatData_" + ip);
                        result = true;
                    }
                } catch (Exception e) {
                    CommLogUtil.e("AsyncConnectionV2", "heartbeat write failed:" + e.getMessage());
                    connectionStatus = ConnectionStatus.BROKEN;
                }
                if (callback != null) {
                    callback.onSendFinish(result);
                }
            }
        });
    }

    /** Told whether a heartbeat was written. */
    public interface OriginDataCallback {
        void onSendFinish(boolean success);
    }

    @Override
    public void resetConnection() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37401, new Class[0]).isSupported) {
            return;
        }
        // This only logs; the socket and counters are left as they are.
        CommLogUtil.e("AsyncConnectionV2", this + "链接被重置");
    }
}
