package com.lantalio.pay.inner.skeleton.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helpers of the cashier: which of the permissions it needs are denied, and their
 * names for the user (from Permission).
 */
public class PermissionTools {

    /** Whether the system asks for permissions at run time (Android 6.0 and later). */
    public static boolean sdkCarePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The permissions among those given that are not granted yet. */
    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<String>();
        if (permissions == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** The permissions a permission request result reports as not granted. */
    public static List<String> getDeniedPermissionsOnResult(String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<String>();
        if (permissions == null || grantResults == null) {
            return denied;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        return denied;
    }

    /** The names of the permissions for the user, joined with "、", e.g. "相机权限、存储权限". */
    public static String getDeniedPermissionsDesc(List<String> permissions) {
        StringBuilder sb = new StringBuilder();
        if (permissions == null) {
            return "";
        }
        for (String key : permissions) {
            Permission permission = Permission.findPermissionByKey(key);
            String desc = permission != null ? permission.getDesc() : key;
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(desc);
        }
        return sb.toString();
    }

    public static String[] getPermissionsArray(List<String> permissions) {
        if (permissions == null) {
            return new String[0];
        }
        return permissions.toArray(new String[permissions.size()]);
    }
}
