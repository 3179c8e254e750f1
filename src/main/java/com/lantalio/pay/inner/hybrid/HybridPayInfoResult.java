/*
 * Response carrying a status, message and flag, with the cashier's PayInfo under data.
 */
package com.lantalio.pay.inner.hybrid;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;

public class HybridPayInfoResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "HybridPayInfoResult";

    public String status;
    public String statusmsg;
    public boolean flag;
    public PayInfo data;

}
