/*
 * Keeps a camera refocusing in a loop: each finished auto-focus pass schedules a background task
 * that waits two seconds and, if auto focus is still pending, starts another pass. startAutoFocus
 * sets the pending flag and asks the camera to focus, onAutoFocus reacts when the pass ends, and
 * stopAutoFocus cancels focusing, cancels any waiting task and clears the flag, which ends the
 * loop. These methods and the task's recheck all lock the same instance, so the flag and
 * pendingTask change together.
 */
package app.camera2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.AsyncTask;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;

public final class CameraAutoFocus implements Camera.AutoFocusCallback {
    private static final String TAG = "b";
    private static final Collection<String> focusModes = new ArrayList(2);
    /**
     * True from startAutoFocus until stopAutoFocus; onAutoFocus and the refocus task read it under
     * the instance lock to decide whether to continue the loop.
     */
    private boolean autoFocusPending;
    private final Camera camera;
    /**
     * The refocus task most recently scheduled by onAutoFocus, which stopAutoFocus cancels and
     * clears.
     */
    private AsyncTask pendingTask;
    private final boolean autoFocusSupported;
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        focusModes.add("auto");
        focusModes.add("macro");
    }

    CameraAutoFocus(Context context, Camera aCamera) {
        camera = aCamera;
        // The focus mode is queried but not used; auto focus is always enabled.
        aCamera.getParameters().getFocusMode();
        autoFocusSupported = true;
        startAutoFocus();
    }

    synchronized void startAutoFocus() {
        // If PatchProxy reports the call as supported, redirected code has handled it and the body
        // is skipped; every method here opens with the same check.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1418, new Class[]{}).isSupported) {
            return;
        }
        if (autoFocusSupported) {
            autoFocusPending = true;
            try {
                // Focusing is asynchronous, and the camera calls onAutoFocus on this object when
                // the pass ends, whether it succeeded or not.
                camera.autoFocus(this);
            } catch (RuntimeException re) {
            }
        }
    }

    synchronized void stopAutoFocus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1419, new Class[]{}).isSupported) {
            return;
        }
        if (autoFocusSupported) {
            try {
                camera.cancelAutoFocus();

            } catch (RuntimeException re) {
                LogUtil.e(TAG, "Unexpected exception while cancelling focusing" + re);
            }
        }
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        // After this, a refocus task that wakes up finds the flag false under the lock and does
        // not restart focusing.
        autoFocusPending = false;
    }

    @Override
    @SuppressLint("NewApi")
    public synchronized void onAutoFocus(boolean success, Camera aCamera) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(success?(byte)1:(byte)0), aCamera}, this, changeQuickRedirect, false, 1417, new Class[]{Boolean.TYPE, Camera.class}).isSupported) {
            return;
        }
        // Reschedules whether or not focus succeeded, as long as stopAutoFocus has not run since
        // the last start.
        if (autoFocusPending) {
            pendingTask = new RefocusTask();
            pendingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    public final class RefocusTask extends AsyncTask<Object, Object, Object> {
        public static ChangeQuickRedirect changeQuickRedirect;
        private RefocusTask() {
        }

        @Override
        public Object doInBackground(Object... voids) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{voids}, this, changeQuickRedirect, false, 1420, new Class[]{Object[].class});
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            try {
                // An interrupt, such as one from cancel(true) in stopAutoFocus, only cuts the wait
                // short; the pending flag below decides whether to refocus.
                Thread.sleep(2000);
            } catch (InterruptedException re) {
                //continue
            }
            // Locks the outer instance so the check and restart cannot interleave with
            // stopAutoFocus.
            synchronized (CameraAutoFocus.this) {
                if (autoFocusPending) {
                    startAutoFocus();
                }
            }
            return null;
        }
    }
}
