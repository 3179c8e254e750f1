/*
 * Handles one intent at a time on the IntentService worker thread: it checks the action prefix and
 * the credentials, then maps the rest of the action to one Xiaomi or Meizu SDK call, logging
 * rather than throwing on any failure.
 */
package ctrip.android.pushsdkv2.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Runs the Xiaomi and Meizu push SDK calls off the caller's thread. The intent action names the
 * vendor and the operation (ctrip.android.view.pushv2.xiaomi|meizu.register|turnon|turnoff); the
 * extras carry the vendor appId and appKey.
 */
public class XMIntentService extends IntentService {
    private static final String TAG = "XMIntentService";
    private static final String ACTION_PREFIX = "ctrip.android.view.pushv2.";

    public XMIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null || !intent.getAction().startsWith(ACTION_PREFIX)) {
            return;
        }
        String appId = intent.getStringExtra("appId");
        String appKey = intent.getStringExtra("appKey");
        // E.g. ctrip.android.view.pushv2.meizu.turnoff becomes meizu.turnoff.
        String action = intent.getAction().substring(ACTION_PREFIX.length());
        // Both extras are required for every action, the Xiaomi turnoff included, though its call
        // uses neither.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Log.e(TAG, action + ": appId or appKey is empty");
            return;
        }
        try {
            switch (action) {
                // Turning push on makes the same call as registering.
                case "xiaomi.register":
                case "xiaomi.turnon":
                    MiPushClient.registerPush(this, appId, appKey);
                    break;
                case "xiaomi.turnoff":
                    MiPushClient.unregisterPush(this);
                    break;
                case "meizu.register":
                case "meizu.turnon":
                    PushManager.register(this, appId, appKey);
                    break;
                case "meizu.turnoff":
                    PushManager.unRegister(this, appId, appKey);
                    break;
                default:
                    Log.w(TAG, "unknown action " + action);
                    break;
            }
        } catch (Throwable t) {
            Log.e(TAG, action + " failed", t);
        }
    }
}
