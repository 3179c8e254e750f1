package com.lantalio.pay.inner.constants;

/**
 * 手机号密码类型
 */
public class MobilePwdType {
    //短信动态密码
    public static final String TYPE_SMS_FIELD = "6";
    //支付密码
    public static final String TYPE_SIMPWD = "1";
    //指纹密码
    public static final String TYPE_FINGERPRINT = "2";
    //人脸密码
    public static final String TYPE_FACE = "5";
}
