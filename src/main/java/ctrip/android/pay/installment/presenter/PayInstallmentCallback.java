package ctrip.android.pay.installment.presenter;

/**
 * Called with the chosen installment (its detail code / bank name) when the user confirms a
 * card-installment plan, so the cashier can submit the card payment.
 */
public interface PayInstallmentCallback {

    void callback(String installmentDetailCode);
}
