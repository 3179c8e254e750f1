/*
 * Result callback that receives an int, with SUCCESS as 0 and FAILED as 1.
 */
package ctrip.android.pay.business.listener;

public interface OnResultByNumber {
	int SUCCESS = 0;
	int FAILED = 1;

	void onResult(int result);
}
