/*
 * Serializable base holder for the values one account page passes to the next: the page the flow
 * came from, the phone number with its country code, and an operation process tag. Subclasses add
 * the fields of their own page.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import java.io.Serializable;

public class BaseDao implements Serializable {
    /**
     * These are the values used for comeFrom. Each COME_FROM_TYPE value is a page name.
     * SMSVCodeVerifyDao maps several of them, plus COME_FROM_SCHEME itself, to an SMS send-scene
     * code.
     */
    public static final String COME_FROM_SCHEME = "come_from_scheme";
    public static final String COME_FROM_TYPE_FINGERPRINT_VERIFY_LOGIN_ACTIVITY = "FingerprintVerifyLoginActivity";
    public static final String COME_FROM_TYPE_FAST_LOGIN_ACTIVITY = "FastLoginActivity";
    public static final String COME_FROM_TYPE_LOGIN_ACTIVITY = "LoginActivity";
    public static final String COME_FROM_TYPE_SMS_VCODE_LOGIN_ACTIVITY = "SMSVCodeLoginActivity";
    public static final String COME_FROM_TYPE_SMS_VCODE_VERIFY_ACTIVITY = "SMSVCodeVerifyActivity";
    public static final String COME_FROM_TYPE_FIND_PWD_BY_PHONE_ACTIVITY = "FindPwdByPhoneActivity";
    public static final String COME_FROM_TYPE_AUTH_FIND_PWD_SUPPORT = "CalteRelSupportActivity";
    public static final String COME_FROM_TYPE_VERIFY_PWD_FRAGMENT = "VerifyPwdFragment";
    public static final String COME_FROM_TYPE_RESET_PASSWORD_ACTIVITY = "ResetSPasswordActivity";
    public static final String COME_FROM_TYPE_UPDATE_PASSWORD_ACTIVITY = "UpdateSpwdActivity";
    public static final String COME_FROM_TYPE_VERIFY_OLD_PWD_Activity = "VerifyOldSpwdActivity";
    public static final String COME_FROM_TYPE_SET_PASSWORD_ACTIVITY = "SetPasswordActivity";
    public static final String COME_FROM_TYPE_AUTH_BIND_PHONE = "BindPhoneActivity";

    private static final long serialVersionUID = 1L;

    public String comeFrom;

    public String phone;

    /**
     * Defaults to "86", so a holder built without an explicit country still carries one.
     */
    public String country = "86";

    public String operationProcess;
}
