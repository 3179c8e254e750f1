/*
 * Four frame transitions, each tied to a fixed int code from 1 to 4.
 */
package com.lantalio.pay.inner.minipay.protocol;

public enum FrameAnim {
	ANIM_UP_TO_VISIBLE(1), ANIM_DOWN_TO_GONE(2), ANIM_RIGHT_TO_VISIBLE(3), ANIM_LEFT_TO_GONE(4);

	private int mValue;

	private FrameAnim(int value) {
		this.mValue = value;
	}

	/**
	 * Returns the code given in the constant's declaration, for example ANIM_LEFT_TO_GONE returns
	 * 4.
	 */
	public final int getValue() {
		return mValue;
	}
}
