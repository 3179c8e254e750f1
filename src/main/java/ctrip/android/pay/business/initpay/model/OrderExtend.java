package ctrip.android.pay.business.initpay.model;

/**
 * Extra order data returned by the order-extend query (JSON), e.g. the online help url.
 */
public class OrderExtend {
    public String onlineHelpURL = "";
    public String creditCardUseExplain = "";
    /** Base64 of the order summary JSON; absent (null) when the order has none. */
    public String orderSummary;
    public String backTip = "";
}
