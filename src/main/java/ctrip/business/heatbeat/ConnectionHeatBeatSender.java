/*
 * Keeps a heartbeat loop running for one AsyncConnection through a single reusable Runnable posted
 * on TimerHandler. refreshAndDelaySendHeatBeat arms the timer, or re-arms it if already set. When
 * it fires, a heartbeat is sent only while the app is in the foreground, and only a successful
 * send arms the timer again. A failed send, or a tick while in the background, ends the loop until
 * refreshAndDelaySendHeatBeat is called again from outside.
 */
package ctrip.business.heatbeat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.business.comm.AsyncConnection;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.util.TimerHandler;
import ctrip.foundation.util.AppInfoUtil;

public class ConnectionHeatBeatSender {
    public static ChangeQuickRedirect changeQuickRedirect;
    private AsyncConnection connection;
    /**
     * The default is always replaced by the constructor argument, which is the delay in
     * milliseconds passed to postDelayed.
     */
    private long heatBeatTimeInterval = 15000;
    private HeatBeatDataManager heatBeatDataManager;
    private Runnable sendHeatBeatRunnable;

    public ConnectionHeatBeatSender(AsyncConnection asyncConnection, long heatBeatTime) {
        AppMethodBeat.i(44717);
        this.heatBeatTimeInterval = heatBeatTime;
        this.connection = asyncConnection;
        // One Runnable instance is kept so that removeCallbacks can find and cancel the post that
        // is still pending.
        this.sendHeatBeatRunnable = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37696, new Class[0], void.class).isSupported) {
                    return;
                }
                AppMethodBeat.i(44686);
                if (AppInfoUtil.isAppOnForeground()) {
                    ConnectionHeatBeatSender.this.sendHeatBeat();
                }
                AppMethodBeat.o(44686);
            }
        };
        this.heatBeatDataManager = new HeatBeatDataManager();
        AppMethodBeat.o(44717);
    }

    private void sendHeatBeat() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37694, new Class[0], void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(44728);
        AsyncConnection asyncConnection = this.connection;
        if (asyncConnection != null) {
            CommLogUtil.e("AsyncConnection-heatBeat", "发送心跳");
            // Each heartbeat payload is built fresh by HeatBeatDataManager, and the callback
            // decides whether the loop goes on.
            asyncConnection.sendHeatBeatData(this.heatBeatDataManager.newHeatBeat(), new AsyncConnection.OriginDataCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSendFinish(boolean success) {
                    if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 37697, new Class[]{Boolean.TYPE}, void.class).isSupported) {
                        return;
                    }
                    AppMethodBeat.i(44703);
                    if (success) {
                        CommLogUtil.e("AsyncConnection-heatBeat", "发送心跳成功再次延迟发送");
                        ConnectionHeatBeatSender.this.refreshAndDelaySendHeatBeat();
                    } else {
                        CommLogUtil.e("AsyncConnection-heatBeat", "发送心跳失败");
                    }
                    AppMethodBeat.o(44703);
                }
            });
        }
        AppMethodBeat.o(44728);
    }

    public void refreshAndDelaySendHeatBeat() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37693, new Class[0], void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(44721);
        CommLogUtil.e("AsyncConnection-heatBeat", "延迟发送心跳");
        // Removing before posting keeps at most one pending tick and pushes it back. With a 15000
        // ms interval, calls at 0 s and 10 s leave one tick due at 25 s.
        TimerHandler.getInstance().removeCallbacks(this.sendHeatBeatRunnable);
        TimerHandler.getInstance().postDelayed(this.sendHeatBeatRunnable, this.heatBeatTimeInterval);
        AppMethodBeat.o(44721);
    }
}
