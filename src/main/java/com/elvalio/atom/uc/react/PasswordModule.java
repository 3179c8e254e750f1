/*
 * Registers a React Native module named Password that has no methods. RNParam carries uuid, userId
 * and extra strings plus an array of login-type codes.
 */
package com.elvalio.atom.uc.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.io.Serializable;

public class PasswordModule extends ReactContextBaseJavaModule {
    public PasswordModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return PageName.PASSWORD;
    }


    /**
     * Each entry of types is meant to be one of the codes 1 to 3 below; nothing in this class
     * enforces that.
     */
    public static class RNParam implements Serializable {
        public String uuid;
        public String userId;
        public String extra;

        public static final int PHONE_LOGIN = 1;//手机验证码登录
        public static final int Q_AUTH_LOGIN = 2;//Q 授权登录
        public static final int C_AUTH_LOGIN = 3;//C 授权登录
        /**
         * @see PasswordModule.RNParam#PHONE_LOGIN
         * @see PasswordModule.RNParam#Q_AUTH_LOGIN
         * @see PasswordModule.RNParam#C_AUTH_LOGIN
         */
        public int[] types;
    }
}
