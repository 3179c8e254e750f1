/*
 * Gates the album on the media-location permission. checkMediaLocationPermissionsIfNeed either
 * skips the request or asks for ACCESS_MEDIA_LOCATION through CTPermissionHelper. On each path it
 * logs whether the permission is held and then calls the callback once. The request is skipped
 * when there is no fragment or activity, when the device is below Android Q, or when the remote
 * config turns it off. The logged metric records which path produced the result, so the three
 * outcomes can be told apart.
 */
package ctrip.business.pic.album.ui;

import android.Manifest;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.base.commoncomponent.util.CTComponentPermissionsUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class MediaLocationPermissions {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private constructor; all members are static, so no instance is needed.
     */
    MediaLocationPermissions() {
    }

    static void checkMediaLocationPermissionsIfNeed(Fragment fragment, OnMediaLocationPermissionsCallback callback) {
        if(PatchProxy.proxy(new Object[]{fragment, callback}, null, changeQuickRedirect, true, 39789, new Class[]{Fragment.class, OnMediaLocationPermissionsCallback.class}).isSupported) {
            return;
        }
        // A null fragment, or one with no activity, also takes this no-request path, so the
        // callback still fires without any permission prompt.
        if (fragment == null
                || fragment.getActivity() == null
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || !PicSelectMCDConfig.needRequestMediaLocationPermissions()) {
            //系统版本号低于android Q或者没有配置需要申请权限，不申请权限，直接回调
            logMediaLocationPermissionsResult("NoRequest");
            if (callback != null) {
                callback.onMediaLocationPermissionsResult();
            }
            return;
        }

        // The result callback and the error callback end the flow the same way, so the caller goes
        // on whether or not the permission was granted.
        CTPermissionHelper.requestPermissionsByFragment(fragment, new String[]{Manifest.permission.ACCESS_MEDIA_LOCATION}, false, new CTPermissionHelper.CTPermissionCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                if(PatchProxy.proxy(new Object[]{strings, permissionResults}, this, changeQuickRedirect, false, 39792, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                logMediaLocationPermissionsResult("onPermissionCallback");

                //权限申请结束，回调
                if (callback != null) {
                    callback.onMediaLocationPermissionsResult();
                }

            }

            @Override
            public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                if(PatchProxy.proxy(new Object[]{s, strings, permissionResults}, this, changeQuickRedirect, false, 39793, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                logMediaLocationPermissionsResult("onPermissionsError");

                //权限申请结束，回调
                if (callback != null) {
                    callback.onMediaLocationPermissionsResult();
                }

            }
        });
    }


    /**
     * log 权限申请结果
     *
     */
    private static void logMediaLocationPermissionsResult(String resultFrom) {
        if(PatchProxy.proxy(new Object[]{resultFrom}, null, changeQuickRedirect, true, 39790, new Class[]{String.class}).isSupported) {
            return;
        }
        //判断有没有权限
        boolean hasMediaLocationPermissions = true;
        // Android Q版本以后才增加了，ACCESS_MEDIA_LOCATION权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later the permission is checked live. Below Q it counts as held, so the
            // metric reads 1.
            hasMediaLocationPermissions = CTComponentPermissionsUtil.hasPermissions(new String[]{Manifest.permission.ACCESS_MEDIA_LOCATION});
        }

        //log
        Map<String, Object> logMap = new HashMap<>();
        // The metric value and this map entry carry the same 1/0 flag; resultFrom is NoRequest,
        // onPermissionCallback or onPermissionsError.
        logMap.put("hasMediaLocationPermissions", hasMediaLocationPermissions ? 1 : 0);
        logMap.put("resultFrom", resultFrom);
        UBTLogUtil.logMetric("o_pic_select_medialocation_permissions_result", hasMediaLocationPermissions ? 1 : 0, logMap);
    }

}
