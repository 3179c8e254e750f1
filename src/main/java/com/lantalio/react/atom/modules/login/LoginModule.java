/*
 * Exposes login to React Native as the module QRCTLoginManager. It opens the login page through a
 * scheme URL for a result, waits for that result with an activity event listener, and reports
 * either the signed-in user's profile or a failure map to the JavaScript callbacks. Each request
 * draws a fresh request code from a shared static counter. Its listener reacts only to that code
 * and unregisters itself on the first matching result. After a successful result the web cookies
 * are synced before the user's validity is checked, while getLoginInfo answers from the local
 * login state without opening any page.
 */
package com.lantalio.react.atom.modules.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.react.base.QRNInfo;
import com.cyvabex.core.log.Timber;

import java.util.concurrent.atomic.AtomicInteger;

public class LoginModule extends ReactContextBaseJavaModule {
    private static final String KEY_HYBRIDID = "hybridId";
    private static final String KEY_NOT_NATIVE = "is_Not_Native";
    private static final String LOGIN_URL = "qunaraphone://uc/login";
    /**
     * Shared by all module instances. addAndGet gives every call a distinct code even across
     * threads, starting at 121 for the first request.
     */
    private static volatile AtomicInteger mRequestCode = new AtomicInteger(120);

    public LoginModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "QRCTLoginManager";
    }

    @ReactMethod
    public void login(final Callback successBlock, final Callback failureBlock) {
        final int finalRequestCode = mRequestCode.addAndGet(1);
        // Without a current activity nothing is dispatched and neither callback is ever invoked.
        if (getCurrentActivity() != null) {
            // Registered before the login page is opened. It ignores results carrying other
            // request codes and stays registered until its own code arrives.
            getReactApplicationContext().addActivityEventListener(new ActivityEventListener() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if (requestCode == finalRequestCode) {
                        getReactApplicationContext().removeActivityEventListener(this);
                        // RESULT_OK alone is not taken as success: the user must also pass
                        // userValidate after the cookie sync. Otherwise the failure callback gets
                        // the loginState extra from the result Intent.
                        if (resultCode == Activity.RESULT_OK) {
                            //update cookie
                            HyWebSynCookieUtil.synCookie();
                            if (UCUtils.getInstance().userValidate()) {
                                onSuccess(successBlock, UCUtils.getInstance());
                            } else {
                                onFailed(failureBlock, data);
                            }
                        } else {
                            onFailed(failureBlock, data);
                        }
                    }
                }

                @Override
                public void onNewIntent(Intent intent) {

                }
            });
            try {
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_NOT_NATIVE, true);
                // The hybrid id of the current bundle is read from the QRNInfo extension and
                // passed, with the is_Not_Native flag, in the extras for the login page. Any
                // exception here, including a missing extension, is only printed.
                bundle.putString(KEY_HYBRIDID, getReactApplicationContext().getYCore().getExt(QRNInfo.class).hybridIdConf.hybridId);
                SchemeDispatcher.sendSchemeForResult(getCurrentActivity(), LOGIN_URL, finalRequestCode, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 仅获取本地登录态的用户信息，未登录时回调failureBlock
     */
    @ReactMethod
    public void getLoginInfo(final Callback successBlock, final Callback failureBlock) {
        UCUtils ucUtils = UCUtils.getInstance();
        if (ucUtils.userValidate()) {
            onSuccess(successBlock, ucUtils);
        } else {
            // The failure callback receives an empty map here, with no loginState field.
            onFailed(failureBlock);
        }
    }

    /**
     * @param params        传入参数示例：
     *                      {"extData": {"from":"login"}, "shouldOpenLogin":true}
     *                      extData中的键值对会拼接到登录地址的参数中
     *                      "shouldOpenLogin=true"时，不管账号是否登录都会拉起登录页，便于用户切换登录其他账号
     *                      false时，直接返回当前登录的用户信息
     */

    @ReactMethod
    public void loginWithParam(ReadableMap params, final Callback successBlock,
                               final Callback failureBlock) {
        final int finalRequestCode = mRequestCode.addAndGet(1);
        if (getCurrentActivity() != null) {
            // Registered only once the login page is about to open, so the shouldOpenLogin=false
            // path leaves no listener behind.
            final ActivityEventListener listener = new ActivityEventListener() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                             Intent data) {
                    if (requestCode == finalRequestCode) {
                        getReactApplicationContext().removeActivityEventListener(this);
                        if (resultCode == Activity.RESULT_OK) {
                            //update cookie
                            updateWebCookie();
                            if (UCUtils.getInstance().userValidate()) {
                                onSuccess(successBlock, UCUtils.getInstance());
                            } else {
                                onFailed(failureBlock, data);
                            }
                        } else {
                            onFailed(failureBlock, data);
                        }
                    }
                }

                @Override
                public void onNewIntent(Intent intent) {

                }
            };
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(LOGIN_URL).append("?");
            try {
                // Only an explicit false skips the login page; a missing key behaves like true. On
                // the skip path the callbacks fire at once and the method returns before the
                // listener is registered.
                if (params.hasKey("shouldOpenLogin") && !params.getBoolean("shouldOpenLogin")) {
                    UCUtils ucUtils = UCUtils.getInstance();
                    if (ucUtils.userValidate()) {
                        updateWebCookie();
                        onSuccess(successBlock, ucUtils);
                    } else {
                        // Unlike the other failure paths, this one passes a plain message string
                        // rather than a map.
                        failureBlock.invoke("登录失败，请检查shouldOpenLogin参数");
                    }
                    return;
                }
                if (params.hasKey("extData")) {
                    ReadableMap extraData = params.getMap("extData");
                    ReadableMapKeySetIterator keySetIterator = extraData.keySetIterator();

                    while (keySetIterator.hasNextKey()) {
                        String nextKey = keySetIterator.nextKey();
                        urlBuilder.append(nextKey).append("=");
                        ReadableType type = extraData.getType(nextKey);
                        switch (type) {
                            case String:
                                urlBuilder.append(extraData.getString(nextKey));
                                break;
                            case Boolean:
                                urlBuilder.append(extraData.getBoolean(nextKey));
                                break;
                        }
                        // The separator is written only between entries, so no trailing "&"
                        // appears.
                        if (keySetIterator.hasNextKey()) {
                            urlBuilder.append("&");
                        }
                    }
                }
            } catch (Throwable e) {
                Timber.e(e);
            }

            getReactApplicationContext().addActivityEventListener(listener);
            try {
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_NOT_NATIVE, true);
                bundle.putString(KEY_HYBRIDID, getReactApplicationContext().getYCore().getExt(QRNInfo.class).hybridIdConf.hybridId);
                // The same request code is passed here so the listener above can recognise this
                // page's result.
                SchemeDispatcher.sendSchemeForResult(getCurrentActivity(), urlBuilder.toString(),
                        finalRequestCode, bundle);
            } catch (Exception e) {
                Timber.e(e);
            }
        }

    }

    private void updateWebCookie() {
        HyWebSynCookieUtil.synCookie();
    }

    /**
     * Sends the profile as a map of strings, with userIsValid set to "1" or "0" from a fresh
     * userValidate call. Nothing is sent when either argument is null.
     */
    private void onSuccess(Callback successBlock, UCUtils ucUtils) {
        if (successBlock != null && ucUtils != null) {
            WritableMap params = Arguments.createMap();
            params.putString("userID", ucUtils.getUserid());
            params.putString("userEmail", ucUtils.getEmail());
            params.putString("userNickname", ucUtils.getDisplayName());
            params.putString("userName", ucUtils.getUsername());
            params.putString("userAvatar", ucUtils.getImageUrl());
            params.putString("userUserID", ucUtils.getUuid());
            params.putString("userPhone", ucUtils.getPhone());
            params.putString("userIsValid", ucUtils.userValidate() ? "1" : "0");
            successBlock.invoke(params);
        }
    }

    private void onFailed(Callback failureBlock) {
        WritableMap params = Arguments.createMap();
        failureBlock.invoke(params);
    }

    /**
     * Copies the loginState extra from the login result, using an empty string when the extras
     * lack it. With no Intent or no extras, the callback gets an empty map.
     */
    private void onFailed(Callback failureBlock, Intent data) {
        WritableMap params = Arguments.createMap();
        if (data != null && data.getExtras() != null) {
            params.putString("loginState", data.getExtras().getString("loginState", ""));
        }
        failureBlock.invoke(params);
    }
}
