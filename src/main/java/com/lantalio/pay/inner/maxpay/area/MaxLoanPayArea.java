/*
 * Shows a usable loan payment option with a fixed padded icon. Its subtitle shows the
 * available-amount text from the loan info, or is hidden when that text is empty.
 */
package com.lantalio.pay.inner.maxpay.area;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * Description: 借贷支付
 *
 */
public class MaxLoanPayArea extends MaxBasePayArea {

    public MaxLoanPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public MaxLoanPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int position) {
        super(globalContext, payTypeInfo, position);
        loadData();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView itemIconSdv) {
        itemIconSdv.setPadding(10,10,10,10);
        itemIconSdv.setImageResource(R.drawable.pub_pay_maxpay_naquhua_checked);
    }

    @Override
    protected void onRefresh() {
        // The cast fails if this row was built with anything other than a LoanPayTypeInfo.
        PayInfo.LoanPayTypeInfo info = (PayInfo.LoanPayTypeInfo)getPayTypeInfo();
        if (!TextUtils.isEmpty(info.availableAmountDesc)) {
            getSubTitleTextView().setText(info.availableAmountDesc);
            getSubTitleTextView().setVisibility(View.VISIBLE);
        } else {
            // Hiding the subtitle explicitly keeps an earlier refresh's amount text from staying
            // on screen once the text becomes empty.
            getSubTitleTextView().setVisibility(View.GONE);
        }
    }

}
