package ctrip.android.pay.foundation.server.service;

import java.io.Serializable;

/**
 * The order data to ask for the Alipay authorisation info string with (SOTP or HTTP service).
 */
public class CommonGetAliInfoRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    public String requestID = "";
    public long orderID = 0L;
    public String payToken = "";
}
