/*
 * Request body for the post-pay order status query, filled by
 * HybridPayController.onAfterPayRequest. The JSONType orders fix the key order of the serialized
 * JSON.
 */
package com.lantalio.pay.inner.hybrid;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * @Description:hybrid支付订单查询接口
 */
@JSONType(orders = {"queryNo", "type", "hbToken", "fKey", "orderDate"})
public class HybridOrderQueryParam extends BaseParam {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "HybridOrderQueryParam";

    public String queryNo;

    public String type;

    public String hbToken;

    public String fKey;

    public String orderDate;

}
