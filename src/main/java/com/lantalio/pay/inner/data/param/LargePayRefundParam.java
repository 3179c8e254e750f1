package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Asks the refund of the part already paid of a large payment.
 */
public class LargePayRefundParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String userId;
    public String payAmount;
    public String orderNo;
    public String orderLine;
    public String orderDate;
}
