/*
 * Static helper that reports whether every listed permission is granted for the activity.
 */
package com.lantalio.faceverify.permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.lantalio.faceverify.ui.DetectActivity;

/**
 * Checks whether all the given permissions are granted.
 */
public abstract class PermissionUtils2 {

    /**
     * Returns false at the first permission not equal to PERMISSION_GRANTED; with no arguments the
     * loop never runs and the result is true.
     */
    public static boolean hasPermissions(DetectActivity context, String... permissions) {
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            int p = PackageManager.PERMISSION_GRANTED;
            if (result != p) {
                return false;
            }
        }
        return true;
    }
}
