package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Reports/queries the result of a third-party (plugin) payment of an order.
 */
public class QueryOrderResultParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String venderId;
    public String orderStatus;
    public String queryTime;
    public String orderline;
    public String cashierType;
    public String hbToken;
}
