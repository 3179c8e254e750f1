/*
 * Account-card pay-type entry. It extends the shared PayTypeInfo with a card amount that starts at
 * 0.0, a user id, a password activation flag and its own pay-needed items.
 */
package com.lantalio.pay.outer.model;

import com.lantalio.pay.inner.data.response.core.PayInfo;

/**
 * 账户卡支付方式
 */
public class AccountCamelCardPayTypeInfo extends PayInfo.PayTypeInfo {

    public static final String TAG = "AccountCamelCardPayTypeInfo";

    private static final long serialVersionUID = 1L;

    // 账户余额
    public double camelCardAmout = 0.0;

    public String userId;

    // 支付密码是否激活，0未激活，1激活
    public String pwdActiveType;

    // 支付需要
    public PayInfo.AccountCamelCardPayNeedItems payNeedItems;
}
