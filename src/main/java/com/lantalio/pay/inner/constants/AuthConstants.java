/*
 * Codes and key names for the authorization flow: int result codes, account-type strings, "1"/"0"
 * auth flags, request codes and the key names of a callback result. The request codes are 0x113
 * for the password page and 0x114 for the list page, then 0x115 and 0x116, each derived by adding
 * one, so all four stay distinct.
 */
package com.lantalio.pay.inner.constants;

public class AuthConstants
{
    /**
     * RESULT_ codes start at 0 for success, but the AUTH_USER_ codes below start at 1 for success,
     * so the value 1 means failure in one set and success in the other.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_UNLOGIN = 3;
    public static final int RESULT_NO_CHANNELS = 4;
    public static final int RESULT_ALIPAY_NOT_INSTALLED = 5;
    public static final int RESULT_WECHAT_NOT_INSTALLED = 6;

    public static final int AUTH_USER_SUCCESS = 1;
    public static final int AUTH_USER_FAIL = 2;
    public static final int AUTH_USER_CANCEL = 3;
    public static final int AUTH_USER_UNLOGIN = 4;

    public static final String TYPE_QUNAR = "QUNAR";
    public static final String TYPE_ALIPAY = "ALI_PAY";
    public static final String TYPE_FIN_ALIPAY = "FIN_ALI_PAY";
    public static final String TYPE_NAUQHUA = "NAQUHUA";
    public static final String TYPE_WEIXIN = "WECHAT";
    public static final String USER_TYPE_PAY = "2";
    /**
     * These auth flags are strings, so compare them with equals.
     */
    public static final String IS_ALREADY_AUTH = "1";
    public static final String IS_NOT_AUTH = "0";
    public static final float DEFAULT_DISPLAY_PERCENT = 0.72f;

    // 授权成功图表显示界面
    public static final int AUTH_LIST_CODE = 0x114;
    // 授权密码支付WEB CODE
    public static final int AUTH_PWD_CODE = 0x113;
    // 授权密码引导页CODE
    public static final int AUTH_GUIDE_CODE = AUTH_LIST_CODE + 1;
    // 授权NAQUHUA CODE
    public static final int AUTH_NAQUHUA_CODE = AUTH_GUIDE_CODE + 1;
    
    public static final String ACTION_AUTH_CALLBACK = "ACTION_AUTH_CALLBACK";
    public static final String AUTH_RESULT = "code";
    public static final String AUTH_RESULT_MSG = "msg";
    public static final String AUTH_RESULT_DATA = "data";

    /**
     * 响应码 表示OK
     */
    public static final int RESPONSE_OK = 0;

    /**
     * 部分成功
     */
    public static final int RESPONSE_PART_SUCCESS = 100018;

    /**
     * 重复授权
     */
    public static final int RESPONSE_ERROR_REPEAT = 100010;

}
