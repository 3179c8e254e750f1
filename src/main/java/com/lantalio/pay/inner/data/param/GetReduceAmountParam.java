package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Asks the discount a bank card activity gives for the amount paid.
 */
public class GetReduceAmountParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String activityNo;
    public String cardIndex;
    public String cardNo;
    public String userId;
    public String payAmount;
    public String pbankId;
    public String orderNo;
}
