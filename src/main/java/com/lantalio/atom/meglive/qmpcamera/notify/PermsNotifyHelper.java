/*
 * Schedules a permission-explanation banner on the main thread 200 ms after show is called.
 * dismiss cancels a banner that is still pending and closes the ones already shown. Both methods
 * share one static main-looper Handler, so removeCallbacksAndMessages reaches what show posted.
 * The banner text comes from PermissionDescriber and is shown through PermsNotifyViewManager with
 * the largest int duration.
 */
package com.lantalio.atom.meglive.qmpcamera.notify;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public class PermsNotifyHelper {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void dismiss() {
        handler.removeCallbacksAndMessages(null);//先取消尚未显示的通知
        //关闭已显示的通知
        PermsNotifyViewManager.getInstance().dismissAll();
    }

    public static void show(final Activity activity, final ArrayList<String> permissions) {
        // 延迟 200ms 在主线程显示权限说明
        Message message = Message.obtain(handler, new Runnable() {
            @Override
            public void run() {
                // Checked when the message fires, because the activity may have finished during
                // the delay.
                if (activity != null && !activity.isFinishing()) {
                    PermsNotifyHelper.notifyViewPerms(activity, permissions);
                }
            }
        });
        message.what = -2142007335;
        handler.sendMessageDelayed(message, 200);
    }

    private static void notifyViewPerms(Activity activity, ArrayList<String> permissions) {
        PermsNotifyConfig config = new PermsNotifyConfig();
        config.setDuration(Integer.MAX_VALUE);
        config.setTitle("权限说明");
        config.setSubTitle(PermissionDescriber.buildDescription(permissions));
        PermsNotifyViewManager.getInstance().showNotify(activity, config, "sdk_qmp_camera_perms", new PermsNotifyEmptyAction());
    }
}
