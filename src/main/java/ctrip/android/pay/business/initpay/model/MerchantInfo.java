package ctrip.android.pay.business.initpay.model;

import ctrip.business.ViewModel;

/**
 * The merchant part of PayOrderInfo: business type, merchant id and the notify / recall urls.
 */
public class MerchantInfo extends ViewModel {
    public String busType = "";
    public String merchantId = "";
    public String notifyUrl = "";
    public String recallUrl = "";
}
