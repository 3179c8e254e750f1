/*
 * Account-balance pay-type entry. It extends the shared PayTypeInfo with the balance (starting at
 * 0), account phone, password-recovery parameters, user id, password activation flag and
 * pay-needed items.
 */
package com.lantalio.pay.outer.model;

import com.lantalio.pay.inner.data.response.core.PayInfo;

public class AccountBalancePayTypeInfo extends PayInfo.PayTypeInfo {

    public static final String TAG = "AccountBalancePayTypeInfo";

    private static final long serialVersionUID = 1L;

    // 账户余额
    public double balance = 0;
    // 账户名
    public String accountPhone;
    // 找回交易密码参数。
    public String findTradePassword;
    public String userId;
    // 支付密码是否激活，0未激活，1激活
    public String pwdActiveType;
    // 支付需要
    public PayInfo.AccountBalancePayNeedItems payNeedItems;
}
