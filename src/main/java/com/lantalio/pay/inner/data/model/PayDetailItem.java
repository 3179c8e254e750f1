package com.lantalio.pay.inner.data.model;

import java.io.Serializable;

/**
 * One line of the pay detail list: a name (e.g. "余额支付") and the amount text shown beside it.
 */
public class PayDetailItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mName;
    private final String mAmount;

    public PayDetailItem(String name, String amount) {
        mName = name;
        mAmount = amount;
    }

    public String getName() {
        return mName;
    }

    public String getAmount() {
        return mAmount;
    }
}
