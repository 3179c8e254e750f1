package com.mirazo.sdk.net;

import android.os.Handler;
import android.os.Message;

/**
 * Handlers that turn the scheduler's messages into NetworkListener calls.
 */
public final class NetworkHandlers {

    /** Request queued. */
    public static final int MSG_START = 1313;
    /** Request finished or cancelled (sent after any result message). */
    public static final int MSG_END = 1315;
    /** Sending failed. */
    public static final int MSG_NET_ERROR = 1316;
    /** Reply parsed. */
    public static final int MSG_SUCCESS = 1317;
    /** Bad status, short body or unparsable reply. */
    public static final int MSG_RESULT_ERROR = 1318;

    private NetworkHandlers() {
    }

    /** Message callback of a main-thread Handler: each message's obj is the request's NetworkParam. */
    public static class MessageCallback implements Handler.Callback {
        private final NetworkListener listener;

        public MessageCallback(NetworkListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (!(msg.obj instanceof NetworkParam) || listener == null) {
                return false;
            }
            NetworkParam param = (NetworkParam) msg.obj;
            switch (msg.what) {
                case MSG_START:
                    listener.onNetStart(param);
                    return true;
                case MSG_END:
                    listener.onNetEnd(param);
                    return true;
                case MSG_SUCCESS:
                    listener.onMsgSearchComplete(param);
                    return true;
                case MSG_NET_ERROR:
                case MSG_RESULT_ERROR:
                    listener.onNetError(param, msg.what);
                    return true;
                default:
                    return false;
            }
        }
    }
}
