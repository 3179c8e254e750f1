/*
 * Pre-pay request body filled by HybridPayController.onBeforePayRequest and sent to the hybrid
 * pre-pay URL. Keys are serialized in the JSONType order. qmpExtraInfo is only set when the order
 * carries payThrough data.
 */
package com.lantalio.pay.inner.hybrid;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * @Description:hybrid支付预支付参数
 */

@JSONType(orders = {"orderNo", "amount", "bankId", "childPayType", "appId", "userId", "venderId", "hbToken", "fKey",
        "qmpExtraInfo"})
public class HybridPrePayParam extends BaseParam {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "HybridPrePayParam";

    public String orderNo;

    public String amount;

    public String bankId;

    public String childPayType;

    public String appId;

    public String userId;

    public String venderId;

    public String hbToken;

    public String fKey;

    public String qmpExtraInfo;

}
