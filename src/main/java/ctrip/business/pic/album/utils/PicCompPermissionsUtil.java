/*
 * Checks whether runtime permissions are granted to the app context held by
 * FoundationContextHolder. checkHasPermissions walks an array and defers each entry to
 * checkHasPermission, which asks PermissionChecker. Both methods first let PatchProxy supply the
 * result when it reports the call as supported.
 */
package ctrip.business.pic.album.utils;

import android.content.Context;

import androidx.core.content.PermissionChecker;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

public class PicCompPermissionsUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Checks whether all given permissions are granted.
     * @return  true if every permission is granted, false if the array is null or any permission is missing.
     */
    public static boolean checkHasPermissions(String[] permissions) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{permissions}, null, changeQuickRedirect, true, 40210, new Class[]{String[].class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null array counts as not granted, while an empty array skips the loop and returns
        // true.
        if (permissions == null) return false;
        for (String permission : permissions) {
            if (!checkHasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkHasPermission(String permission) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{permission}, null, changeQuickRedirect, true, 40211, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Context context = FoundationContextHolder.getContext();
        // Without a context no check can be made, so the permission is treated as denied.
        if (context == null) return false;
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }
}
