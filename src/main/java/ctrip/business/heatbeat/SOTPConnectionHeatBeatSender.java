/*
 * Sends heartbeats over one SOTPConnection and moves its status between HEATBEATING and CONNECTED.
 * sendHeatBeat takes a new frame from the executor's shared HeatBeatDataManager, remembers it as
 * the latest, and sends it with a callback that clears the in-flight flag once the send ends.
 * latestHeatBeatSuccess, given a reply's id, sets CONNECTED only when it matches the latest frame,
 * so replies to older frames are ignored. The callback's check and that update both hold this
 * object's lock, so a matching reply leaves the connection CONNECTED whether it comes before or
 * after the send finishes.
 */
package ctrip.business.heatbeat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.sotp.SOTPConnection;
import ctrip.business.sotp.SOTPExecutor;

import java.util.concurrent.atomic.AtomicInteger;

public class SOTPConnectionHeatBeatSender {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String tag = "SOTPConnectionHeatBeatSender";
    private SOTPConnection connection;
    private AtomicInteger heatBeatCount = new AtomicInteger(0);
    private HeatBeatData latestHeatBeatData = null;
    /** The reply to the latest heartbeat has come, possibly before its send finished. */
    private boolean latestHeatBeatAnswered = false;
    /**
     * Set before each send and cleared in its callback; while it is set, sendHeatBeat returns at
     * once.
     */
    private boolean isSending = false;

    public SOTPConnectionHeatBeatSender(SOTPConnection conn, HeatBeatCallBack hearBeatCallBack) {
        this.connection = conn;
    }

    public synchronized boolean latestHeatBeatSuccess(int heatBeatId) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(heatBeatId)}, this, changeQuickRedirect, false, 38568, new Class[]{Integer.TYPE});
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // Before the first send there is nothing to match, so any reply id is rejected.
        if (this.latestHeatBeatData == null) {
            return false;
        }
        // With latest id 10005, a reply for 10004 returns false and leaves the status as it is.
        boolean isSuccess = this.latestHeatBeatData.heatBeatId == heatBeatId;
        if (isSuccess) {
            this.latestHeatBeatAnswered = true;
            this.connection.setConnectionStatus(SOTPConnection.ConnectionStatus.CONNECTED);
        }
        return isSuccess;
    }

    public void sendHeatBeat() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38567, new Class[0]).isSupported) {
            return;
        }
        // No heartbeat is sent without a connection, while one is in flight, or once the
        // connection is BROKEN.
        if (this.connection == null || this.isSending || this.connection.getConnectionStatus() == SOTPConnection.ConnectionStatus.BROKEN) {
            return;
        }
        this.isSending = true;
        CommLogUtil.e(tag, "发送心跳,heatBeatCount:" + this.heatBeatCount);
        this.latestHeatBeatData = SOTPExecutor.getInstance().getHeatBeatDataManager().newHeatBeat();
        // Reset for the new frame so that an answer to an earlier frame cannot stop the callback
        // from setting HEATBEATING.
        this.latestHeatBeatAnswered = false;
        this.connection.sendHeatBeatData(this.latestHeatBeatData, new SOTPConnection.OriginDataCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSendFinish(boolean bSuccess) {
                if (PatchProxy.proxy(new Object[]{new Byte(bSuccess ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 38569, new Class[]{Boolean.TYPE}).isSupported) {
                    return;
                }
                // This runs whether or not the send succeeded. It clears the in-flight flag and
                // marks the connection HEATBEATING until a matching reply restores CONNECTED; a
                // reply that came before this callback has restored it already.
                SOTPConnectionHeatBeatSender.this.isSending = false;
                synchronized (SOTPConnectionHeatBeatSender.this) {
                    if (!SOTPConnectionHeatBeatSender.this.latestHeatBeatAnswered) {
                        SOTPConnectionHeatBeatSender.this.connection.setConnectionStatus(SOTPConnection.ConnectionStatus.HEATBEATING);
                    }
                }
            }
        });
    }

    public interface HeatBeatCallBack {
        void onBackGroundLongTime();

        void onExceedMaxCount();

        void onTimeOut();
    }
}
