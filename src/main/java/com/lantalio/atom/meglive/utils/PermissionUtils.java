/*
 * Classifies a runtime permission by combining live checks with two flags per permission kept in
 * DataUtils. The granted flag is set whenever a check finds the permission granted. The denied
 * flag is set whenever the system would show a rationale. A permission counts as never-ask-again
 * when it is not granted, no rationale is offered and either flag is set. The checks write these
 * flags, so answers depend on earlier calls; here the flags are only ever saved as true.
 */
package com.lantalio.atom.meglive.utils;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.lantalio.tools.log.QLog;

/**
 * 动态权限检查
 */
public class PermissionUtils {
    /**
     * Prefixes joined to the permission name to form the DataUtils keys, for example
     * PERMISSION_DENIED_ followed by android.permission.CAMERA.
     */
    public static String PERMISSION_DENIED = "PERMISSION_DENIED_";
    public static String PERMISSION_GRANTED = "PERMISSION_GRANTED_";

    /**
     * 存储是否拒绝过权限申请
     */
    public static void saveDenied(String permission, boolean flag) {
        // Stored as int 1 or 0 through DataUtils' boolean overload; an unset key reads as false.
        DataUtils.putPreferences(PERMISSION_DENIED + permission, flag);
    }

    public static boolean isDenied(String permission) {
        return DataUtils.getPreferences(PERMISSION_DENIED + permission, false);
    }

    public static void saveGranted(String permission, boolean flag) {
        DataUtils.putPreferences(PERMISSION_GRANTED + permission, flag);
    }

    /**
     * 是否曾经预申请过该权限
     */
    public static boolean isGranted(String permission) {
        return DataUtils.getPreferences(PERMISSION_GRANTED + permission, false);
    }

    /**
     * 尚未请求过权限
     */
    public static boolean isPermissionNotRequested(Context context, String permission) {
        // The casts require context to be an Activity whenever the permission is not granted.
        if (isPermissionGranted(context, permission)) {
            return false;
        } else {
            if (isPermissionDeniedPotential((Activity) context, permission) || isPermissionNeverAskAgain((Activity) context, permission)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static boolean isPermissionGranted(Context c, String permission) {
        try {
            // A granted result records the granted flag, which later lets never-ask-again be
            // inferred once the permission is revoked.
            boolean permit = PermissionChecker.checkSelfPermission(c, permission) == PermissionChecker.PERMISSION_GRANTED;
            if (permit) {
                PermissionUtils.saveGranted(permission, true);
            }
            return permit;
        } catch (RuntimeException e) {
            //检查出错时视为未授权
            return false;
        }
    }

    /**
     * 请求过并且曾经选择过拒绝，只是没有勾选下次不再询问
     */
    public static boolean isPermissionDeniedPotential(Activity activity, String permission) {
        // The live check runs first and short-circuits, so a granted permission never reaches the
        // rationale query. A true result records the denied flag.
        boolean deniedPotential = !isPermissionGranted(activity, permission) && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (deniedPotential) {
            PermissionUtils.saveDenied(permission, true);
        }
        return deniedPotential;
    }

    /**
     * 请求过并且已经勾选下次不再询问
     */
    public static boolean isPermissionNeverAskAgain(Activity activity, String permission) {
        // These log lines also run the checks, so the flags are refreshed before the rules below
        // read them.
        QLog.d("permission---"+permission);
        QLog.d("isPermissionGranted: "+isPermissionGranted(activity, permission));
        QLog.d("PERMISSION_GRANTED: "+isGranted(permission));
        QLog.d("isPermissionDeniedPotential: "+isPermissionDeniedPotential(activity, permission));
        QLog.d("PERMISSION_DENIED: "+isDenied(permission));
        QLog.d("shouldShowRequestPermissionRationale: "+ActivityCompat.shouldShowRequestPermissionRationale(activity, permission));
        isPermissionGranted(activity, permission);
        isPermissionDeniedPotential(activity, permission);
        // Old rule: a denial was recorded earlier but the system no longer offers a rationale. New
        // rule: the permission was granted once, is not granted now and no rationale is offered.
        // Either rule counts as never-ask-again.
        boolean neverAskAgainOld = !isPermissionGranted(activity, permission) && isDenied(permission)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        boolean neverAskAgainNew = !isPermissionGranted(activity, permission) && isGranted(permission)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        // Example: a permission granted once and later revoked, with no rationale offered, has the
        // granted flag set and so returns true.
        return neverAskAgainOld || neverAskAgainNew;
    }

    public static boolean isPermissionDenied(Activity activity, String permission) {
        return isPermissionDeniedPotential(activity, permission) || isPermissionNeverAskAgain(activity, permission);
    }
}
