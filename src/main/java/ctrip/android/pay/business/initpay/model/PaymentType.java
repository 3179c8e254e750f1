package ctrip.android.pay.business.initpay.model;

import ctrip.business.ViewModel;

/**
 * The payment-type part of PayOrderInfo: payType is a bit set (0x02, 0x04...), payee who
 * receives the money, paySourceType the page type and autoPay an auto-renewal order.
 */
public class PaymentType extends ViewModel {
    public int payType;
    public int payee;
    public int paySourceType;
    public boolean autoPay;
}
