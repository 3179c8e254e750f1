package com.lantalio.pay.inner.controller;

/**
 * The amounts the PayCalculator keeps apart: what remains to pay and the parts taken from each account.
 * The name is shown to the user, e.g. in "本次交易将优先使用余额和礼品卡金额".
 */
public enum CalAmt {
    REMAIN("还需支付"),
    BALANCE("余额"),
    CAMELCARD("礼品卡"),
    CTRIPCARD("携程礼品卡"),
    LOAN("拿去花");

    private final String mName;

    CalAmt(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
