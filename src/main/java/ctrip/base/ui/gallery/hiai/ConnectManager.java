package ctrip.base.ui.gallery.hiai;

import com.huawei.hiai.vision.common.ConnectionCallback;

/**
 * Tracks the connection to the HiAI vision service: VisionBase.init reports to its callback, and
 * the super-resolution worker waits here (up to three seconds) until the service is connected.
 */
public class ConnectManager {
    private static final long WAIT_CONNECT_MS = 3000L;
    private static final ConnectManager sInstance = new ConnectManager();

    private final Object mLock = new Object();
    private volatile boolean mConnected = false;

    private final ConnectionCallback mConnectionCallback = new ConnectionCallback() {
        @Override
        public void onServiceConnect() {
            synchronized (mLock) {
                mConnected = true;
                mLock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnect() {
            synchronized (mLock) {
                mConnected = false;
            }
        }
    };

    private ConnectManager() {
    }

    public static ConnectManager getInstance() {
        return sInstance;
    }

    public ConnectionCallback getmConnectionCallback() {
        return mConnectionCallback;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** Blocks the calling (worker) thread until connected or the wait runs out. */
    public void waitConnect() {
        synchronized (mLock) {
            if (mConnected) {
                return;
            }
            try {
                mLock.wait(WAIT_CONNECT_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
