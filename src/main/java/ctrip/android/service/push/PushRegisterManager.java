/*
 * Sends a push-registration request for an app to the server and reports the outcome through an
 * optional callback. The short registerPush overload forwards with no region hint. The long
 * overload settles the overseas flag, falling back to the base info provider, builds a
 * SendRegisterPushRequest and hands it to the shared CTHTTPClient. That flag chooses the endpoint
 * path but is kept out of the request body. A reply with resultCode 1 counts as success; any other
 * code, or a transport error, ends in onFailed.
 */
package ctrip.android.service.push;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;

public class PushRegisterManager {
    /**
     * Read by every PatchProxy.proxy call in this class to find an installed patch for the method
     * being entered.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void registerPush(Context context, String appId, String clientId, String uid, String encodeToken, boolean isLogin, final OnSendRegisterPushInfoResult result) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, to travel in the Object
        // array. When isSupported is true, a patch has handled the call and this body is skipped.
        if(PatchProxy.proxy(new Object[]{context, appId, clientId, uid, encodeToken, new Byte(isLogin?(byte)1:(byte)0), result}, null, changeQuickRedirect, true, 28435, new Class[]{Context.class, String.class, String.class, String.class, String.class, Boolean.TYPE, OnSendRegisterPushInfoResult.class}).isSupported) {
            return;
        }
        // Passing null for isOverSea leaves the region decision to the long overload.
        registerPush(context, appId, clientId, uid, encodeToken, isLogin, result, (Boolean)null);
    }

    public static void registerPush(Context context, final String appId, String clientId, String uid, String encodeToken, boolean isLogin, final OnSendRegisterPushInfoResult result, Boolean isOverSea) {
        if(PatchProxy.proxy(new Object[]{context, appId, clientId, uid, encodeToken, new Byte(isLogin?(byte)1:(byte)0), result, isOverSea}, null, changeQuickRedirect, true, 28436, new Class[]{Context.class, String.class, String.class, String.class, String.class, Boolean.TYPE, OnSendRegisterPushInfoResult.class, Boolean.class}).isSupported) {
            return;
        }
        final PushRegisterManager.SendRegisterPushRequest request;
        // Example: with isOverSea null and a provider whose isOverSeaApp() returns true, the
        // request goes to 12538/registerPushForOversea. With no provider registered, the flag
        // becomes FALSE and 12538/registerPush.json is used.
        if(isOverSea == null) {
            if(FoundationLibConfig.getBaseInfoProvider() != null && FoundationLibConfig.getBaseInfoProvider().isOverSeaApp()) {
                isOverSea = Boolean.TRUE;
            } else {
                isOverSea = Boolean.FALSE;
            }
        }

        // loginStatus is 1 when logged in and -1 otherwise. isOverSea cannot be null here because
        // the branch above replaced null, so booleanValue() will not throw.
        request = new PushRegisterManager.SendRegisterPushRequest(appId, isLogin?1:-1, clientId, uid, encodeToken, isOverSea.booleanValue());
        CTHTTPRequest req = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, PushRegisterManager.SendRegisterPushResponse.class);
        req.setBadNetworkConfig(new BadNetworkConfig(true));
        // The send is asynchronous: registerPush returns at once, and result is called later from
        // one of the two callbacks below.
        CTHTTPClient.getInstance().sendRequest(req, new CTHTTPCallback<PushRegisterManager.SendRegisterPushResponse>() {
            public void onResponse(CTHTTPResponse<PushRegisterManager.SendRegisterPushResponse> cthttpResponse) {
                if(PatchProxy.proxy(new Object[]{cthttpResponse}, this, changeQuickRedirect, false, 28437, new Class[]{CTHTTPResponse.class}).isSupported) {
                    return;
                }
                // Only resultCode 1 is treated as success; every other value is reported through
                // onFailed.
                if(cthttpResponse.responseBean.resultCode == 1) {
                    LogUtil.d("send registerPush success,appId:" + appId);
                    if(result != null) {
                        result.onSuccess();
                    }
                } else {
                    LogUtil.d("send registerPush failed,appId:" + appId);
                    if(result != null) {
                        result.onFailed();
                    }
                }

            }

            // A failed request ends in onFailed just like a rejected registration, so callers get
            // one failure path for both. Here the callback runs before the log line, the reverse
            // of onResponse.
            public void onError(CTHTTPError cthttpError) {
                if(PatchProxy.proxy(new Object[]{cthttpError}, this, changeQuickRedirect, false, 28438, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                if(result != null) {
                    result.onFailed();
                }

                LogUtil.d("send registerPush failed,appId:" + appId);
            }
        });
    }

    @ProguardKeep
    public static class SendRegisterPushResponse{
        public int resultCode;
    }

    @ProguardKeep
    public static class SendRegisterPushRequest{
        public String appId;
        public String uid;
        public String clientId;
        public String token;
        public String fcmToken;
        public int loginStatus;
        public int platform;
        /**
         * serialize = false keeps this flag out of the JSON body; it only steers getPath between
         * the two endpoints.
         */
        @JSONField(
                serialize = false
        )
        public boolean overSeaRegisterPush = false;
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * clientId is not a parameter: both constructors take it from ClientID.getClientID(), and
         * both set platform to 2. This constructor leaves overSeaRegisterPush false, so getPath
         * returns the registerPush.json path.
         */
        public SendRegisterPushRequest(String appId, int loginStatus, String uid, String encodeToken, String fcmToken) {
            super();
            this.appId = appId;
            this.loginStatus = loginStatus;
            this.uid = uid;
            this.clientId = ClientID.getClientID();
            this.platform = 2;
            this.token = encodeToken;
            this.fcmToken = fcmToken;
        }

        /**
         * Same as the five-argument constructor, plus the flag that getPath uses to pick the
         * endpoint.
         */
        public SendRegisterPushRequest(String appId, int loginStatus, String uid, String encodeToken, String fcmToken, boolean overSeaRegisterPush) {
            super();
            this.appId = appId;
            this.loginStatus = loginStatus;
            this.uid = uid;
            this.clientId = ClientID.getClientID();
            this.platform = 2;
            this.token = encodeToken;
            this.fcmToken = fcmToken;
            this.overSeaRegisterPush = overSeaRegisterPush;
        }

        /**
         * The flag chooses between two paths under the same 12538 prefix, e.g. true gives
         * 12538/registerPushForOversea.
         */
        public String getPath() {
            return  overSeaRegisterPush ? "12538/registerPushForOversea" : "12538/registerPush.json";
        }
    }

    /**
     * Implemented by callers of registerPush, who may pass null instead to skip notification. One
     * of the two methods is called once the request completes or fails.
     */
    public interface OnSendRegisterPushInfoResult {
        void onSuccess();
        void onFailed();
    }
}
