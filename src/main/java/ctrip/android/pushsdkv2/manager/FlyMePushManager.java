/*
 * Meizu push backend: the constructor reads the Meizu app id and key from manifest meta-data.
 * Registering, turning push on and turning it off each send both values in an Intent to
 * XMIntentService, with a distinct action string, and make no push SDK calls here. The token is
 * read straight from the Meizu PushManager.
 */
package ctrip.android.pushsdkv2.manager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.cloud.pushsdk.PushManager;

import ctrip.android.pushsdkv2.receiver.PushEventReceiver;
import ctrip.android.pushsdkv2.service.XMIntentService;
import ctrip.android.pushsdkv2.utils.StorageUtil;

/**
 * 魅族推送
 */
public class FlyMePushManager extends BasePushManager{
    private static final String TAG = "FlyMePushManager";
    /**
     * Both are set from manifest meta-data with the "MZ_" prefix removed, and stay null if reading
     * fails.
     */
    private String appId;
    private String appKey;
    public FlyMePushManager(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A value such as "MZ_123" becomes "123". A missing key makes getString return null
            // and replace throw, which is caught below. If only the key entry is missing, appId
            // stays set while appKey stays null.
            appId = appInfo.metaData.getString("MZ_APP_ID").replace("MZ_", "");
            appKey = appInfo.metaData.getString("MZ_APP_KEY").replace("MZ_", "");
        }catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }


    @Override
    public String getPushToken(Context context) {
        return PushManager.getPushId(context);

    }

    @Override
    public void registerPush(Context context) {
        try{
            String token = StorageUtil.getPushToken(context);
            // An empty stored token marks a first registration, so a PushEventReceiver is
            // registered for the new-token broadcast before the service is started.
            if(TextUtils.isEmpty(token)){//首次注册
                IntentFilter ift = new IntentFilter();
                ift.addAction("ctrip.android.view.pushv2.flyme.newtoken");
                context.registerReceiver(new PushEventReceiver(), ift);
            }
            Intent intent = new Intent(context, XMIntentService.class);
            intent.setAction("ctrip.android.view.pushv2.meizu.register");
            // The extras are sent as the constructor left them, null included, since this path has
            // no empty check.
            intent.putExtra("appId", appId);
            intent.putExtra("appKey", appKey);
            context.startService(intent);

        }catch (Throwable e){
        }

    }

    @Override
    public void turnOnPush(Context context) {
        try{
            Intent intent = new Intent(context, XMIntentService.class);
            intent.setAction("ctrip.android.view.pushv2.meizu.turnon");
            intent.putExtra("appId", appId);
            intent.putExtra("appKey", appKey);
            context.startService(intent);

        }catch (Throwable e){
        }
    }
    @Override
    public void turnOffPush(Context context) {
        try{
            Intent intent = new Intent(context, XMIntentService.class);
            intent.setAction("ctrip.android.view.pushv2.meizu.turnoff");
            intent.putExtra("appId", appId);
            intent.putExtra("appKey", appKey);
            context.startService(intent);

        }catch (Throwable e){
        }
    }

}
