package ctrip.business.comm;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.ipstrategyv2.IPStrategyDispatcher;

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

    /**
     * The type and IP strategy are not stored, so all fields keep their base-class defaults.
     */
    public AsyncConnection(ConnectionType cType, IPStrategyDispatcher.ServerIPStrategy ipStrategy) {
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
