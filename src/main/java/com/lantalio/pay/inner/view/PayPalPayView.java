/*
 * Renders the PayPal choice in the payment list on top of PayExpandableView, adding a second
 * notice line from the pay type's supportNotice and swapping the checkbox drawable on each
 * refresh. Both notices arrive as HTML strings and go through Html.fromHtml; an empty one is
 * passed on as "" instead.
 */
package com.lantalio.pay.inner.view;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.tools.ViewUtils;

public class PayPalPayView extends PayExpandableView {

    private TextView mPayPalNoticeTv;

    public PayPalPayView(GlobalContext globalContext, PayInfo.PayTypeInfo payType) {
        super(globalContext, R.layout.pub_pay_tts_payment_paypal, payType);
        // The cast assumes callers build this view only with a PayPalPayTypeInfo; any other
        // PayTypeInfo throws ClassCastException here.
        PayInfo.PayPalPayTypeInfo payPalPayType = (PayInfo.PayPalPayTypeInfo) payType;
        mCbIv.setBackgroundResource(R.drawable.pub_pay_paypal_unchecked);
        ViewUtils.setOrGone(mTipsTv, TextUtils.isEmpty(payPalPayType.serviceChargeNoticeNew) ? ""
                : Html.fromHtml(payPalPayType.serviceChargeNoticeNew));
        ViewUtils.setOrGone(mPayPalNoticeTv, TextUtils.isEmpty(payPalPayType.supportNotice) ? ""
                : Html.fromHtml(payPalPayType.supportNotice));
        if (TextUtils.isEmpty(mActivityTv.getText()) && TextUtils.isEmpty(mTipsTv.getText())) {
            mRightLl.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initViewById() {
        // The constructor body reads mPayPalNoticeTv right after super returns, so this lookup
        // must have run by then. The field has no initializer, so a value set during super is
        // kept.
        mPayPalNoticeTv = (TextView) this.findViewById(R.id.pub_pay_tv_paypal_notice);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (mPayTypeInfo.cIsChecked) {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_paypal_checked);
        } else {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_paypal_unchecked);
        }
    }

    @Override
    public void onShowView() {

    }

}
