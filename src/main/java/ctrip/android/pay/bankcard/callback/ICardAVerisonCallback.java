package ctrip.android.pay.bankcard.callback;

/**
 * Marks the cashier page that handles the card "A version" flow. Callers only use it as a type.
 */
public interface ICardAVerisonCallback {
}
