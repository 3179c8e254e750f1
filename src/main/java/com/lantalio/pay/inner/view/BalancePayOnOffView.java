/*
 * Shows the account-balance payment option as an on/off row. Its name reads "My balance ¥"
 * followed by the balance, and its icon follows the checked flag. A one-line grey note under the
 * row appears only when the balance type reports that it cannot be used. addExtraView creates the
 * note view, which refreshExtraView later shows or hides.
 */
package com.lantalio.pay.inner.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;

/**
 * AccountBalancePayType对应的view
 */
public class BalancePayOnOffView extends PayOnOffView {

    public BalancePayOnOffView(GlobalContext globalcontext, PayInfo.PayTypeInfo paytypeinfo) {
        super(globalcontext, 0, paytypeinfo);
        mCbIv.setBackgroundResource(R.drawable.pub_pay_account_unchecked);
    }

    @Override
    public void onShowView() {
        super.onShowView();
        mNameTv.setText("我的余额" + " ¥" + BusinessUtils.getBigDecimalStr(getAccountBalancePayTypeInfo().balance));
    }

    @Override
    public void iconUpdate(boolean flag) {
        if (flag) {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_account_checked);
        } else {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_account_unchecked);
        }
    }

    @Override
    protected void addExtraView() {
        // Clearing first means repeated calls replace the note view instead of stacking copies.
        mExtraView.removeAllViews();
        mSubNameTv = new TextView(mContext);

        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        localLayoutParams.setMargins(BitmapHelper.dip2px(11.0F), 0, 0, 0);
        mSubNameTv.setLayoutParams(localLayoutParams);
        mSubNameTv.setPadding(0, 0, 0, BitmapHelper.dip2px(6.0F));
        mSubNameTv.setGravity(Gravity.CENTER_VERTICAL);
        mSubNameTv.setTextAppearance(mContext, R.style.pub_pay_myStyle_GraySmallText);
        mSubNameTv.setSingleLine(true);

        mExtraView.addView(mSubNameTv);
    }

    @Override
    protected void refreshExtraView() {

        String tipInfo = null;

        // Depends on addExtraView having created mSubNameTv; the note, saying the order does not
        // support this payment method, is set only when the type is unusable.
        if (getAccountBalancePayTypeInfo().isUseAble()) {
            mExtraView.setVisibility(View.GONE);

        } else {
            tipInfo = "该订单暂不支持此支付方式";
            mExtraView.setVisibility(View.VISIBLE);
            mSubNameTv.setText(tipInfo);
        }
    }

    /**
     * Throws ClassCastException unless the view was built with an AccountBalancePayTypeInfo.
     */
    private AccountBalancePayTypeInfo getAccountBalancePayTypeInfo() {
        return (AccountBalancePayTypeInfo) mPayTypeInfo;
    }
}
