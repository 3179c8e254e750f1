package ctrip.android.pay.business.initpay.model;

import java.math.BigDecimal;

import ctrip.business.ViewModel;

/**
 * A product (insurance) bought with the order: amount in yuan, currency and provider.
 */
public class ProductInfo extends ViewModel {
    public BigDecimal amount;
    public String currency = "";
    public String provider = "";
}
