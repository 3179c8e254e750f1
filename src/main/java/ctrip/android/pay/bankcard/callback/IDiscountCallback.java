package ctrip.android.pay.bankcard.callback;

/**
 * Marks the cashier page that receives discount choices. Callers only use it as a type.
 */
public interface IDiscountCallback {
}
