/*
 * Receives in-app push broadcasts and hands qutui message payloads to PushMsgManager. Until
 * LlamaAppInitHelper reports loading done, incoming intents are queued in a static list shared by
 * all receiver instances. The first broadcast after that drains the queue in arrival order before
 * handling itself. The static helpers read a message id or a jump URL from an extras JSON string.
 */
package com.lantalio.spider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.push.PushMsgManager;
import com.elvalio.atom.uc.push.PushMsgModel;
import com.lantalio.atom.push.PushUtils;
import com.lantalio.llama.base.LlamaAppInitHelper;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GPushReceiver extends BroadcastReceiver {

    /**
     * Null whenever nothing is queued: it is created on the first intent that arrives before
     * loading completes and set back to null after a flush.
     */
    private static List<Intent> pendingIntents;

    private static final String tag = GPushReceiver.class.getSimpleName();

    public static void register(Context context) {
        GPushReceiver receiver = new GPushReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lantalio.atom.qutui.ACTION_MESSAGE_RECEIVED");
        filter.addAction("com.lantalio.atom.push.notify");
        // Only broadcasts carrying this app's package name as a category match. From Android 13
        // (TIRAMISU) on, the receiver is registered as not exported.
        filter.addCategory(context.getPackageName());
        filter.setPriority(1000);// 接收优先级
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        QLog.w(tag, "spider receive new msg");
        if (LlamaAppInitHelper.isLoadDone()) {
            //先处理缓存队列中的Intent
            flushPendingIntents(context);
            //处理当前收到的Intent
            handleIntent(context, intent);
        } else {
            //尚未加载完成，缓存到队列中
            if (pendingIntents == null) {
                pendingIntents = new ArrayList<>();
            }
            pendingIntents.add(intent);
        }
    }

    /**
     * 加载完成后，先处理缓存的队列，再处理当前收到的Intent
     */
    private static synchronized void flushPendingIntents(Context context) {
        // The queue is drained only from onReceive, so queued intents wait until another broadcast
        // arrives after loading is done.
        if (pendingIntents != null && !pendingIntents.isEmpty()) {
            Iterator i = pendingIntents.iterator();
            while (i.hasNext()) {
                Intent receivedIntent = (Intent) i.next();
                handleIntent(context, receivedIntent);
            }
            pendingIntents.clear();
            pendingIntents = null;
        }
    }

    private static void handleIntent(Context context, Intent intent) {
        try {
            String action = intent.getAction();

            // Other actions, including the notify action the filter also accepts, fall through
            // with no effect here.
            if ("com.lantalio.atom.qutui.ACTION_MESSAGE_RECEIVED".equals(action)) {

                String objMessage = intent.getStringExtra("com.lantalio.atom.qutui.OBJ_MESSAGE");

                QLog.w(tag, "get msg:" + objMessage);

                JSONObject joMessage = PushUtils.getJsonObject(objMessage);
                String sExtra = null;
                // If the message parses, a missing extras field ends handling. If it does not
                // parse, sExtra stays null and processing continues with it.
                if (joMessage != null) {
                    sExtra = joMessage.getString("extras");
                    if (sExtra == null) {
                        return;
                    }
                }

                JSONObject joExtra = JSONObject.parseObject(sExtra);

                String sId = PushUtils.getJsonString(joExtra, "id");
                String sTitle = PushUtils.getJsonString(joMessage, "title");
                String sMessage = PushUtils.getJsonString(joMessage, "message");
                String sUrl = PushUtils.getJsonString(joMessage, "url");
                String sImgSrc = PushUtils.getJsonString(joExtra, "img");

                // Builds the model with source qpush and the raw message string, then attaches the
                // id from extras and the title, text and jump URL from the top-level message.
                PushMsgManager.getInstance().onReceiveMsg(context, new PushMsgModel("qpush", objMessage).setFinMessageId(sId).setTitle(sTitle).setContentText(sMessage).setJumpUrl(sUrl));
            }
        } catch (Exception e) {
            // Any failure, such as malformed JSON, is logged and only this intent is dropped, so a
            // flush still goes on to the next queued intent.
            QLog.e(tag, e);
        }
    }

    /**
     * Returns the id field of the extras JSON, or null for empty input, a parse failure or a
     * missing id.
     */
    public static String getFinMessageIdFromExt(String ext) {
        if (!TextUtils.isEmpty(ext)) {
            try {
                return JSON.parseObject(ext).getString("id");
            } catch (Exception e) {
                QLog.e(tag, e);
            }
        }
        return null;
    }

    /**
     * A top-level url wins. Otherwise the content field is parsed as nested JSON and its url used,
     * with an empty string when it has none. Returns null for empty input, parse errors, or when
     * neither key exists. Example: {"content":"{}"} gives "".
     */
    public static String getJumUrlFromExt(String ext) {
        String url = null;
        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject extObj = JSON.parseObject(ext);
                if (extObj.containsKey("url")) {
                    url = extObj.getString("url");
                } else if (extObj.containsKey("content")) {
                    JSONObject contentObj = JSON.parseObject(extObj.getString("content"));
                    if (contentObj.containsKey("url")) {
                        url = contentObj.getString("url");
                    } else {
                        url = "";
                    }
                }
            } catch (Exception e) {
                QLog.e(tag, e);
            }
        }
        return url;
    }
}
