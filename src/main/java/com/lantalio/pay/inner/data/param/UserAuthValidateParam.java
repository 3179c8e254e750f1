package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Validates the card holder data and SMS code when the pay password is reset.
 */
public class UserAuthValidateParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String amount;
    public String bankId;
    public String cardNo;
    public String cvv2;
    public String expiredDate;
    public String cardHolderName;
    public String idType;
    public String cardHolderId;
    public String phone;
    public String telCode;
    public String vcodeBusiType;
    public String bindCard;
    public String userId;
    public String pmCode;
    public String pBankCode;
    public String tppCode;
}
