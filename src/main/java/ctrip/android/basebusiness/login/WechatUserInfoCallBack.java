package ctrip.android.basebusiness.login;

import org.json.JSONObject;

/**
 * Receives what WeChat authorisation returned (its "authCode" among others), or null when it failed.
 */
public interface WechatUserInfoCallBack {
    void onResponse(JSONObject result);
}
