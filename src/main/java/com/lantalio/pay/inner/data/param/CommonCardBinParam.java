package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Card bin query for a saved (common) card, used by the flash card guide.
 */
public class CommonCardBinParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String cardNo;
    public String bankId;
    public String cardIndex;
    public String pbankId;
    public String venderId;
    public String orderNo;
    public String wrapperId;
    public String domain;
    public String token;
    public String cashierType;
    public String fKey;
    public String userId;
    public String orderAmount;
    public String payAmount;
    public String reduceAmount;
    public String activityNo;
    public String appointCode;
}
