package ctrip.android.pushsdkv2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ctrip.android.pushsdkv2.PushClient;
import ctrip.android.pushsdkv2.utils.StorageUtil;

/**
 * Receives the Meizu (Flyme) push id when it is first issued
 * ("ctrip.android.view.pushv2.flyme.newtoken", extra "token") and stores it as the brand token
 * with the MZ_ prefix.
 */
public class PushEventReceiver extends BroadcastReceiver {
    public static final String ACTION_FLYME_NEW_TOKEN = "ctrip.android.view.pushv2.flyme.newtoken";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_FLYME_NEW_TOKEN.equals(intent.getAction())) {
            return;
        }
        String token = intent.getStringExtra("token");
        if (!TextUtils.isEmpty(token)) {
            StorageUtil.savePushToken(context, PushClient.MZ_PREFIX + token, PushClient.MZ_PREFIX);
        }
    }
}
