package ctrip.android.pay.fastpay.listener;

/**
 * Opens the order-deduction (withholding) page from the fast-pay deduction list.
 */
public interface FastPayOrderDeductionListener {

    void goOrderDeductionPage();
}
