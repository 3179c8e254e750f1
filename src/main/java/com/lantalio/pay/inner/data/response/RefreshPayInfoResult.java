/*
 * Holds a refreshed payment-info reply: status text, message and flag, with the payload typed as
 * the shared core PayInfo rather than a class of its own.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;

public class RefreshPayInfoResult extends BaseResult {
    
    private static final long serialVersionUID = 1L;
    
    public static final String TAG = "RefreshPayInfoResult";
    
    public boolean flag;
    
    public String status;
    
    public String statusmsg;
    
    public PayInfo data;
}
