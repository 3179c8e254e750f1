package ctrip.android.pay.view.listener;

/**
 * Handed to {@link GoToPayListener#goToPay} by the page that may intercept the pay view. No
 * member is called on it yet.
 */
public interface PayViewInterceptListener {
}
