/*
 * Startup callback chain where each stage does its own work first and then forwards the same
 * callback to an optional delegate. At main-thread start it clears a crash marker, and at
 * main-thread init it starts QLaunchInit. The background stage waits on that load, then copies a
 * storage value, but only in the main process. Failures go to InitExceptionHelper, which writes
 * the same crash marker that onInitStartInMainThread removes.
 */
package com.lantalio.spider;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantalio.core.QLaunchInit;
import com.lantalio.core.QLaunchInitFinish;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.llama.base.OnLlamaAppInitListener;
import com.lantalio.llama.base.ProcessUtils;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

public class BaseLlamaAppInitListener implements OnLlamaAppInitListener {

    private OnLlamaAppInitListener delegate;

    public BaseLlamaAppInitListener() {

    }

    public BaseLlamaAppInitListener(OnLlamaAppInitListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onInitStartInMainThread() {
        QLog.i("Launcher", "BaseLlamaAppInitListener_onInitStartInMainThread");
        //移除发生的异常
        try {
            // Removes the key that InitExceptionHelper.catchException writes into this same
            // preferences file, so a recorded init failure is cleared when the next initialization
            // starts.
            SharedPreferences sp = QApplication.getContext().getSharedPreferences("spider_spash", Context.MODE_PRIVATE);
            SharedPreferences.Editor et = sp.edit();
            et.remove("sys_welcome_url_crash");
            et.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (delegate != null) {
            delegate.onInitStartInMainThread();
        }
    }

    @Override
    public void onInitInMainThread() {
        QLog.i("Launcher", "BaseLlamaAppInitListener_onInitInMainThread");
        QLaunchInit.getInstance().start(QApplication.getContext());
        if (delegate != null) {
            delegate.onInitInMainThread();
        }
    }

    @Override
    public void onInitInBgThread() {
        QLog.i("Launcher", "BaseLlamaAppInitListener_onInitInBgThread");

        try {
            // Waits on the QLaunchInit instance started in onInitInMainThread; if it fails, the
            // failure is only printed and this stage carries on.
            QLaunchInit.getInstance().waitForLoadDone();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        QLog.i("Launcher", "BaseLlamaAppInitListener_waitForLoadDone_after");

        // Non-main processes stop here, so their delegate's onInitInBgThread is not called.
        if (!ProcessUtils.isInMainProcess(QApplication.getContext())) {
            QLog.e("found other process in bg " + ProcessUtils.getCurrentProcessName(QApplication.getContext()));
            return;
        }

        Storage sysStorage = Storage.newStorage(QApplication.getContext(), "qunar_sys");
        // Copies the current sys_loaded_atom value, or an empty string when none is stored, into
        // sys_pre_loaded_atom. The earlier value then stays readable after sys_loaded_atom is
        // rewritten.
        sysStorage.putString("sys_pre_loaded_atom", sysStorage.getString("sys_loaded_atom", ""));

        if (delegate != null) {
            delegate.onInitInBgThread();
        }
    }

    @Override
    public void onInitFinishInBgThread() {
        QLog.i("Launcher", "BaseLlamaAppInitListener_onInitFinishInBgThread");

        QLaunchInitFinish.initInBgWhenFinish();

        if (delegate != null) {
            delegate.onInitFinishInBgThread();
        }
    }

    @Override
    public void onFail(Throwable e) {
        QLog.i("Launcher", "BaseLlamaAppInitListener_onFail");
        // Runs before the delegate; in non-release builds catchException rethrows, so the
        // delegate's onFail is not reached.
        InitExceptionHelper.catchException(e, QApplication.getContext());
        if (delegate != null) {
            delegate.onFail(e);
        }
    }

}
