package com.lantalio.pay.inner.skeleton.config;

/**
 * Request Code
 * 
 *
 */
public class RequestCode {
    // tts支付密码
    public static final int TTS_WEB_PAY = 1;
    // 更新支付列表，如登录、发送短信验证码
    public static final int LOGIN_UPDATE_PAYLIST = 2;
    // 登陆
    public static final int LOGIN_NORMAL = 3;
    // 简易密码
    public static final int SIMPLE_PWD = 4;
    // 快捷支付查找简易密码
    public static final int FIND_SIMPLE_PSW = 5;
    // 退款
    public static final int REFUND = 6;
    // 设置简易密码
    public static final int SIMPLE_PWD_SET = 7;
    // 获取快捷指纹信息
    public static final int FINGERPRINT_GUIDE_JUDGE = 8;
    // 指纹支付引导页
    public static final int FINGERPRINT_GUIDE = 9;
    // 后端是否支持指纹的判断
    public static final int FINGERPRINT_SUPPORT_JUDGE = 10;
    // 指纹验证
    public static final int FINGERPRINT_VERIFY = 11;
    // 获取预授权号码国家区号
    public static final int COUNTRY_PRE_NUM = 12;
    // 获取授权码
    public static final int GET_ALIPAY_AUTH_CODE = 13;
    // 获取授权状态
    public static final int GET_ALIPAY_AUTH_STATES = 14;
    // 绑卡认证
    public static final int BIND_CARD_AUTH_REQUEST_CODE = 15;
    // 实名认证
    public static final int REAL_NAME_AUTH_REQUEST_CODE = 16;
    // 账单地址
    public static final int BILLING_ADDR_REQUEST_CODE = 17;
    // 银联
    public static final int LOGIN_NORMAL_FOR_UNIONPAY = 18;
    // 微信代付款
    public static final int WECHAT_DAIFU_CODE = 19;
    // 闪电付设置密码
    public static final int FLASHCARD_SETPWD_CODE = 20;
    // 获取人脸验证功能
    public static final int FACE_VERIFY_CODE = 21;
}
