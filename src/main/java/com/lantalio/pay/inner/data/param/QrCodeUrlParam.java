package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Parameters of a QR code scheme url: the module it targets, its token and path.
 */
public class QrCodeUrlParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String module;
    public String token;
    public String path;
}
