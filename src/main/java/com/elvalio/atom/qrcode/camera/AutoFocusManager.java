/*
 * Keeps the camera refocusing in a loop. startAutoFocus asks the camera to focus, with this object
 * as the callback. onAutoFocus then starts a background task that waits two seconds and calls
 * startAutoFocus again while focusRequested is set. cancelAutoFocus stops the camera's focusing,
 * cancels the pending task and clears the flag. These methods and the task's recheck all lock the
 * same manager monitor, so a cancel cannot interleave with a restart.
 */
package com.elvalio.atom.qrcode.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.AsyncTask;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 功能: 相机自动聚焦管理器
 */
public final class AutoFocusManager implements Camera.AutoFocusCallback {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String logTag;
    private static final Collection<String> focusModes;

    static {
        AppMethodBeat.i(87482);
        logTag = AutoFocusManager.class.getSimpleName();
        focusModes = new ArrayList<>(2);
        focusModes.add("auto");
        focusModes.add("macro");
        AppMethodBeat.o(87482);
    }

    private final Camera camera;
    private final boolean supported;
    private boolean focusRequested;//whether auto focus is requested
    private AsyncTask autoFocusTask;

    AutoFocusManager(Context context, Camera camera) {
        AppMethodBeat.i(87446);
        this.camera = camera;
        camera.getParameters().getFocusMode();
        supported = true;
        // Focusing begins as soon as the manager is built, so no separate start call is needed.
        startAutoFocus();
        AppMethodBeat.o(87446);
    }

    /**
     * @see android.hardware.Camera.AutoFocusCallback#onAutoFocus(boolean, android.hardware.Camera)
     */
    @Override
    @SuppressLint("NewApi")
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), camera}, this, changeQuickRedirect, false, 1386, new Class[]{Boolean.TYPE, Camera.class}, Void.TYPE);
        if (patch.isSupported) {
            return;
        }
        AppMethodBeat.i(87451);
        // Runs whether the focus succeeded or failed; only a cleared focusRequested ends the loop.
        if (focusRequested) {
            autoFocusTask = new AutoFocusTask();
            autoFocusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        AppMethodBeat.o(87451);
    }

    synchronized void startAutoFocus() {
        PatchProxyResult patch = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1387, new Class[0], Void.TYPE);
        if (patch.isSupported) {
            return;
        }
        AppMethodBeat.i(87456);
        if (supported) {
            focusRequested = true;
            try {
                // A RuntimeException here is swallowed, and because no callback follows, the loop
                // stops while focusRequested stays true.
                camera.autoFocus(this);
            } catch (RuntimeException e) {
                // Continue
            }
        }
        AppMethodBeat.o(87456);
    }

    synchronized void cancelAutoFocus() {
        PatchProxyResult patch = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1388, new Class[0], Void.TYPE);
        if (patch.isSupported) {
            return;
        }
        AppMethodBeat.i(87469);
        if (supported) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException re) {
                //Unexpected exception while cancelling focusing
                LogUtil.e(logTag, "Unexpected exception while cancelling focusing" + re);
            }
        }
        if (autoFocusTask != null) {
            // cancel(true) interrupts the task's sleep. The task then waits for this monitor and,
            // finding focusRequested false, does not refocus.
            autoFocusTask.cancel(true);
            autoFocusTask = null;
        }
        focusRequested = false;
        AppMethodBeat.o(87469);
    }

    public final class AutoFocusTask extends AsyncTask<Object, Object, Object> {
        public static ChangeQuickRedirect changeQuickRedirect;

        private AutoFocusTask() {
        }

        @Override
        public Object doInBackground(Object... voids) {
            PatchProxyResult patch = PatchProxy.proxy(new Object[]{voids}, this, changeQuickRedirect, false, 1389, new Class[]{Object[].class}, Object.class);
            if (patch.isSupported) {
                return patch.result;
            }
            AppMethodBeat.i(87432);
            try {
                // This is the gap between focus cycles, so one cycle lasts 2000 ms plus the
                // camera's own focus time.
                Thread.sleep(2000L);
            } catch (InterruptedException re) {
                // continue
            }
            // Rechecked under the manager's lock, so a cancelAutoFocus made during the sleep takes
            // effect before this restart can happen.
            synchronized (AutoFocusManager.this) {
                if (focusRequested) {
                    startAutoFocus();//loop autofocus
                }
            }
            AppMethodBeat.o(87432);
            return null;
        }

    }

}
