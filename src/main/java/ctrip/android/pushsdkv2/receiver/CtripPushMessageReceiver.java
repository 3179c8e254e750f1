package ctrip.android.pushsdkv2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import ctrip.android.pushsdk.connect.LongConnection;
import ctrip.android.pushsdkv2.CtripPushMessage;
import ctrip.android.pushsdkv2.utils.PushUtil;

/**
 * Base of the app's push receiver. It turns the SDK's in-app broadcasts into callbacks: a new
 * token (ACTION_TOKEN, extras "token" and "type") goes to onToken, a pushed message
 * (ACTION_MESSAGE, payload in the "ext" extra or the data URI) goes to onMessage, and so does a
 * message of the own push long connection (LongConnection.ACTION_PUSH_MESSAGE).
 */
public abstract class CtripPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "ctrip.android.push.pushsdkv2.TOKEN";
    public static final String ACTION_MESSAGE = "ctrip.android.push.pushsdkv2.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, intent.getStringExtra("token"), intent.getStringExtra("type"));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            CtripPushMessage message = PushUtil.getPushMessage(intent);
            if (message != null) {
                onMessage(context, message);
            }
        } else if (LongConnection.ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            // Title and body are extras; PushUtil reads the extension JSON as a payload extra into
            // deep link ("DeepLink", else data "jurl") and data. No or bad JSON: no link, no data.
            CtripPushMessage ext = PushUtil.getPushMessage(new Intent().putExtra("push_payload_key",
                    intent.getStringExtra(LongConnection.EXTRA_EXTENSION)));
            onMessage(context, new CtripPushMessage(intent.getStringExtra(LongConnection.EXTRA_TITLE),
                    intent.getStringExtra(LongConnection.EXTRA_BODY), ext != null ? ext.getDeepLink() : "",
                    "", "", "", ext != null ? ext.getData() : new HashMap<String, String>()));
        }
    }

    /** A pushed message arrived. */
    public abstract void onMessage(Context context, CtripPushMessage message);

    /** A push token was stored; cid names its slot ("Brand" or "Google"). */
    public abstract void onToken(Context context, String token, String cid);
}
