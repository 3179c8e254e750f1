package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Refreshes the cashier's pay info for the current order.
 */
public class CashieRefreshParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String payToken;
    public String amount;
    public String domain;
    public String wrapperId;
    public String orderNo;
}
