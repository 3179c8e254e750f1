package ctrip.android.pay.business.initpay.model;

import ctrip.business.ViewModel;

/**
 * The merchant part of PayOrderInfo: business type, merchant id, the notify / recall urls and the
 * H5 pay's success (sback), error (eback) and origin (fromUrl) urls.
 */
public class MerchantInfo extends ViewModel {
    public String busType = "";
    public String merchantId = "";
    public String notifyUrl = "";
    public String recallUrl = "";
    public String sback = "";
    public String eback = "";
    public String fromUrl = "";
    public String rback;
}
