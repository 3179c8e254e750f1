/*
 * Reads length-prefixed response packages from a socket on a background pool thread. Each package,
 * or the end of reading, is reported through a ReadResponseCallback. startReceiveIfNeed submits
 * one ReceiverRunnable per distinct socket. The runnable loops reading a length and then that many
 * bytes, forwards each package through invokeResponse, and calls invokeError once on leaving the
 * loop. Any Exception thrown by the callback is caught and printed rather than escaping to the
 * reading thread.
 */
package ctrip.business.sotp;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.comm.CommUtil;
import ctrip.business.comm.SOTPException;
import ctrip.business.comm.TaskFailEnum;

import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SOTPConnectionReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Chunk size passed to CommUtil.readData when reading a package body.
     */
    private static final int READ_BUFFER_LENGTH = 1024;

    /**
     * 一条链路的结果出来后通知回调
     */
    public interface ReadResponseCallback {
        void onResponse(byte[] responses, Socket socket, int packageLength, long startReadTime);

        void onError(Socket readSocket, TaskFailEnum taskFailEnum, Exception e);
    }

    /**
     * A core size of zero lets idle threads exit after 5 seconds; tasks that are not taken by a
     * running worker wait in the unbounded queue.
     */
    private ExecutorService readResponseQueue = new ThreadPoolExecutor(0, 5,
            5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Thread newThread(@NonNull Runnable r) {
            PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 42070,
                    new Class[]{Runnable.class});
            if (patchResult.isSupported) {
                return (Thread) patchResult.result;
            }
            // The thread name includes this receiver's toString, so threads can be matched to
            // their receiver.
            return new Thread(r, "SOTPConnectionReceiver:" + SOTPConnectionReceiver.this);
        }
    });


    /**
     * Maps the failure to a TaskFailEnum and reports it. SOTPException codes 10001, 10002 and
     * 10003 become DISCONNECT_FAIL, RECEIVE_LENGTH_FAIL and EXCEPTION_DISCONNECT. Any other code,
     * any other exception type, or null (the loop ended because the socket was closed or
     * disconnected) yields RECEIVE_BODY_FAIL.
     */
    private void invokeError(Socket readSocket, Exception e) {
        if (PatchProxy.proxy(new Object[]{readSocket, e}, this, changeQuickRedirect, false, 42066,
                new Class[]{Socket.class, Exception.class}).isSupported) {
            return;
        }
        try {
            if (readResponseCallback != null) {
                // 默认直接收包时异常
                TaskFailEnum taskFailEnum = TaskFailEnum.RECEIVE_BODY_FAIL;
                if (e != null && e instanceof SOTPException) {
                    int code = ((SOTPException) e).code;
                    switch (code) {
                        case 10001:
                            taskFailEnum = TaskFailEnum.DISCONNECT_FAIL;
                            break;
                        case 10002:
                            taskFailEnum = TaskFailEnum.RECEIVE_LENGTH_FAIL;
                            break;
                        case 10003:
                            taskFailEnum = TaskFailEnum.EXCEPTION_DISCONNECT;
                            break;
                    }
                }
                readResponseCallback.onError(readSocket, taskFailEnum, e);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Last socket a receiver was started for; startReceiveIfNeed compares it by reference.
     */
    private Socket readSocket;
    private ReadResponseCallback readResponseCallback;
    private ReceiverRunnable currentReceiveRunnable;

    private void invokeResponse(byte[] responses, Socket socket, int packageLength, long startReadTime) {
        if (PatchProxy.proxy(new Object[]{responses, socket, new Integer(packageLength), new Long(startReadTime)}, this,
                changeQuickRedirect, false, 42067,
                new Class[]{byte[].class, Socket.class, int.class, long.class}).isSupported) {
            return;
        }
        try {
            if (readResponseCallback != null) {
                // run passes the elapsed read time in milliseconds as the last argument, not a
                // start timestamp.
                readResponseCallback.onResponse(responses, socket, packageLength, startReadTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setReadResponseCallback(ReadResponseCallback readResponseCallback) {
        this.readResponseCallback = readResponseCallback;
    }

    public void startReceiveIfNeed(Socket socket) {
        if (PatchProxy.proxy(new Object[]{socket}, this, changeQuickRedirect, false, 42065,
                new Class[]{Socket.class}).isSupported) {
            return;
        }
        // Only a different socket object starts a new runnable; repeated calls with the same
        // socket do nothing. The runnable for an earlier socket is not stopped here and ends only
        // when its own socket closes or a read fails.
        if (readSocket != socket) {
            CommLogUtil.e("SOTPConnection", "startReceive newRunnable");
            readSocket = socket;
            currentReceiveRunnable = new ReceiverRunnable(socket);
            readResponseQueue.submit(currentReceiveRunnable);
        }
    }

    public class ReceiverRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        final Socket socket;

        public ReceiverRunnable(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42071, new Class[0]).isSupported) {
                return;
            }
            long startReadTime;
            InputStream inputStream;
            Exception exception = null;
            // Background priority keeps this long-lived blocking loop from competing with
            // foreground work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while (socket != null && socket.isConnected() && !socket.isClosed()) {
                try {
                    // An Integer.MAX_VALUE millisecond timeout keeps the blocking read waiting for
                    // the next package for practically unlimited time.
                    socket.setSoTimeout(Integer.MAX_VALUE);
                    startReadTime = System.currentTimeMillis();
                    inputStream = socket.getInputStream();
                    // Each package is a length read first, then exactly that many body bytes; a
                    // failure in either step ends the loop.
                    int packageLength = CommUtil.readLength(inputStream);
                    byte[] result = CommUtil.readData(inputStream, packageLength, READ_BUFFER_LENGTH);
                    invokeResponse(result, socket, packageLength, System.currentTimeMillis() - startReadTime);
                    CommLogUtil.e("SOTPConnection", "receiveData finish:" + packageLength);
                } catch (Exception e) {
                    exception = e;
                    CommLogUtil.e("SOTPConnection", "receiveData exception:"
                            + e.getMessage());
                    e.printStackTrace();
                    break;
                }
            }

            // Reached on both exits: with the caught exception after a read failure, or with null
            // when the socket is no longer connected or is closed. Either way each runnable
            // reports onError exactly once.
            invokeError(socket, exception);
        }
    }
}
