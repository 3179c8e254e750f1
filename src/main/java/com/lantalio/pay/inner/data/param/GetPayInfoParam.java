package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Fetches the pay info of the current order again.
 */
public class GetPayInfoParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String biz;
    public String orderNo;
    public String amount;
    public String userId;
    public String uuid;
    public String username;
    public String domain;
    public String wrapperId;
    public String contactPhone;
    public int payTimeMinute;
    public String ext;
}
