package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Confirms the loan (拿去花) offer shown after paying.
 */
public class LoanGuideConfirmParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String userId;
    public String gatewayBatchNo;
    public String tradeBatchNo;
}
