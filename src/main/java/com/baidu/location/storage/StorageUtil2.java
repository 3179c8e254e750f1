/*
 * Storage helpers: a reflective int-method invoker, a class-availability probe and resolution of a
 * storage root. getTempDataDir relies on getExternalStoragePath. That method takes the shared
 * external root through the privacy-gated proxy on API 28 and below, or the app-specific Movies
 * directory above 28, and creates baidu/tempdata under the root before returning it.
 */
package com.baidu.location.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Method;

public class StorageUtil2 implements LocationConfig {

    public StorageUtil2() {
    }

    /**
     * Uses reflection to call a no-argument method returning an int.
     */
    public static int invokeIntMethod(Object target, String methodName)
            throws Exception {
        // getDeclaredMethod finds only methods declared on the runtime class itself, not inherited
        // ones. The cast unboxes an Integer, so a void return (null) or a non-Integer return
        // throws.
        Method method = target.getClass().getDeclaredMethod(
                methodName, (Class<?>[]) null);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        return ((Integer) method.invoke(target, null));
    }

    public static String getTempDataDir(Context ctx) {
        String str = getExternalStoragePath(ctx);
        if (str == null) {
            return null;
        }
        // Appends the subfolder to the root, so /storage/emulated/0 becomes
        // /storage/emulated/0/baidu/tempdata.
        return ((str) + "/baidu/tempdata");
    }

    public static boolean isClassAvailable(String className) {
        boolean b = false;
        try {
            // forName also initializes the class; any Throwable, including a linkage error, yields
            // false.
            Class.forName(className);
            b = true;
        } catch (Throwable th) {
            if (LocationConfig.enabled) {
                th.printStackTrace();
            }
        }
        return b;
    }

    private static String getExternalStoragePath(Context ctx) {

        String sdDir = null;
        if (Build.VERSION.SDK_INT <= 28) {
            try {
                // Only a mounted medium yields a root; a denied privacy check makes getPath throw,
                // and the catch absorbs it.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    sdDir = StorageUtil2$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_os_EnvironmentHook_getExternalStorageDirectory().getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // scoped storage: fall back to the app-specific directory
        if (sdDir == null && Build.VERSION.SDK_INT > 28 && ctx != null) {
            try {
                sdDir = ctx.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
            } catch (Exception e) {
            }
        }
        // If creating the folder throws, the method returns null instead of the root.
        if (sdDir != null) {
            try {
                String str = sdDir + "/baidu/tempdata";
                File file = new File(str);
                if (!file.exists()) {
                    file.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return sdDir;
    }
}
