/*
 * vivo push backend over the PushClient singleton. The constructor initializes it, registerPush
 * turns push on with a listener that only logs the state, and the token is the client's
 * registration id. Errors from both calls are swallowed.
 */
package ctrip.android.pushsdkv2.manager;

import android.content.Context;
import android.util.Log;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

/**
 * Vivo推送
 */
public class ViVoPushManager extends BasePushManager {

    private static final String TAG = "ViVoPushManager";

    public ViVoPushManager(Context context) {
        try {
            PushClient.getInstance(context).initialize();
        }catch (Throwable e){
        }
    }

    @Override
    public String getPushToken(Context context) {
        // Reads whatever registration id the client holds; no registration is triggered here.
        return PushClient.getInstance(context).getRegId();
    }

    @Override
    public void registerPush(Context context) {
        try {
            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    Log.e(TAG, "state:" + state);
                }
            });
        }catch (Throwable e){
        }
    }

    @Override
    public void turnOnPush(Context context) {
    }

    @Override
    public void turnOffPush(Context context) {
    }
}
