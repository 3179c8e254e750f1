/*
 * Shows the camel card option. It builds the base row and loads its data, then sets a subtitle
 * with the available amount that is visible only in icon mode. The left icon gets a fixed drawable
 * on every refresh.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.view.View;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.outer.model.AccountCamelCardPayTypeInfo;

/**
 * 驼峰卡支付方式布局类.<br>
 */
public class CamelCardPayArea extends BasePayArea {

	/**
	 * The Constructor.
	 *
	 * @param globalContext
	 *            the global context
	 * @param payTypeInfo
	 *            the pay type info
	 */
	public CamelCardPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
		this(globalContext, payTypeInfo, ICON_MODE);
	}

	public CamelCardPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int model) {
		super(globalContext, payTypeInfo, model);
		loadData();
		// The cast requires payTypeInfo to be an AccountCamelCardPayTypeInfo. The amount is
		// formatted by BusinessUtils and wrapped between 可用金额 and 元.
		AccountCamelCardPayTypeInfo cameCardInfo = (AccountCamelCardPayTypeInfo) payTypeInfo;
		getSubTitleTextView().setText("可用金额" + BusinessUtils.getBigDecimalStr(cameCardInfo.camelCardAmout) + "元");
		if (mStatusMode == TEXT_MODE) {
			getSubTitleTextView().setVisibility(View.GONE);
		} else if (mStatusMode == ICON_MODE) {
			getSubTitleTextView().setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void refresh() {
		super.refresh();
		// Padding in raw pixels is applied before the fixed icon is set.
		mPayTypeIcon.setPadding(10, 10, 10, 10);
		mPayTypeIcon.setImageResource(R.drawable.pub_pay_luotuoka_checked);
	}
}
