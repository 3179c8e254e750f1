package ctrip.android.pay.view.listener;

/**
 * Handed to {@link GoToPayListener#goToPay} by the page that owns the verify code input. No
 * member is called on it yet.
 */
public interface ClearVerifyCodeListener {
}
