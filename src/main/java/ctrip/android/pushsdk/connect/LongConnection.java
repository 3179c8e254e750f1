/*
 * Keeps at most one push socket and shares it between the thread calling checkNetwork and a reader
 * thread started for each new socket. mSocket and mOut change and are written only while the
 * object's monitor is held; the reader takes the monitor only to acknowledge a message or to close
 * its own socket. Any lost network, write error or reader error closes the socket, and the next
 * checkNetwork reconnects.
 */
package ctrip.android.pushsdk.connect;

import android.content.Context;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import ctrip.android.pushsdk.PushConfig;
import ctrip.android.pushsdk.PushLog;
import ctrip.android.pushsdk.utils.NetStatusUtil;

/**
 * The push process's TCP connection to the push server. Frames are a 4-byte big-endian length
 * followed by the UTF-8 JSON ProtocolHandler builds. checkNetwork (called on each heartbeat)
 * connects and logs in when there is no connection, otherwise sends a heartbeat. A reader thread
 * decodes server frames: a login answer may set the heartbeat interval, and each push message is
 * acknowledged and broadcast inside the app as ACTION_PUSH_MESSAGE.
 */
public class LongConnection {
    private static final String TAG = "LongConnection";
    public static final String ACTION_PUSH_MESSAGE = "ctrip.android.pushsdk.message";
    public static final String EXTRA_MESSAGE_ID = "mid";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BODY = "body";
    public static final String EXTRA_EXTENSION = "ext";

    /**
     * Two minutes (120,000 ms), used until a login answer names a positive keep-alive.
     */
    private static final long DEFAULT_HEARTBEAT_INTERVAL = 2 * 60 * 1000L;
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    /**
     * Largest frame body accepted, 1,048,576 bytes; a longer declared length ends the reader.
     */
    private static final int MAX_FRAME = 1024 * 1024;

    private final Context mContext;
    private final ServiceCallback mCallback;
    private Socket mSocket;
    private DataOutputStream mOut;
    /**
     * Volatile because the reader thread writes both fields while other threads read them through
     * the getters.
     */
    private volatile long mLastResponseTime;
    private volatile long mHeartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL;

    public LongConnection(Context context, ServiceCallback callback) {
        mContext = context.getApplicationContext();
        mCallback = callback;
    }

    /** Connects and logs in if needed, else sends a heartbeat. Does nothing without a network. */
    public synchronized void checkNetwork() {
        if (!NetStatusUtil.isNetworkAvailable(mContext)) {
            PushLog.d(TAG, "network unavailable");
            // Dropping the socket here means the first check after the network returns builds a
            // fresh connection and login.
            closeSocket();
            return;
        }
        if (mSocket == null || mSocket.isClosed() || !mSocket.isConnected()) {
            connect();
        } else {
            write(ProtocolHandler.encodeHeartBeatRequest());
        }
    }

    public long getHeartbeatInterval() {
        return mHeartbeatInterval;
    }

    /** When the server last sent a frame, in System.currentTimeMillis time (0 before any). */
    public long getLastResponseTime() {
        return mLastResponseTime;
    }

    public synchronized void destroyConnection() {
        closeSocket();
    }

    private void connect() {
        // Closing the old socket first makes its reader's blocked read fail, so that reader ends.
        closeSocket();
        try {
            String host = PushConfig.getServerIP(mContext);
            InetAddress[] addresses = InetAddress.getAllByName(host);
            String ip = addresses.length > 0 ? addresses[0].getHostAddress() : PushConfig.checkServerIp(null);
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(ip, PushConfig.getServerPort(mContext)), CONNECT_TIMEOUT);
            mSocket = socket;
            mOut = new DataOutputStream(socket.getOutputStream());
            // The reader is started before the login request, which is the first frame written on
            // each new socket.
            startReader(socket);
            write(ProtocolHandler.encodeLoginRequest(PushConfig.getACID(mContext)));
            PushLog.d(TAG, "connected to " + ip);
        } catch (Exception e) {
            PushLog.e(TAG, "connect failed: " + e);
            closeSocket();
        }
    }

    private void write(String frame) {
        if (mOut == null) {
            return;
        }
        try {
            byte[] data = frame.getBytes(StandardCharsets.UTF_8);
            // writeInt puts the body length as 4 big-endian bytes, e.g. a 30-byte body is preceded
            // by 00 00 00 1E.
            mOut.writeInt(data.length);
            mOut.write(data);
            mOut.flush();
        } catch (IOException e) {
            PushLog.e(TAG, "write failed: " + e);
            // After a failed write mOut is null, so later writes return at once until checkNetwork
            // reconnects.
            closeSocket();
        }
    }

    private void startReader(final Socket socket) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (!socket.isClosed()) {
                        int length = in.readInt();
                        // E.g. a declared length of 2,000,000 is over MAX_FRAME; it and any
                        // negative length end the reader as a broken stream.
                        if (length < 0 || length > MAX_FRAME) {
                            throw new IOException("bad frame length " + length);
                        }
                        byte[] data = new byte[length];
                        in.readFully(data);
                        // Stamped before decoding, so an undecodable frame still counts as a
                        // response.
                        mLastResponseTime = System.currentTimeMillis();
                        handle(data);
                    }
                } catch (Exception e) {
                    PushLog.d(TAG, "reader stopped: " + e);
                    synchronized (LongConnection.this) {
                        // A reconnect may already have put a new socket in mSocket; only the
                        // reader of the current socket closes it.
                        if (mSocket == socket) {
                            closeSocket();
                        }
                    }
                }
            }
        }, "PushLongConnection");
        reader.setDaemon(true);
        reader.start();
    }

    private void handle(byte[] data) {
        BasePackage pkg;
        try {
            pkg = ProtocolHandler.decodePackage(data);
        } catch (ProtocolException e) {
            PushLog.e(TAG, "bad frame: " + e);
            return;
        }
        if (pkg instanceof LoginResponse) {
            int alive = ((LoginResponse) pkg).keepAliveSeconds;
            if (alive > 0) {
                // E.g. keepAliveSeconds 90 gives 90,000 ms, and the callback then reschedules the
                // heartbeat; zero or less keeps the current interval.
                mHeartbeatInterval = alive * 1000L;
                if (mCallback != null) {
                    mCallback.resetHeartBeatAlarm();
                }
            }
        } else if (pkg instanceof PushMessage) {
            PushMessage message = (PushMessage) pkg;
            // Writing the ack under the monitor keeps it from interleaving with a heartbeat or
            // login written by checkNetwork.
            synchronized (this) {
                write(ProtocolHandler.encodePushMsgAct(PushConfig.getACID(mContext), message.messageId));
            }
            Intent intent = new Intent(ACTION_PUSH_MESSAGE);
            intent.setPackage(mContext.getPackageName());
            intent.putExtra(EXTRA_MESSAGE_ID, message.messageId);
            intent.putExtra(EXTRA_TITLE, message.title);
            intent.putExtra(EXTRA_BODY, message.body);
            intent.putExtra(EXTRA_EXTENSION, message.extension);
            mContext.sendBroadcast(intent);
        }
    }

    private void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
        }
        // Null fields make the next checkNetwork connect and make write a no-op.
        mSocket = null;
        mOut = null;
    }
}
