/*
 * Chooses the storage or media permissions the video player needs and checks whether they are
 * granted. checkHasWriteFilePermission requests the set from getOpenWriteFilePermissions through
 * CTPermissionHelper. In the result callback it re-checks every permission itself with
 * PermissionChecker and reports one boolean, ignoring the helper's per-permission results. The
 * error callback reports nothing to the caller.
 */
package ctrip.base.ui.videoplayer.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.PermissionChecker;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.foundation.FoundationContextHolder;

public class CTVideoPlayerPermissionUtil {


    // 检查写文件权限
    public static void checkHasWriteFilePermission(Activity context, OnCheckHasWriteFilePermission onCheckHasWriteFilePermission) {
        final String[] permissionsRequest = getOpenWriteFilePermissions();
        CTPermissionHelper.requestPermissions(context, permissionsRequest, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                if (onCheckHasWriteFilePermission != null) {
                    // The boolean comes from a fresh check of the requested permissions, not from
                    // the results array passed in.
                    boolean hasPermission = checkHasPermissions(permissionsRequest);
                    onCheckHasWriteFilePermission.onPermissionCheck(hasPermission);
                }
            }

            @Override
            public void onPermissionsError(String causeReason, String[] permissions, CTPermissionHelper.PermissionResult[] results) {

            }
        });
    }

    /**
     * True only for a non-null array whose entries are all granted; an empty array gives true, and
     * the first denied entry ends the loop.
     */
    public static boolean checkHasPermissions(String[] permissions) {

        if (permissions == null) {
            return false;
        }

        for (String permission : permissions) {
            if (!checkHasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean checkHasPermission(String permission) {
        Context context = FoundationContextHolder.getContext();
        // Without an application context every permission counts as not granted.
        if (context == null) {
            return false;
        }
        // 检查单个权限是否已授予
        return PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED ? false : true;
    }

    // 打开文件需要用到的权限
    public static String[] getOpenWriteFilePermissions() {
        // 系统版本与 targetSdk 均不低于 33 时申请媒体读取权限
        if (CTVideoPlayerTargetSDKAdapterUtil.isSDKAndTargetSdkVersionAbove33()) {
            // Device OS and target SDK both at 33 or higher: ask for the two media-read
            // permissions. Otherwise ask for WRITE_EXTERNAL_STORAGE alone.
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    // 检查写文件权限event 接口
    public interface OnCheckHasWriteFilePermission {
        void onPermissionCheck(boolean isGranted);
    }
}
