/*
 * Asks for runtime permissions through CTPermissionHelper and reduces the outcome to one boolean
 * for OnRequestPermissionsCallback. getOpenImagesEditorRequestPermissionsParam supplies the list
 * to request. That list is READ_MEDIA_IMAGES and READ_MEDIA_VIDEO when CTargetSDKAdapterUtil
 * reports both device and target SDK at API 33 or later, and READ_EXTERNAL_STORAGE otherwise. When
 * the helper answers, its result arrays are ignored. Each requested permission is checked again
 * with PermissionChecker against the context from FoundationContextHolder, and the callback gets
 * true only if all are granted.
 */
package ctrip.base.ui.imageeditor.styleimpl.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.PermissionChecker;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.foundation.FoundationContextHolder;

public class CIRequestPermission implements IRequestPermission {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void doRequestPermissions(Activity context, RequestPermissionsParam param, final OnRequestPermissionsCallback callback) {
        // Every method here starts with a PatchProxy.proxy call that carries its arguments and a
        // per-method number. When the result reports isSupported, that result stands in for the
        // method body, which is then skipped.
        if (PatchProxy.proxy(new Object[]{context, param,callback}, this, changeQuickRedirect, false, 34075, new Class[]{Activity.class, RequestPermissionsParam.class, OnRequestPermissionsCallback.class}).isSupported) {
            return;
        }
        // A null param gives an immediate false with no request made. A null callback is tolerated
        // on every path, so the call then has no visible outcome.
        if (param == null) {
            if (callback != null) {
                callback.onPermissionsResult(false);
            }
            return;
        }
        // The request is asynchronous: the callback fires later from one of the two methods below,
        // not before this call returns.
        CTPermissionHelper.requestPermissions(context, param.getRequestPermissions(), new CTPermissionHelper.CTPermissionCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                if (PatchProxy.proxy(new Object[]{strings, permissionResults}, this, changeQuickRedirect, false, 34081, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                // Re-reads the live grant state of the same list instead of trusting
                // permissionResults. For example, with images granted and video denied, the
                // callback gets false.
                boolean isPermissionGranted = checkHasPermissions(param.getRequestPermissions());
                if (isPermissionGranted) {
                    if (callback != null) {
                        callback.onPermissionsResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onPermissionsResult(false);
                    }
                }
            }

            @Override
            public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                if (PatchProxy.proxy(new Object[]{s, strings, permissionResults}, this, changeQuickRedirect, false, 34082, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                // Any error reported by the helper maps to false, and the message and partial
                // results are discarded.
                if (callback != null) {
                    callback.onPermissionsResult(false);
                }
            }
        });
    }

    @Override
    public RequestPermissionsParam getOpenImagesEditorRequestPermissionsParam() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34076, new Class[0]);
        if (result.isSupported) {
            return (RequestPermissionsParam) result.result;
        }
        return new RequestPermissionsParam(getOpenFilePermissions(), null);
    }

    /**
     * 检查多个权限是否都已经授予
     *
     * @return 是否都已经授予
     */
    private static boolean checkHasPermissions(String[] permissions) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{permissions}, null, changeQuickRedirect, true, 34077, new Class[]{String[].class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null list counts as not granted, while an empty array returns true because the loop
        // never runs.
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

    /**
     * 检查权限是否已经授予
     * 
     * @return 权限是否已经授予
     */
    private static boolean checkHasPermission(String permission) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{permission}, null, changeQuickRedirect, true, 34078, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        Context context = FoundationContextHolder.getContext();
        // Without an application context nothing can be checked, so the permission is treated as
        // denied.
        if (context == null) {
            return false;
        }
        // PermissionChecker can return PERMISSION_DENIED_APP_OP as well as PERMISSION_DENIED, and
        // comparing to PERMISSION_GRANTED treats both as not granted.
        return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取需要授权的打开文件权限
     *
     * @return 权限
     */
    private static String[] getOpenFilePermissions() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34079, new Class[0]);
        if (result.isSupported) {
            return (String[]) result.result;
        }
        // Both conditions must hold. For example, an API 33 device running an app whose
        // targetSdkVersion is 31 still requests READ_EXTERNAL_STORAGE.
        if (CTargetSDKAdapterUtil.isSDKAndTargetSdkVersionAbove33()) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
    }

}
