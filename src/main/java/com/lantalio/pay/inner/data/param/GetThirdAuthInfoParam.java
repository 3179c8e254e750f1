package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Fetches what a third-party (WeChat/Alipay) authorization needs.
 */
public class GetThirdAuthInfoParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String authType;
    public String token;
    public String version;
    public String merchantCode;
    public String appId;
}
