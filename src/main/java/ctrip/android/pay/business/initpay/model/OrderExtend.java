package ctrip.android.pay.business.initpay.model;

/**
 * Extra order data returned by the order-extend query (JSON), e.g. the online help url.
 */
public class OrderExtend {
    public String onlineHelpURL = "";
}
