/*
 * Opens the video cover selection screen only after two gates pass in order: the TX media SDK must
 * be present, loaded and licensed, and then file access must be available, either without asking
 * or through a runtime permission request. Because an Intent cannot carry the callback object, the
 * callback is stored in a static map under a fresh UUID and only that id travels in the Intent.
 * The opened activity gets the callback back through getCallbackByCallbackId. Each step checks
 * again that the activity is not finishing, because the SDK check and the permission request both
 * answer asynchronously.
 */
package ctrip.base.ui.videoeditorv2.cover;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.base.commoncomponent.config.MediaEditorConfig;
import ctrip.base.commoncomponent.util.CTComponentPermissionsUtil;
import ctrip.base.ui.videoeditorv2.util.VideoEditorTXSDKLoader;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.UUID;

import app.bridge.AppBridgeUtil;
import app.bridge.SdkVersionChecker;

public class CTVideoCoverSelectManager {

    /**
     * Intent extra key for the UUID string under which the caller's callback sits in callbacksMap.
     */
    public static final String COVER_SELECT_CALLBACK_ID_KEY = "cover_select_callback_id";
    /**
     * Intent extra key for the config; putExtra only accepts it because the config is Parcelable
     * or Serializable, so the activity receives it through the Intent rather than as the same
     * object.
     */
    public static final String COVER_SELECT_CONFIG_KEY      = "cover_select_config_key";

    /**
     * Static, so entries outlive the launching activity; keys are random UUIDs, one per launch, so
     * two launches get separate entries.
     */
    private static final HashMap<String, CTVideoCoverSelectCallback> callbacksMap = new HashMap<>();

    /**
     * Returns null for a null id or for an id that was never registered.
     */
    public static CTVideoCoverSelectCallback getCallbackByCallbackId(String callbackId) {
        if (callbackId != null) {
            return callbacksMap.get(callbackId);
        }
        return null;
    }

    public static void openVideoCoverSelect(Activity context,
                                            CTVideoCoverSelectConfig config,
                                            CTVideoCoverSelectCallback coverSelectCallback) {
        // Returns silently with no callback when the activity is gone, the config is missing or
        // the asset path is empty.
        if (context == null || context.isFinishing() || config == null || TextUtils.isEmpty(config.getAssetPath())) {
            return;
        }
        openVideoCheckTxSDK(context, config, coverSelectCallback);
    }

    private static void openVideoCheckTxSDK(final Activity activity,
                                            final CTVideoCoverSelectConfig config,
                                            final CTVideoCoverSelectCallback coverSelectCallback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The SDK check answers through a listener; when the SDK is not ready, nothing further
        // happens.
        VideoEditorTXSDKLoader.checkTXSOExit(activity, new MediaEditorConfig.checkMediaEditorSDKListener() {
            @Override
            public void onResult(boolean isSDKReady) {
                if (isSDKReady) {
                    // The native library is loaded and the licence is set before any screen that
                    // uses the SDK is started.
                    VideoEditorTXSDKLoader.loadTXSO();
                    VideoEditorTXSDKLoader.setTXSDKLicence();
                    // The result listener's thread is not fixed, so the call moves to the UI
                    // thread before requesting permissions or starting an activity.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openVideoCheckPermissions(activity, config, coverSelectCallback);
                        }
                    });
                }
            }
        });
    }

    private static void openVideoCheckPermissions(final Activity activity,
                                                  final CTVideoCoverSelectConfig config,
                                                  final CTVideoCoverSelectCallback coverSelectCallback) {
        // The activity may have finished while the SDK check was running, so it is checked again
        // here.
        if (activity == null || activity.isFinishing() || config == null) {
            return;
        }
        // File permissions are skipped when the asset lies in the app's private storage or the app
        // targets Android 14 or above; otherwise the file permissions are requested first.
        if (AppBridgeUtil.isAppPrivatePath(config.getAssetPath()) || SdkVersionChecker.isTargetAndroid14OrAbove()) {
            openVideoCoverSelectAction(activity, config, coverSelectCallback);
        } else {// 旧方式依赖文件权限
            final String[] filePermissions = CTComponentPermissionsUtil.getFilePermissions();
            CTPermissionHelper.requestPermissions(activity, filePermissions, new CTPermissionHelper.CTPermissionCallback() {
                @Override
                public void onPermissionCallback(String[] permissionKeys, CTPermissionHelper.PermissionResult[] permissionResults) {
                    //判断用户是否成功一键授权文件权限
                    if (CTComponentPermissionsUtil.hasPermissions(filePermissions)) {
                        openVideoCoverSelectAction(activity, config, coverSelectCallback);
                    }
                }

                // On a permission error the flow ends without opening the screen or calling the
                // callback.
                @Override
                public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {

                }
            });
        }
    }

    private static void openVideoCoverSelectAction(Activity activity,
                                                   CTVideoCoverSelectConfig config,
                                                   CTVideoCoverSelectCallback coverSelectCallback) {
        if (activity == null || activity.isFinishing())  {
            return;
        }
        Intent intent = new Intent();
        // A new id for every launch, so a callback registered earlier is never overwritten.
        String callbackId = UUID.randomUUID().toString();
        callbacksMap.put(callbackId, coverSelectCallback);
        intent.putExtra(COVER_SELECT_CALLBACK_ID_KEY, callbackId);
        intent.putExtra(COVER_SELECT_CONFIG_KEY, config);
        intent.setClass(activity, CTVideoCoverSelectActivity.class);
        activity.startActivity(intent);
    }
}
