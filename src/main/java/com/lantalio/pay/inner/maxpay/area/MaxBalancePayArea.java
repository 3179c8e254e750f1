/*
 * Shows the account balance option: a fixed icon, the available balance as subtitle, and a
 * right-hand tip when the balance cannot cover the order alone. Whether the balance covers the
 * order is decided by genEnoughPayState in the base class.
 */
package com.lantalio.pay.inner.maxpay.area;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;

public class MaxBalancePayArea extends MaxBasePayArea {

    public MaxBalancePayArea(final GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, CHECK_MODE);
    }

    public MaxBalancePayArea(final GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int statusMode) {
        super(globalContext, payTypeInfo, statusMode);
        // 调用此方法完成标题的展示
        loadData();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView iconSdv) {

        // Padding is in pixels, the same 10 used by the card areas.
        iconSdv.setPadding(10, 10, 10, 10);
        iconSdv.setImageResource(R.drawable.pub_pay_maxpay_account_checked);
    }

    @Override
    protected void onRefresh() {
        // The cast assumes this area was given an AccountBalancePayTypeInfo; any other type throws
        // ClassCastException.
        AccountBalancePayTypeInfo balanceInfo = (AccountBalancePayTypeInfo) getPayTypeInfo();

        getSubTitleTextView().setText("可用金额" + FormatUtils.formatMoney(BusinessUtils.getBigDecimalStr(balanceInfo.balance)) + "元");
        getSubTitleTextView().setVisibility(View.VISIBLE);

        // genEnoughPayState compares the balance with the order price. For example, a balance of
        // 30 against a price of 100 gives STATE_ACCOUNT_UNENCOUGH, so "需组合支付" is shown. An equal
        // balance counts as enough and hides the tip.
        if (STATE_ACCOUNT_UNENCOUGH == genEnoughPayState()) {
            getRightTip().setText("需组合支付");
            getRightTip().setVisibility(View.VISIBLE);
        } else {
            getRightTip().setVisibility(View.GONE);
        }
    }
}
