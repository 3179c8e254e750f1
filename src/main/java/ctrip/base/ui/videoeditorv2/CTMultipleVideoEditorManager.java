/*
 * Launches the multi-video editor screen after a chain of checks. It first needs a live activity
 * and an SDK handler, then waits for the native editing library check, loads the library and sets
 * its licence. On the UI thread it asks for file permissions when an asset lies outside the app's
 * private storage, and finally starts CTMultipleVideoEditorActivity. The config travels as an
 * Intent extra, but the callback cannot, so it is kept in a static map under a generated id. The
 * editor reads it back with getCallbackByCallbackId and drops it with removeCallbackByCallbackId.
 */
package ctrip.base.ui.videoeditorv2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.base.commoncomponent.config.MediaEditorConfig;
import ctrip.base.commoncomponent.util.CTComponentPermissionsUtil;
import ctrip.base.ui.videoeditorv2.callback.CTMultipleVideoEditorCallback;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.util.VideoEditorTXSDKLoader;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.List;

import app.bridge.AppBridgeUtil;
import app.bridge.SdkVersionChecker;

public class CTMultipleVideoEditorManager {

    /**
     * Intent extra keys shared with the editor screen: startIntent stores the config under
     * CONFIG_KEY and the callback id under CALLBACK_ID_KEY.
     */
    public static final String CONFIG_KEY = "video_content_editor_config_key";
    public static final String CALLBACK_ID_KEY = "video_content_editor_callback_id";

    /**
     * This map is shared by all launches for the life of the process. The editor removes its
     * entry when it finishes.
     */
    private static final HashMap<String, CTMultipleVideoEditorCallback> callbacksMap = new HashMap<>();


    /**
     * Returns silently without calling the callback when the activity is null or finishing, or
     * when no SDK handler is configured; likewise nothing opens if the library check reports
     * false.
     */
    public static void openVideoEditor(Activity activity, CTMultipleVideoEditorConfig config, CTMultipleVideoEditorCallback callback) {
        if (activity == null || activity.isFinishing() || MediaEditorConfig.getInstance().getSDKHandler() == null) {
            return;
        }

        VideoEditorTXSDKLoader.checkTXSOExit(activity, new MediaEditorConfig.checkMediaEditorSDKListener() {

            @Override
            public void onResult(boolean isLoaded) {
                if (isLoaded) {
                    VideoEditorTXSDKLoader.loadTXSO();
                    VideoEditorTXSDKLoader.setTXSDKLicence();
                    // The launch is posted to the UI thread because starting an activity and
                    // requesting permissions are UI work, whichever thread delivered the check
                    // result.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openVideoEditorAction(activity, config, callback);
                        }
                    });
                }
            }
        });
    }

    private static void openVideoEditorAction(final Activity activity, final CTMultipleVideoEditorConfig config, CTMultipleVideoEditorCallback callback) {
        // Activity state is checked again because the activity may have finished while the library
        // check ran; a null or empty asset list opens nothing.
        if (activity == null || activity.isFinishing() || config == null || config.getAssets() == null || config.getAssets().size() == 0) {
            return;
        }

        // 公共目录，按照检查文件权限走
        if (containsPublicFile(config.getAssets()) && !SdkVersionChecker.isTargetAndroid14OrAbove()) {
            // Only assets on a public path, on targets below Android 14, go through the file
            // permission prompt; the editor starts only if the permissions are reported as held
            // after the prompt, and otherwise the call has no effect.
            final String[] filePermissions = CTComponentPermissionsUtil.getFilePermissions();
            CTPermissionHelper.requestPermissions(activity, filePermissions, new CTPermissionHelper.CTPermissionCallback() {
                @Override
                public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                    if (CTComponentPermissionsUtil.hasPermissions(filePermissions)) {
                        startIntent(activity, config, callback);
                    }
                }

                @Override
                public void onPermissionsError(String errorTip, String[] permissions, CTPermissionHelper.PermissionResult[] results) {

                }
            });
        } else {
            // Either every asset is app-private or the target is Android 14 or above, so no prompt
            // is needed here.
            startIntent(activity, config, callback);
        }
    }

    private static void startIntent(Activity activity, CTMultipleVideoEditorConfig config, CTMultipleVideoEditorCallback callback) {
        // Re-checked because a permission dialog may have been shown since the last check, during
        // which the activity could have finished.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        // With a null callback no id extra is added, so the editor's lookup by id finds nothing.
        if (callback != null) {
            // The id is the current time in milliseconds as text, used as the map key and passed
            // in the Intent so the callback can be found again.
            String id = System.currentTimeMillis() + "";
            callbacksMap.put(id, callback);
            intent.putExtra(CALLBACK_ID_KEY, id);
        }
        intent.putExtra(CONFIG_KEY, config);
        intent.setClass(activity, CTMultipleVideoEditorActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Returns true at the first asset whose path AppBridgeUtil does not report as app-private; a
     * null or empty list gives false.
     */
    private static boolean containsPublicFile(List<CTMultipleVideoEditorAssetItem> assets) {
        if (assets != null) {
            for (CTMultipleVideoEditorAssetItem item : assets) {
                // 公有路径按照文件权限走
                if (!AppBridgeUtil.isAppPrivatePath(item.getAssetPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean checkHasPermissions(Context context, String permission) {
        if (context == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * A null id returns null without querying the map; an unknown id also yields null.
     */
    public static CTMultipleVideoEditorCallback getCallbackByCallbackId(String callbackId) {
        if (callbackId != null) {
            return callbacksMap.get(callbackId);
        }
        return null;
    }

    public static void removeCallbackByCallbackId(String callbackId) {
        callbacksMap.remove(callbackId);
    }


}
