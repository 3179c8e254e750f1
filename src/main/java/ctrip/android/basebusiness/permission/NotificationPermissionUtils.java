/*
 * Reports whether the app may post notifications, using NotificationManagerCompat for the given
 * context. A null context is treated as enabled and returns true instead of failing. A supported
 * PatchProxy result replaces this check.
 */
package ctrip.android.basebusiness.permission;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

/**
 * 通知权限检查工具类
 */
@ProguardKeep
public class NotificationPermissionUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean areNotificationsEnabled(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6970, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (context == null) {
            return true;
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }
}
