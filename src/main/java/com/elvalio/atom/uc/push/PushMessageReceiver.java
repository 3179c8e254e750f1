/*
 * Bridges push SDK callbacks into the app: each message becomes a ctpush PushMsgModel handed to
 * the PushMsgManager singleton, and each new token triggers a fresh push subscription.
 */
package com.elvalio.atom.uc.push;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pushsdkv2.CtripPushMessage;
import ctrip.android.pushsdkv2.receiver.CtripPushMessageReceiver;
import ctrip.foundation.util.LogUtil;

import java.util.Map;

public class PushMessageReceiver extends CtripPushMessageReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onMessage(Context context, CtripPushMessage message) {
        // If a hot patch is registered for this method, PatchProxy runs it and the original body
        // is skipped; the same guard recurs throughout these classes.
        if (PatchProxy.proxy(new Object[]{context, message}, this, changeQuickRedirect, false, 3182, new Class[]{Context.class, CtripPushMessage.class}).isSupported) {
            return;
        }
        LogUtil.d("PushMessageReceiver, 收到消息 " + message.getTitle() + "---" + message.getBody() + "---" + message.getDeepLink() + "---" + message.getData());
        Map<String, String> data = message.getData();
        // The full data map becomes the model's ext JSON, while pushMessageId is taken out on its
        // own as the message ID.
        String string = JSON.toJSONString(data);
        String str = data.get("pushMessageId");
        // A null or empty title makes this model invalid, so onReceiveMsg then only refreshes
        // message state and shows nothing.
        PushMsgManager.getInstance().onReceiveMsg(context, new PushMsgModel("ctpush", string).setMessageId(str).setTitle(message.getTitle()).setContentText(message.getBody()).setJumpUrl(message.getDeepLink()));
    }

    @Override
    public void onToken(Context context, String token, String cid) {
        if (PatchProxy.proxy(new Object[]{context, token, cid}, this, changeQuickRedirect, false, 3181, new Class[]{Context.class, String.class, String.class}).isSupported) {
            return;
        }
        // The token arguments are only logged; sendPushMsgSubscribe reads the stored token itself.
        LogUtil.d("PushMessageReceiver, 收到token " + token + "---" + cid);
        // 推送注册
        PushMsgManager.getInstance().sendPushMsgSubscribe();
    }
}
