package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Queries the result of a third-party (WeChat/Alipay) authorization.
 */
public class GetThirdAuthStatusParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String authType;
    public String token;
    public String version;
    public String merchantCode;
}
