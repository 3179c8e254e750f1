package ctrip.android.pay.foundation.http.model;

/**
 * Common base type of the payment gateway responses (head and raw data of PayHttpBaseResponse),
 * used where a service sends its typed callbacks through PayNetworkClient as the base type.
 */
public class BasePaymentResponseType extends PayHttpBaseResponse {
    private static final long serialVersionUID = 1L;
}
