/*
 * Two hooks, one to show and one to dismiss a loading progress indicator.
 */
package ctrip.android.pay.foundation.listener;

public interface LoadingProgressListener {
	void showProgress();
	void dismissProgress();
}
