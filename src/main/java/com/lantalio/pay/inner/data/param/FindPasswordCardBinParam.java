package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Card bin query of the card used to reset the pay password.
 */
public class FindPasswordCardBinParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String cardNo;
    public String phone;
    public String userId;
}
