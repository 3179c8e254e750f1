/*
 * Tracks which of two mutually exclusive pay types, the common card or the bank card, is shown.
 * onCashierCreate looks both up by type code (7 and 6 for the guarantee cashier, 3 and 1
 * otherwise) and picks the common card first when it exists. updateLastPayTypeInfo moves the
 * choice to whichever one is checked, and shouldPayTypeVisible shows only that one.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;

/**
 * 一卡通和银行卡是互斥的
 */
public class CardMutexLogic extends BaseLogic {
	private PayInfo.PayTypeInfo mCommonCardPayTypeInfo;
	private PayInfo.PayTypeInfo mBankCardPayTypeInfo;
	private PayInfo.PayTypeInfo mLastPayTypeInfo;

	@Override
	public void onCashierCreate() {
		if (getGlobalContext().isGuaranteeCashier()) {
			mCommonCardPayTypeInfo = getGlobalContext().getPaySelector().findPayType(7);
			mBankCardPayTypeInfo = getGlobalContext().getPaySelector().findPayType(6);
		}else {
			mCommonCardPayTypeInfo = getGlobalContext().getPaySelector().findPayType(3);
			mBankCardPayTypeInfo = getGlobalContext().getPaySelector().findPayType(1);
		}

		if (mCommonCardPayTypeInfo != null) {
			mLastPayTypeInfo = mCommonCardPayTypeInfo;
		} else if (mBankCardPayTypeInfo != null) {
			mLastPayTypeInfo = mBankCardPayTypeInfo;
		}
	}
	
	/**
	 * If both are checked, the common card wins; if neither is checked, the earlier choice stays.
	 */
	public void updateLastPayTypeInfo() {
		if (mCommonCardPayTypeInfo != null && mCommonCardPayTypeInfo.cIsChecked) {
			mLastPayTypeInfo = mCommonCardPayTypeInfo;
		} else if (mBankCardPayTypeInfo != null && mBankCardPayTypeInfo.cIsChecked) {
			mLastPayTypeInfo = mBankCardPayTypeInfo;
		}
	}
	
	/**
	 * Compares with equals, so the result follows PayTypeInfo's equality; it returns false for
	 * every type when no choice is set.
	 */
	public boolean shouldPayTypeVisible(PayInfo.PayTypeInfo payTypeInfo) {
		if (mLastPayTypeInfo != null && mLastPayTypeInfo.equals(payTypeInfo)) {
			return true;
		} else {
			return false;
		}
	}
	
	public PayInfo.PayTypeInfo getLastPayTypeInfo() {
		return mLastPayTypeInfo;
	}

}
