package ctrip.android.pay.foundation.server.service;

import java.io.Serializable;

/**
 * Holds the Alipay authorisation info string that the get-Ali-info service returned.
 */
public class CommonGetAliInfoResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public String aliAuthInfo = "";
}
