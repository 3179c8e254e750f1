/*
 * Shows the bank-card option under a fixed icon. On each refresh it turns on a secondary logo icon
 * beside the title.
 */
package com.lantalio.pay.inner.maxpay.area;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * Description: 银联支付
 *
 */
public class MaxUnpaycfpPayArea extends MaxBasePayArea {

    public MaxUnpaycfpPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public MaxUnpaycfpPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int position) {
        super(globalContext, payTypeInfo, position);
        loadData();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView itemIconSdv) {
        itemIconSdv.setImageResource(R.drawable.pub_pay_yun);
    }

    @Override
    protected void onRefresh() {
        // The logo is set and shown on every refresh and is never hidden here.
        getSubIconIv().setImageResource(R.drawable.pub_pay_unionpay_log);
        getSubIconIv().setVisibility(View.VISIBLE);
    }
}
