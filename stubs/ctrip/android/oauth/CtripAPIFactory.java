package ctrip.android.oauth;

import android.content.Context;
import android.content.Intent;

import ctrip.android.oauth.model.CtripBaseRequest;
import ctrip.android.oauth.model.CtripBaseResponse;

/**
 * Stand-in for the Ctrip OAuth SDK factory, which is not available. The API it gives answers
 * "not available": the Ctrip app counts as not installed and every request or intent fails.
 */
public class CtripAPIFactory {

    public static ICtripAPI createCtripAPI(Context context, String appId) {
        return new UnavailableCtripAPI();
    }

    private static final class UnavailableCtripAPI implements ICtripAPI {
        @Override
        public boolean registerApp(String app_id) {
            return false;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean openCtripApp() {
            return false;
        }

        @Override
        public boolean isCtripAppInstalled() {
            return false;
        }

        @Override
        public boolean isCtripAppSupportAPI() {
            return false;
        }

        @Override
        public void detach() {
        }

        @Override
        public void setEnv(int envCode) {
        }

        @Override
        public boolean sendCtripOAuthReq(CtripBaseRequest request) {
            return false;
        }

        @Override
        public boolean sendCtripOAuthRsp(CtripBaseResponse response) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, ICtripAPIEventHandler eventHandler) {
            return false;
        }
    }
}
