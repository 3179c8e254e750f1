package ctrip.android.pay.http.model;

import java.io.Serializable;

import ctrip.android.pay.foundation.http.model.PayDiscountInfo;

/**
 * The discount that the entered card number hits: the hit info's value (url) and the matching
 * discount of the pay list, or null when none matches.
 */
public class PayHitDiscountModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public PayDiscountInfo payDiscountInfo;
}
