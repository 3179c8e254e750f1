package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Sends a scanned QR code line to be resolved.
 */
public class ScanQrCodeParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String userId;
    public String scanType;
    public String scan;
}
