/*
 * Drives the camera-permission step and the start of face verification for a detect screen.
 * requestPermissions collects camera permissions that are not yet granted, posts a notice about
 * them to the main thread after a short delay, and asks the system for any that are still denied;
 * the dialog listeners in this package call it again or leave through the verify page. startVerify
 * picks a detection channel from the shared verify info, stores it on the FaceVerifyManager
 * singleton, initialises it, reports an init event and then starts the pre-detect step.
 */
package com.lantalio.faceverify.permission;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.lantalio.faceverify.channel.AliFaceChannel;
import com.lantalio.faceverify.channel.MegviiDetectChannel;
import com.lantalio.faceverify.channel.TencentChannel;
import com.lantalio.faceverify.channel.TencentFaceChannel;
import com.lantalio.faceverify.constant.AppConfig;
import com.lantalio.faceverify.data.info.VerifyInfo;
import com.lantalio.faceverify.manager.FaceVerifyManager;
import com.lantalio.faceverify.permission.notify.MainThreadHandler;
import com.lantalio.faceverify.permission.notify.PermissionNoticeTask;
import com.lantalio.faceverify.ui.DetectActivity;
import com.lantalio.faceverify.ui.NoPermissionHandler;
import com.lantalio.faceverify.ui.PreDetectCallback;
import com.lantalio.faceverify.utils.TalneLioSender;

import java.util.ArrayList;

public final class PermissionRequester {

    /**
     * Activity used for the permission checks and as the target of the request, so its permission
     * result callback receives request code 201.
     */
    public final DetectActivity activity;
    public final NoPermissionHandler verifyPage;
    /**
     * Only the camera permission is listed, and both loops in requestPermissions walk this array.
     */
    public final String[] permissions = new String[]{"android.permission.CAMERA"};
    public MainThreadHandler notifier;

    public PermissionRequester(DetectActivity activity, NoPermissionHandler verifyPage) {
        this.activity = activity;
        this.verifyPage = verifyPage;
    }

    public final void startVerify() {
        NoPermissionHandler verifyPage = this.verifyPage;
        AppConfig.getInstance();
        DetectActivity detectActivity = verifyPage.activity;
        // Channel strings are compared in order and the first match wins; the second case is also
        // skipped when the host package name equals one fixed value, so that app and any unknown
        // channel string get the last, default channel.
        FaceVerifyManager manager = FaceVerifyManager.getInstance();
        // pick the detection channel from the verify info
        if ("tx_face_p".equals(manager.verifyInfo.channel)) {
            manager.faceChannel = new TencentChannel(manager.verifyInfo);
        } else if ("tx_face".equals(manager.verifyInfo.channel) && !"com.Qunar".equals(detectActivity.getPackageName())) {
            manager.faceChannel = new TencentFaceChannel(manager.verifyInfo);
        } else if ("ali_face".equals(manager.verifyInfo.channel)) {
            manager.faceChannel = new AliFaceChannel(manager.verifyInfo);
        } else {
            manager.faceChannel = new MegviiDetectChannel(manager.verifyInfo);
        }
        // The channel must be initialised before preDetect below, which runs on the same instance
        // stored here and is handed a callback built from the same activity.
        manager.faceChannel.init(detectActivity);
        VerifyInfo verifyInfo = manager.verifyInfo;
        // Reports the init event with the verify token and channel name before pre-detect begins.
        TalneLioSender.sendTalneLio(detectActivity, verifyInfo.token, "o_face_sdk_init", verifyInfo.channel, null);
        FaceVerifyManager detectManager = FaceVerifyManager.getInstance();
        PreDetectCallback callback = new PreDetectCallback(detectActivity);
        AppConfig.getInstance();
        detectManager.faceChannel.preDetect(detectActivity, callback);
    }

    public final void requestPermissions() {
        if (notifier == null) {
            notifier = new MainThreadHandler();
        }
        // Permissions that are not granted here, including ones whose check throws, feed the
        // notice shown below.
        ArrayList<String> notGrantedList = new ArrayList<String>();
        for (String permission : permissions) {
            try {
                if (PermissionChecker.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
            } catch (RuntimeException ignored) {
                // a failing check counts as not granted
            }
            notGrantedList.add(permission);
        }
        // show the notice for the permissions that are not granted yet
        Handler mainHandler = MainThreadHandler.mainHandler;
        Message msg = Message.obtain(mainHandler, new PermissionNoticeTask(activity, notGrantedList));
        msg.what = -1763422350;
        // The notice runs on the main handler 200 ms later rather than at once.
        mainHandler.sendMessageDelayed(msg, 200L);
        // The second pass uses ContextCompat and keeps only results equal to PERMISSION_DENIED,
        // and this is the list actually requested.
        ArrayList<String> deniedList = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                deniedList.add(permission);
            }
        }
        // Request code 201 lets the activity match the result in its permission callback.
        ActivityCompat.requestPermissions(activity, deniedList.toArray(new String[deniedList.size()]), 201);
    }
}
