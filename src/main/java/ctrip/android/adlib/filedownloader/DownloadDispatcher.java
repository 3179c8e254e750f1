/*
 * Worker thread that takes download calls from a shared blocking queue one at a time, runs
 * execute() and then onSuccess(), and reports failures through onError(). finish() and interrupt()
 * both set the stop flag, which the loop checks between calls.
 */
package ctrip.android.adlib.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.BlockingQueue;

public final class DownloadDispatcher extends Thread {
    private final BlockingQueue<DefaultDownloadCall> mCallQueue;
    /**
     * Volatile so a flag set by finish() or interrupt() on another thread is seen by the loop.
     */
    private volatile boolean isFinish = false;
    public static ChangeQuickRedirect changeQuickRedirect;

    DownloadDispatcher(BlockingQueue<DefaultDownloadCall> callQueue) {
        mCallQueue = callQueue;
    }

    void finish() {
        // Only checked when the loop comes round again, so a thread blocked in take() keeps
        // waiting until another call arrives.
        isFinish = true;
    }

    @Override
    public void interrupt() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4991, new Class[0]).isSupported) {
            return;
        }
        super.interrupt();
        // Interrupting wakes take() with InterruptedException. The generic catch sees a null call
        // and reports nothing, then the loop sees the flag and exits.
        isFinish = true;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4990, new Class[0]).isSupported) {
            return;
        }
        while (!isFinish) {
            DefaultDownloadCall call = null;
            try {
                call = mCallQueue.take();
                call.execute();
                // An exception thrown from onSuccess() is caught below and also reported through
                // onError().
                call.onSuccess();
            } catch (DownloadException e) {
                // Only execute() declares DownloadException, so call has already been taken and is
                // non-null here.
                call.onError(e);
            } catch (Exception e) {
                if (call != null) {
                    // Any other exception is wrapped as UNKNOWN, keeping only the original
                    // message.
                    call.onError(new DownloadException(DownloadException.UNKNOWN, e.getMessage()));
                }
            }
        }
    }
}
