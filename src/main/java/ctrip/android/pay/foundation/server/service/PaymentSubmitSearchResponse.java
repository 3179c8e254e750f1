package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Reply of the payment submit (service 31000303) as the old pay type page receives it: the page
 * only needs to know that the submit succeeded, so no field of the reply is declared.
 */
public class PaymentSubmitSearchResponse extends CtripBusinessBean {

    public PaymentSubmitSearchResponse() {
        realServiceCode = "31000303";
    }
}
