package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Post-pay check of an order.
 */
public class PostPayVerifyParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String orderNo;
    public String domain;
    public String wrapperId;
}
