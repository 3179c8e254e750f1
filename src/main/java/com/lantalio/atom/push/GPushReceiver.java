/*
 * Receives push broadcasts and handles two kinds. The first is the click action returned by
 * PushDispatcher.getAction(), which carries id, url and ue_data. It logs the click, reports the
 * message as read, then opens the url through dealUri, or opens PushDisguiserActivity when only an
 * id is present. The second is ACTION_QUPUSH_MESSAGE, whose JSON "extras" is logged to QAV and
 * routed by its "type" field to PushDispatcher. The click intents themselves are built by
 * PushDispatcher.wrapperClickEvent.
 */
package com.lantalio.atom.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lantalio.atom.push.net.NetDeal;
import com.lantalio.atom.push.net.PushServiceMap;
import com.lantalio.atom.push.param.PushMsgByIdParam;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qav.QAV;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.net.URLEncoder;

/**
 * push消息的receiver<br>
 * 接管IPush的事件入口
 * 
 */
public class GPushReceiver extends BroadcastReceiver {

    private final static String TAG = GPushReceiver.class.getSimpleName();
    
    public static final String ACTION_NOTIFY = "com.lantalio.atom.push.notify";

    public static final String ACTION_QUPUSH_MESSAGE  = "com.lantalio.atom.qutui.ACTION_MESSAGE_RECEIVED";

    public static final String KEY_TYPE = "type";
    public static final String KEY_ACTION_FROM = "_action_from_";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ID = "id";
    public static final String KEY_URL = "url";
    public static final String KEY_UE_DATA = "ue_data";

