package com.lantalio.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lantalio.tools.log.QLog;

/**
 * Shows toasts safely: from any thread (posted to the main thread) and without letting a failure
 * of the system toast service (e.g. a bad window token) crash the caller.
 */
public class ToastCompat {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastCompat() {
    }

    public static void showToast(final Toast toast) {
        if (toast == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(toast);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(toast);
                }
            });
        }
    }

    private static void show(Toast toast) {
        try {
            toast.show();
        } catch (Exception e) {
            QLog.e("ToastCompat", "show toast failed", e);
        }
    }
}
