package ctrip.android.pay.sender.model;

import ctrip.business.ViewModel;

/**
 * What the pay server needs to verify a UnionPay (quick pass) result: the order, the payment
 * references, and the sign and data that the UnionPay client returned.
 */
public class VerifyUnionPayModel extends ViewModel {
    public int bustype = 0;
    public long orderid = 0L;
    public String referenceNo = "";
    public String payToken = "";
    public String tripCouponAmount = "";
    public String billNo = "";
    public String sign = "";
    public String data = "";
}
