package com.lantalio.pay.outer.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.outer.model.BasePrePayData;

/**
 * Base of the pre-pay replies; each reply exposes its typed data as a BasePrePayData.
 */
public abstract class BasePrePayResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public abstract BasePrePayData getPrePayData();
}
