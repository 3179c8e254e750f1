/*
 * Reads length-prefixed responses from a socket on a background thread and reports them through a
 * ReadResponseCallback. startReceiveIfNeed submits one ReceiverRunnable for each new socket
 * reference. The runnable loops while the socket is open, reading a length and then that many
 * bytes, and hands each frame to onResponse with the time the read took. When the loop ends, by
 * closure or by a read failure, it calls onError once, with the failure mapped to a TaskFailEnum.
 */
package ctrip.business.comm;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResponseDataReceiver {

    /**
     * 读取的缓存字节数组大小
     */
    private static final int READ_BUFFER_LENGTH = 1024;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A cached pool adds threads as needed, so each receiver keeps its own thread for as long as
     * its socket stays open.
     */
    private ExecutorService readResponseQueue = Executors.newCachedThreadPool();

    /**
     * Compared by reference in startReceiveIfNeed to decide whether a new receiver is needed.
     */
    private Socket readSocket;

    private ReceiverRunnable currentReceiveRunnable;

    private ReadResponseCallback readResponseCallback;

    public ResponseDataReceiver(ReadResponseCallback readCallback) {
        this.readResponseCallback = readCallback;
    }

    /**
     * Picks RECEIVE_BODY_FAIL unless e is an SOTPException with a known code; for example code
     * 10002 gives RECEIVE_LENGTH_FAIL. Anything thrown by the callback is printed and swallowed,
     * so the receiver thread ends quietly.
     */
    private void invokeError(Socket socket, final Exception e) {
        if (PatchProxy.proxy(new Object[]{socket, e}, this, changeQuickRedirect, false, 37535,
                new Class[]{Socket.class, Exception.class}).isSupported) {
            return;
        }
        try {

            if (null != readResponseCallback) {

                TaskFailEnum taskFailEnum = TaskFailEnum.RECEIVE_BODY_FAIL;

                // e is null when the loop ended because the socket was no longer connected or was
                // closed, and that case keeps RECEIVE_BODY_FAIL.
                if (e != null) {
                    if (e instanceof SOTPException) {
                        switch (((SOTPException) e).code) {
                            case 10001:
                                taskFailEnum = TaskFailEnum.DISCONNECT_FAIL;
                                break;
                            case 10002:
                                taskFailEnum = TaskFailEnum.RECEIVE_LENGTH_FAIL;
                                break;
                            case 10003:
                                taskFailEnum = TaskFailEnum.EXCEPTION_DISCONNECT;
                                break;
                            default:
                                break;
                        }
                    }
                }

                readResponseCallback.onError(socket, taskFailEnum, e);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Exceptions from onResponse are caught here, so a failing callback does not break the receive
     * loop and the next frame is still read.
     */
    private void invokeResponse(byte[] data, Socket socket, int length, long busiTime) {
        if (PatchProxy.proxy(new Object[]{data, socket, new Integer(length), new Long(busiTime)}, this, changeQuickRedirect, false, 37536, new Class[]{byte[].class, Socket.class, Integer.TYPE, Long.TYPE}).isSupported) {
            return;
        }
        try {
            if (null != readResponseCallback) {
                readResponseCallback.onResponse(data, socket, length, busiTime);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Calling again with the same socket does nothing, so a socket never gets two readers. A
     * different socket starts a new reader and replaces readSocket, but the earlier reader keeps
     * running until its own socket closes or fails.
     */
    public void startReceiveIfNeed(Socket socket) {
        if (PatchProxy.proxy(new Object[]{socket}, this, changeQuickRedirect, false, 37534, new Class[]{Socket.class}).isSupported) {
            return;
        }
        if (readSocket != socket) {
            CommLogUtil.e("AsyncConnetion", "startReceive newRunnable");

            readSocket = socket;
            currentReceiveRunnable = new ReceiverRunnable(socket);
            readResponseQueue.submit(currentReceiveRunnable);
        }
    }

    public class ReceiverRunnable implements Runnable {

        public static ChangeQuickRedirect changeQuickRedirect;
        final Socket socket;
        /**
         * Holds the failure that ended the loop and stays null when the loop ended because the
         * socket closed; it is handed to invokeError.
         */
        Exception exception;

        public ReceiverRunnable(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {

            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37539, new Class[0]).isSupported) {
                return;
            }
            // Runs the blocking reads at background priority, below UI work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // The socket state is checked before each frame, so a socket that closes between
            // frames ends the loop with exception still null.
            while (socket != null && socket.isConnected() && !socket.isClosed()) {
                try {
                    // A timeout of Integer.MAX_VALUE milliseconds, about 24.8 days, lets a read
                    // wait for the next frame without a practical limit.
                    socket.setSoTimeout(Integer.MAX_VALUE);

                    // The start time is taken before the length is read, so busiTime covers the
                    // wait for the frame as well as its transfer.
                    long start = System.currentTimeMillis();

                    InputStream inputStream = socket.getInputStream();

                    try {
                        // The length read first decides how many bytes readData is asked for, and
                        // READ_BUFFER_LENGTH is passed as its buffer size.
                        int responseLen = CommUtil.readLength(inputStream);
                        byte[] responseData = CommUtil.readData(inputStream, responseLen, READ_BUFFER_LENGTH);

                        invokeResponse(responseData, socket, responseLen, (System.currentTimeMillis() - start));

                        CommLogUtil.e("AsyncConnetion", "receiveData finish:" + responseLen);
                    } catch (Exception e) {
                        exception = e;
                        CommLogUtil.e("AsyncConnetion", "receiveData exception:" + e.getMessage());
                        e.printStackTrace();

                        break;
                    }
                } catch (Exception e) {
                    // Catches failures from setSoTimeout or getInputStream, which end the loop the
                    // same way.
                    exception = e;
                    CommLogUtil.e("AsyncConnetion", "receiveData exception:" + e.getMessage());
                    e.printStackTrace();
                    break;
                }
            }
            // Runs exactly once per receiver, after the loop ends for any reason.
            invokeError(socket, exception);
        }
    }

    /**
     * Both methods are called on the receiver's pool thread, not on the thread that called
     * startReceiveIfNeed.
     */
    public interface ReadResponseCallback {

        void onError(Socket socket, TaskFailEnum errorEnum, Exception e);

        void onResponse(byte[] data, Socket socket, int length, long busiTime);
    }
}
