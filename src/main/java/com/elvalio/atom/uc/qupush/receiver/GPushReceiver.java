/*
 * Handles broadcasts that carry a push message. It filters by action, drops messages flagged by
 * PushGidChecker, wraps the payload in a PushMsgModel and posts a notification, either at once or
 * after an image fetch. The model travels in an extra intent attached to the notification under
 * key_notify_message. Outside dev builds it then tells listeners to refresh message state, through
 * both a local broadcast and EventHandler.
 */
package com.elvalio.atom.uc.qupush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.logic.GetBitmapLogic;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.qupush.PushMsgModel;
import com.elvalio.atom.uc.utils.LogUtils;
import com.elvalio.atom.uc.utils.notification.QNotification;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.util.EventHandler;
import com.lantalio.tools.log.QLog;

public class GPushReceiver extends BroadcastReceiver {

    /**
     * Extra key under which the raw JSON message string arrives.
     */
    private final String messageExtraKey = "com.lantalio.atom.qutui.OBJ_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without extras are dropped before anything is logged.
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        LogUtils.debug("===>\u6536\u5230\u63a8\u9001\u6d88\u606f");
        QLog.e("push", "\u6536\u5230\u63a8\u9001\u6d88\u606f");

        String action = intent.getAction();

        // Other actions are only logged; no notification or refresh follows.
        if ("com.lantalio.atom.qutui.ACTION_MESSAGE_RECEIVED".equals(action)) {
            String message = extras.getString(messageExtraKey);
            LogEngine.getInstance().log("ReceivePushMsg", message);
            QLog.e("qupush: get msg:" + message);
            // An ignored message skips both the notification and the refresh broadcasts.
            if (PushGidChecker.shouldIgnore(message)) {
                return;
            }
            final PushMsgModel msgModel = new PushMsgModel(message);
            try {
                final Intent extraIntent = new Intent();
                extraIntent.setAction("com.ctrip.jr.uc.notify.ACTION_NOTIFY_MESSAGE_RECEIVED");
                extraIntent.putExtra("key_notify_message", msgModel);
                // Without an image the notification is posted synchronously with a null bitmap.
                if (!msgModel.hasImgUrl()) {
                    new QNotification(context).notifyWithBroadcast(QNotification.NotifyType.GPush, msgModel.getTitle(),
                            msgModel.getContentText(), null, extraIntent, false);
                    LogEngine.getInstance().log("ShowNotification", msgModel.getFinMessageIdJsonString());
                } else {
                    // With an image the notification is posted inside the fetch callback, not
                    // here.
                    GetBitmapLogic getBitmapLogic = new GetBitmapLogic(msgModel.getImgUrl(),
                            new GetBitmapLogic.OnGetBitmapListener() {
                        @Override
                        public void response(Bitmap bitmap) {
                            // A null bitmap is only logged and is still passed on, so a failed
                            // download still yields a text notification.
                            if (bitmap == null) {
                                QLog.e("show notification error: bitmap is null");
                            }
                            LogUtils.debug("notification 下载图片" + (bitmap == null ? "失败" : "成功"));
                            // The callback uses the application context rather than the receiver's
                            // context argument; when that is null only an error is logged.
                            if (QApplication.getContext() != null) {
                                new QNotification(QApplication.getContext()).notifyWithBroadcast(QNotification.NotifyType.GPush,
                                        msgModel.getTitle(), msgModel.getContentText(), bitmap, extraIntent, false);
                                LogEngine.getInstance().log("ShowNotification", msgModel.getFinMessageIdJsonString());
                            } else {
                                QLog.e("show notification error: QApplication.getContext() is null");
                            }
                        }
                    });
                    getBitmapLogic.fetchBitmap();
                }
            } catch (Exception e) {
                QLog.e(e);
            }
            // The refresh runs right after the fetch is started, without waiting for the image
            // callback.
            if (!GlobalEnv.getInstance().isDev()) {
                Intent message_intent = new Intent();
                message_intent.setAction("webview.refreshmsgstate");
                message_intent.putExtra("statusCode", 0);
                LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(message_intent);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("statusCode", 0);
                EventHandler.sendBroadcast("webview.refreshmsgstate", jsonObject);
            }
        }
    }
}
