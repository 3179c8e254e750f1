package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * Common reply of the cashier's pay services: flag tells whether the call went through, status is the
 * business state as text (compared with PayState codes) and statusmsg the text to show.
 */
public class BasePayResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public boolean flag;
    public String status;
    public String statusmsg;
}
