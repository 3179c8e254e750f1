/*
 * Pay callback contract whose single method returns a boolean to its caller.
 */
package ctrip.android.pay.business.bankcard.callback;

public interface ICTPayCallback {
	public boolean onCallback();
}
