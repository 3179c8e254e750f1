/*
 * Delivers download progress, success and error events to a list of DownloadCallback listeners on
 * the Android main thread. Each deliver method captures its arguments and posts a Runnable to a
 * Handler bound to the main looper, so the calling thread only enqueues work. The list is shared
 * between threads that add or clear callbacks and the main thread that iterates it, and every
 * access synchronizes on the list itself.
 */
package ctrip.android.adlib.filedownloader;

import android.os.Handler;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * AndroidMainDeliver just for Android main thread that Handler are depend on.
 */
public final class AndroidMainDeliver implements Deliver {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The constructor adds the first callback without a null check; the delivery loops skip null
     * entries, so a null callback is ignored rather than invoked.
     */
    private final List<DownloadCallback> mCallbacks = new ArrayList<>();

    /**
     * Bound to the main looper, so every posted Runnable runs on the main thread whichever thread
     * calls a deliver method.
     */
    private Handler mHandler;

    AndroidMainDeliver(DownloadCallback callback) {
        this.mCallbacks.add(callback);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void addCallback(DownloadCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 4932, new Class[]{DownloadCallback.class}).isSupported) {
            return;
        }

        // No duplicate check: adding the same callback twice makes it receive every event twice.
        synchronized (mCallbacks) {
            mCallbacks.add(callback);
        }
    }

    public void clearCall() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4933, new Class[0]).isSupported) {
            return;
        }
        // Runnables already posted but not yet run iterate the list only when they run, so they
        // see it emptied and no cleared callback gets those events.
        try {
            synchronized (mCallbacks) {
                if (mCallbacks != null) {
                    mCallbacks.clear();
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void deliverProgress(final long download, final long total) {
        if (PatchProxy.proxy(new Object[]{new Long(download), new Long(total)}, this, changeQuickRedirect, false, 4934, new Class[]{Long.TYPE, Long.TYPE}).isSupported) {
            return;
        }

        // The lock is held on the main thread while callbacks run, so addCallback or clearCall
        // from another thread waits for the whole pass. An exception from one callback ends the
        // loop and is swallowed, so later callbacks miss that event.
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4937, new Class[0]).isSupported) {
                    return;
                }

                try {
                    synchronized (mCallbacks) {
                        for (DownloadCallback callback : mCallbacks) {
                            if (callback == null) continue;
                            callback.onProgress(download, total);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void deliverSuccess(final String filePath) {
        if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 4935, new Class[]{String.class}).isSupported) {
            return;
        }

        // Posts without delay on one looper run in order, so success reaches callbacks after any
        // progress posted before it.
        mHandler.post(new Runnable() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4938, new Class[0]).isSupported) {
                    return;
                }

                try {
                    synchronized (mCallbacks) {
                        for (DownloadCallback callback : mCallbacks) {
                            if (callback == null) continue;
                            callback.onSuccess(filePath);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void deliverError(final DownloadException e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4936, new Class[]{DownloadException.class}).isSupported) {
            return;
        }

        // The same exception object goes to each callback; as with the other events, a throwing
        // callback stops the rest of the pass.
        mHandler.post(new Runnable() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4939, new Class[0]).isSupported) {
                    return;
                }

                try {
                    synchronized (mCallbacks) {
                        for (DownloadCallback callback : mCallbacks) {
                            if (callback == null) continue;
                            callback.onError(e);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }
}
