/*
 * OPPO push backend over the heytap mcssdk PushManager singleton. The constructor reads the key
 * and secret from manifest meta-data and builds a callback that saves a successful registration
 * id. registerPush passes all three to the SDK, and turning push on or off resumes or pauses it.
 * Registration is refused when the key or secret is empty.
 */
package ctrip.android.pushsdkv2.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.heytap.mcssdk.callback.PushCallback;

import ctrip.android.pushsdkv2.utils.StorageUtil;

public class OppoPushManager extends BasePushManager {

    private static final String TAG = "OppoPushManager";
    private String appKey;
    private String appSecret;
    /**
     * Built in the constructor after the key and secret are read, so it stays null if reading them
     * throws.
     */
    private PushCallback pushCallback;

    public OppoPushManager(final Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            appKey = appInfo.metaData.getString("OPPO_APP_KEY").replace("OPPO_", "");
            appSecret = appInfo.metaData.getString("OPPO_APP_SECRET").replace("OPPO_", "");
            pushCallback = new PushAdapter() {
                @Override
                public void onRegister(int responseCode, String registerID) {
                    // Only response code 0 counts as success. The id is stored with an "OP_"
                    // prefix, so "abc" becomes "OP_abc".
                    if (responseCode == 0) {
                        Log.e(TAG, registerID);
                        StorageUtil.savePushToken(context, "OP_" + registerID, "OP_");
                    }
                }
            };
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public String getPushToken(Context context) {
        // Asks the SDK for the registration id and returns an empty string rather than a token.
        PushManager.getInstance().getRegister();
        return "";
    }

    @Override
    public void registerPush(Context context) {
        try {
            // A failed constructor leaves these null, which TextUtils.isEmpty also treats as
            // empty, so the SDK is never called without both values.
            if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appKey)) {
                Log.e(TAG, "OPPO AppSecret or AppKey is null");
                return;
            }
            Log.e(TAG, "registerPush");
            PushManager.getInstance().register(context, appKey, appSecret, pushCallback);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void turnOnPush(Context context) {
        try {
            PushManager.getInstance().resumePush();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void turnOffPush(Context context) {
        try {
            PushManager.getInstance().pausePush();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

}
