/*
 * Result callback that HWPushManager attaches to each Huawei push token request.
 */
package ctrip.android.pushsdkv2.manager;

import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.TokenResult;

/**
 * 华为推送
 */
public class HWResultCallback implements ResultCallback<TokenResult> {

    public HWResultCallback() {
    }
    @Override
    public void onResult(TokenResult result) {
    }
}
