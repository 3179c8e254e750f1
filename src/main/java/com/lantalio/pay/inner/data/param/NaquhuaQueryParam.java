package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Queries the 拿去花 (loan) instalment info for the amounts to pay.
 */
public class NaquhuaQueryParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String userId;
    public String orderAmount;
    public String amounts;
    public String venderId;
    public String orderNo;
    public String payToken;
    public String hbToken;
    public String fKey;
}
