package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Confirms or cancels saving the card just paid with as a common card.
 */
public class CommonCardGuideParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String orderLine;
    public String batchNo;
    public String userId;
    public String cardConfusion;
}
