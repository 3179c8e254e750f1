package com.lantalio.faceverify.data.res;

import java.io.Serializable;

/**
 * Parameters the server returns for the Tencent face-verify channel (faceResp of the protocol
 * result): face id, order number, app id, SDK version, nonce, user id, signature and licence.
 */
public class TencentParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String faceId;
    public String orderNo;
    public String appId;
    public String version;
    public String nonce;
    public String userId;
    public String sign;
    public String keyLicence;
}
