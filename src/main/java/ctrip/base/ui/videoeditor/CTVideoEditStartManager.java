/*
 * Launches the video editor and video recorder screens after securing file, or camera and audio,
 * permissions, and keeps each caller's callback in a static map so code holding the request id can
 * reach it later. A launch stores the callback under a request id made from the current
 * millisecond clock, then passes that id and the config to the started activity as Intent extras.
 * The get and remove methods look up and release callbacks by that id. Both maps are plain static
 * HashMaps without locking, shared by every launch.
 */
package ctrip.base.ui.videoeditor;

import android.app.Activity;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.base.commoncomponent.util.CTComponentPermissionsUtil;
import ctrip.base.ui.videoeditor.config.VideoEditConfig;
import ctrip.base.ui.videoeditor.config.VideoRecordConfig;
import ctrip.base.ui.videoeditor.interfaces.VideoEditCallBack;
import ctrip.base.ui.videoeditor.interfaces.VideoRecordCallBack;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import app.bridge.SdkVersionChecker;
import app.bridge.AppBridgeUtil;

/**
 * @description 视频编辑启动的管理类
 */
public class CTVideoEditStartManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Intent extra names used when launching; any screen reading these extras must use the same
     * strings.
     */
    public static final String VIDEO_EDIT_CONFIG_KEY = "video_edit_config_key";
    public static final String VIDEO_RECORD_CONFIG_KEY = "video_record_config_key";
    public static final String REQUEST_ID_KEY = "requestid_key";
    /**
     * An entry stays until removed by id, so a callback that is never removed, and everything it
     * references, stays reachable for the life of the process.
     */
    public static Map<String, VideoEditCallBack> videoEditCallbacks = new HashMap<>();
    public static Map<String, VideoRecordCallBack> videoRecordCallBacks = new HashMap<>();

    public static VideoEditCallBack getVideoEditCallBackById(String requestId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestId}, null, changeQuickRedirect, true, 34138, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (VideoEditCallBack) proxyResult.result;
        }
        // Returns null for an id that was never stored or has already been removed.
        return videoEditCallbacks.get(requestId);
    }


    public static VideoRecordCallBack getVideoRecordCallBackById(String requestId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestId}, null, changeQuickRedirect, true, 34142, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (VideoRecordCallBack) proxyResult.result;
        }
        return videoRecordCallBacks.get(requestId);
    }

    public static void removeVideoEditCallBackById(String requestId) {
        if (PatchProxy.proxy(new Object[]{requestId}, null, changeQuickRedirect, true, 34139, new Class[]{String.class}).isSupported) {
            return;
        }
        // A null id is simply ignored.
        if (requestId != null) {
            videoEditCallbacks.remove(requestId);
        }
    }

    public static void removeVideoRecordCallBackById(String requestId) {
        if (PatchProxy.proxy(new Object[]{requestId}, null, changeQuickRedirect, true, 34143, new Class[]{String.class}).isSupported) {
            return;
        }
        if (requestId != null) {
            videoRecordCallBacks.remove(requestId);
        }
    }

    /**
     * 启动视频编辑
     */
    public static void startVideoEdit(final Activity activity, final VideoEditConfig videoEditConfig, final VideoEditCallBack videoEditCallBack) {
        if (PatchProxy.proxy(new Object[]{activity, videoEditConfig, videoEditCallBack}, null, changeQuickRedirect, true, 34136, new Class[]{Activity.class, VideoEditConfig.class, VideoEditCallBack.class}).isSupported) {
            return;
        }
        // Skips the file-permission request when the video sits in the app's private storage or
        // the checker reports an Android 14 or later target. Otherwise the editor opens only from
        // the permission result. videoEditConfig must be non-null, since getVideoPath is called on
        // it unchecked.
        if (AppBridgeUtil.isAppPrivatePath(videoEditConfig.getVideoPath()) || SdkVersionChecker.isTargetAndroid14OrAbove()) {


            startVideoEditAction(activity, videoEditConfig, videoEditCallBack);
        } else {
            // Kept final so the callback below can re-check exactly the same permission set.
            final String[] permissionsRequest = CTComponentPermissionsUtil.getFilePermissions();
            CTPermissionHelper.requestPermissions(activity, permissionsRequest, new CTPermissionHelper.CTPermissionCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                    if (PatchProxy.proxy(new Object[]{permissions, results}, this, changeQuickRedirect, false, 34146, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                        return;
                    }
                    // Re-checks the whole requested set instead of reading results; if any
                    // permission is missing, nothing opens and the caller's callback is neither
                    // stored nor called.
                    if (CTComponentPermissionsUtil.hasPermissions(permissionsRequest)) {
                        startVideoEditAction(activity, videoEditConfig, videoEditCallBack);
                    }
                }

                @Override
                public void onPermissionsError(String error, String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                    if (PatchProxy.proxy(new Object[]{error, permissions, results}, this, changeQuickRedirect, false, 34147, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                        return;
                    }
                    // The error is only logged; the caller's callback receives no notice.
                    LogUtil.e("requestPermissionsByFragment error. " + error);
                }
            });
        }
    }

    /**
     * 启动视频编辑动作
     */
    private static void startVideoEditAction(Activity activity, VideoEditConfig videoEditConfig, VideoEditCallBack videoEditCallBack) {
        if (PatchProxy.proxy(new Object[]{activity, videoEditConfig, videoEditCallBack}, null, changeQuickRedirect, true, 34137, new Class[]{Activity.class, VideoEditConfig.class, VideoEditCallBack.class}).isSupported) {
            return;
        }
        // With a null or finishing activity nothing is launched and the callback is not stored.
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent();
            // Two launches in the same millisecond produce the same id, and the second put
            // replaces the first callback.
            String key = "" + System.currentTimeMillis();
            // Stored before startActivity so the entry already exists when the new screen starts.
            videoEditCallbacks.put(key, videoEditCallBack);
            intent.putExtra(REQUEST_ID_KEY, key);
            intent.putExtra(VIDEO_EDIT_CONFIG_KEY, videoEditConfig);
            // Explicit target: the editor activity in this package.
            intent.setClass(activity, CTVideoEditorActivity.class);
            activity.startActivity(intent);
        }
    }


    /**
     * 跳转视频录制界面
     */
    public static void startVideoRecord(final Activity activity, final VideoRecordConfig recordConfig, final VideoRecordCallBack videoRecordEditCallBack) {
        if (PatchProxy.proxy(new Object[]{activity, recordConfig, videoRecordEditCallBack}, null, changeQuickRedirect, true, 34140, new Class[]{Activity.class, VideoRecordConfig.class, VideoRecordCallBack.class}).isSupported) {
            return;
        }
        // Unlike editing, recording always asks for camera and audio permissions, with no path or
        // version check.
        final String[] permissionsRequest = CTComponentPermissionsUtil.getCameraAndAudioPermissions();
        CTPermissionHelper.requestPermissions(activity, permissionsRequest, new CTPermissionHelper.CTPermissionCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                if (PatchProxy.proxy(new Object[]{permissions, results}, this, changeQuickRedirect, false, 34148, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                // As with editing, recording opens only if every requested permission is now held.
                if (CTComponentPermissionsUtil.hasPermissions(permissionsRequest)) {
                    startVideoRecordAction(activity, recordConfig, videoRecordEditCallBack);
                }
            }

            @Override
            public void onPermissionsError(String error, String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                if (PatchProxy.proxy(new Object[]{error, permissions, results}, this, changeQuickRedirect, false, 34149, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                // Failure is only logged; the recording callback is never stored or called.
                LogUtil.e("requestPermissionsByFragment error. " + error);
            }
        });

    }


    /**
     * 启动视频录制动作
     */
    private static void startVideoRecordAction(Activity activity, VideoRecordConfig videoRecordConfig, VideoRecordCallBack videoRecordEditCallBack) {
        if (PatchProxy.proxy(new Object[]{activity, videoRecordConfig, videoRecordEditCallBack}, null, changeQuickRedirect, true, 34141, new Class[]{Activity.class, VideoRecordConfig.class, VideoRecordCallBack.class}).isSupported) {
            return;
        }
        // A null or finishing activity launches nothing and stores no callback.
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent();
            // Same millisecond id as editing, kept in a separate map, so an edit id and a record
            // id can be equal without clashing.
            String key = "" + System.currentTimeMillis();
            videoRecordCallBacks.put(key, videoRecordEditCallBack);
            intent.putExtra(REQUEST_ID_KEY, key);
            intent.putExtra(VIDEO_RECORD_CONFIG_KEY, videoRecordConfig);
            intent.setClass(activity, CTVideoRecordActivity.class);
            // Uses startActivity, not startActivityForResult, so results can only come back
            // through the stored callback.
            activity.startActivity(intent);
        }

    }

}
