/*
 * Payment entry contract: commit runs against an Activity and may throw CtripPayException.
 */
package ctrip.android.pay.business.initpay;

import android.app.Activity;

import ctrip.android.pay.foundation.exception.CtripPayException;

public interface ICtripPay {

	void commit(Activity activity) throws CtripPayException;
}
