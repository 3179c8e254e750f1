/*
 * Single no-argument callback fired when an animation finishes.
 */
package ctrip.android.pay.foundation.listener;

public interface OnAnimationEndListener {
	void onAnimationEnd();
}
