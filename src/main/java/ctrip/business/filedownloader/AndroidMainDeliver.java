/*
 * Fans download events (error, progress, success) out to a list of callbacks on the Android main
 * thread. The constructor seeds the list with one callback and binds a Handler to the main looper.
 * Each deliver method posts a Runnable that, while holding the list's lock, calls every non-null
 * callback in the order they were added. addCallback takes the same lock, so it can be called from
 * other threads while a delivery loop runs. Events reach callbacks later, on the main thread, in
 * the order the Handler runs the posted Runnables.
 */
package ctrip.business.filedownloader;

import android.os.Handler;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public final class AndroidMainDeliver implements Deliver {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Guarded by its own monitor. It may hold null entries, because neither the constructor nor
     * addCallback checks its argument; the delivery loops skip them.
     */
    private final List<DownloadCallback> mCallbacks;
    private Handler mHandler;


    /**
     * The first callback is stored unchecked, so a null here is accepted and later skipped at
     * delivery time.
     */
    AndroidMainDeliver(DownloadCallback callback) {
        mCallbacks = new ArrayList<DownloadCallback>();
        mCallbacks.add(callback);
        // Bound to the main looper, so every posted Runnable runs on the UI thread whichever
        // thread called the deliver method.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void addCallback(DownloadCallback callback) {
        // When PatchProxy reports that a patch handles this method, the patch runs instead and the
        // body is skipped; the same guard opens every method below.
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 38253, new Class[]{DownloadCallback.class}).isSupported) {
            return;
        }
        // Taking the same monitor as the delivery loops keeps the list from changing while one of
        // them iterates over it.
        synchronized (mCallbacks) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void deliverError(final DownloadException e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 38256, new Class[]{DownloadException.class}).isSupported) {
            return;
        }
        // post returns at once; the exception is captured as a final local, so callbacks see the
        // same instance later on the main thread.
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38259, new Class[0]).isSupported) {
                    return;
                }
                synchronized (mCallbacks) {
                    for (DownloadCallback callback : mCallbacks) {
                        if (callback == null) {
                            continue;
                        }

                        callback.onError(e);
                    }
                }
            }
        });
    }

    @Override
    public void deliverProgress(final long download, final long total) {
        // The two primitive longs are boxed only so they can be passed to the proxy.
        if (PatchProxy.proxy(new Object[]{new Long(download), new Long(total)}, this, changeQuickRedirect, false, 38254, new Class[]{long.class, long.class}).isSupported) {
            return;
        }
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38257, new Class[0]).isSupported) {
                    return;
                }
                synchronized (mCallbacks) {
                    for (DownloadCallback callback : mCallbacks) {
                        if (callback == null) {
                            continue;
                        }

                        // Both counts are forwarded exactly as received; no ratio or percentage is
                        // computed here.
                        callback.onProgress(download, total);
                    }
                }
            }
        });
    }

    @Override
    public void deliverSuccess(final String filePath) {
        if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 38255, new Class[]{String.class}).isSupported) {
            return;
        }
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38258, new Class[0]).isSupported) {
                    return;
                }
                synchronized (mCallbacks) {
                    for (DownloadCallback callback : mCallbacks) {
                        if (callback == null) {
                            continue;
                        }

                        // Each callback gets the same path string that deliverSuccess was called
                        // with.
                        callback.onSuccess(filePath);
                    }
                }
            }
        });
    }
}
