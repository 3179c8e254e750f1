package ctrip.android.pay.business.initpay.model;

import ctrip.business.ViewModel;

/**
 * The order passed to the cashier as JSON (fastjson): request header, payment type, order,
 * pay-way restrictions, merchant and extra parameters.
 */
public class PayOrderInfo extends ViewModel {
    public RequestHeader header;
    public PaymentType paymentType;
    public OrderInfo order;
    public PayRestrict payRestrict;
    public MerchantInfo merchant;
    public PayExtend payExtend;
}
