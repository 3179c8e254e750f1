/*
 * Shows the fixed "其它支付方式" row with a grey down arrow and the "more" icon; clicking it does
 * nothing here.
 */
package com.lantalio.pay.inner.minipay.view.area;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * 其它支付方式
 */
public class OtherPayTypeArea extends BasePayArea {

    public OtherPayTypeArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public OtherPayTypeArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int statusMode) {
        super(globalContext, payTypeInfo, statusMode);
        loadData();
        refresh();
    }

    @Override
    protected void loadData() {
        getTitleTextView().setText("其它支付方式");
        getStatusIconView().setBackgroundResource(R.drawable.pub_pay_arrow_down_gray);
    }

    @Override
    protected void refresh() {
        super.refresh();
        mPayTypeIcon.setImageResource(R.drawable.pub_pay_more);
    }

    @Override
    public void handleAreaClickEvent() {
    }
}
