/*
 * Pay area for the account balance. After loading its data it writes the available balance into
 * the subtitle, and it uses the checked account icon on refresh.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.view.View;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;

public class BalancePayArea extends BasePayArea {

	public BalancePayArea(GlobalContext globalContext,
			PayInfo.PayTypeInfo payTypeInfo) {
		this(globalContext, payTypeInfo, 0);
	}

	public BalancePayArea(GlobalContext globalContext,
			PayInfo.PayTypeInfo payTypeInfo, int fragmentMode) {
		super(globalContext, payTypeInfo, fragmentMode);
		loadData();

		// The payTypeInfo must be an AccountBalancePayTypeInfo, otherwise this cast throws.
		AccountBalancePayTypeInfo balancePayTypeInfo = (AccountBalancePayTypeInfo) payTypeInfo;
		getSubTitleTextView().setText(
				"可用金额" + BusinessUtils.getBigDecimalStr(balancePayTypeInfo.balance) + "元");
		// Status mode 1 hides the subtitle and mode 0 shows it. Any other mode leaves its
		// visibility unchanged, but the text is still set.
		if (mStatusMode == 1) {
			getSubTitleTextView().setVisibility(View.GONE);
		} else if (mStatusMode == 0) {
			getSubTitleTextView().setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void refresh() {
		super.refresh();
		mPayTypeIcon.setImageResource(R.drawable.pub_pay_account_checked);
	}
}
