/*
 * Shows a loan payment option that cannot be used. The row is dimmed to 40% opacity, its right
 * icon is hidden, and taps are ignored. When the loan info carries an unusable reason, that reason
 * becomes the subtitle.
 */
package com.lantalio.pay.inner.maxpay.area;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * Description: 不可用的借贷支付
 *
 */
public class MaxLoanInvalidPayArea extends MaxBasePayArea {

    public MaxLoanInvalidPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public MaxLoanInvalidPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int position) {
        super(globalContext, payTypeInfo, position);
        loadData();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView itemIconSdv) {
        itemIconSdv.setPadding(10,10,10,10);
        itemIconSdv.setImageResource(R.drawable.pub_pay_maxpay_naquhua_checked);
    }

    /**
     * Left empty so that tapping an unusable option changes nothing.
     */
    @Override
    public void handleAreaClickEvent() {

    }

    @Override
    protected void onRefresh() {

        setAlpha(0.4f);
        getRightIconIv().setVisibility(View.INVISIBLE);

        // The cast assumes the row was built with a LoanPayTypeInfo. If the reason is empty, the
        // subtitle's visibility is left as it was.
        if (!TextUtils.isEmpty(((PayInfo.LoanPayTypeInfo) mPayTypeInfo).unUsableDesc)) {
            getSubTitleTextView().setVisibility(View.VISIBLE);
            getSubTitleTextView().setText(((PayInfo.LoanPayTypeInfo) mPayTypeInfo).unUsableDesc);
        }

    }
}
