package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Looks up the card bin (bank, card type, needed fields, discount) of a card number typed in the cashier.
 */
public class CardBinParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String payToken;
    public String amount;
    public String cardNo;
    public String domain;
    public String insurance;
    public String orderNo;
    public String userId;
    public String venderList;
    public String wrapperId;
    public String payMode;
    public String ljInfo;
    public String hbToken;
    public String fKey;
    public String orderExtraInfo;
    public String isSupportReduce;
    public String identityType;
}
