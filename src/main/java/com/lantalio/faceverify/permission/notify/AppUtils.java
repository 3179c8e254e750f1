package com.lantalio.faceverify.permission.notify;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewConfiguration;

/**
 * Small platform checks for the permission notify view: touch slop, main thread, locked screen.
 */
public class AppUtils {

    /** The system touch slop in pixels. */
    public static int getTouchSlop(Context context) {
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** True while the keyguard (lock screen) is showing. */
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }
}
