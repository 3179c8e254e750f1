/*
 * Reports whether the app may post notifications, answering true whenever it cannot tell. The
 * public entry point treats a null context as enabled and otherwise calls
 * NotificationManager.areNotificationsEnabled by reflection. A separate helper reads the same
 * state through AppOpsManager's checkOpNoThrow. Each method first consults PatchProxy and returns
 * its result when supported.
 */
package ctrip.android.pushsdkv2.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationPermissionUtils {

    //========================================================================
    //              reflect access Notifications Ability state
    //========================================================================
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String ARE_NOTIFICATIONS_ENABLED = "areNotificationsEnabled";
    public static ChangeQuickRedirect changeQuickRedirect;

    private static boolean areNotificationsEnabledIn24(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25379, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Starts at true so that a missing method or a failed reflective call is reported as
        // enabled rather than blocking the caller.
        boolean value = true;
        try {
            //noinspection JavaReflectionMemberAccess
            Method method = NotificationManager.class.getMethod(ARE_NOTIFICATIONS_ENABLED);
            // The Boolean returned by invoke is unboxed into value. Only the three reflective
            // exceptions below are caught, and each one is just printed.
            value = (Boolean) method.invoke(manager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return value;
    }

    @TargetApi(19)
    private static boolean areNotificationsEnabledInKitKat(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25380, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        // The op check is keyed by the app's own uid and package name, and both come from this
        // context.
        int uid = appInfo.uid;
        try {
            Class appOpsClass;
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            //noinspection unchecked
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // OP_POST_NOTIFICATION is a static int field, so the argument passed to get is ignored
            // and only the field's value matters.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; any other mode returned by checkOpNoThrow
            // yields false.
            return ((Integer) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (NoSuchFieldException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        } catch (RuntimeException e) {
        }
        // Reached only when a reflective lookup or call throws, and every such failure is reported
        // as enabled.
        return true;
    }

    private static boolean areNotificationsEnabledInBase() {
        return true;
    }

    /**
     * Check the notifications status
     */
    public static boolean areNotificationsEnabled(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25378, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null context cannot be queried, so it is treated as permission granted instead of
        // raising an error.
        if (context == null) {
            return true;
        }
        return areNotificationsEnabledIn24(context);
    }
}
