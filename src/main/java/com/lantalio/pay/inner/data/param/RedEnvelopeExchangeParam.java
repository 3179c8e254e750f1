package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Exchanges a red envelope code for the user.
 */
public class RedEnvelopeExchangeParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String exchgCode;
    public String username;
    public String userId;
    public String uuid;
    public String mobileNo;
}
