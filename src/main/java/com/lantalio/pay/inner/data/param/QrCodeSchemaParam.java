package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Resolves a scanned cashier QR code token into the scheme to open.
 */
public class QrCodeSchemaParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String userId;
    public String token;
    public String mobile;
}
