/*
 * Huawei push backend built on a HuaweiApiClient that reports back to this object both as
 * connection listener and as failure listener. registerPush only starts the connection; the token
 * request is made in onConnected, and its result goes to an HWResultCallback. Token requests made
 * while the client is not connected are skipped.
 */
package ctrip.android.pushsdkv2.manager;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

/**
 * 华为推送
 */
public class HWPushManager extends BasePushManager implements HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {
    private static final String TAG = "HWPushManager";
    private HuaweiApiClient hwApiClient;

    public HWPushManager(Context context) {
        this.hwApiClient = new HuaweiApiClient.Builder(context)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

    }

    /**
     * Requests a token only when the client exists and is connected; otherwise it does nothing, so
     * a call before onConnected has no effect.
     */
    private void getToken() {
        if (hwApiClient != null && hwApiClient.isConnected()) {
            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(hwApiClient);
            tokenResult.setResultCallback(new HWResultCallback());
        }
    }

    @Override
    public void onConnected() {
        getToken();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult != null)
            Log.e(TAG, "onConnectionFailed---errorCode=" + connectionResult.getErrorCode());
    }

    /**
     * Triggers an asynchronous token request and returns an empty string at once; the token itself
     * arrives only through HWResultCallback.
     */
    @Override
    public String getPushToken(Context context) {
        getToken();
        return  "";
    }

    @Override
    public void registerPush(Context context) {
        if (hwApiClient != null) {
            hwApiClient.connect();
        }
    }

    @Override
    public void turnOnPush(Context context) {
    }

    @Override
    public void turnOffPush(Context context) {
    }
}
