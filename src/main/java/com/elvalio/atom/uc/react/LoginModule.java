/*
 * Overrides the library login module's getLoginInfo so that it reads the user from UCDataCache and
 * returns the same field map as FinanceUCModule. Returning true from canOverrideExistingModule
 * lets it replace the parent's registration.
 */
package com.elvalio.atom.uc.react;

import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.utils.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.atomenv.GlobalEnv;

public class LoginModule extends com.lantalio.react.atom.modules.login.LoginModule {

    private static final String LOGIN_URL = "qunaraphone://pcenter/userlogin";


    private static int mRequestCode = 120;

    public LoginModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /*********************** 以下方法提供给RN使用 ***********************/

    @Override
    @ReactMethod
    public void getLoginInfo(final Callback successCallback, Callback errorCallback) {

        UserInfo userInfo = UCDataCache.getUserInfo();
        // Validity is decided here by UserInfo.isValidate, not by UCDataCache.userValidate as in
        // FinanceUCModule.
        if (userInfo.isValidate()) {
            LogUtils.debug("RN getLoginInfo success");
            onSuccess(successCallback, userInfo);
        } else {
            LogUtils.debug("RN getLoginInfo error");
            onFailed(errorCallback);
        }
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    /**
     * Same keys and rules as FinanceUCModule: nothing is invoked when the callback or userInfo is
     * null, and the email and avatar fields are empty.
     */
    private void onSuccess(Callback successCallback, UserInfo userInfo) {
        if (successCallback != null && userInfo != null) {
            WritableMap map = Arguments.createMap();
            map.putString("userID", userInfo.platOpenId);
            map.putString("userEmail", "");
            map.putString("userNickname", userInfo.nickName);
            map.putString("userName", userInfo.accountName);
            map.putString("userAvatar", "");
            map.putString("imageUrl", userInfo.imageUrl);
            map.putString("orgChannel", userInfo.orgChannel);
            map.putString("displayName", userInfo.displayName);
            map.putString("loginPhoneNo", userInfo.loginPhoneNo);
            map.putBoolean("ifRealName", userInfo.ifRealName);
            map.putString("userUserID", GlobalEnv.getInstance().getUid());
            successCallback.invoke(map);
        }
    }

    /**
     * The error callback receives an empty map.
     */
    private void onFailed(Callback errorCallback) {
        errorCallback.invoke(Arguments.createMap());
    }
}
