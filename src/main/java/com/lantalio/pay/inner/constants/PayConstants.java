/*
 * String constants for payment parameters: flag values, cashier choices, business type codes,
 * placeholder tokens, button labels, and markers used when the price changes or a large payment
 * switches cashier.
 */
package com.lantalio.pay.inner.constants;

/**
 * 支付传参的常量<br>
 */
public class PayConstants {

    /**
     * Y and N are string flags, so compare them with equals.
     */
    public static final String Y = "Y";

    public static final String N = "N";

    public static final String KEY_COMMON_CARD_INFO = "CommonCardInfo";

    /**
     * 收银台选择类型
     */
    public static final String KEY_CASHIER_TYPE = "cashierType";

    /**
     * 收银台选择-正常收银台
     */
    public static final String NORMAL_CASHIER = "normalCashier";

    /**
     * 收银台选择-前置收银台
     */
    public static final String FRONTER_CASHIER = "fronterCashier";

    /**
     * 包名
     */
    public static final String CUSTOM_PACKAGE_NAME = "com.lantalio.pay";

    /**
     * Business type codes, where each value spells its constant's own name.
     */
    public static final String FLIGHT = "FLIGHT";

    public static final String HOTEL = "HOTEL";

    public static final String WLTRAIN = "WLTRAIN";

    public static final String WLZUCHE = "WLZUCHE";

    public static final String WLDJTUAN = "WLDJTUAN";

    public static final String TUAN = "TUAN";

    public static final String TICKETS = "TICKETS";

    public static final String MEMBER = "MEMBER";

    public static final String DEFAULT = "DEFAULT";

    public static final String QUNARDD = "QUNARDD";//商旅

    /**
     * REPLACE and PREPLACE are distinct three-character tokens, so a search for one never matches
     * the other.
     */
    public static final String REPLACE = "@@@";//全局替换字符串

    public static final String PREPLACE = "###";//前方替换字符串

    public static final String NO_DATA = "没有符合条件的数据";//没有数据记录

    public static final String RMB = "¥";

    /**
     * 密码校验方式
     */
    public static final String CERTIFICATE_CARD ="IDENTITYCARD";//身份证

    public static final String CERTIFICATE_PASSPORT = "PASSPORT";//护照

    //支付按钮的显示文案
    public static final String BTN_STR_PAY = "立即支付";
    public static final String BTN_STR_NEXT = "下一步";
    public static final String BTN_STR_GUARANTEE  = "立即担保";
    public static final String BTN_STR_CONFIRM_PAY = "确认支付";
    public static final String BTN_STR_COMBINE_PAY = "组合支付";
    public static final String BTN_STR_FINGERPRINT_PAY = "指纹支付";

    /*
     * 含分期的钱包支付前置获取分期数据的方式
     */
    public static final String LOAN_PRE_READY = "prepost";

    public static final String REFRESH_CARD_DISCOUNT = "refresh_card_discount";


    /**
     * 含分期的钱包支付修改金额标记
     */
    public static final String FLAG_PAY_FOR_CHANGE_PRICE = "true";
    /**
     * Both mark a changed price but use different encodings, "true" and "1", so a check must use
     * the one its field expects.
     */
    public static final String FLAG_CHANGE_PRICE = "1";

    /**
     * 收银台类型
     */
    public static final String HYBIRD_CASHIER = "3";
    /**
     * These cashier types are numeric strings, unlike NORMAL_CASHIER and FRONTER_CASHIER, the
     * named values for KEY_CASHIER_TYPE.
     */
    public static final String FRONT_CASHIER = "4";

    /**
     * 大额支付从小额切换到混合收银台的标记category，用以区分直接跳转至混合收银台，key为 isLargePayFromMiniToNormal
     */
    public static final String KEY_IS_LARGE_PAY_FROM_MINI_TO_NORMAL = "isLargePayFromMiniToNormal";

    /**
     * 微信授权回调的action
     */
    public static final String ACTION_WECHAT_AUTH = "ACTION_FROM_WECHAT_AUTH";

    /**
     * DCC息费提示文案的分割符
     */
    public static final String LARGE_PAY_TIP_SPLIT = "&&&&";
}
