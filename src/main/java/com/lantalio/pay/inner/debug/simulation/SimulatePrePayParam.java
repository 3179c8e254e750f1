/*
 * Request body for the simulated pre-pay check, filled field by field in
 * SimulatePayController.onBeforePayRequest.
 */
package com.lantalio.pay.inner.debug.simulation;

import com.lantalio.patch.model.param.BaseParam;

public class SimulatePrePayParam extends BaseParam {
    public String payType = "";
    public String venderId = "";

    // 银行卡ID，或机构信息(分期)
    public String bankId = "";

    /**
     * Stays "" unless userPayThrough is present; fields without an initializer, such as idType,
     * stay null in that case.
     */
    public String cardNo = "";

    public String pluginPayType = "";
    public String extra = "";

    public String bankCardIndex = "";
    public String bankCardMobile = "";
    public String clientPayType;
    public String changePrice;
    public String appId = "";
    public String orderExtraInfo;
    public String bizExtraInfo;
    public String idType;
    public String cardHolderId;
}
