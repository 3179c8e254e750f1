/*
 * Keys, status values, channel codes and a request code for the pre-authorization result.
 */
package com.lantalio.pay.inner.constants;

/**
 * 预授权相关常量
 */
public class UnionPayAuthConstants {

    //预授权结果参数的key
    public static final String STATUS_CODE = "statusCode";
    public static final String REQUESTID = "requestId";
    public static final String OPENID = "openId";
    public static final String PWD_TOKEN = "pwdToken";
    public static final String SOURCE = "source";
    public static final String SOURCE_TYPE_QUNAR="qunar";

    public static final String CONVERT_TYPE_QUNAR_APP = "QUNAR_APP";
    public static final String CONVERT_TYPE_FIN_APP = "FIN_APP";

    /**
     * Status values are the strings "0", "1" and "2" for success, failure and cancel. They follow
     * the numeric order of the AuthConstants RESULT_ codes, but as text.
     */
    public static final String STATUS_CODE_SUCCESS = "0";
    public static final String STATUS_CODE_FAILED = "1";
    public static final String STATUS_CODE_CANCEL = "2";
    /**
     * 用于状态记录
     */
    public static final String OPENID_SP_KEY = "openId";
    /**
     * These hold the same strings as OPENID and SOURCE above, so a saved value and a result
     * parameter share one key name.
     */
    public static final String SOURCE_SP_KEY = "source";
    public static final String STATISTICSTYPE_SP_KEY = "statisticsType";

    public static final String UNIONPAY_QRCODE_QUNAR_CHANNEL_CODE = "5125";
    public static final String UNIONPAY_QRCODE_FIN_CHANNEL_CODE = "5132";

    //requestCode
    public static final int REQUEST_CODE_FOR_UNIPAY_AUTH = 18919;

}