    private final String EXTRA_OBJ = "com.lantalio.atom.qutui.OBJ_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        QLog.d("GPushReceiver#onReceive action = " + intent.getAction() + ",context = " + context.toString());
        try{
            // Processing continues only when the context's string form contains "lantalio". If
            // this check throws, the exception is printed and handling goes on.
            if(!context.toString().contains("lantalio")){
                return;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        String action = intent.getAction();
        // Non-release builds show the raw extras, or the action if there are none, as a long
        // toast.
        if (!GlobalEnv.getInstance().isRelease()) {
            Toast toast = Toast.makeText(
                    context,
                    "收到去推通知消息： " + ((intent.getExtras() != null)
                            ? intent.getExtras().toString() : action),
                                    Toast.LENGTH_LONG);
            ToastCompat.showToast(toast);
        }

        QLog.i(TAG, "action： " + action);
        // This is the broadcast built by PushDispatcher.wrapperClickEvent when the user clicks a
        // push.
        if (PushDispatcher.getAction().equals(action)) {
            String ueJsonString = PushUtils.getStringByIntent(intent, KEY_UE_DATA);
            String _action_from_ = PushUtils.getStringByIntent(intent, KEY_ACTION_FROM);
            UELog uelog = new UELog(context);
            uelog.log(TAG, ueJsonString);

            //qav 类型
            QAVLog qavLog = new QAVLog(context);
            // QAVLog.log takes a view, so the ue_data JSON is wrapped in a TextView.
            TextView contentView = new TextView(QApplication.getContext());
            contentView.setText(ueJsonString);

            // The in-app toast click sets _action_from_ to "native_toast". Only clicks without
            // that marker are logged as clickNotification.
            if(TextUtils.isEmpty(_action_from_)){
                qavLog.log("", "clickNotification", contentView);
            }
            String pushId = PushUtils.getStringByIntent(intent, KEY_ID);
            String url = PushUtils.getStringByIntent(intent, KEY_URL);
            // 如果url不为null
            if (!TextUtils.isEmpty(url)) {
                //调用push接口，说消息已读
                PushMsgByIdParam pushMsgByIdParam = new PushMsgByIdParam();
                // A url takes priority over an id. The read report carries the id, and the url is
                // opened even if the id is empty.
                pushMsgByIdParam.id = pushId;
                NetDeal netDeal = new NetDeal(context);
                netDeal.setParams(PushServiceMap.PUSH_MSG_READ, JSON.toJSONString(pushMsgByIdParam,SerializerFeature.WriteTabAsSpecial));
                // 异步
                netDeal.startRequest();
                dealUri(context, url);
            } else if (!TextUtils.isEmpty(pushId)){
                // With only an id, PushDisguiserActivity is started. NEW_TASK is set because a
                // receiver context is not an activity. Any failure here is swallowed.
                try {// 如果id不为null
                    // 跳转到空透明的activity
                    Intent newIntent = new Intent(context, PushDisguiserActivity.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    newIntent.putExtra(KEY_ID, pushId);
                    context.startActivity(newIntent);

                } catch (Throwable e) {
                    // 甩掉异常
                }
            }
        }
        else {
            // Message broadcasts without extras are ignored.
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }

            if (ACTION_QUPUSH_MESSAGE.equals(action)) {
                String object = bundle.getString(EXTRA_OBJ);
                if (!PushUtils.isEmpty(object)) {
                    JSONObject objectJson = PushUtils.getJsonObject(object);
                    String extras = null;
                    // A parsed object without "extras" stops here. If the string does not parse at
                    // all, extras stays null and processing continues.
                    if (objectJson != null && (extras = objectJson.getString("extras")) == null) {
                        return;
                    }

                    //qav 类型
                    QAVLog qavLog = new QAVLog(context);
                    // The log line is the current second, "*push*", then the extras after
                    // QAVLog.replace. The upload is then triggered immediately.
                    qavLog.appendLog(QAVLog.getSecond() + "*push*" + QAVLog.replace(extras));
                    QAV.make(context).upload(true);

                    JSONObject jsonObject = JSONObject.parseObject(extras);

                    // An empty type goes to the common dealer. Any other type is passed as-is, and
                    // dispatchPushEvent falls back to the common dealer when no dealer is
                    // registered for it.
                    String type = PushUtils.getJsonString(jsonObject, KEY_TYPE);
                    if (TextUtils.isEmpty(type)) {
                        new PushDispatcher(context).dispatchPushEvent(PushDispatcher.DEALER_COMMON, jsonObject);
                    } else if (type.equals(PushDispatcher.DEALER_IM)) {
                        new PushDispatcher(context).dispatchPushEvent(PushDispatcher.DEALER_IM, jsonObject);
                    } else if (type.equals(PushDispatcher.DEALER_MSGBOX)) {
                        new PushDispatcher(context).dispatchPushEvent(PushDispatcher.DEALER_MSGBOX, jsonObject);
                    } else {
                        new PushDispatcher(context).dispatchPushEvent(type, jsonObject);
                    }
                }
            }
        }
    }

    /**
     * 分拣这个url，
     *
     * @param context
     * @param uri
     * void
     */
    public void dealUri(Context context, String uri) {
        // These flags travel with the scheme, marking the launch as coming from a push.
        Bundle bundle = new Bundle();
        bundle.putBoolean("noQuitConfirm", false);
        bundle.putBoolean("isPush", true); // 给个标志，表示是从推送打开的
        try {
            if (!TextUtils.isEmpty(uri)) {
                // Anything starting with "http", which includes https, is wrapped as {"url":...}.
                // It is UTF-8 URL-encoded into the params of a fixed browser scheme. Other schemes
                // are sent unchanged, and any exception, including an encoding failure, is only
                // logged.
                if (uri.startsWith("http")) {// http开头
                    // http的scheme用浏览器打开
                    JSONObject jo = new JSONObject();
                    jo.put("url", uri);
                    SchemeDispatcher.sendScheme(context, "http://browser.vendor.example/get/nativeJs?params=" + URLEncoder.encode(jo.toString(), "utf-8"), bundle, true, Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {// 非http
                    SchemeDispatcher.sendScheme(context, uri, bundle, true, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        } catch (Exception e) {
            QLog.e(e);
        }
    }

}
