package com.lantalio.hy.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;

/**
 * Runtime-permission helpers of the hy plugins.
 */
public class PermissionUtil {

    public static boolean hasPermission(String permission) {
        Context context = ProjectManager.getInstance().getContext();
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The storage permissions this Android version needs to read and save pictures. */
    public static String[] getStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean hasStoragePermission() {
        for (String permission : getStoragePermission()) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /** Both arrays in one, first then second. */
    public static String[] composePermission(String[] first, String[] second) {
        String[] a = first == null ? new String[0] : first;
        String[] b = second == null ? new String[0] : second;
        String[] ret = new String[a.length + b.length];
        System.arraycopy(a, 0, ret, 0, a.length);
        System.arraycopy(b, 0, ret, a.length, b.length);
        return ret;
    }

    /**
     * Whether the page asks to keep requesting a permission the user denied: its
     * "persistPermissionRequest" flag, else "permissionCheckType" != 1, else defaultValue.
     */
    public static boolean getPersistedRequest(JSResponse response, boolean defaultValue) {
        ContextParam param = response == null ? null : response.getContextParam();
        JSONObject data = param == null ? null : param.data;
        if (data == null) {
            return defaultValue;
        }
        if (data.containsKey("persistPermissionRequest")) {
            return data.getBooleanValue("persistPermissionRequest");
        }
        if (data.containsKey("permissionCheckType")) {
            return data.getIntValue("permissionCheckType") != 1;
        }
        return defaultValue;
    }

    /** A permission result array that holds at least one result. */
    public static boolean isGrantResultsLegal(int[] grantResults) {
        return grantResults != null && grantResults.length > 0;
    }
}
