/*
 * Reports whether the app may draw overlay windows, choosing the method by API level. From 23 it
 * uses Settings.canDrawOverlays. On 19 to 22 it calls the hidden AppOpsManager.checkOp through
 * reflection, and below 19 it tests a bit in the application flags.
 */
package com.lantalio.react.devsupport;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.cyvabex.core.log.Timber;

import java.lang.reflect.Method;

public class SystemWindowPermissionChecker {

    /**
     * 检查是否有悬浮窗权限，兼容API < 23
     *
     * @param context Context
     * @return 是否有悬浮窗权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasSystemWindowPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        } else if (Build.VERSION.SDK_INT >= 19) {
            return checkOp(context, 24 /* OP_SYSTEM_ALERT_WINDOW */);
        } else { // SDK < 19，检查应用标志位
            // True only when the 0x8000000 bit is set in ApplicationInfo.flags.
            return (context.getApplicationInfo().flags & 0x8000000) == 0x8000000;
        }
    }

    /**
     * AppOpsManager.checkOp(int, int, String) 是隐藏API，通过反射调用
     *
     * @param context Context
     * @param op      要检查的操作，24 为 OP_SYSTEM_ALERT_WINDOW
     * @return = 0 有悬浮窗权限
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkOp(final Context context, final int op) {
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class appOpsM = manager.getClass();
            try {
                Method m = appOpsM.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // Outside a binder call, Binder.getCallingUid returns this process's own uid, so
                // the app checks its own permission.
                int property = (int) m.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                Timber.e("399", " property: " + property);
                // Any reflection or invocation failure goes to the catch and is treated as not
                // allowed.
                return property == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Timber.e("399", "Below API 19 cannot invoke!");
            return false;
        }
    }
}
