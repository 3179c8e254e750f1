/*
 * Xiaomi push backend that, like the Meizu one, hands push work to XMIntentService by action
 * string. The constructor reads the app id and key from manifest meta-data with the "XM_" prefix
 * removed, and the token is read from MiPushClient. Only registration sends the credentials;
 * turning push on or off sends the action alone.
 */
package ctrip.android.pushsdkv2.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

import ctrip.android.pushsdkv2.service.XMIntentService;

/**
 * 小米推送
 */
public class XiaoMiPushManager extends BasePushManager {
    private static final String TAG = "XiaoMiPushManager";
    private String appId;
    private String appKey;

    public XiaoMiPushManager(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A value such as "XM_456" becomes "456". A missing key leads to a caught exception
            // and a null field, which registerPush then rejects.
            appId = appInfo.metaData.getString("XIAOMI_APP_ID").replace("XM_", "");
            appKey = appInfo.metaData.getString("XIAOMI_APP_KEY").replace("XM_", "");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public String getPushToken(Context context) {
        return MiPushClient.getRegId(context);
    }

    @Override
    public void registerPush(Context context) {
        // Returns early, without starting the service, when either credential is null or empty.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "XM AppId or AppKey is null");
            return;
        }
        try {
            Intent intent = new Intent(context, XMIntentService.class);
            intent.putExtra("appId", appId);
            intent.putExtra("appKey", appKey);
            intent.setAction("ctrip.android.view.pushv2.xiaomi.register");
            context.startService(intent);
        } catch (Throwable e) {
        }
    }

    @Override
    public void turnOnPush(Context context) {
        try {
            // Unlike registration, these intents carry no credential extras.
            Intent intent = new Intent(context, XMIntentService.class);
            intent.setAction("ctrip.android.view.pushv2.xiaomi.turnon");
            context.startService(intent);
        } catch (Throwable e) {
        }
    }

    @Override
    public void turnOffPush(Context context) {
        try {
            Intent intent = new Intent(context, XMIntentService.class);
            intent.setAction("ctrip.android.view.pushv2.xiaomi.turnoff");
            context.startService(intent);
        } catch (Throwable e) {
        }
    }
}
