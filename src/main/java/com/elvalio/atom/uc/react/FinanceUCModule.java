/*
 * React Native module named ElvaLioManager that exposes the app scheme and login to JS. login
 * opens the login page through a deep link for result, waits for the matching activity result
 * through a one-shot listener, and then reports user info from UCDataCache. getLoginInfo reports
 * the same data without starting a login, and the error callback receives an empty map.
 */
package com.elvalio.atom.uc.react;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.annotation.Nullable;

import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.atom.uc.utils.LogUtils;
import com.elvalio.atom.uc.utils.LoginStatusUtils;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.atomenv.GlobalEnv;

import java.util.HashMap;
import java.util.Map;

public class FinanceUCModule extends ReactContextBaseJavaModule {

    private static final String LOGIN_URL = "ctripfinanceaphone://pcenter/userlogin";

    /**
     * Static, so it is shared by all instances; each login call increments it first, which makes
     * the first call use 121.
     */
    private static int mRequestCode = 120;

    public FinanceUCModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> map = new HashMap<>();
        map.put("scheme", SchemeControl.scheme);
        LogUtils.debug("============: React.getConstants:" + SchemeControl.scheme);
        return map;
    }

    @Override
    public String getName() {
        return "ElvaLioManager";
    }

    @ReactMethod
    public void getScheme(Callback callback) {
        WritableMap map = Arguments.createMap();
        map.putString("scheme", SchemeControl.scheme);
        LogUtils.debug("============: React.getScheme:" + SchemeControl.scheme);
        callback.invoke(map);
    }

    @ReactMethod
    public void login(final Callback onSuccess, final Callback onError) {
        // When there is no current activity the method returns after incrementing, and neither
        // callback is invoked.
        mRequestCodeIncrement();
        Uri uri = Uri.parse(LOGIN_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (getCurrentActivity() == null) {
            return;
        }
        // Copied into a final local so the listener compares against this call's code even if a
        // later call increments the static field.
        final int finalRequestCode = mRequestCode;
        getReactApplicationContext().addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode == finalRequestCode) {
                    // The listener removes itself on the first matching result, so it handles one
                    // result; results with other codes are ignored and leave it registered.
                    getReactApplicationContext().removeActivityEventListener(this);
                    // RESULT_OK marks the login success, but sendLoginInfo still checks the cache
                    // and can call onError.
                    if (resultCode == Activity.RESULT_OK) {
                        LoginStatusUtils.onLoginSuccess();
                        sendLoginInfo(onSuccess, onError);
                    } else {
                        onFailed(onError);
                    }
                }
            }

            @Override
            public void onNewIntent(Intent intent) {
            }
        });
        getCurrentActivity().startActivityForResult(intent, mRequestCode);
    }

    @ReactMethod
    public void getLoginInfo(Callback successCallback, Callback errorCallback) {
        sendLoginInfo(successCallback, errorCallback);
    }

    private static void mRequestCodeIncrement() {
        mRequestCode++;
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    /**
     * Reports success only when UCDataCache says the user is valid.
     */
    private void sendLoginInfo(Callback successCallback, Callback errorCallback) {
        if (UCDataCache.getInstance().userValidate()) {
            LogUtils.debug("RN getLoginInfo success");
            onSuccess(successCallback, UCDataCache.getUserInfo());
        } else {
            LogUtils.debug("RN getLoginInfo error");
            onFailed(errorCallback);
        }
    }

    /**
     * Sends nothing when the callback or userInfo is null. userEmail and userAvatar are always
     * empty, and userUserID comes from GlobalEnv rather than from userInfo.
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
     * Failure always carries an empty map.
     */
    private void onFailed(Callback errorCallback) {
        errorCallback.invoke(Arguments.createMap());
    }
}
